/*
 * Builds exceptions for a query operator rejected for a condition type; createMessage is the only
 * path here that fills in the message text.
 */
package com.sap.aii.ib.core.query;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class WrongOperatorException extends BaseException {
  private static final long serialVersionUID = 42;

  private final static String RB = "com.sap.aii.ib.core.query.rb_all.";

  public WrongOperatorException(BabelMessage babelMsg) {
    super(babelMsg);
  }

  public WrongOperatorException(Throwable th) {
    super(th);
  }

  public WrongOperatorException(BabelMessage babelMsg, Exception detail) {
    super(babelMsg);
    setRootCause(detail);
  }

  public static WrongOperatorException createMessage(String op, String conditionType) {
    // The key is RB plus WRONG_OPERATOR, so RB's trailing dot is needed; op and conditionType fill
    // the message's two parameters in that order.
    BabelMessage mes = new BabelMessage((RB + "WRONG_OPERATOR"), new Object[]{op, conditionType});
    return new WrongOperatorException(mes);
  }
}
