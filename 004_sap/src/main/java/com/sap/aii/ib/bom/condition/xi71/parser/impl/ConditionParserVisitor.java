/*
 * Visitor over the condition parse tree: each node class's jjtAccept calls visit(this, data), and
 * Java picks the overload from that node's static type. data is passed through unchanged, and the
 * returned Object is whatever the visitor computes.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public interface ConditionParserVisitor
{
  /**
   * Overload used when the argument's static type is plain SimpleNode.
   */
  public Object visit(SimpleNode node, Object data);
  public Object visit(ConditionVariable node, Object data);
  public Object visit(ConditionMultilineVariable node, Object data);
  public Object visit(ConditionContextObject node, Object data);
  public Object visit(ConditionConstant node, Object data);
  public Object visit(ConditionConstantString node, Object data);
  public Object visit(ConditionParanthesis node, Object data);
  public Object visit(ConditionLogicalNotOpNode node, Object data);
  public Object visit(ConditionUnaryOpNode node, Object data);	
  public Object visit(ConditionStart node, Object data);
  public Object visit(ConditionStartExpression node, Object data);
  public Object visit(ConditionBooleanAndExp node, Object data);
  public Object visit(ConditionRelationalEqExp node, Object data);
  public Object visit(ConditionRelationalInEqExp node, Object data);
  public Object visit(ConditionSetOrStrOpExp node, Object data);
}
