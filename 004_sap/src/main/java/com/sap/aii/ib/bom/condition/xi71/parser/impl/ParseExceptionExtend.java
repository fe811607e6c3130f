/*
 * Turns a parser syntax error into a localized BabelMessage. The parser supplies the last good
 * token, the expected token-kind sequences and the token images. getBabelMessage builds the
 * message once through marshalMessage, which collects the offending token's text, its begin line
 * and column, and the expected tokens. Expected tokens come from proposeNextTokenAt as raw images,
 * and getExpectedTokens then maps each one to dictionary labels, to a localized constant string,
 * or keeps it unchanged. A separate constructor wraps a lexer TokenMgrError and sets a flag that
 * isTokenMgrError reports.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

import com.sap.aii.ib.bom.condition.xi71.parser.ConditionParserDictionary;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * ParseException extension that builds localized syntax error messages,
 * mapping the expected tokens to their dictionary labels.
 */
public class ParseExceptionExtend extends ParseException {

  /**
   * The last token that was consumed successfully; the reported position and text are taken from
   * its next token, which is the one that failed.
   */
  public Token currentToken;

  /**
   * Each row is one sequence of token kinds, used as indices into tokenImage.
   */
  public int[][] expectedTokenSequences;

  public String[] tokenImage;

  //message prefix
  private final String CONDITION_CONSTANTLITERALS = "com.sap.aii.ib.bom.condition.xi71.parser.impl.rb_constants.";

  /**
   * Both this and EOFSemicolon are reported to the user as end of input.
   */
  private final String EOF = "<EOF>";

  private final String EOFSemicolon = ";";

  /**
   * Cache for the dictionary.
   */
  public static ConditionParserDictionary dict;

  //additional data for TokenMgr
  private boolean isTokenMgrError;

  private TokenMgrError tokenMgrError;

  static {
    try {
      // Loaded once, when the class is initialized, and shared by all instances.
      dict =
        ConditionParserDictionary.getDictionary(ConditionParserImpl.class
          .getResource("dict.properties"));
    } catch (IOException e) {
      // The exception is only printed, so dict stays unassigned if loading fails.
      e.printStackTrace();
    }
  }

  /**
   * Constructor.
   * 
   * @param currentTokenVal
   * @param expectedTokenSequencesVal
   * @param tokenImageVal
   */
  public ParseExceptionExtend(Token currentTokenVal,
    int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
    // An empty text is passed here because the readable message is produced later by
    // getBabelMessage.
    super("");

    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }

  /**
   * Constructor.
   */
  public ParseExceptionExtend() {
    super();
  }

  /**
   * @param message
   */
  public ParseExceptionExtend(String message) {
    super(message);
  }

  /**
   * Constructor.
   * 
   * @param error
   */
  public ParseExceptionExtend(TokenMgrError error) {
    // Sets the flag so that callers can tell a lexer failure from a parser failure.
    super("TokenMgrError: " + error.getMessage());
    isTokenMgrError = true;
    tokenMgrError = error;
  }

  /*
   * (non-Javadoc)
   * @see com.sap.aii.utilxi.exception.extension.BabelError#getBabelMessage()
   */
  public BabelMessage getBabelMessage() {
    // Cached in msg, so later calls return the same message object.
    if (msg == null) {
      msg = marshalMessage();
    }
    return msg;
  }

  /**
   * @return the images of the expected tokens, each followed by a blank
   */
  public ArrayList proposeNextTokenAt() {
    ArrayList nxtTokList = new ArrayList();

    // Example: sequences {{5},{7,2}} yield the images of kinds 5, 7 and 2 in that order, each with
    // a trailing blank.
    for (int i = 0; i < expectedTokenSequences.length; i++) {
      for (int j = 0; j < expectedTokenSequences[i].length; j++) {
        // Semicolon kinds are left out of the proposals.
        if (!tokenImage[expectedTokenSequences[i][j]].equalsIgnoreCase(";")) {
          nxtTokList.add(tokenImage[expectedTokenSequences[i][j]] + " ");
        }
      }
    }

    return nxtTokList;
  }

  public String getCategory() {
    return "SYNTAX_ERROR";
  }

  public int[] getColumnIndex() {
    Token tok = currentToken.next;
    return new int[]{tok.beginColumn, tok.endColumn};
  }

  public String getToken() {
    Token t = currentToken.next;
    String token;
    // Kind 0 is JavaCC's end-of-file kind, and its image is taken from the table.
    if (t.kind == 0) {
      token = tokenImage[0];
    } else {
      token = t.image;
    }

    //EOF is retrieved as '<EOF>'; It is transformed to be recognized as an I18N String.
    if (token.equalsIgnoreCase(EOF) || (token.equalsIgnoreCase(EOFSemicolon))) {
      return BabelMessage.createString(
        CONDITION_CONSTANTLITERALS + EOF, new Object[]{});
    } else {
      return token;
    }
  }

  public String[] getExpectedTokens() {
    List list = new Vector();

    Iterator it = proposeNextTokenAt().iterator();
    while (it.hasNext()) {
      String val = it.next().toString();

      // val still carries the trailing blank added by proposeNextTokenAt.
      ConditionParserDictionary.TokenInfo info[] =
        dict.searchForType(val);
      // One expected token can yield several labels.
      if (info.length > 0) {
        for (int i = 0; i < info.length; i++) {
          list.add(info[i].getLabel());
        }
      } else if (ConstantVariablesTokens.isConstant(val)) {
        if (!((val.trim().equalsIgnoreCase(ConstantVariablesTokens.multilineVars))
          && (val.trim().equalsIgnoreCase(";")))) {
          // Localized through the constants prefix plus the trimmed image.
          list.add(BabelMessage.createString(
            CONDITION_CONSTANTLITERALS + val.trim(), new Object[]{}));
        }
      } else {
        // Tokens that are neither in the dictionary nor constants are shown as raw images.
        list.add(val);
      }
    }

    return (String[]) list.toArray(new String[list.size()]);
  }

  public int[] getLineIndex() {
    Token tok = currentToken.next;
    return new int[]{tok.beginLine, tok.endLine};
  }

  private BabelMessage marshalMessage() {
    String[] args = new String[5 + expectedTokens.length];
    // Slots 0 to 3 hold the token, begin line, begin column and the joined expected tokens, in
    // that order.
    args[0] = getToken();
    args[1] = Integer.toString(getLineIndex().length != 0
      ? getLineIndex()[0]
      : -1);
    args[2] = Integer.toString(getColumnIndex().length != 0
      ? getColumnIndex()[0]
      : -1);
    args[3] = marshalExpectedTokenText(getExpectedTokens());

    // The key combines the message bundle prefix with the category "SYNTAX_ERROR".
    return new BabelMessage(
      "com.sap.aii.ib.bom.condition.xi71.rb_msg." + getCategory(), args);
  }

  /**
   * @param tokens
   * @return the tokens joined by ", "
   */
  private String marshalExpectedTokenText(String[] tokens) {
    StringBuffer buffer = new StringBuffer();
    // Example: {"a","b","c"} becomes "a, b, c", and an empty array gives "".
    for (int i = 0; i < tokens.length; i++) {
      buffer.append(tokens[i]);

      if (i < tokens.length - 1) {
        buffer.append(", ");
      }
    }
    return buffer.toString();
  }

  /**
   * @return Returns the isTokenMgrError.
   */
  public boolean isTokenMgrError() {
    return isTokenMgrError;
  }

  /**
   * @return Returns the tokenMgrError.
   */
  public TokenMgrError gettokenMgrError() {
    return tokenMgrError;
  }
}
