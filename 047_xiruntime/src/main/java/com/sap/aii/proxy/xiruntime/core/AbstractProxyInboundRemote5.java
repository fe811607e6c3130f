/*
 * Reduced inbound remote interface with only a method-id check and invokeMethod on BeanMessage5
 * objects, and no message specifier or request type access.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface AbstractProxyInboundRemote5 extends EJBObject {

	public boolean methodExists(String methodId) throws RemoteException;

	public BeanMessage5 invokeMethod(String methodId, BeanMessage5 requestMsg) throws RemoteException,
		com.sap.aii.proxy.xiruntime.core.SystemFaultException,
		com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;
}
