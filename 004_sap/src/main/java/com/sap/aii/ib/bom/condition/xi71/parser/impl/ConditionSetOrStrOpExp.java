/*
 * Node class of the SetOrStrOpExp kind; jjtAccept forwards to the visitor's ConditionSetOrStrOpExp
 * overload with the given data, returning its result.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionSetOrStrOpExp extends SimpleNodeExtend {
  public ConditionSetOrStrOpExp(int id) {
    super(id);
  }

  public ConditionSetOrStrOpExp(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
