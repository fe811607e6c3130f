package com.sap.aii.proxy.xiruntime.core;

/**
 * Unchecked failure of the RFC (JCo) side of the proxy framework, e.g. a fault type of a proxy
 * that cannot be instantiated.
 */
public class JcoProxyRuntimeException extends XmlProxyRuntimeException {

    private static final long serialVersionUID = 2009092002L;

    /**
     * Both constructors pass straight to XmlProxyRuntimeException, and only the two-argument one
     * keeps the cause.
     */
    public JcoProxyRuntimeException(String msg) {
        super(msg);
    }

    public JcoProxyRuntimeException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }
}
