/*
 * Exception that SLDAccess raises when SLD or Exchange Profile access fails; each constructor
 * passes its arguments unchanged to ChainedException.
 */
package com.sap.aii.af.service.sld;

import com.sap.aii.af.service.util.ChainedException;

/**
 * SLD exception class.
 */
public class SLDException extends ChainedException {


  /**
   * Constructor
   */
  public SLDException() {
    super();
  }

  /**
   * Constructor
   */
  public SLDException(String message) {
    super(message);
  }

  /**
   * Constructor
   */
  public SLDException(String message, Throwable cause) {
    // SLDAccess uses this form, so the caught exception stays attached as the cause.
    super(message, cause);
  }
}
