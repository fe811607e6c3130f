/*
 * System fault raised when an inbound bean action cannot be found. Its package-private
 * constructors mirror those of SystemFaultException, taking error text or a BabelMessage, each
 * with an optional root cause.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class AbstractProxyInboundBeanException extends SystemFaultException
{
	private static final long serialVersionUID = 20100902L;

	AbstractProxyInboundBeanException()
	{
		super();
	}
	AbstractProxyInboundBeanException(Throwable rootCause)
	{
		super(rootCause);
	}
	AbstractProxyInboundBeanException(String systemErrorText)
	{
		super(systemErrorText);
	}
	AbstractProxyInboundBeanException(String systemErrorText, Throwable rootCause)
	{
		super(systemErrorText, rootCause);
	}
	AbstractProxyInboundBeanException(BabelMessage babelMessage)
	{
		super(babelMessage);
	}
	AbstractProxyInboundBeanException(
		BabelMessage babelMessage,
		Throwable rootCause)
	{
		super(babelMessage, rootCause);
	}
	
	/**
	 * For the method name submit, the text is "Method submit not found in bean"; a null name
	 * appears as "null".
	 */
	static String createMsg_NO_METHOD(String methodName)
	{
		return "Method "+methodName+" not found in bean";
	}
}
