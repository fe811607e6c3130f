/*
 * EJB remote home whose create method returns an AbstractProxyInboundRemote.
 */
package com.sap.aii.proxy.xiruntime.core;

public interface AbstractProxyInboundHome extends javax.ejb.EJBHome
{
	AbstractProxyInboundRemote create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
