package com.sap.aii.af.service.event.api;

import com.sap.aii.af.service.util.ChainedException;

/**
 * This exception is thrown by the Event Framework in case of
 * problems at message publishing.
 * The exception comes with a message for publicizing the error
 * situation
 */

public class EventException extends ChainedException {

  /**
   * Default constructor
   */
  public EventException() {
    // Carries no message or cause; use the other constructors when the reason is known.
    super();
  }
  
  /**
   * Constructor with exception string
   * @param s the exception string
   */
  public EventException(String s) {
    super(s);
  }
  
  /**
   * Constructor with exception object
   * @param message the exception string
   * @param cause the nested exception
   */
  public EventException(String message, Throwable cause) {
    // Keeps the underlying cause chained so the original failure stays visible to callers.
    super(message, cause);
  }
}
