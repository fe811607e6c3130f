/*
 * Runtime exception for the XML proxy runtime. The no-argument constructor adds nothing, and the
 * other five hand a plain message, a BabelMessage and/or a root cause unchanged to the matching
 * BaseRuntimeException constructor.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseRuntimeException;

/**
 * Generic runtime exception of the XML proxy runtime.
 */
public class XmlProxyRuntimeException extends BaseRuntimeException {
    /**
     * Fixed serialization version; serialized instances stay compatible only while this value is
     * unchanged.
     */
    private static final long serialVersionUID = 2009092002L;

    public XmlProxyRuntimeException() {
    }

    public XmlProxyRuntimeException(Throwable rootCause) {
        super(rootCause);
    }

    public XmlProxyRuntimeException(String msg) {
        super(msg);
    }

    public XmlProxyRuntimeException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }

    public XmlProxyRuntimeException(BabelMessage babelMessage) {
        super(babelMessage);
    }

    public XmlProxyRuntimeException(BabelMessage babelMessage, Throwable rootCause) {
        super(babelMessage, rootCause);
    }
}
