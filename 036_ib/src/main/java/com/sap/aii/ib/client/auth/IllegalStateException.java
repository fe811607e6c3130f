package com.sap.aii.ib.client.auth;

/**
 * Thrown by StateManagement for a state that is not one of CLOSED, EDIT or READ.
 */
public class IllegalStateException extends java.lang.Exception {

  /**
   * Fixed serial version, shared with the other exceptions in this package.
   */
  private static final long serialVersionUID = 42L;

  /**
   * The rejected state value, possibly null.
   */
  protected String state;

  public IllegalStateException(String aState) {
    state = aState;
  }

  public String getState() {
    return state;
  }

}
