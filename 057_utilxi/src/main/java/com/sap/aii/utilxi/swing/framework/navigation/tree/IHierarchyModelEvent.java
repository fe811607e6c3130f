package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainEvent;

/**
 * Introduces a hierarchy oriented domain event marked with a node. That can be i.e. the node
 * that changed or the parent node of an addition, deletion...  
 */
public interface IHierarchyModelEvent extends IDomainEvent {
  public IHierarchyNode getNode();
  
  /**
   * Cause code for events after which a node's subtree has to be reloaded.
   */
  public static final int NODE_STRUCTURE_CHANGED = 4;
}
