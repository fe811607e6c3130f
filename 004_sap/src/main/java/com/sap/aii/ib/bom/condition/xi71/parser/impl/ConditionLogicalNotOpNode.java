/*
 * Node class of the LogicalNotOpNode kind; jjtAccept routes to the ConditionLogicalNotOpNode visit
 * overload and passes the visitor's return value back.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionLogicalNotOpNode extends SimpleNodeExtend {
  public ConditionLogicalNotOpNode(int id) {
    super(id);
  }

  public ConditionLogicalNotOpNode(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
