/*
 * Domain holding one root node that supplies each parent's children on request, possibly throwing
 * while doing so, and declares nodeChanged and nodeStructureChanged alongside model listener
 * registration.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.swing.framework.navigation.core.IDomain;

/**
 * Introduces a hierachy domain that especially means the concept of childrens.
 */
public interface IHierarchyModel extends IDomain {
  public IHierarchyNode getRoot();
  public void setRoot(IHierarchyNode root);
  public IHierarchyNode[] getChildren(IHierarchyNode parent) throws Exception;
  public void nodeChanged(IHierarchyNode node);
  public void nodeStructureChanged(IHierarchyNode node);

  public void removeModelListener(IHierarchyModelListener listener);
  public void addModelListener(IHierarchyModelListener listener);
}
