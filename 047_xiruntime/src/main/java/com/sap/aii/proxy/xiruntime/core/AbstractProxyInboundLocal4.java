/*
 * Local EJB view that pairs message specifier access with action lookup, a remote request type and
 * BeanMessage4 invocation.
 */
package com.sap.aii.proxy.xiruntime.core;

public interface AbstractProxyInboundLocal4 extends javax.ejb.EJBLocalObject
{
	public void $messageSpecifier(MessageSpecifier messageSpecifier);
	public MessageSpecifier $messageSpecifier();
	public AbstractTypeRemote requestType(String methodName);
	public boolean methodExists(String methodName);
	public BeanMessage4 invokeMethod(String action, BeanMessage4 reqBeanMessage)
	throws  SystemFaultException, ApplicationFaultException;
}
