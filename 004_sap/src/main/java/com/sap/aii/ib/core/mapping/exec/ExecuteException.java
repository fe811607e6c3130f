package com.sap.aii.ib.core.mapping.exec;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * Error reported by the mapping service
 */
public class ExecuteException extends ResourceException {

    private static final long serialVersionUID = 435l;
    /**
     * Optional trace log. It stays null unless the two-argument constructor or setTrace supplied
     * one.
     */
    private Message mess = null;

    /**
     * Standard constructor. A detail error message will be generated from the
     * given parameter.
     * @param aMess the string to be send back as detail message.
     */
    public ExecuteException(BabelMessage aMess) {
        super(aMess);
    }

    /**
     * Constructor with additional trace message
     * @param aMess the string to be send back as detail message.
     * @param aTraceMess message with log information
     */
    public ExecuteException(BabelMessage aMess, Message aTraceMess) {
        // The trace message is kept apart from the detail message and is never shown as the
        // exception text.
        super(aMess);
        mess = aTraceMess;
    }


    /**
     * Standard constructor.
     *
     * @param aMess the detail message
     * @param aException the causing exception
     */
    public ExecuteException(BabelMessage aMess, Throwable aException) {
        super(aMess, aException);
    }

    /**
     * Recreates the exception from another one.
     * @param transferithem the causing exception.
     */
    public ExecuteException(Throwable transferithem) {
        // Wraps an arbitrary throwable, so the trace stays null until setTrace is called.
        super(transferithem);
    }

    /**
     * Add trace based on a given message
     * @param aMess input message
     */
    public void setTrace(Message aMess) {
        // Replaces any trace set earlier, and a null value clears it.
        mess = aMess;
    }

    /**
     * Return the trace associated with this exception.
     * @return message with the log information
     */
    public Message getTrace() {
        // May be null; callers must check before reading the log.
        return mess;
    }


}
