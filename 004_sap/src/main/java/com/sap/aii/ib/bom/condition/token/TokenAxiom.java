package com.sap.aii.ib.bom.condition.token;

import java.io.Serializable;
import java.util.List;

/**
 * A grammar axiom: after a rule listed among the preconditions, the rules in effects may follow.
 */
public class TokenAxiom implements Serializable {

  private static final long serialVersionUID = 42L;
  /** precondition list **/
  private List preconditions;
  /** effect list **/
  private List effects;

  /**
   * Constructor
   * 
   * @param preconditions
   *          the precondition list
   * @param effects
   *          the list of possible successors
   **/
  protected TokenAxiom(List preconditions, List effects) {
    this.preconditions = preconditions;
    this.effects = effects;
  }

  /**
   * Checks the axiom for at least one precondition
   * 
   * @return true if the axiom has at least one precondition
   **/
  protected boolean hasPreconditions() {
    // Throws NullPointerException if it was constructed with a null list.
    return !preconditions.isEmpty();
  }

  /**
   * Checks the axiom for the specified precondition
   * 
   * @param precondition
   *          the precondition to check
   * @return true if the precondition is found
   **/
  protected boolean hasPrecondition(TokenRule precondition) {
    // Matches by TokenRule equality, which is object identity unless TokenRule overrides equals.
    return preconditions.contains(precondition);
  }

  /**
   * Checks the axiom for the specified effect
   * 
   * @param effect
   *          the effect to check
   * @return true if the effect is found
   **/
  protected boolean hasEffect(TokenRule effect) {
    return effects.contains(effect);
  }
}
