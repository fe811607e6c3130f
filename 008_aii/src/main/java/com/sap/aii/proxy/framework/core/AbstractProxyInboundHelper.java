/*
 * Declares a package-private contract for checking, typing and invoking inbound proxy actions
 * named by a string.
 */
package com.sap.aii.proxy.framework.core;

interface AbstractProxyInboundHelper
{
	public boolean methodExists(String action);
	public AbstractType requestType(String action);
	public AbstractType invokeMethod(String action, AbstractProxyInbound abstractProxy, AbstractType up)
	throws SystemFaultException, ApplicationFaultException;
}
