/*
 * Local EJB home whose create method returns an AbstractProxyInboundLocal5.
 */
package com.sap.aii.proxy.xiruntime.core;

public interface AbstractProxyInboundLocalHome5 extends javax.ejb.EJBLocalHome
{
	AbstractProxyInboundLocal5 create()
	throws javax.ejb.CreateException;
}
