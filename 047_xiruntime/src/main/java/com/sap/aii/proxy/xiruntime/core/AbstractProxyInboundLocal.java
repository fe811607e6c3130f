/*
 * Local EJB view of an inbound proxy bean, used to set or read the message specifier and then to
 * check, type and invoke an action with a BeanMessage.
 */
package com.sap.aii.proxy.xiruntime.core;

public interface AbstractProxyInboundLocal extends javax.ejb.EJBLocalObject
{
	public void $messageSpecifier(MessageSpecifier messageSpecifier);
	public MessageSpecifier $messageSpecifier();
	public AbstractType requestType(String methodName);
	public boolean methodExists(String methodName);
	public BeanMessage invokeMethod(String action, BeanMessage reqBeanMessage)
	throws  SystemFaultException, ApplicationFaultException;
}
