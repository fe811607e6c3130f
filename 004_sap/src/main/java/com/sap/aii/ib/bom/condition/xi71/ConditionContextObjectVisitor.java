package com.sap.aii.ib.bom.condition.xi71;

/**
 * All nodes which signals a context object are reported to a collection in visit(ConditionNode).
 * <p>
 * After visiting all nodes of the ConditionAbtractSyntaxTree getResult will return a collection of
 * ContextObject Nodes.
 */
public class ConditionContextObjectVisitor implements ConditionNodeVisitor {
  
  public ConditionContextObjectVisitor(){
    usedContextObject = new java.util.HashSet ();
  }
  
  /**
   * Collects into a set, so a node visited twice is counted once. Call clear() before reusing the
   * visitor.
   */
  public void visit(ConditionNode node) throws ConditionException {
    if (node.isContextObject()) usedContextObject.add(node);
  }
  
  public java.util.Iterator buildIterator(ConditionNode node) {
    return new ConditionNodeIterator.InSequenceIterator(node);
  }
  
  public Object getResult() throws ConditionException {
    return usedContextObject;
  }
  
  public void clear() {
    usedContextObject.clear();
  }
  
  private java.util.Set usedContextObject;
}
