package com.sap.aii.ib.bom.condition.xi71.parser.impl;

/**
 * A lexical error of the condition tokenizer: a character that starts no token.
 */
public class TokenMgrError extends Error {

  private static final long serialVersionUID = 1L;

  /** A character that starts no token was found. */
  public static final int LEXICAL_ERROR = 0;

  /** Reason of the error, one of the constants above. */
  int errorCode;

  public TokenMgrError() {
  }

  public TokenMgrError(String message, int reason) {
    super(message);
    errorCode = reason;
  }

  /**
   * lexState does not appear in the message.
   */
  public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter,
      char curChar, int reason) {
    this(lexicalError(EOFSeen, errorLine, errorColumn, errorAfter, curChar), reason);
  }

  protected static String lexicalError(boolean EOFSeen, int errorLine, int errorColumn, String errorAfter,
      char curChar) {
    return "Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
        + (EOFSeen ? "<EOF> " : "\"" + curChar + "\"") + " after : \"" + errorAfter + "\"";
  }
}
