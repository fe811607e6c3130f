/*
 * Node class of the UnaryOpNode kind; jjtAccept selects the visitor's ConditionUnaryOpNode
 * overload and returns its result as is.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionUnaryOpNode extends SimpleNodeExtend {
  public ConditionUnaryOpNode(int id) {
    super(id);
  }

  public ConditionUnaryOpNode(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
