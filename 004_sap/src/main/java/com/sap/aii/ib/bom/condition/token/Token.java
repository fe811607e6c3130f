package com.sap.aii.ib.bom.condition.token;

import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.Serializable;

/**
 * A node in a singly linked token flow. Every link is checked against the grammar rules in
 * TokenDictionary.
 */
public class Token implements Serializable {

  private static final long serialVersionUID = 42L;
  /** the token id **/
  private String id;
  /** optional value **/
  private String value;
  /** precondition **/
  private String precondition;
  /** next pointer **/
  private Token next;

  /**
   * Constructor
   * 
   * @param id
   *          the token id
   **/
  protected Token(String id) {
    // Tokens without a value get "", so toString never returns null when the bundle has no text
    // for the id.
    this(id, "");
  }

  /**
   * Constructor
   * 
   * @param id
   *          the token id
   * @param value
   *          the token value
   **/
  protected Token(String id, String value) {
    this.id = id;
    this.value = value;
    // "" means no predecessor. It is looked up as a rule and will normally match none.
    precondition = "";
  }

  /**
   * Accesses the token id
   * 
   * @return the token id
   **/
  public String getId() {
    return id;
  }

  /**
   * Accesses the next pointer
   * 
   * @return the next token
   **/
  public Token getNext() {
    return next;
  }

  /**
   * Accesses the token value
   * 
   * @return the value
   **/
  public String getValue() {
    return value;
  }

  /**
   * Sets next pointer
   * 
   * @param next
   *          the next token
   * @exception TokenException
   *              thrown if the successor invalid
   **/
  public void setNext(Token next) throws TokenException {
    boolean isValid = false;
    try {
      // validate string flow according to grammar
      TokenRule nextRule = TokenDictionary.getDictionary().getRule(next);
      TokenRule preconditionRule = TokenDictionary.getDictionary().getRule(
        precondition);
      isValid = TokenDictionary.getDictionary().getRule(this).isValidSuccessor(
        preconditionRule, nextRule);
    } catch (ResourceException e) {
      throw new TokenException(e);
    }
    if (!isValid) {
      // If next is null, the lookup above throws NullPointerException before this check is
      // reached.
      throw new TokenException("Invalid successor " + next.getId());
    }
    // add precondition to next
    next.setPrecondition(this.id);
    // chain successors in case of insert into list
    if (this.next != null) {
      // Inserting between two tokens validates the new token against its old successor. If that
      // fails, an exception is thrown and this token keeps its old successor.
      next.setNext(this.next);
    }
    this.next = next;
  }

  /**
   * Sets the precondition
   * 
   * @param precondition
   *          the precondition
   **/
  private void setPrecondition(String precondition) {
    this.precondition = precondition;
  }

  /**
   * @see java.lang.Object#toString()
   **/
  @Override
  public String toString() {
    return toString(BabelFactory.getResource(BabelFactory.MATH));
  }

  /**
   * Converts the token to string according to the underlying language
   * 
   * @param res
   *          the language resource
   * @return the string representation
   **/
  public String toString(BabelResource res) {
    String text = res.render(id);
    // When no bundle text exists, createString is taken to echo the id, and the operand value is
    // shown instead.
    return !text.equals(id) ? text : value;
  }
}
