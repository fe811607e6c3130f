/*
 * Carries a condition parsing or checking failure: a category string drawn from the constants
 * below, the token and its line and column positions, and a localizable BabelMessage.
 * toCheckMessage copies these into a ConditionCheckMessage so callers can report the failure
 * instead of throwing it. createException builds the message key by appending the category to
 * RB_CHECK.
 */
package com.sap.aii.ib.bom.condition.xi71;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class ConditionException extends Exception {

  public ConditionException() {
  }

  public ConditionException(String msg) {
    super(msg);
  }

  public ConditionException(Throwable root) {
    super(root);
  }

  public ConditionException(String category, BabelMessage msg) {
    this.cat = category;
    this.msg = msg;
  }

  public ConditionException(String category, String token, int[] lineIndex, int[] columnIndex, BabelMessage msg) {
    this.cat = category;
    this.token = token;
    this.lineIndex = lineIndex;
    this.columnIndex = columnIndex;
    this.msg = msg;
  }

  /**
   * Prefers the BabelMessage text; exceptions built from a plain string or a cause have no
   * BabelMessage and fall back to the standard Exception message.
   */
  public String getMessage() {
    if (msg != null) {
      return msg.toString();
    } else {
      return super.getMessage();
    }
  }

  public BabelMessage getBabelMessage() {
    return msg;
  }

  public String getCategory() {
    return cat;
  }

  public String getToken() {
    return token;
  }

  /**
   * No constructor here sets expectedTokens, so unless a subclass assigns it this returns the
   * empty default array.
   */
  public String[] getExpectedTokens() {
    return expectedTokens;
  }

  public int[] getLineIndex() {
    return lineIndex;
  }

  public int[] getColumnIndex() {
    return columnIndex;
  }

  public ConditionCheckMessage toCheckMessage() {
    return new ConditionCheckMessage(
      getCategory(),
      getToken(),
      getExpectedTokens(),
      getLineIndex(),
      getColumnIndex(),
      getBabelMessage());
  }

  public static ConditionException createException(
    String errorCategory, 
    String token, 
    int[] lineIndex, 
    int[] columnIndex,
    Object[] arguments) {
    // For example, category SYNTAX_ERROR yields the key
    // com.sap.aii.ib.bom.condition.xi71.rb_msg.SYNTAX_ERROR, and the arguments are passed through
    // to the message.
    return new ConditionException(
      errorCategory, 
      token, 
      lineIndex, 
      columnIndex, 
      new BabelMessage(ConditionException.RB_CHECK + errorCategory, arguments));
  }
    
  /**
   * Non-null defaults let toCheckMessage copy fields from exceptions built with only a message or
   * cause; the category is then the empty string, which Condition.parse does not treat as
   * SYNTAX_ERROR.
   */
  protected String cat = "";

  protected String token = "";

  protected String[] expectedTokens = new String[0];

  protected int[] lineIndex = new int[0];

  protected int[] columnIndex = new int[0];

  protected BabelMessage msg;

  public final static char WHITESPACE = ' ';
  public final static char SEPARATOR  = ',';

  public final static String UNEXPECTED_ERROR = "UNEXPECTED_ERROR";
  public final static String LEXICAL_ERROR = "LEXICAL_ERROR";  
  public final static String CARDINALITY_ERROR_ONE = "CARDINALITY_ERROR_ONE";
  public final static String CARDINALITY_ERROR_MANY = "CARDINALITY_ERROR_MANY";
  public final static String TYPE_ERROR = "TYPE_ERROR";
  public final static String INDEX_TYPE_ERROR = "INDEX_TYPE_ERROR";
  public final static String MISSING_VAR_ERROR = "MISSING_VAR_ERROR";
  public final static String SYNTAX_ERROR = "SYNTAX_ERROR";
  
  public final static String TYPE_ERROR_WEAK = "TYPE_ERROR_WEAK";
  public final static String SYNTAX_ERROR_GENERIC = "SYNTAX_ERROR_GENERIC";
  public final static String NO_ERROR = "NO_ERROR";
  public final static String VALUE_ERROR = "VALUE_ERROR";
  
  public final static String RB_CHECK = "com.sap.aii.ib.bom.condition.xi71.rb_msg.";

  private static final long serialVersionUID = 1L;
}
