/*
 * SystemFaultException subtype whose constructors mirror the superclass overloads for text,
 * BabelMessage and cause; they are package-private, so only this package can create it.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.aii.util.misc.api.BabelMessage;

public class AbstractProxyInboundBeanException extends SystemFaultException {

    private static final long serialVersionUID = 20100902L;

    AbstractProxyInboundBeanException() {}

    AbstractProxyInboundBeanException(Throwable t) {
        super(t);
    }

    AbstractProxyInboundBeanException(String msg) {
        super(msg);
    }

    AbstractProxyInboundBeanException(String msg, Throwable t) {
        super(msg, t);
    }

    AbstractProxyInboundBeanException(BabelMessage msg) {
        super(msg);
    }

    AbstractProxyInboundBeanException(BabelMessage msg, Throwable t) {
        super(msg, t);
    }

    /**
     * The text is built by plain concatenation, so method "run" gives "Method run not found in
     * bean" and null gives "Method null not found in bean".
     */
    static String createMsg_NO_METHOD(String method) {
        return "Method " + method + " not found in bean";
    }
}
