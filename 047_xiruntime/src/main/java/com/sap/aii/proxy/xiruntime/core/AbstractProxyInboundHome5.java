/*
 * EJB remote home whose create method returns an AbstractProxyInboundRemote5.
 */
package com.sap.aii.proxy.xiruntime.core;

public interface AbstractProxyInboundHome5 extends javax.ejb.EJBHome
{
	AbstractProxyInboundRemote5 create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
