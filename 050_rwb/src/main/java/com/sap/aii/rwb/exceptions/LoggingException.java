package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Indicates an error in a logging/tracing operation to the logging and tracing facility.
 */
public class LoggingException extends BaseException {

     /**
      * This key is defined but not used by any constructor.
      */
     private final String babelKey = "com.sap.aii.rwb.exceptions.rb_LoggingException.message";

    /**
     * Constructs a <code>LoggingException</code> with no detail message.
     */
    public LoggingException() {
          }

    /**
     * Constructs a <code>LoggingException</code> with the specified
     * detail message.
     * @param errorMessage  the detail message
     */
    public LoggingException(String errorMessage) {
         // The text is passed through as a plain message rather than through a bundle.
         super(errorMessage);
    }
}
