package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem;

/**
 * Class for basic hierarchy model events such as tree node 
 * changes or structure changes
 */
public class HierarchyModelEvent
  implements IHierarchyModelEvent {
  private IDomainItem item;
  private int cause;

  /**
   * The node is kept as a domain item; getNode casts it back, which always succeeds because only
   * an IHierarchyNode can be stored.
   */
  public HierarchyModelEvent(IHierarchyNode item, int cause) {
    super();
    this.item = item;
    this.cause = cause;
  }

  /**
   * @see com.sap.aii.utilxi.swing.framework.navigation.core.IDomainEvent#getItem()
   */
  public IDomainItem getItem() {
    return item;
  }

  /**
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyModelEvent#getNode()
   */
  public IHierarchyNode getNode() {
    return (IHierarchyNode) getItem();
  }

  /**
   * @see com.sap.aii.utilxi.swing.framework.navigation.core.IDomainEvent#getCause()
   */
  public int getCause() {
    return cause;
  }

}
