/*
 * Describes one grammar rule by its id, the token strings it accepts and a list of TokenAxiom
 * successors that decide which rule may follow it, optionally depending on a preceding rule. The
 * one-argument constructor starts both lists empty until the setters fill them.
 */
package com.sap.aii.ib.bom.condition.token;

import java.util.List;

public class TokenRule implements java.io.Serializable {

  protected TokenRule(String id) {
    this(id, java.util.Collections.EMPTY_LIST, java.util.Collections.EMPTY_LIST);
  }

  protected TokenRule(String id, List validTokens, List successors) {
    this.id = id;
    this.validTokens = validTokens;
    this.successors = successors;
  }

  protected void setSuccessors(List successors) {
    this.successors = successors;
  }

  protected void setValidTokens(List validTokens) {
    this.validTokens = validTokens;
  }

  public String getId() {
    return id;
  }

  protected boolean isValidToken(String token) {
    return validTokens.contains(token);
  }

  /**
   * True as soon as one axiom leads to successor and either has no preconditions or lists the
   * given precondition; an empty successor list gives false.
   */
  protected boolean isValidSuccessor(TokenRule precondition, TokenRule successor) {
    java.util.Iterator it = successors.iterator();
    while (it.hasNext()) {
      TokenAxiom axiom = (TokenAxiom)it.next();
      if (!axiom.hasPreconditions() && axiom.hasEffect(successor)) {
        return true;
      }
      if (axiom.hasPrecondition(precondition) && axiom.hasEffect(successor)) {
        return true;
      }
    }
    return false;
  }

  private String id;

  private List validTokens;

  private List successors;

  private static final long serialVersionUID = 42L;

}
