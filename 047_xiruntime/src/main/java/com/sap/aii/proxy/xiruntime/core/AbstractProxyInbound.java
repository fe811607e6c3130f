/*
 * Interface holding a nested abstract Helper that subclasses extend to look up an inbound method
 * by name, report its request type and invoke it.
 */
package com.sap.aii.proxy.xiruntime.core;

public interface AbstractProxyInbound
{
	abstract static class Helper
	implements AbstractProxyInboundHelper
	{
		/**
		 * Builds the fault a subclass can throw or return when methodName matches no method.
		 */
		protected final AbstractProxyInboundException createException(String methodName)
		{
			return new AbstractProxyInboundException(AbstractProxyInboundException.createMsg_NO_METHOD(methodName));
		}
		abstract public AbstractType requestType(String methodName);
		abstract public boolean methodExists(String methodName);
		abstract public AbstractType invokeMethod(String methodName, AbstractProxyInbound abstractProxy, AbstractType up)
		throws SystemFaultException, ApplicationFaultException;
	}
}
