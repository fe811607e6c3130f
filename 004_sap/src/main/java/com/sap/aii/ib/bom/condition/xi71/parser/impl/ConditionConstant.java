/*
 * Node class of the Constant kind; jjtAccept double-dispatches to the visitor's ConditionConstant
 * overload, passing data through unchanged.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionConstant extends SimpleNodeExtend {
  public ConditionConstant(int id) {
    super(id);
  }

  public ConditionConstant(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
