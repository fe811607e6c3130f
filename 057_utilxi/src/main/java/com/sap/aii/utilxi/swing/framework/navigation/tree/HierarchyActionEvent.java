package com.sap.aii.utilxi.swing.framework.navigation.tree;

import java.awt.event.ActionEvent;

/**
 * class for user initiated hierachy tree events such as 
 * double click or shift double click
 */
public class HierarchyActionEvent
  extends ActionEvent
  implements IHierarchyActionEvent {
  private IHierarchyNode node = null;

  public HierarchyActionEvent(
    Object source,
    IHierarchyNode node,
    int id,
    String command) {
    // Modifiers default to 0, so shift is never reported by this constructor.
    this(source, node, id, command, 0);
  }

  public HierarchyActionEvent(
    Object source,
    IHierarchyNode node,
    int id,
    String command,
    int modifiers) {
    super(source, id, command, modifiers);
    this.node = node;
  }

  /**
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyActionEvent#getNode()
   */
  public IHierarchyNode getNode() {
    return node;
  }

}
