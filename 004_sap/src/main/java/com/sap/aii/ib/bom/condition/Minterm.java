package com.sap.aii.ib.bom.condition;

import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A conjunction of expressions. toString joins them with AND.
 */
public class Minterm implements IfConditionConstants, Serializable {

  private static final long serialVersionUID = 42L;

  private ArrayList myExpressionList;

  /**
   * Creates an empty Minterm with an empty expression list.
   */
  public Minterm() {
    myExpressionList = new ArrayList();
  }

  /**
   * Creates an Minterm with an initialized Expressions array.
   * 
   * @param expressionList
   *          ArrayList with INITIALIZED Expressions
   */
  public Minterm(ArrayList expressionList) {
    // The given list is stored without copying, so later changes by the caller show up in this
    // Minterm.
    myExpressionList = expressionList;
  }

  /**
   * Sets an array of Expressions. Must contain INITIALIZED expressions
   * 
   * @param expressionList
   *          ArrayList with INITIALIZED Expressions
   */
  public void setExpressionList(ArrayList expressionList) {
    myExpressionList = expressionList;
  }

  /**
   * Sets an array of Expressions. Must contain INITIALIZED expressions
   * 
   * @param someExpressions
   *          Expression[] with INITIALIZED Expressions
   */
  public void setExpressions(Expression[] someExpressions) {
    if (someExpressions == null) {
      throw new NullPointerException();
    }
    myExpressionList = ArrayUtil.createArrayList(someExpressions);
  }

  /**
   * Adds an Expression List At the end. Must contain INITIALIZED Expressions
   * 
   * @param expressionList
   *          the new ArrayList
   */
  public void addExpressionList(ArrayList expressionList) {
    // Throws NullPointerException if the list was set to null through the constructor or
    // setExpressionList.
    myExpressionList.addAll(expressionList);
  }

  /**
   * Removes all existing Expressions
   */
  public void clearExpressionList() {
    myExpressionList.clear();
  }

  /**
   * Gets the the Minterm's Expression List. Might be uninitialized
   * 
   * @return ArrayList of Expressions - might be null
   */
  public ArrayList getExpressionList() {
    return myExpressionList;
  }

  /**
   * Gets the the Minterm's Expressions as an array
   * 
   * @return Expression[] of the Minterm
   */
  public Expression[] getExpressions() {
    // Throws NullPointerException when the expression list is null.
    return (Expression[]) myExpressionList
      .toArray(new Expression[myExpressionList.size()]);
  }

  /**
   * Add an Expression. Must be a INITIALIZED Expressions
   * 
   * @param expression
   *          The added Expression
   */
  public void addExpression(Expression expression) {
    myExpressionList.add(expression);
  }

  public void check() throws BaseException {
    // A null list and a null element are reported with the same message key.
    if (myExpressionList == null) {
      throw new BaseException(Level.ERROR, new BabelMessage(
        "com.sap.aii.ib.bom.condition.rb_ConditionException.MINTERM_EXPRESSIONS_MISSIN",
        new Object[0]));
    }
    Iterator iter = myExpressionList.iterator();
    Expression expression;
    while (iter.hasNext()) {
      expression = (Expression) iter.next();
      if (expression == null) {
        throw new BaseException(Level.ERROR, new BabelMessage(
          "com.sap.aii.ib.bom.condition.rb_ConditionException.MINTERM_EXPRESSIONS_MISSIN",
          new Object[0]));
      }
      // Checking stops at the first failing expression, whose exception propagates.
      expression.check();
    }
  }

  /**
   * Only used for Debugging
   * 
   * @return String Contains a print out of the whole Condition
   */
  @Override
  public String toString() {
    // An empty list gives "". A null element throws NullPointerException here.
    String text = "";
    Expression expression;
    Iterator iter = myExpressionList.iterator();
    while (iter.hasNext()) {
      expression = (Expression) iter.next();
      text = text + expression.toString();
      if (iter.hasNext()) {
        text = text + " AND ";
      }
    }
    return (text);
  }
}
