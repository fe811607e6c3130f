// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.exception;

/** A failure reported by the directory, with a standard CIM error code (6 = not found). */
public class CIMException extends Exception {

  private static final long serialVersionUID = 1L;

  private final int errorCode;

  public CIMException(int errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public CIMException(int errorCode, String message, Throwable cause) {
    super(message, cause);
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
