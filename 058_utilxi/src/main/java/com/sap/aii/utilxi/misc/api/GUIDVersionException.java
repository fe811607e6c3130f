package com.sap.aii.utilxi.misc.api;

/** The GUID creation exception
 */
public class GUIDVersionException extends BaseException {

  /**
   * Fixed serial version so serialised instances stay compatible.
   */
  private static final long serialVersionUID = 42L;

}
