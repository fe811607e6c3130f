package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Exception to be used to notify caller of general exception during the
 * operation
 */
public class OperationFailedException extends RwbBaseException {
    /** Load the localized messages from this resource bundle */
    protected final static String resourceId = "com.sap.aii.rwb.exceptions.rb_"
            + OperationFailedException.class.getSimpleName() + ".";
    /** Message key for a failed operation */
    protected final static String OPERATION_FAILED = "operationFailed";

    /**
     * @param op
     *            the operation this exception is about, for example "XY".
     *
     */
    public OperationFailedException(String op) {
        // The message key is built from this class's own bundle prefix, so subclasses that hide
        // resourceId still get the operation-failed text here.
        super(new BabelMessage(resourceId + OPERATION_FAILED, new Object[] { op }));
    }

    public OperationFailedException(BabelMessage message) {
        super(message);
    }

    /**
     * The root cause is kept apart from the message, so getNestedExceptions and
     * getNestedBabelMessages can walk it later.
     */
    public OperationFailedException(BabelMessage message, Exception e) {
        super(message);
        setRootCause(e);
    }

    /**
     * @param op
     *            the operation this exception is about, for example "XY".
     * @param e
     *            the original exception
     */
    public OperationFailedException(String op, Exception e) {
        super(new BabelMessage(resourceId + OPERATION_FAILED, new Object[] { op }));
        setRootCause(e);
    }

}
