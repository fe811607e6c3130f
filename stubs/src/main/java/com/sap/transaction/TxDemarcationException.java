// Stand-in for the application server's transaction API (see TxManager): a transaction level
// that cannot be begun or ended.
package com.sap.transaction;

public class TxDemarcationException extends TxException {

  private static final long serialVersionUID = 1L;

  public TxDemarcationException(String message) {
    super(message);
  }
}
