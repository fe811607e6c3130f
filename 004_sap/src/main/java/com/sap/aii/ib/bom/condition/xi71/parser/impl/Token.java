package com.sap.aii.ib.bom.condition.xi71.parser.impl;

import java.io.Serializable;

/**
 * A token of a condition: its kind (see {@link ConditionParserConstants}), its text, its position
 * (lines and columns start at 1), the token after it, and the comment before it, if any.
 */
public class Token implements Serializable {

  private static final long serialVersionUID = 1L;

  /** The kind of the token, an index into {@link ConditionParserConstants#tokenImage}. */
  public int kind;

  public int beginLine;
  public int beginColumn;
  public int endLine;
  public int endColumn;

  /** The text of the token. */
  public String image;

  /** The token that follows this one. */
  public Token next;

  /** The comment that stands before this token, or null. */
  public Token specialToken;

  public Token() {
  }

  /**
   * Position fields stay 0, and next and specialToken stay null.
   */
  public Token(int kind, String image) {
    this.kind = kind;
    this.image = image;
  }

  /**
   * The text only, so kind and position do not show in messages.
   */
  public String toString() {
    return image;
  }
}
