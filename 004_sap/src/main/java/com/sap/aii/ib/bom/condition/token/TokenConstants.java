package com.sap.aii.ib.bom.condition.token;

/**
 * Token ids as they appear in the grammar file and the resource bundles.
 */
public interface TokenConstants {

  /** escape character for operands **/
  public static final String TOKEN_ESCAPE = "\"";
  /** token delimiter **/
  public static final String TOKEN_WHITESPACE = " ";

  /** start token id **/
  public static final String TOKEN_START = "START";
  /** end token id **/
  public static final String TOKEN_END = "END";
  /** parenthesis start token id **/
  public static final String TOKEN_PARENTHESIS_START = "TokenParenthesisStart";
  /** parenthesis end token id **/
  public static final String TOKEN_PARENTHESIS_END = "TokenParenthesisEnd";

  /** operand token id **/
  public static final String TOKEN_OPERAND = "TokenOperand";
  /** equality operator token id **/
  public static final String TOKEN_EQUALS = "TokenOperatorEquals";
  /** inequality operator token id **/
  public static final String TOKEN_NOT_EQUALS = "TokenOperatorNotEquals";
  /** comparison operator token id **/
  public static final String TOKEN_LESSER_THAN = "TokenOperatorLesserThan";
  /** comparison operator token id **/
  public static final String TOKEN_GREATER_THAN = "TokenOperatorGreaterThan";
  /** comparison operator token id **/
  public static final String TOKEN_LESSER_OR_EQUALS = "TokenOperatorLesserOrEquals";
  /** comparison operator token id **/
  public static final String TOKEN_GREATER_OR_EQUALS = "TokenOperatorGreaterOrEquals";

  /** existential operator token id **/
  public static final String TOKEN_EXISTS = "TokenOperatorExists";
  /** existential / negation operator token id **/
  public static final String TOKEN_EXISTS_NOT = "TokenOperatorExistsNot";
  /** negation operator token id **/
  public static final String TOKEN_NOT = "TokenOperatorNot";
  /** set operator token id **/
  public static final String TOKEN_CONTAINS_ANY = "TokenOperatorContainsAny";
  /** set operator token id **/
  public static final String TOKEN_CONTAINS_NONE = "TokenOperatorContainsNone";

  /** logical operator token id **/
  public static final String TOKEN_AND = "TokenOperatorAND";
  /** logical operator token id **/
  public static final String TOKEN_OR = "TokenOperatorOR";
}
