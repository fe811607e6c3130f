package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

/**
 * Models errors, which can be solved in many cases by simply repeating the
 * operation which has caused the error.
 */
public class ReconnectRuntimeException extends BaseRuntimeException {

    /**
     * Without setSuccess, the severity stays whatever the base class set.
     */
    private boolean success = false;

    /**
     * Constructs a <code>ReconnectRuntimeException</code> with the specified
     * <code>BabelMessage</code>. The <code>success</code> flag of this
     * <code>ReconnectRuntimeException</code> is initialized to false,
     * indicating that the error did not happen after some successful
     * operations.
     * 
     * @param babelMessage
     *            The error message.
     */
    public ReconnectRuntimeException(BabelMessage babelMessage) {
        super(babelMessage);
    }

    /**
     * Constructs a <code>ReconnectRuntimeException</code> with the specified
     * <code>BabelMessage</code> and success flag.
     * 
     * @param babelMessage
     *            The error message.
     * @param success
     *            true if some operation was already executed successfully, false
     *            if the error could have happened after the initialization of a
     *            new resource or connection, but before the actual operation was
     *            performed successfully.
     */
    public ReconnectRuntimeException(BabelMessage babelMessage, boolean success) {
        super(babelMessage);
        setSuccess(success);
    }

    /**
     * Constructs a <code>ReconnectRuntimeException</code> with the specified
     * <code>BabelMessage</code> and an assisting <code>BabelMessage</code>.
     * The <code>success</code> flag of this <code>ReconnectRuntimeException</code>
     * is set to the supplied flag value.
     * 
     * @param babelMessage
     *            The error message.
     * @param assistanceMessage
     *            The assistance message.
     * @param success
     *            true if some operation was already executed successfully, false
     *            if the error could have occurred after the initialization of a
     *            new resource or connection, but before the actual operation was
     *            performed successfully.
     */
    public ReconnectRuntimeException(BabelMessage babelMessage,
            BabelMessage assistanceMessage, boolean success) {
        super(babelMessage, assistanceMessage);
        setSuccess(success);
    }

    /**
     * Constructs a <code>ReconnectRuntimeException</code> with the specified
     * <code>BabelMessage</code> and the <code>Throwable</code> which is
     * chained to this <code>ReconnectRuntimeException</code>. The
     * <code>success</code> flag of this <code>ReconnectRuntimeException</code>
     * is initialized to false, indicating that the error did not happen after
     * some successful operations.
     * 
     * @param babelMessage
     *            The error message.
     * @param rootCause
     *            The <code>Throwable</code> which is chained to this <code>ReconnectRuntimeException</code>.
     */
    public ReconnectRuntimeException(BabelMessage babelMessage, Throwable rootCause) {
        super(babelMessage, rootCause);
    }

    /**
     * Returns the success flag.
     * 
     * @return The success flag.
     */
    public boolean getSuccess() {
        return success;
    }

    /**
     * Sets the success flag.
     * 
     * @param success
     *            true if some operation was already executed successfully, false
     *            if the error could have occurred after the initialization of a
     *            new resource or connection, but before the actual operation was
     *            performed successfully.
     */
    private void setSuccess(boolean success) {
        // A failure after earlier successes is logged as a warning, one before any success as an
        // error.
        this.success = success;
        if (success) {
            this.setSeverity(Level.WARNING);
        } else {
            this.setSeverity(Level.ERROR);
        }
    }
}
