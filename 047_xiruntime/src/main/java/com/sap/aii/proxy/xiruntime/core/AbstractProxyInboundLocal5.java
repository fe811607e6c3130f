/*
 * Reduced local view that only checks whether an action exists and invokes it with a BeanMessage5.
 */
package com.sap.aii.proxy.xiruntime.core;

public interface AbstractProxyInboundLocal5 extends javax.ejb.EJBLocalObject
{
	public boolean methodExists(String methodName);
	public BeanMessage5 invokeMethod(String action, BeanMessage5 reqBeanMessage)
	throws  SystemFaultException, ApplicationFaultException;
}
