// Stand-in for the application server's transaction API (see TxManager).
package com.sap.transaction;

/** A transaction level was left after it was marked rollback-only. */
public class TxRollbackException extends TxException {
  private static final long serialVersionUID = 1L;

  public TxRollbackException(String message) {
    super(message);
  }
}
