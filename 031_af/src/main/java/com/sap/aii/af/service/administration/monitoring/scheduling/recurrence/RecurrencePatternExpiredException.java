package com.sap.aii.af.service.administration.monitoring.scheduling.recurrence;

/**
 * All methods of {@link RecurrencePattern} throw this exception when they are called to know when the next occurence
 * of the pattern is. It informs a user that the pattern has expired, i.e. that there is no new occurence after the time
 * specified in the method call.
 */
public class RecurrencePatternExpiredException extends Exception {


  /**
   * Constructors are protected, so only subclasses and classes in this package can create the
   * exception.
   */
  protected RecurrencePatternExpiredException() {
    super();
  }


  protected RecurrencePatternExpiredException(String message) {
    super(message);
  }
}
