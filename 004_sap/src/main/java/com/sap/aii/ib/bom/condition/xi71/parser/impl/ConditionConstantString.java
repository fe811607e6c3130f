/*
 * Node class of the ConstantString kind; its jjtAccept calls the ConditionConstantString visit
 * overload, passing data along and returning its result.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionConstantString extends SimpleNodeExtend {
  public ConditionConstantString(int id) {
    super(id);
  }

  public ConditionConstantString(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
