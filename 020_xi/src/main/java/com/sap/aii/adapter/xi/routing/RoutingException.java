/*
 * Routing failure, checked because it extends MessagingException, that records whether the failure
 * is recoverable. The flag is true unless one of the two constructors that take a boolean sets it.
 */
package com.sap.aii.adapter.xi.routing;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

public class RoutingException extends MessagingException {

  private static final long serialVersionUID = 42L;

  /**
   * Boolean.TRUE is unboxed here, so the flag starts as true for all constructors.
   */
  private boolean recoverable = Boolean.TRUE;

  public RoutingException(Exception e) {
    super(e);
  }


  public RoutingException(String message, Throwable cause) {
    super(message, cause);
  }


  public RoutingException(String message, Throwable cause, boolean recoverable) {
    // Delegates first, then overrides the default flag.
    this(message, cause);
    this.recoverable = recoverable;
  }


  public RoutingException(String message) {
    super(message);
  }


  public RoutingException(String message, boolean recoverable) {
    this(message);
    this.recoverable = recoverable;
  }


  public RoutingException(Throwable cause) {
    super(cause);
  }


  public boolean isRecoverable() {
    return recoverable;
  }
}
