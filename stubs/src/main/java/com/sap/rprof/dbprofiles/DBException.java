// Stand-in for the exchange-profile library's database exception (outside code, not available).
package com.sap.rprof.dbprofiles;

public class DBException extends Exception {

  public DBException(String message) {
    super(message);
  }

  public DBException(Throwable cause) {
    super(cause);
  }

  public DBException(String message, Throwable cause) {
    super(message, cause);
  }
}
