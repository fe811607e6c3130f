/*
 * Exception for a failed home lookup. Each constructor forwards its arguments unchanged to
 * BaseException: a message, a root cause, both, or a level with summary and assistance texts.
 */
package com.sap.aii.ib.core.ejbutil;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Exception used to signal Home Lookup got in trouble
 */

public class HomeFactoryException extends BaseException {

    private static final long serialVersionUID = 42L;

    public HomeFactoryException() {
    }

    public HomeFactoryException(BabelMessage message) {
        super(message);
    }

    public HomeFactoryException(Throwable rootCause) {
        super(rootCause);
    }

    public HomeFactoryException(BabelMessage msg, Throwable th) {
        super(msg, th);
    }

    /**
     * Keeps a short summary apart from assistance text and tags both with a log level; the base
     * class handles all three.
     */
    public HomeFactoryException(Level level, BabelMessage summary, BabelMessage assistance) {
        super(level, summary, assistance);
    }

}
