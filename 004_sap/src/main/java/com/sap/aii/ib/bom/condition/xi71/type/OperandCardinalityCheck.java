/*
 * Checks whether the cardinalities of an operator's two operands, "ONE" or "MANY", fit the
 * operator's rule. Four shared instances define the rules. The private constructor means that only
 * the nested subclasses can create one. The base check compares leftCard with the left operand and
 * rightCard with the right operand, and ALL skips that side. ManyOrOne replaces this with a check
 * that both sides are equal. A failure throws a ConditionException whose category depends on the
 * offending operand's cardinality and which carries its image, line and column.
 */
package com.sap.aii.ib.bom.condition.xi71.type;

import com.sap.aii.ib.bom.condition.xi71.ConditionException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Performs the cardinality check respective to an operator.    
 * It has several static instances to perform the actual cardinality checking.
 * 
 *
 */
public class OperandCardinalityCheck implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * ONE and MANY are the values found in Attributes.cardinality, and ALL serves only as a wildcard
   * in a rule.
   */
  public static final String ONE = "ONE";
  public static final String MANY = "MANY";
  public static final String ALL = "ALL";

  /**
   * The instances hold no per-call state, so every caller can share them.
   */
  public static final OperandCardinalityCheck CARD_ONE_TO_ONE =
    new OneToOne();
  public static final OperandCardinalityCheck CARD_MANY_TO_ONE =
    new ManyToOne();
  public static final OperandCardinalityCheck CARD_MANY_OR_ONE =
    new ManyOrOne();
  public static final OperandCardinalityCheck CARD_ALL =
    new All();

  protected String leftCard;
  protected String rightCard;

  private OperandCardinalityCheck(
    String leftCard,
    String rightCard) {
    this.leftCard = leftCard;
    this.rightCard = rightCard;
  }

  /**
   * @param leftattr left attributes
   * @param rightattr right attributes
   * @throws ConditionException 
   */
  public void check(
    Attributes leftattr,
    Attributes rightattr)
    throws ConditionException {
    // Example: CARD_MANY_TO_ONE with a left operand of "ONE" fails here, and the category becomes
    // CARDINALITY_ERROR_ONE because it names the cardinality the operand actually has.
    if (!leftCard.equals(ALL)) {
      if (!leftCard.equals(leftattr.cardinality)) {
        throw ConditionException.createException(
          getCategory(leftattr.cardinality),
          leftattr.image,
          leftattr.line,
          leftattr.column,
          createMessage(leftattr));
      }
    }
    // The right side is checked only after the left side passes, so at most one error is thrown.
    if (!rightCard.equals(ALL)) {
      if (!rightCard.equals(rightattr.cardinality)) {
        throw ConditionException.createException(
          getCategory(rightattr.cardinality),
          rightattr.image,
          rightattr.line,
          rightattr.column,
          createMessage(rightattr));
      }
    }
  }

  private static class OneToOne
    extends OperandCardinalityCheck {

    
    private static final long serialVersionUID = 1L;

    public OneToOne() {
      super(ONE, ONE);
    }
  };

  private static class ManyToOne
    extends OperandCardinalityCheck {

    
    private static final long serialVersionUID = 1L;

    public ManyToOne() {
      super(MANY, ONE);
    }
  };

  private static class ManyOrOne
    extends OperandCardinalityCheck {
    
    private static final long serialVersionUID = 1L;

    public ManyOrOne() {
      super(ALL, ALL);
    }

    /**
     * The leftCard and rightCard values are ignored. Example: left MANY with right ONE throws on
     * the right operand with CARDINALITY_ERROR_ONE, while ONE/ONE and MANY/MANY pass.
     */
    public void check(
      Attributes leftattr,
      Attributes rightattr)
      throws ConditionException {
      if (!rightattr.cardinality.equals(
        leftattr.cardinality)) {
        throw ConditionException.createException(
          getCategory(rightattr.cardinality),
          rightattr.image,
          rightattr.line,
          rightattr.column,
          createMessage(rightattr));
      }
    }
  };

  private static class All extends OperandCardinalityCheck {

    
    private static final long serialVersionUID = 1L;

    public All() {
      // With both sides set to ALL, the base check accepts any pair.
      super(ALL, ALL);
    }
  };

  /**
   * Any other value, including null, gives an empty category.
   */
  private static String getCategory(String cardinality) {
    if (ONE.equals(cardinality))
      return "CARDINALITY_ERROR_ONE";
    else if (MANY.equals(cardinality))
      return "CARDINALITY_ERROR_MANY";
    else return "";
  }

  /**
   * Builds the message arguments: the image, the begin line and the begin column as strings. line
   * and column need at least one element.
   */
  private static Object[] createMessage(Attributes attributes) {
    List arguments = new ArrayList();
    arguments.add(attributes.image);
    arguments.add(String.valueOf(attributes.line[0]));
    arguments.add(String.valueOf(attributes.column[0]));
    return arguments.toArray();
  }
}
