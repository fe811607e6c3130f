/*
 * Node class of the RelationalInEqExp kind; jjtAccept picks the ConditionRelationalInEqExp
 * overload of visit, threading data through to it.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionRelationalInEqExp extends SimpleNodeExtend {
  public ConditionRelationalInEqExp(int id) {
    super(id);
  }

  public ConditionRelationalInEqExp(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
