/*
 * SystemFaultException subtype with package-private constructors for text, BabelMessage and cause;
 * AbstractProxyInbound.Helper creates it for a missing method.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.aii.util.misc.api.BabelMessage;

public class AbstractProxyInboundException extends SystemFaultException {

    private static final long serialVersionUID = 20100902L;

    AbstractProxyInboundException() {}

    AbstractProxyInboundException(Throwable t) {
        super(t);
    }

    AbstractProxyInboundException(String msg) {
        super(msg);
    }

    AbstractProxyInboundException(String msg, Throwable t) {
        super(msg, t);
    }

    AbstractProxyInboundException(BabelMessage msg) {
        super(msg);
    }

    AbstractProxyInboundException(BabelMessage msg, Throwable t) {
        super(msg, t);
    }

    /**
     * The text is built by concatenation, so "run" yields "Method run not found in bean", and a
     * null name prints as "null".
     */
    static String createMsg_NO_METHOD(String method) {
        return "Method " + method + " not found in bean";
    }
}
