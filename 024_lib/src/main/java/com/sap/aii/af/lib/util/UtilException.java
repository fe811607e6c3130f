/*
 * Signals an error in this utility package, either with a plain message or by wrapping another
 * exception whose message it reuses. For a wrapped exception, the stack trace is printed to a
 * string at construction time. The exception itself is transient, so after serialization only that
 * text survives.
 */
package com.sap.aii.af.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Thrown to indicate an error during some operation of this subsystem.
 */
public class UtilException extends Exception {

    protected transient Exception nestedException;
    protected String nestedExceptionStackTrace;

    public UtilException(Exception nestedException) {
        super(nestedException.getMessage());
        this.nestedException = nestedException;
        if (nestedException != null) {
            ByteArrayOutputStream nestedExceptionStackTraceBOS = new ByteArrayOutputStream(1024);
            nestedException.printStackTrace(new PrintStream(nestedExceptionStackTraceBOS));
            this.nestedExceptionStackTrace = nestedExceptionStackTraceBOS.toString();
        }
    }
    
    public UtilException(String message) {
        super(message);
    }
}
