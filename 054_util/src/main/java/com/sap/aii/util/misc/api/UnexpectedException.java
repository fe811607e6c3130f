package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Logger;

/**
 * Unexpected exception which shouldn't occur.<br>
 * It logs the exception as error on the specified logging process.
 *
 */
public class UnexpectedException extends InternalErrorException {

   private final static String RB = "com.sap.aii.util.misc.api.rb_exception.";

   /**
    * Creates an exception with specified log process.
    */
   public UnexpectedException(Exception e, Logger log) {
      this(e);
      // The exception is built before logging, so a null log throws NullPointerException only
      // after the message has been formed.
      log.error("unexpected exception", e);
   }

   /**
    * Creates a new exception.
    */
   public UnexpectedException(Exception e) {
      // The message key gets the cause's class name and message as arguments; a null e throws
      // NullPointerException.
      super(new BabelMessage(RB + "UNEXPECTED_EXCEPTION", e.getClass().getName(),
            e.getMessage()), e);
   }

}
