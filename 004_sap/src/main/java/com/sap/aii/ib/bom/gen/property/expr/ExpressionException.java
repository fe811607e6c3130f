package com.sap.aii.ib.bom.gen.property.expr;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Thrown when a container expression cannot be parsed or resolved.
 */
public class ExpressionException extends BaseException {

  public ExpressionException() {
    super();
  }

  public ExpressionException(String msg) {
    super(msg);
  }

  /**
   * Keeps the failure that stopped the parse or resolve as the cause.
   */
  public ExpressionException(Throwable cause) {
    super(cause);
  }

  public ExpressionException(BabelMessage msg) {
    super(msg);
  }
}
