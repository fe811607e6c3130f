package com.sap.aii.ib.core.query;

import java.io.Serializable;
import java.util.List;

/**
 * <code>QueryCondition</code> is the superclass for all conditions to be used
 * for queries. All elementary QueryConditions extend ElementaryQueryCondition,
 * which itself implements this interface. All complex QueryConditions implement
 * this interface directly.
 */

public interface QueryCondition extends Serializable {

  /**
   * the 'EQUAL' operator.
   */
  String EQUAL = "EQ";

  /**
   * the 'NOT_EQUAL' operator.
   */
  String NOT_EQUAL = "NOT_EQ";

  /**
   * the 'LIKE' operator.
   */
  String LIKE = "LIKE";

  /**
   * the 'NOT_LIKE' operator.
   */
  String NOT_LIKE = "NOT_LIKE";

  /**
   * the 'GT' operator.
   */
  String GT = "GT";

  /**
   * the 'LE' operator.
   */
  String LE = "LE";

  /**
   * the 'LT' operator.
   */
  String LT = "LT";

  /**
   * the 'GE' operator.
   */
  String GE = "GE";

  /**
   * the 'BETWEEN' operator.
   */
  String BETWEEN = "BETWEEN";

  /**
   * the 'NOT_BETWEEN' operator.
   */
  String NOT_BETWEEN = "NOT_BETWEEN";

  /**
   * the 'AND' operator.
   */
  String AND = "AND";

  /**
   * the 'OR' operator.
   */
  String OR = "OR";

  /**
   * the 'IN' operator.
   */
  String IN = "IN";

  /**
   * the 'NOT_IN' operator.
   */
  String NOT_IN = "NOT_IN";

  /**
   * the 'IS_NULL' operator.
   */
  String IS_NULL = "IS_NULL";
 
  /**
   * the 'IS_NOT_NULL' operator.
   */
  String IS_NOT_NULL = "IS_NOT_NULL";
  
  /**
   * the 'SPECIAL_NULL_OR_EQUAL' operator: the attribute value is either null
   * or equal to the given value.
   */
  String SPECIAL_NULL_OR_EQUAL = "SQE";  
  
  /**
   * the wildcard 'MULTIPLE' wildcard.
   */
  String WILDCARD_MULT = "*";

  /**
   * the 'WILDCARD_ONE' wildcard.
   */
  String WILDCARD_ONE = "?";

  /**
   * the 'WILDCARD_ESCAPE' wildcard.
   */
  String WILDCARD_ESCAPE = "#";

  /**
   * obligatory toString() method implementation.
   */
  public String toString();

  /**
   * returns a list of the keys of the involved attributes
   */
  public List getKeys();

  /**
   * @return the operator (AND or OR for more complex QueryConditions; an
   *         operator for the ElementaryQueryConditions).
   */
  public String getOperator();
}
