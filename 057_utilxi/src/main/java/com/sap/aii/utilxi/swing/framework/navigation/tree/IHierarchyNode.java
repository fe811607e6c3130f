/*
 * Contract for one node of a hierarchy model: it links to its model, parent and children, carries
 * a data object, key and presentation set, and holds check, partial, leaf, editable and ordering
 * settings.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemInplaceManipulationService;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.Window;
import java.util.Comparator;

/**
 * A basic contract for a hierarchy node being a domain item with the special addition of childrens.
 */
public interface IHierarchyNode extends IDomainItem {
  public IHierarchyModel getModel();
  public void setModel(IHierarchyModel model);
  public void setContext(Object context);
  public Object getDataObject();
  public void setDataObject(Object userObject);
  public Object getKey();
  public PresentationSet getPresentationSet();
  public void setPresentationSet(PresentationSet visualProperites);
  public IHierarchyNode getParent();
  public void setParent(IHierarchyNode parent);
  /**
   * Also declared to throw InterruptedException, so callers must handle a fetch of children being
   * interrupted.
   */
  public IHierarchyNode[] getChildren() throws InterruptedException, Exception;
  public boolean isLeaf();
  public void setLeaf(boolean b);
  public void setCheckable(boolean b);
  public boolean isCheckable();
  /**
   * DefaultTreeTableCard.setCheckedNodes sets this to true for each node passed in.
   */
  public void setChecked(boolean b);
  public boolean isChecked();
  public void setPartial(boolean b);
  public boolean isPartial();
  public void setEditable(boolean b);
  public boolean isRemovableOnNoChildren();
  public void setRemovableOnNoChildren(boolean b);
  public boolean isEditable();
  public boolean hasDefaultOperation(int actionEvent);
  /**
   * DefaultTreeTableCard calls this on a double click with EVT_DOUBLECLICK or
   * EVT_SHIFT_DOUBLECKLICK and the card's window, which may be null.
   */
  public void executeDefaultOperation(int actionEvent, Window owner);

  public int compareTo(Object o);
  public void setComparator(Comparator comparator);
  public void setOrderNumber(Float comparator);
  public Float getOrderNumber();
  public Comparator getComparator();
  
  public ItemInplaceManipulationService getInplaceManipulationService();
}
