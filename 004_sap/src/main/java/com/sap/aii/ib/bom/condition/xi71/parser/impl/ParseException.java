package com.sap.aii.ib.bom.condition.xi71.parser.impl;

import com.sap.aii.ib.bom.condition.xi71.ConditionException;

/**
 * A syntax error found while parsing a condition.
 */
public class ParseException extends ConditionException {

  /**
   * Fixed serial version; change it only when the serialized form of this exception changes.
   */
  private static final long serialVersionUID = 1L;

  public ParseException() {
    super();
  }

  public ParseException(String message) {
    super(message);
  }
}
