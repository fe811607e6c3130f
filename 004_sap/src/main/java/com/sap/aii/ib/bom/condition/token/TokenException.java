/*
 * Condition-token error type; each constructor passes a message, a cause, or both straight to
 * BaseException.
 */
package com.sap.aii.ib.bom.condition.token;

import com.sap.aii.utilxi.misc.api.BaseException;

public class TokenException extends BaseException {

  public TokenException(String msg) {
    super(msg);
  }

  public TokenException(Throwable t) {
    super(t);
  }

  public TokenException(String msg, Throwable t) {
    super(msg, t);
  }
}
