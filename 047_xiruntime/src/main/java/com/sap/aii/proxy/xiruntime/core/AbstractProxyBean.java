/*
 * Base session bean for proxies. Subclasses supply the message specifier accessors and a
 * selector-driven $runtime, while the container drives the lifecycle callbacks. The three selector
 * constants carry the numbers 0 to 2 for use as $runtime selectors.
 */
package com.sap.aii.proxy.xiruntime.core;

public abstract class AbstractProxyBean implements javax.ejb.SessionBean
{
	//! Does nothing
	public static final int DO_NOTHING                   = 0;
	//! Returns own service name
	public static final int GET_OWN_SERVICE_NAME         = 1;
	//! Returns R3 RFC destination of given business service
	public static final int GET_R3_RFC_DESTINATION_FOR_BS = 2;

	private javax.ejb.SessionContext sessionContext;

	public AbstractProxyBean(){}

	public abstract MessageSpecifier $messageSpecifier() throws java.rmi.RemoteException;
	public abstract void $messageSpecifier(MessageSpecifier messageSpecifier) throws java.rmi.RemoteException;

	public abstract Object $runtime(int selector, Object[] args);

	/**
	 * The container calls this before any business method, so the environment flag is already set
	 * when subclass methods run.
	 */
	public void ejbCreate()  throws javax.ejb.CreateException
	{
		// always assume a J2EE environment
		XmlSystemAccess.setJ2EE();
	}

	public void ejbRemove(){}
	public void ejbActivate(){}
	public void ejbPassivate(){}
	public void setSessionContext(javax.ejb.SessionContext sessionContext)
	{
		this.sessionContext = sessionContext;
	}
}
