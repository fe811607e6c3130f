/*
 * Declares the one locator operation of the remote locator service, alongside the connection check
 * it inherits from GeneralBusinessInterface.
 */
package com.sap.aii.ib.sbeans.hierarchylocator;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.nav.LocatorServiceEnum;
import com.sap.aii.ib.core.hierarchylocator.LocatorServiceException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.nav.ILocatorRequest;
import com.sap.aii.ib.core.nav.INavigationPath;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;

import java.rmi.RemoteException;

/**
 * <title>LocatorServiceBI</title>
 * <description>
 * 	Specifies the methods available in the Locator service.
 * </description>
 */
public interface LocatorServiceBI extends GeneralBusinessInterface
{
	/**
	 * Takes the requesting consumer, two object references and a request, and returns a navigation
	 * path. Callers must handle locator, authorization and remote failures separately.
	 */
	public INavigationPath locateObject(LocatorServiceEnum locSerConsumer, XiReference objectToLocate, XiReference objectToLocateWith, ILocatorRequest locatorRequest) throws LocatorServiceException, RemoteException, UserAuthorizationException;
}
