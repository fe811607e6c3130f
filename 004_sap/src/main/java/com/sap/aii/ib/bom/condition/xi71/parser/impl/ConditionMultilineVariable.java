/*
 * Node class of the MultilineVariable kind; constructors defer to SimpleNodeExtend, and jjtAccept
 * invokes the matching ConditionMultilineVariable visit overload.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConditionMultilineVariable extends SimpleNodeExtend {
  public ConditionMultilineVariable(int id) {
    super(id);
  }

  public ConditionMultilineVariable(ConditionParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
