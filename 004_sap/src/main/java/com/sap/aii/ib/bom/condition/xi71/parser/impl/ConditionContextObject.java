/*
 * Node class of the ContextObject kind; constructors only forward id and parser, and jjtAccept
 * selects the ConditionContextObject visit overload.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionContextObject extends SimpleNodeExtend {
  public ConditionContextObject(int id) {
    super(id);
  }

  public ConditionContextObject(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
