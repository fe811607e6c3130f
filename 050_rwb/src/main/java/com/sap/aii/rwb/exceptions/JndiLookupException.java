package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Exception for reporting errors with JNDI lookup.
 */
public class JndiLookupException extends BaseException {

   /**
    * Constructor.
    */
   public JndiLookupException() {
   }

   /**
    * Constructor.
    * @param message the message
    */
   public JndiLookupException(String message) {
      super(message);
   }

   /**
    * Constructor.
    * @param message the message
    * @param cause the root cause for this exception
    */
   public JndiLookupException(String message, Exception cause) {
      super(message, cause);
   }

   /**
    * Returns the exception and its root cause as a string or just the exception, in case
    * there is no root cause.
    * @return the exception and its root cause as a string
    */
   public String toString() {
      // Adds the root cause, if there is one, to the text.
      String text = super.toString();
      if (getRootCause() != null) {
         text += " Root cause: " + getRootCause().toString();
      }
      return text;
   }
}
