/*
 * Local EJB home whose create method returns an AbstractProxyInboundLocal.
 */
package com.sap.aii.proxy.xiruntime.core;

public interface AbstractProxyInboundLocalHome extends javax.ejb.EJBLocalHome
{
	AbstractProxyInboundLocal create()
	throws javax.ejb.CreateException;
}
