package com.sap.aii.af.service.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class UtilException extends com.sap.aii.af.lib.util.UtilException
{
    protected transient Exception nestedException;
    protected String nestedExceptionStackTrace;

  /**
   * Wraps the given exception. Since the nested exception itself is transient,
   * its stack trace is additionally kept as a string.
   *
   * @param exception Exception
   */
    public UtilException (Exception exception)
    {
        // exception must not be null, because getMessage is called before the null check below.
        super(exception.getMessage());

        nestedException = exception;

        if (nestedException != null)
        {
            // The trace is kept as text, because the transient nested exception is lost on
            // serialization.
            ByteArrayOutputStream naob = new ByteArrayOutputStream(1024);

            nestedException.printStackTrace(new PrintStream(naob));

            nestedExceptionStackTrace = naob.toString();
        }
    }

  /**
   * Constructor for UtilException
   */
    public UtilException (String message)
    {
        super(message);
    }
}
