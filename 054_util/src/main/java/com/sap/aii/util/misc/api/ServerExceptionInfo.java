package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Level;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Locale;

/**
 * <CODE>ServerExceptionInfo</CODE> provides specific information like the severity of the exception,
 * whether the XI-specific exception is allowed to be wrapped or not etc.
 * Exception objects of this class are used to transport exception informations from 
 * Service implementations to the client.
 * 
 */

public class ServerExceptionInfo implements Serializable {

    //@# Serial UID
    private static final long serialVersionUID = 42L;

    /**
     * Message id of exception
     */
    private String messageId;

    /**
     * Exception name
     */
    private String exceptionName;

    /**
     * Allows of wrapping of exception
     */
    private boolean wrapBeforeVisualisation = false;

    /**
     * Severity of exception
     */
    private Level severity = Level.ERROR;

    /**
     * BabelMessage object
     */
    private BabelMessage babelMessage = null;

    /**
     * String representation of message
     */
    private String message = null;

    /**
     * Locale of user
     */
    private Locale userLocale = null;

    /**
     * Stack trace
     */
    private String stackTrace;

    /**
    * Constructor creates {@link ServerExceptionInfo} from {@link Throwable}.
    * @param throwable the throwable that should be transfered as {@link ServerExceptionInfo} object to the client
    */
    public ServerExceptionInfo(Throwable throwable) {
        exceptionName = throwable.getClass().getName().toString();
        // For IBaseException, code, severity, wrap flag and BabelMessage come from the exception
        // itself. The plain message stays null, so getMessage depends on the BabelMessage.
        if (throwable instanceof IBaseException) {
            wrapBeforeVisualisation = ((IBaseException) throwable).getWrapBeforeVisualisation();
            severity = ((IBaseException) throwable).getSeverity();
            messageId = ((IBaseException) throwable).getErrorCode();
            babelMessage = ((IBaseException) throwable).getBabelMessage();
        } else {
            // For other throwables, the class name doubles as the error code. An empty or null
            // message falls back to the class name, so getMessage never returns null for them.
            messageId = exceptionName;
            message = throwable.getMessage();
            if (message == null || message.length() <= 0) {
                message = exceptionName;
            }
        }
        // Only strings, the severity and the BabelMessage are kept, never the throwable itself.
        // The trace travels as text.
        stackTrace = stackTraceToString(throwable);
    }

    /**
     * Return message identifier.
     * @return the message identifier
     */
    public String getErrorCode() {
        return messageId;
    }

    /**
     * Default implementation returns untranslated message string. 
     * If babelMessage is not null the toString() consumes babelMessage and returns its string.
     * otherwise returns the saved simple message.
     * @return the message
     */
    public String getMessage() {
        // A BabelMessage takes priority over the plain message.
        if (babelMessage != null) {
            return babelMessage.toString();
        } else {
            return message;
        }
    }

    /**
     * Returns babelMessage object instead of a untranslated message string or null.
     * @return BabelMessage
     */
    public BabelMessage getBabelMessage() {
        return babelMessage;
    }

    /**
     * Message textual representation valid for the locale specified.
     * @param locale The locale that is to be used to obtain a textual
     * representation of this message.
     * @return Message translated text.
     */
    public String getMessage(Locale locale) {       
        if (babelMessage != null) {
            // Only the BabelMessage is translated. The plain message is returned unchanged for any
            // locale.
            return babelMessage.toString(locale);
        } else {
            return message;
        }    
    }

    /**
     * Get severity of exception.
     * @return severity of exceptiona as enum object {@link Level}
     */
    public Level getSeverity() {
        return severity;
    }

    /**
     * Defines whether the exception may be wrapped into another 
     * exception or not.
     * @return <code>true</code>, if exception can be wrapped be another exception,
     *         <code>false</code>, otherwise
     */
    public boolean getWrapBeforeVisualisation() {
        return wrapBeforeVisualisation;
    }

    /**
     * Gets a string representation of the stack trace of the source Throwable object.
     * @return string representation of stack trace
     */
    public String getStackTrace() {
        return stackTrace;
    }

    /**
     * Gets the name of the exception class
     * @return exception name
     */
    public String getExceptionName() {
        return exceptionName;
    }

    /**
     * Gets a string representation of the ServerExceptionInfo object
     * @return string representation of the
     * ServerExceptionInfo object
     */
    public String toString() {
        // Null parts appear as "null" because of string concatenation.
        return ("message: " //$NON-NLS-1$
            + getMessage()
            + "; error code: " //$NON-NLS-1$
            + getErrorCode()
            + "\n"
            + "exception name: " //$NON-NLS-1$
            + getExceptionName()
            + "; wrapBeforeVisualisation: " //$NON-NLS-1$
            + getWrapBeforeVisualisation()
            + "\n"
            + "severity: " //$NON-NLS-1$
            + getSeverity()
            + "\n"
            + "stackTrace: " //$NON-NLS-1$
            + getStackTrace());
    }

    private String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // printStackTrace also writes the chain of causes, so the text includes them.
        throwable.printStackTrace(printWriter);
        return stringWriter.toString();
    }
}
