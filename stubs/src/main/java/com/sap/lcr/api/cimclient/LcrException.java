// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cimclient;

/**
 * A failure reported by the directory, with a status code (standard CIM codes: 6 = not found,
 * 11 = already exists).
 */
public class LcrException extends Exception {

  private static final long serialVersionUID = 1L;

  public static final int CIM_ERR_FAILED = 1;
  public static final int CIM_ERR_NOT_FOUND = 6;
  public static final int CIM_ERR_ALREADY_EXISTS = 11;

  private final int statusCode;

  public LcrException(String message) {
    this(CIM_ERR_FAILED, message);
  }

  public LcrException(int statusCode, String message) {
    super(message);
    this.statusCode = statusCode;
  }

  public LcrException(Exception cause) {
    super(cause);
    this.statusCode = cause instanceof LcrException ? ((LcrException) cause).statusCode : CIM_ERR_FAILED;
  }

  public int getStatusCode() {
    return statusCode;
  }
}
