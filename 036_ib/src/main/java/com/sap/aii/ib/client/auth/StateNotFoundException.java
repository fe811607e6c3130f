package com.sap.aii.ib.client.auth;

/**
 * Thrown by StateManagement when no state is recorded for a key.
 */
public class StateNotFoundException extends java.lang.Exception {

  private static final long serialVersionUID = 42L;

  /**
   * Used when no key text is at hand.
   */
  public StateNotFoundException() {
    super();
  }

  public StateNotFoundException(String aMsg) {
    super(aMsg);
  }

}
