/*
 * Turns the strings from a Tokenizer into a singly linked chain of Token objects and lets callers
 * walk that chain as an Enumeration. getParser returns the only concrete parser. parse looks up
 * each string's Token in the shared TokenDictionary, links it to the previous one and keeps the
 * head in firstToken. tokens() yields the empty enumeration until parse has completed.
 */
package com.sap.aii.ib.bom.condition.token;

public abstract class TokenParser implements java.io.Serializable {

  /**
   * Each call makes a new parser bound to the given tokenizer.
   */
  public static TokenParser getParser(Tokenizer tokenizer) {
    return new TokenParserImpl(tokenizer);
  }

  public abstract void parse() throws TokenException;

  public abstract java.util.Enumeration tokens();

  protected Tokenizer tokenizer;

  protected Token firstToken;

  protected boolean isParsed;

  protected static final java.util.Enumeration EMPTY_ENUMERATION =
    new EmptyEnumeration();

  protected static class TokenParserImpl extends TokenParser {

    private TokenParserImpl(Tokenizer tokenizer) {
      this.tokenizer = tokenizer;
      isParsed = false;
    }

    public void parse() throws TokenException {
      try {
        Token previous = null;
        while (tokenizer.hasMoreTokens()) {
          String tokenString = tokenizer.next();
          Token current = TokenDictionary.getDictionary().getToken(tokenString);

          if (firstToken == null) {
            firstToken = current;
          }

          // Links follow the tokenizer's order; an empty tokenizer leaves firstToken null, so
          // tokens() then walks nothing.
          if (previous != null) {
            previous.setNext(current);
          }

          previous = current;
        }
        // Reached only when the whole input was consumed; a ResourceException ends the loop with
        // the flag still false, so tokens() keeps returning the empty enumeration.
        isParsed = true;
      } catch (com.sap.aii.utilxi.misc.api.ResourceException e) {
        throw new TokenException(e);
      }
    }

    public java.util.Enumeration tokens() {
      return (isParsed ?
        new TokenEnumeration(firstToken) : EMPTY_ENUMERATION);
    }

    private static final long serialVersionUID = 42L;
  }

  private static class TokenEnumeration
    implements java.util.Enumeration, java.io.Serializable {

    private TokenEnumeration(Token current) {
      this.current = current;
    }

    public boolean hasMoreElements() {
      return (current != null);
    }

    public Object nextElement() {
      if (current == null) {
        return null;
      }
      Token last = current;
      current = last.getNext();
      return last;
    }

    private Token current;

    private static final long serialVersionUID = 42L;
  }

  private static class EmptyEnumeration
    implements java.util.Enumeration, java.io.Serializable {

    public boolean hasMoreElements() {
      return false;
    }

    public Object nextElement() {
      return null;
    }

    private static final long serialVersionUID = 42L;
  }

}
