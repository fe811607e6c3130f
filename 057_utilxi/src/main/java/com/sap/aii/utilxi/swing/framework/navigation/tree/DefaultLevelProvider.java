/*
 * Level provider that returns the one node array given to its constructor for every parent,
 * including a null parent, without copying it.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

public class DefaultLevelProvider implements ILevelProvider {
  private IHierarchyNode[] nodes;

  /**
   * Constructor for DefaultLevelProvider.
   */
  public DefaultLevelProvider(IHierarchyNode[] nodes) {
    super();
    this.nodes = nodes;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.ILevelProvider#getLevel(IHierarchyNode)
   */
  public IHierarchyNode[] getLevel(IHierarchyNode parent) throws Exception {
    return nodes;
  }

}
