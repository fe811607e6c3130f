/*
 * An empty marker interface, implemented by AbstractProxy.
 */
package com.sap.aii.proxy.framework.core;

public interface AbstractProxyInbound {
}
