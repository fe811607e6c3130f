/*
 * EJB remote home whose create method returns an AbstractProxyInboundRemote4.
 */
package com.sap.aii.proxy.xiruntime.core;

public interface AbstractProxyInboundHome4 extends javax.ejb.EJBHome
{
	AbstractProxyInboundRemote4 create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
