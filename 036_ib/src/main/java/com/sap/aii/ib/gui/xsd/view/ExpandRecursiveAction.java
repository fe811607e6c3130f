/*
 * Expands the single selected row of the XSD tree table, enabled only when that row's node is not
 * a leaf. isEnabled reaches the JTree and its TreeTableModel through the TreeTableModelAdapter
 * kept in tableModel. actionPerformed expands the row through XsdTreeTable.expandRow, selects the
 * row again and passes the owner a new event with this action as its source.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;

import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

public class ExpandRecursiveAction extends TableAction {

    private static final long serialVersionUID = 42L;

    protected final static String RB_XSDTREETABLE =
        "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

    public ExpandRecursiveAction(ITableAgent owner) {
        super(
        		ToolkitIcons.EXPAND_ALL,
            BabelMessage.createString(
                RB_XSDTREETABLE + "EXPAND_RECURSIVE_NAME"),
            BabelMessage.createString(
                RB_XSDTREETABLE + "EXPAND_RECURSIVE_QUICKINFO"));
        // Parsed as Ctrl plus the right arrow key.
        setAccelerator(KeyStroke.getKeyStroke("control RIGHT"));
        setEnabled(true);
        setOwner(owner);
    }

    /**
     * @see javax.swing.Action#isEnabled()
     */
    public boolean isEnabled() {
        boolean collapsed = false;
        // With no selection or with several selected rows, the action stays disabled.
        if (polyTable.getSelectedRowCount() == 1) {
            // enabled if node on selected row is not a leaf
            int row = polyTable.getSelectedRow();
            JTree aTree =
                ((TreeTableModelAdapter) tableModel).getTree();
            TreeTableModel ttm = ((TreeTableModelAdapter) tableModel).getTreeTableModel();
            // The table row index is used as the tree row index, which relies on both having the
            // same rows.
            TreePath treePath = aTree.getPathForRow(row);
            boolean isLeaf = ttm.isLeaf(treePath.getLastPathComponent());
            // Whatever the variable name says, any non-leaf enables the action, whether it is
            // already expanded or not.
            collapsed = !isLeaf;
        }
        return collapsed;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled())
            return;
        if (polyTable.getSelectedRowCount() == 1) {
            int row = polyTable.getSelectedRow();
            XsdTreeTable xsdTreeTable = (XsdTreeTable) polyTable;
            xsdTreeTable.expandRow(row, true, true);
            // Expanding adds rows below the node, and the selection is set again on the same
            // index.
            polyTable.setRowSelectionInterval(row, row);
            // notify owner of event after modification of model
            ActionEvent ae =
                new ActionEvent(this, e.getID(), e.getActionCommand());
            // The owner gets the same id and command after the model has changed, with this action
            // as the source.
            owner.actionPerformed(ae);
        }
    }
}
