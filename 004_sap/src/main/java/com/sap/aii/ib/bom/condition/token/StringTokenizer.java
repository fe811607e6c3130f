package com.sap.aii.ib.bom.condition.token;

import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Splits a condition string into token strings and hands them out one at a time.
 */
public class StringTokenizer implements Tokenizer, Serializable {

  private static final long serialVersionUID = 42L;
  /** the token stream **/
  private String[] tokens;
  /** the cursor **/
  private int cursor;

  /**
   * Constructor
   * 
   * @param tokenString
   *          the token string
   **/
  public StringTokenizer(String tokenString) throws TokenException {
    tokenize(tokenString);
    // reset cursor
    cursor = -1;
  }

  /**
   * Splits token string into tokens. A token is completed when the buffer
   * contains a pair of escape characters (quotes) or when the buffer holds a
   * token known to the TokenDictionary followed by a whitespace or the end of
   * the string.
   * 
   * @param tokenString
   *          the token string
   **/
  private void tokenize(String tokenString) throws TokenException {
    try {
      // list that will be converted to tokens array
      List tokenList = new ArrayList();
      StringBuffer buffer = new StringBuffer();
      String current = null;
      boolean adjacentWhitespace = false;
      int index = -1, lastIndex = -1;
      for (int i = 0; i < tokenString.length(); i++) {
        current = String.valueOf(tokenString.charAt(i));
        int j = i + 1;
        if (j < tokenString.length()) {
          // Only a plain space counts as a delimiter, so tabs and newlines stay inside a token.
          adjacentWhitespace = String.valueOf(tokenString.charAt(j))
            .equals(" ");
        } else if (j == tokenString.length()) {
          // The end of the string counts as whitespace, so a known token at the very end is still
          // completed.
          adjacentWhitespace = true;
        }
        // add char to buffer
        buffer.append(current);
        index = buffer.indexOf("\"");
        lastIndex = buffer.lastIndexOf("\"");
        // decide whether a token has been completed in the buffer
        if (index == lastIndex) {
          if (adjacentWhitespace) {
            if (TokenDictionary.getDictionary().isValidToken(
              buffer.toString().trim())) {
              tokenList.add(buffer.toString().trim());
              buffer = new StringBuffer();
            }
          }
        } else {
          // A second quote closes a quoted operand, and the quotes are kept in the token. For
          // example, "\"a b\"" gives the token "\"a b\"".
          tokenList.add(buffer.toString().trim());
          buffer = new StringBuffer();
        }
        adjacentWhitespace = false;
      }
      // Text left in the buffer at the end, such as an unknown word or an unclosed quote, is
      // dropped.
      tokens = (String[]) tokenList.toArray(new String[tokenList.size()]);
    } catch (ResourceException e) {
      tokens = new String[0];
      throw new TokenException(e);
    }
  }

  /**
   * @see com.sap.aii.ib.bom.condition.token.Tokenizer#hasMoreTokens()
   **/
  public boolean hasMoreTokens() {
    return cursor + 1 < tokens.length;
  }

  /**
   * @see com.sap.aii.ib.bom.condition.token.Tokenizer#next()
   **/
  public String next() {
    if (!hasMoreTokens()) {
      throw new NoSuchElementException();
    }
    cursor++;
    return tokens[cursor];
  }
}
