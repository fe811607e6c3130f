/*
 * Node class of the StartExpression kind; jjtAccept calls the visitor's ConditionStartExpression
 * overload, passing data and returning what it yields.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionStartExpression extends SimpleNodeExtend {
  public ConditionStartExpression(int id) {
    super(id);
  }

  public ConditionStartExpression(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
