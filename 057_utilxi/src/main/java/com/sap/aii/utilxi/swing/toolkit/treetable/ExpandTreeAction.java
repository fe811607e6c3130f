package com.sap.aii.utilxi.swing.toolkit.treetable;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Expands the node of the selected row of a tree table by one level.
 */
public class ExpandTreeAction extends TableAction {

    private static final long serialVersionUID = 42L;

    protected static final String RB = "com.sap.aii.utilxi.swing.toolkit.treetable.rb_treetable.";

    public ExpandTreeAction(ITableAgent owner) {
        super(ToolkitIcons.EXPAND, BabelMessage.createString(RB + "EXPAND_NAME"),
                BabelMessage.createString(RB + "EXPAND_QUICKINFO"));
        setAccelerator("RIGHT");
        setOwner(owner);
    }

    /** the tree of the table, or null where the table shows none */
    protected JTree getTree() {
        return tableModel instanceof TreeTableModelAdapter ? ((TreeTableModelAdapter) tableModel).getTree() : null;
    }

    /** enabled for exactly one selected row whose node is not a leaf and is in the given state */
    protected boolean isSelectedNode(boolean expanded) {
        JTree tree = getTree();
        if (tree == null || polyTable == null || polyTable.getSelectedRowCount() != 1) {
            return false;
        }
        int row = polyTable.getSelectedRow();
        TreePath path = tree.getPathForRow(row);
        return path != null && !tree.getModel().isLeaf(path.getLastPathComponent())
                && tree.isExpanded(row) == expanded;
    }

    public boolean isEnabled() {
        return isSelectedNode(false);
    }

    public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
            return;
        }
        int row = polyTable.getSelectedRow();
        change(getTree(), row);
        polyTable.setRowSelectionInterval(row, row);
        owner.actionPerformed(new ActionEvent(this, e.getID(), e.getActionCommand()));
    }

    protected void change(JTree tree, int row) {
        tree.expandRow(row);
    }
}
