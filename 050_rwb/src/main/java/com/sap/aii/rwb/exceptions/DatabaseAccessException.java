package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Exception for reporting errors accessing the database.
 */
public class DatabaseAccessException extends BaseException {

   /**
    * Constructor.
    */
   public DatabaseAccessException() {
   }

   /**
    * Constructor.
    * @param message the message
    */
   public DatabaseAccessException(String message) {
      super(message);
   }

   /**
    * Constructor.
    * @param message the message
    * @param cause the root cause for this exception
    */
   public DatabaseAccessException(String message, Exception cause) {
      super(message, cause);
   }

   /**
    * Returns the exception and its root cause as a string or just the exception, in case
    * there is no root cause.
    * @return the exception and its root cause as a string
    */
   public String toString() {
      // The root cause is added to the text because it would not show up otherwise.
      String text = super.toString();
      if (getRootCause() != null) {
         // With no cause, only the plain text from the parent is returned.
         text += " Root cause: " + getRootCause().toString();
      }
      return text;
   }
}
