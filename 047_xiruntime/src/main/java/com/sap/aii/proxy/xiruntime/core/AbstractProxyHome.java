/*
 * EJB remote home whose create method returns an AbstractProxyRemote.
 */
package com.sap.aii.proxy.xiruntime.core;

public interface AbstractProxyHome extends javax.ejb.EJBHome
{
	AbstractProxyRemote create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
