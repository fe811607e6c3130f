/*
 * Signals a scanning or unmarshalling failure and can carry a nested cause, which the print and
 * toString overrides add after the message with the text "; nested exception caused by: ".
 */
package com.sap.aii.messaging.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class XMLScanException extends Exception {
    /**
     * Set only by the (String, Throwable) constructor and null otherwise; when null, each override
     * falls back to the plain Exception behaviour.
     */
    protected Throwable cause;

    public XMLScanException() {
	super();
    }

    public XMLScanException(String s) {
	super(s);
    }

    public XMLScanException(String s, Throwable e) {
	super(s);
	cause = e;
    }

    public Throwable getCause() {
	return cause;
    }

    public void printStackTrace() {
	if (cause == null) {
	    super.printStackTrace();
	} else {
	    synchronized (System.err) {
		System.err.println(super.getMessage() +
				   "; nested exception caused by: ");
		cause.printStackTrace();
	    }
	}
    }

    public void printStackTrace(PrintWriter s) {
	if (cause == null) {
	    super.printStackTrace(s);
	} else {
	    s.println(super.getMessage() +
		      "; nested exception caused by: ");
	    cause.printStackTrace(s);
	}
    }

    public void printStackTrace(PrintStream s) {
	if (cause == null) {
	    super.printStackTrace(s);
	} else {
	    s.println(super.getMessage() +
		      "; nested exception caused by: ");
	    cause.printStackTrace(s);
	}
    }

    /**
     * With a cause, the result is the usual exception text, then the separator, then the cause's
     * own toString.
     */
    public String toString() {
	if (cause == null) {
	    return super.toString();
	} else {
	    return super.toString() + "; nested exception caused by: " +
		cause.toString();
	}
    }
}
