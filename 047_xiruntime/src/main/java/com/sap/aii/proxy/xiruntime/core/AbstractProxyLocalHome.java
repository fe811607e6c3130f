/*
 * Local EJB home whose single create method returns an AbstractProxyLocal.
 */
package com.sap.aii.proxy.xiruntime.core;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface AbstractProxyLocalHome extends EJBLocalHome {

	public AbstractProxyLocal create() throws CreateException;
}
