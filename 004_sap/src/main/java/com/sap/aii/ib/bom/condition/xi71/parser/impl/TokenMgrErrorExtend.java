package com.sap.aii.ib.bom.condition.xi71.parser.impl;

/**
 * Lexical error carrying its position as begin/end pairs, so callers can handle it like the parser
 * exceptions.
 */
public class TokenMgrErrorExtend extends TokenMgrError {

  private static final long serialVersionUID = 1L;

  //TokenMgrErrorExtend's fields
  private int[] errorLine = new int[]{-1, -1};

  private int[] errorColumn = new int[]{-1, -1};

  private char curChar = ' ';

  /**
   * The defaults of -1 and ' ' stay in place unless the detailed constructor is used, which also
   * changes the category.
   */
  private String category = "UNEXPECTED_ERROR";

  /**
   * constructor
   */
  public TokenMgrErrorExtend() {
    super();
  }

  /**
   * @param message
   * @param i
   */
  public TokenMgrErrorExtend(String message, int i) {
    super(message, i);
  }

  /**
   * @param EOFSeen
   * @param lexState
   * @param errorLine
   * @param errorColumn
   * @param errorAfter
   * @param curChar
   * @param reason
   */
  public TokenMgrErrorExtend(boolean EOFSeen, int lexState, int errorLine,
    int errorColumn, String errorAfter, char curChar, int reason) {
    super(
      EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar, reason);

    category = "LEXICAL_ERROR";

    //Set error line and index
    this.errorLine = new int[]{errorLine, errorLine};
    this.errorColumn = new int[]{errorColumn, errorColumn};

    this.curChar = curChar;
  }

  public String getCategory() {
    return category;
  }

  public char getToken() {
    return curChar;
  }

  public int[] getLineIndex() {
    return errorLine;
  }

  public int[] getColumnIndex() {
    return errorColumn;
  }
}
