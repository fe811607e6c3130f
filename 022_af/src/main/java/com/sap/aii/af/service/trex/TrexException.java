package com.sap.aii.af.service.trex;

import java.io.PrintStream;
import java.io.PrintWriter;

public class TrexException extends Exception {
    /**
     * collecting the additional parameters
     */
    private int errorCode = -1;

    /**
     * store the detailed Throwable
     */
    private Throwable throwable = null;

    /**
     * store the detailed Message
     */
    private String detailMessage = null;

    /**
     * The error code stays -1 unless a constructor or _setErrorCode sets it.
     */
    public TrexException() {
        super();
    }

    public TrexException(String message) {
        super(message);
        this.detailMessage = message;
    }

    /**
     * The cause is kept in a field of this class, not passed to the superclass, so getCause() does
     * not return it.
     */
    public TrexException(String message, Throwable th) {
        super(message);
        this.throwable = th;
        this.detailMessage = message;
    }

    /**
     * Stores the message, an error code and the cause together.
     */
    public TrexException(String message, int errCode, Throwable th) {
        super(message);
        this.errorCode = errCode;
        this.throwable = th;
        this.detailMessage = message;
    }

    /**
     * Prints the stored cause's trace first, then this exception's own trace.
     */
    public void printStackTrace() {
        if (throwable != null) {
            throwable.printStackTrace();
        }
        super.printStackTrace();
    }

    public void printStackTrace(PrintStream printStream) {
        if (throwable != null) {
            throwable.printStackTrace(printStream);
        }
        super.printStackTrace(printStream);
    }

    public void printStackTrace(PrintWriter printWriter) {
        if (throwable != null) {
            throwable.printStackTrace(printWriter);
        }
        super.printStackTrace(printWriter);
    }

    /**
     * Concatenation with "" turns a missing message into the text "null", so this never returns
     * null.
     */
    public String getLocalizedMessage() {
        return "" + this.detailMessage;
    }


    /**
     * Routed through getLocalizedMessage so both methods give the same text.
     */
    public String getMessage() {
        return getLocalizedMessage();
    }

    /**
     * Returns a short description of this TrexException object.
     * @return a string containg a short description of this exception.
     */
    public String toString() {
        if (getLocalizedMessage() != null) {
            return "Class: " + this.getClass().getName() + " : " +
                    getLocalizedMessage();
        } else {
            return "Class: " + this.getClass().getName();
        }
    }

    /**
     * returns the throwable
     * @return a Throwable object
     */
    public Throwable _getThrowable() {
        return this.throwable;
    }

    /**
     * sets the throwable
     * @param throwable the object reference to be stored.
     */
    public void _setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * returns the <i>errorCode</i>
     * @return an int value stands for an errorCode
     */
    public int _getErrorCode() {
        return this.errorCode;
    }

    /**
     * sets the <i>errorCode</i>
     * @param errorCode the error code to be stored.
     */
    public void _setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
