package com.sap.aii.proxy.xiruntime.core.esp;

/**
 * Interface for service (Asynchronous Port)
 */
public interface AsyncInvokeWSInterfaceOut_PortTypeLocal extends
		javax.ejb.EJBLocalObject {

	/**
	 * The descriptor
	 */
	public com.sap.aii.proxy.xiruntime.core.Descriptor $descriptor();

	/**
	 * Asynchronous Send
	 * 
	 */
	public void asyncInvokeWSInterfaceOut(java.lang.String input)
			throws com.sap.aii.proxy.xiruntime.core.SystemFaultException,
			com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;

	/**
	 * The generation information
	 */
	public com.sap.aii.proxy.xiruntime.core.GenerationInfo $generationInfo();

	/**
	 * Gets the aSMAMessageData member of $messageSpecifierRead
	 */
	public com.sap.aii.proxy.xiruntime.core.MessageSpecifier $messageSpecifierRead();

	/**
	 * The runtime class - invoked internally
	 */
	public java.lang.Object $runtime(int method, java.lang.Object[] parameters);

	/**
	 * Sets the aSMAMessageData
	 */
	public void $messageSpecifier(
			com.sap.aii.proxy.xiruntime.core.MessageSpecifier aSMAMessageData);

	/**
	 * Gets the aSMAMessageData member of $messageSpecifier
	 */
	public com.sap.aii.proxy.xiruntime.core.MessageSpecifier $messageSpecifier();

	/**
	 * Sets the serviceMeteringData
	 */
	public void $serviceMeteringData(
			com.sap.aii.proxy.xiruntime.core.ServiceMeteringData serviceMeteringData);

	/**
	 * Gets the serviceMeteringData member
	 */
	public com.sap.aii.proxy.xiruntime.core.ServiceMeteringData $serviceMeteringData();

	/**
	 * Set asynchronous service interface (invoked internally)
	 */
	public void setAsyncWSInterface(java.lang.String namespace, java.lang.String name);
}
