package com.sap.aii.ib.bom.condition.xi71.parser.impl;

import com.sap.aii.ib.bom.condition.xi71.ConditionNode;

/**
 * A node of the syntax tree a condition is parsed into: its node id (see
 * {@link ConditionParserTreeConstants}), its parent and its children in source order.
 */
public abstract class SimpleNode implements ConditionNode {

  private static final long serialVersionUID = 1L;

  protected SimpleNode parent;

  /**
   * Null until the first child is added. Slots not yet filled stay null.
   */
  protected ConditionNode[] children;

  protected int id;

  /**
   * Transient, so a deserialized node has no parser.
   */
  protected transient ConditionParser parser;

  public SimpleNode(int i) {
    id = i;
  }

  public SimpleNode(ConditionParser p, int i) {
    this(i);
    parser = p;
  }

  public void jjtSetParent(SimpleNode n) {
    parent = n;
  }

  public SimpleNode jjtGetParent() {
    return parent;
  }

  /** Adds the child at the position, growing the children as needed. */
  public void jjtAddChild(SimpleNode n, int i) {
    // Grows to exactly i + 1 slots. Adding child 3 first gives length 4, with slots 0 to 2 null
    // until they are filled.
    if (children == null) {
      children = new ConditionNode[i + 1];
    } else if (i >= children.length) {
      ConditionNode[] c = new ConditionNode[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
    n.jjtSetParent(this);
  }

  public SimpleNode jjtGetChild(int i) {
    return (SimpleNode) children[i];
  }

  public int jjtGetNumChildren() {
    // Counts slots, not filled children, so it includes null gaps left by out-of-order adds.
    return children == null ? 0 : children.length;
  }

  public int getId() {
    return id;
  }

  /** Accepts the visitor. */
  public Object jjtAccept(ConditionParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Hands the visitor on to the children. */
  public Object childrenAccept(ConditionParserVisitor visitor, Object data) {
    for (int i = 0; i < jjtGetNumChildren(); ++i) {
      jjtGetChild(i).jjtAccept(visitor, data);
    }
    return data;
  }

  public String toString() {
    return ConditionParserTreeConstants.jjtNodeName[id];
  }
}
