// Stand-in for the exchange-profile library's access exception (outside code, not available).
package com.sap.rprof.dbprofiles;

public class XiAccessException extends DBException {

  public XiAccessException(String message) {
    super(message);
  }

  public XiAccessException(Throwable cause) {
    super(cause);
  }

  public XiAccessException(String message, Throwable cause) {
    super(message, cause);
  }
}
