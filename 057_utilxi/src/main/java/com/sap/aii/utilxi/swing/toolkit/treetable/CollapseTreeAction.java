package com.sap.aii.utilxi.swing.toolkit.treetable;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;

import javax.swing.JTree;

/**
 * Collapses the node of the selected row of a tree table.
 */
public class CollapseTreeAction extends ExpandTreeAction {

    private static final long serialVersionUID = 42L;

    public CollapseTreeAction(ITableAgent owner) {
        super(owner);
        setIcon(ToolkitIcons.COLLAPSE);
        setName(BabelMessage.createString(RB + "COLLAPSE_NAME"));
        setShortDescription(BabelMessage.createString(RB + "COLLAPSE_QUICKINFO"));
        setAccelerator("LEFT");
    }

    public boolean isEnabled() {
        return isSelectedNode(true);
    }

    protected void change(JTree tree, int row) {
        tree.collapseRow(row);
    }
}
