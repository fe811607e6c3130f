/*
 * System fault used by AbstractProxyInbound.Helper when a method name is unknown. Its constructors
 * accept text or a BabelMessage, each with an optional root cause.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class AbstractProxyInboundException extends SystemFaultException
{
	private static final long serialVersionUID = 20100902L;

	AbstractProxyInboundException()
	{
		super();
	}
	AbstractProxyInboundException(Throwable rootCause)
	{
		super(rootCause);
	}
	AbstractProxyInboundException(String systemErrorText)
	{
		super(systemErrorText);
	}
	AbstractProxyInboundException(String systemErrorText, Throwable rootCause)
	{
		super(systemErrorText, rootCause);
	}
	AbstractProxyInboundException(BabelMessage babelMessage)
	{
		super(babelMessage);
	}
	AbstractProxyInboundException(
		BabelMessage babelMessage,
		Throwable rootCause)
	{
		super(babelMessage, rootCause);
	}
	
	/**
	 * The message has the same shape as the bean variant; for example, a method named send gives
	 * "Method send not found in bean".
	 */
	static String createMsg_NO_METHOD(String methodName)
	{
		return "Method "+methodName+" not found in bean";
	}
}
