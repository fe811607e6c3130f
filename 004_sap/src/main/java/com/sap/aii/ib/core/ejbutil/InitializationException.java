package com.sap.aii.ib.core.ejbutil;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Checked exception; callers have to catch it or declare it.
 */
public class InitializationException extends BaseException {

    private static final long serialVersionUID = 42L;

    public InitializationException() {
        super();
    }

    public InitializationException(BabelMessage message) {
        super(message);
    }

    /**
     * Initialization exception with additional thrown content
     * 
     * @param msg Text of message to display
     * @param th Throwable
     */
    public InitializationException(BabelMessage msg, Throwable th) {
        // Keeps the message and the root cause together.
        super(msg, th);
    }

}
