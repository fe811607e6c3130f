package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

/**
 * <CODE>ResourceException</CODE> signals an exception that occurred, because
 * of bad resources (e.g. wrong configuration), however externally 
 * valid parameters were sent.
 * 
 *
 */
public class ResourceException extends ClientServerException {

    //@# Serial UID
    private static final long serialVersionUID = 42L;

    /**
     * Constructor gets Root cause of the exception.
     * @param rootCause root cause of the exception
     */
    public ResourceException(Throwable rootCause) {
        // Only the cause is given here, and no message is set.
        super(rootCause);
    }

    /**
     * Constructor gets a message text for the exception.
     * @param msg the message text
     */
    public ResourceException(String msg) {
        // The cast to BabelMessage selects the message constructor over the Throwable one, which a
        // bare null would make ambiguous. The plain text is set afterwards through setMessage.
        super((BabelMessage) null);
        setMessage(msg);
    }

    /**
     * Constructor gets a message text and the root cause of the exception.
     * @param msg the message text
     * @param rootCause root cause of the exception
     */
    public ResourceException(String msg, Throwable rootCause) {
        // The same cast is needed here. The cause is kept, and the text replaces the empty message
        // afterwards.
        super((BabelMessage) null, rootCause);
        setMessage(msg);
    }

    /**
     * Constructor gets agrument for the exception.
     * @param babelMessage the message for the exception
     */
    public ResourceException(BabelMessage babelMessage) {
        // No plain text is set here, so the message comes only from babelMessage.
        super(babelMessage);
    }

    /**
     * Constructor gets arguments for the exception.
     * @param babelMessage the message for the exception
     * @param assistenceMessage message for solving the exception
     * @param level the severity of the error
     */
    public ResourceException(
        BabelMessage babelMessage,
        BabelMessage assistenceMessage,
        Level level) {
        // The message is set through the single-message constructor first. The assistance message
        // and severity are applied on top afterwards.
        this(babelMessage);
        // Both setters run after the message is set, so they work on the fully built exception. A
        // null assistance message or level is handed to them unchanged.
        setAssistanceMessage(assistenceMessage);
        setSeverity(level);
    }

    /** 
     * Constructor gets arguments for the exception.
     * @param babelMessage the message for the exception
     * @param rootCause root cause of the exception
     */
    public ResourceException(BabelMessage babelMessage, Throwable rootCause) {
        // The message and the cause are passed up together.
        super(babelMessage, rootCause);
    }

    /** 
     * Constructor gets arguments for the exception.
     * @param babelMessage the message for the exception
     * @param rootCause root cause of the exception
     * @param severity the severity of the error
     */
    public ResourceException(
        BabelMessage babelMessage,
        Throwable rootCause,
        Level severity) {
        // Severity is set only after the message and cause are in place.
        this(babelMessage, rootCause);
        setSeverity(severity);
    }
}
