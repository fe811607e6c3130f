/*
 * Node class of the Start kind; jjtAccept dispatches to the ConditionStart overload of visit and
 * returns its result.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionStart extends SimpleNodeExtend {
  public ConditionStart(int id) {
    super(id);
  }

  public ConditionStart(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
