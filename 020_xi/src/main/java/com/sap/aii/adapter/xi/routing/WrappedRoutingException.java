/*
 * Unchecked carrier for a RoutingException, so one can pass through code that cannot declare
 * checked exceptions; getCause returns the carried exception.
 */
package com.sap.aii.adapter.xi.routing;

/**
 * Unchecked wrapper that carries a RoutingException.
 * 
 */
public class WrappedRoutingException extends RuntimeException {

  private static final long serialVersionUID = 3440270950089915153L;
  private RoutingException cause;

  public WrappedRoutingException(RoutingException cause) {
    super();
    // The carried exception is kept in its own field because super() leaves the inherited cause
    // unset.
    this.cause = cause;
  }


  @Override
  public RoutingException getCause() {
    return cause;
  }


  /**
   * Always throws; the declared return type lets a caller write throw throwWrapped(re) so the
   * compiler sees that the path ends there.
   */
  public static WrappedRoutingException throwWrapped(RoutingException re) {
    throw new WrappedRoutingException(re);
  }
}
