package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.util.QName;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Runtime exception signaling a problem during bubble processing; it may carry a fault code, a
 * fault string and a causing exception.
 *
 * @see ExtensionBubble
 */
public class BubbleException extends RuntimeException {

    //
    // Data
    //
    protected Throwable cause;
    /**
     * Optional SOAP-style fault details, returned by getCode and getString and shown in toString
     * even when null.
     */
    protected QName faultcode;
    protected String faultstring;

    /**
     * constructor of a BubbleException.
     */
    public BubbleException() {
    }

    /**
     * constructor of a BubbleException with a message string.
     * 
     * @param message a message string for the BubbleException
     */
    public BubbleException(String message) {
        this(message, null, null, null);
    }

    /**
     * constructor of a BubbleException with a root cause exception.
     * 
     * @param message a message string for the BubbleException
     * @param cause the root cause exception of the BubbleException
     */
    public BubbleException(String message, Throwable cause) {
        this(message, null, null, cause);
    }

    /**
     * constructor of a BubbleException with a fault code and fault string.
     * 
     * @param message a message string for the BubbleException
     * @param code a QName for a fault being affected in the bubble
     * @param faultString a string representing a fault in detail, being affected in the bubble
     */
    public BubbleException(String message, QName code, String faultString) {
        this(message, code, faultString, null);
    }

    /**
     * constructor of a BubbleException with a fault code, fault string and root cause exception.
     * 
     * @param message a message string for the BubbleException
     * @param code a QName for a fault being affected in the bubble
     * @param faultString a string representing a fault in detail, being affected in the bubble
     * @param cause the root cause exception of the BubbleException
     */
    public BubbleException(String message, QName code, String faultString, Throwable cause) {
        // The cause is kept in this class's own field and is not passed to the superclass
        // constructor.
        super(message);
        this.faultcode = code;
        this.faultstring = faultString;
        this.cause = cause;
    }

    /**
     * returns a Throwable cause of a BubbleException.
     * 
     * @return Throwable
     */
    public Throwable getCause() {
        return this.cause;
    }

    /**
     * returns a fault code for a fault being affected in the bubble.
     * 
     * @return QName
     */
    public QName getCode() {
        return this.faultcode;
    }

    /**
     * returns a string representing a fault in detail, being affected in the bubble.
     * 
     * @return String
     */
    public String getString() {
        return this.faultstring;
    }

    /**
     * descriptive naming of the cause exception (getCause()), if any, and the underlying runtime
     * exception.
     */
    public void printStackTrace() {
        if (cause == null) {
            super.printStackTrace();
        } else {
            // Locks System.err so that the header line and the nested stack trace are not
            // interleaved with output from other threads.
            synchronized (System.err) {
                // Only the cause's stack trace is printed, so this exception's own stack is not
                // shown once a cause is present.
                System.err.println(super.getMessage() + "; nested exception caused by: ");
                cause.printStackTrace();
            }
        }
    }

    /**
     * descriptive naming of the cause exception (getCause()), if any, and the underlying runtime
     * exception. lets a PrintWriter handle exception messages.
     * 
     * @param s a PrintWriter
     */
    public void printStackTrace(PrintWriter s) {
        if (cause == null) {
            super.printStackTrace(s);
        } else {
            s.println(super.getMessage() + "; nested exception caused by: ");
            cause.printStackTrace(s);
        }
    }

    /**
     * descriptive naming of the cause exception (getCause()), if any, and the underlying runtime
     * exception. lets a PrintStream handle exception messages.
     * 
     * @param s a PrintStream
     */
    public void printStackTrace(PrintStream s) {
        if (cause == null) {
            super.printStackTrace(s);
        } else {
            s.println(super.getMessage() + "; nested exception caused by: ");
            cause.printStackTrace(s);
        }
    }

    /**
     * descriptive naming of the cause exception (getCause()), if any, and the underlying runtime
     * exception, including fault code and fault string.
     */
    public String toString() {
        // Missing fault details show up as the literal text null, for example "... [null
        // \"null\"]".
        String msg = super.toString() + " [" + faultcode + " \"" + faultstring + "\"]";
        if (cause == null) {
            return msg;
        } else {
            return msg + "; nested exception caused by: " + cause.toString();
        }
    }

}
