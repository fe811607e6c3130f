/*
 * Collapses the single selected tree-table row when its node is expanded and not a leaf. isEnabled
 * reads the row's tree path from the JTree behind the TreeTableModelAdapter. actionPerformed
 * repeats that check, asks XsdTreeTable to collapse the row, reselects it and then notifies the
 * owning agent.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

/**
 * Collapses the selected expanded node (that is, directs ITableAgent to do so).
 * Implementation of ActionListener which makes a call to the function collapseRow() of XsdTreeTable
 */
public class CollapseRecursiveAction extends TableAction {

	private static final long serialVersionUID = 42L;
	protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

	/**
	 * Constructor with the owning table agent
	 */
	public CollapseRecursiveAction (ITableAgent owner) {
    super (ToolkitIcons.COLLAPSE_ALL, 
           BabelMessage.createString(RB_XSDTREETABLE+"COLLAPSE_RECURSIVE_NAME", new Object[0]), 
           BabelMessage.createString(RB_XSDTREETABLE+"COLLAPSE_RECURSIVE_QUICKINFO", new Object[0]));
    // Ctrl+Left triggers the action; the enabled state actually comes from the overridden
    // isEnabled, which computes it from the selection.
    setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_LEFT,InputEvent.CTRL_MASK));
    setEnabled (true);
    setOwner(owner);
	}

  public boolean isEnabled() {
    boolean expanded = false;
    // With zero or several selected rows the result stays false. For one row the path is looked up
    // by view row, and a leaf counts as not expanded even if the tree reports it as expanded.
    if (polyTable.getSelectedRowCount() == 1) {
      int row = polyTable.getSelectedRow();
      JTree aTree = ((TreeTableModelAdapter)tableModel).getTree();
      TreeTableModel ttm = ((TreeTableModelAdapter)tableModel).getTreeTableModel();
      TreePath treePath = aTree.getPathForRow(row);
      boolean isLeaf = ttm.isLeaf(treePath.getLastPathComponent());
      expanded = aTree.isExpanded(treePath) && !isLeaf;
    }
    return expanded;
  }

  public void actionPerformed(ActionEvent e) {
    
    // first of all check business conditions
    if (!isEnabled())
      return; // conditions not fulfilled
      
    if (polyTable.getSelectedRowCount() == 1) {
      int row = polyTable.getSelectedRow();
      XsdTreeTable xsdTreeTable = (XsdTreeTable)polyTable;
      xsdTreeTable.collapseRow(row);
      // Reselects the same row index so the collapsed node stays selected, then forwards a new
      // event with this action as source and the original id and command to the owner.
      polyTable.setRowSelectionInterval(row,row);
      ActionEvent ae = new ActionEvent(this, e.getID(), e.getActionCommand());
      owner.actionPerformed(ae);
    }
  }
} // collapseRecursiveAction
