/*
 * Node class of the RelationalEqExp kind; jjtAccept dispatches to the ConditionRelationalEqExp
 * visit overload and returns the visitor's result unchanged.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionRelationalEqExp extends SimpleNodeExtend {
  public ConditionRelationalEqExp(int id) {
    super(id);
  }

  public ConditionRelationalEqExp(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
