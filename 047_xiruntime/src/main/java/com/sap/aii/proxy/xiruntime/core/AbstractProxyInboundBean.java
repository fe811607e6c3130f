/*
 * Base session bean for inbound calls. Subclasses report whether an action exists, give its
 * request type and run it on a BeanMessage, and they also set and return the message specifier.
 * ejbCreate does nothing at this level.
 */
package com.sap.aii.proxy.xiruntime.core;

public abstract class AbstractProxyInboundBean implements javax.ejb.SessionBean
{
	private javax.ejb.SessionContext sessionContext;

	public AbstractProxyInboundBean(){}

	public abstract MessageSpecifier $messageSpecifier()
	throws java.rmi.RemoteException;
	public abstract void $messageSpecifier(MessageSpecifier messageSpecifier)
	throws java.rmi.RemoteException;
	public abstract BeanMessage invokeMethod(String action, BeanMessage reqBeanMessage)
	throws  SystemFaultException, ApplicationFaultException, java.rmi.RemoteException;

	public void ejbCreate()  throws javax.ejb.CreateException {}
	public abstract boolean methodExists(String action)
	throws java.rmi.RemoteException;
	public abstract AbstractType requestType(String action)
	throws java.rmi.RemoteException;

	public void ejbRemove(){}
	public void ejbActivate(){}
	public void ejbPassivate(){}
	public void setSessionContext(javax.ejb.SessionContext sessionContext)
	{
		this.sessionContext = sessionContext;
	}

	/**
	 * Wraps the missing-method fault in a BeanMessage with a null second argument, so an unknown
	 * action can be returned as a message rather than thrown.
	 */
	protected final BeanMessage createException(String action)
	{
		return new BeanMessage(
			new AbstractProxyInboundBeanException(AbstractProxyInboundBeanException.createMsg_NO_METHOD(action)),
			null);
	}
}
