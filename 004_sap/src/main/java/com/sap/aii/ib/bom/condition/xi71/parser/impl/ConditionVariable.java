/*
 * Node class of the Variable kind; jjtAccept dispatches to the ConditionVariable overload of
 * visit, passing the caller's data straight through.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionVariable extends SimpleNodeExtend {
  public ConditionVariable(int id) {
    super(id);
  }

  public ConditionVariable(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
