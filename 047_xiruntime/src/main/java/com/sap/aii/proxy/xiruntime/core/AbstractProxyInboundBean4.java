/*
 * Like AbstractProxyInboundBean, but it uses BeanMessage4 and AbstractTypeRemote and declares no
 * RemoteException. Subclasses check, type and invoke actions, and ejbCreate does nothing.
 */
package com.sap.aii.proxy.xiruntime.core;

public abstract class AbstractProxyInboundBean4 implements javax.ejb.SessionBean
{
	private javax.ejb.SessionContext sessionContext;

	public AbstractProxyInboundBean4(){}

	public abstract MessageSpecifier $messageSpecifier();
	public abstract void $messageSpecifier(MessageSpecifier messageSpecifier);
	public abstract BeanMessage4 invokeMethod(String action, BeanMessage4 reqBeanMessage)
	throws  SystemFaultException, ApplicationFaultException;

	public void ejbCreate()  throws javax.ejb.CreateException {}
	public abstract boolean methodExists(String action);
	public abstract AbstractTypeRemote requestType(String action);

	public void ejbRemove(){}
	public void ejbActivate(){}
	public void ejbPassivate(){}
	public void setSessionContext(javax.ejb.SessionContext sessionContext)
	{
		this.sessionContext = sessionContext;
	}

	/**
	 * Here the missing-method fault is first wrapped in a FaultException4 and then placed in a
	 * BeanMessage4 with a null second argument.
	 */
	protected final BeanMessage4 createException(String action)
	{
		return new BeanMessage4(
			new FaultException4(new AbstractProxyInboundBeanException(AbstractProxyInboundBeanException.createMsg_NO_METHOD(action))),
			null);
	}
}
