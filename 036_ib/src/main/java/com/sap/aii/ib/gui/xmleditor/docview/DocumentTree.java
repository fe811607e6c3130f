package com.sap.aii.ib.gui.xmleditor.docview;

import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.ViewStateHandler;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableCellRenderer;

import java.awt.Rectangle;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * Tree part of the document tree table; keeps the expansion state of the nodes.
 */
public final class DocumentTree extends TreeTableCellRenderer implements TreeExpansionListener {

  public DocumentTree() {
    addTreeExpansionListener(this);
    // The root is hidden, so its children form the top level and need their own handles.
    setRootVisible(false);
    setShowsRootHandles(true);
    // Zero click count keeps clicks from toggling nodes; expansion is done through the handles.
    setToggleClickCount(0);
    setInvokesStopCellEditing(true);
  }

  /**
   * Sets the bounds from the components of the given rectangle.
   */
  public void setBounds(Rectangle r) {
    setBounds(r.x, r.y, r.width, r.height);
  }


  /** stores the collapsed state in the view state of the node */
  public void treeCollapsed(TreeExpansionEvent event) {
    NodeDelegate delegate = (NodeDelegate) event.getPath().getLastPathComponent();
    // The state is stored only when the node has a view state handler; otherwise the change is not
    // remembered.
    ViewStateHandler cacheState = delegate.getCacheState();
    if (cacheState != null) {
      cacheState.setExpanded(false);
    }
  }

  /** stores the expanded state in the view state of the node */
  public void treeExpanded(TreeExpansionEvent event) {
    NodeDelegate delegate = (NodeDelegate) event.getPath().getLastPathComponent();
    ViewStateHandler cacheState = delegate.getCacheState();
    if (cacheState != null) {
      cacheState.setExpanded(true);
    }
  }

}
