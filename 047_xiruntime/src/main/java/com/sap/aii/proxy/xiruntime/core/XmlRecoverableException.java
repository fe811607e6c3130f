/*
 * Recoverable system fault: a public SystemFaultException subclass whose constructors are
 * package-private, so callers anywhere can catch it but only code in this package can create it.
 * Each constructor forwards its arguments unchanged to the superclass.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Recoverable system faults are represented by objects of this class.
 */

public class XmlRecoverableException extends SystemFaultException {
    private static final long serialVersionUID = 3014102003L;

    XmlRecoverableException() {
        super();
    }

    XmlRecoverableException(Throwable rootCause) {
        super(rootCause);
    }

    XmlRecoverableException(String msg) {
        super(msg);
    }

    XmlRecoverableException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }

    XmlRecoverableException(BabelMessage babelMessage) {
        super(babelMessage);
    }

    XmlRecoverableException(BabelMessage babelMessage, Throwable rootCause) {
        super(babelMessage, rootCause);
    }
}
