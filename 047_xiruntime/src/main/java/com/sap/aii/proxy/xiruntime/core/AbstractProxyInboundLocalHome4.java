/*
 * Local EJB home whose create method returns an AbstractProxyInboundLocal4.
 */
package com.sap.aii.proxy.xiruntime.core;

public interface AbstractProxyInboundLocalHome4 extends javax.ejb.EJBLocalHome
{
	AbstractProxyInboundLocal4 create()
	throws javax.ejb.CreateException;
}
