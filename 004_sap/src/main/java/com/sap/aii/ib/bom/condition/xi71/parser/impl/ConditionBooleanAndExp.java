/*
 * Node class of the BooleanAndExp kind; jjtAccept hands itself to the visitor's
 * ConditionBooleanAndExp overload and returns what that visit returns.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionBooleanAndExp extends SimpleNodeExtend {
  public ConditionBooleanAndExp(int id) {
    super(id);
  }

  public ConditionBooleanAndExp(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
