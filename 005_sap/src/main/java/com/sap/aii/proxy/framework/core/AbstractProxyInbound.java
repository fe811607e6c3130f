/*
 * Interface whose nested Helper builds the AbstractProxyInboundException raised when a named
 * method is missing, with the text "Method <name> not found in bean".
 */
package com.sap.aii.proxy.framework.core;

@SuppressWarnings("JavaDoc")
public interface AbstractProxyInbound {

    static abstract class Helper implements AbstractProxyInboundHelper {

        protected final AbstractProxyInboundException createException(final String method) {
            return new AbstractProxyInboundException(AbstractProxyInboundException.createMsg_NO_METHOD(method));
        }
    }
}
