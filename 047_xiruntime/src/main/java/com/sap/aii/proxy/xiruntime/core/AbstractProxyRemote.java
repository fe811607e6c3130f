/*
 * Remote EJB counterpart of AbstractProxyLocal: read or replace the MessageSpecifier, each call
 * able to fail with RemoteException.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface AbstractProxyRemote extends EJBObject {

	public MessageSpecifier $messageSpecifier() throws RemoteException;

	public void $messageSpecifier(MessageSpecifier $messageSpecifier_in) throws RemoteException;
}
