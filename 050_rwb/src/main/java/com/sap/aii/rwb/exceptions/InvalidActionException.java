package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Exception for reporting an invalid http action.
 */
public class InvalidActionException extends RwbBaseException {
    /**
     * This is an instance field, and it is already set by the time the constructor body runs.
     */
    protected final String babelKey = "com.sap.aii.rwb.exceptions.rb_InvalidActionException.invalidAction";

    /**
     * Constructs an <code>InvalidActionException</code> with default message key.
     */
    public InvalidActionException() {
        setBabelMessage(new BabelMessage(babelKey));
    }

    /**
     * Constructs an <code>InvalidActionException</code> with specified action.
     *
     * @param action  the http action
     */
    public InvalidActionException(String action) {
        // The same key is used as the default, with the action as an argument.
        setBabelMessage(new BabelMessage(babelKey, action));
    }
}
