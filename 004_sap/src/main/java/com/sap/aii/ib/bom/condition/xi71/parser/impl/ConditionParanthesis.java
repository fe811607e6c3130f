/*
 * Node class of the Paranthesis kind; jjtAccept calls the visitor's ConditionParanthesis overload,
 * so the visitor decides what the node yields.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionParanthesis extends SimpleNodeExtend {
  public ConditionParanthesis(int id) {
    super(id);
  }

  public ConditionParanthesis(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
