package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;

import javax.swing.JTree;

/** The table model of the property sheet: the property tree's visible lines as rows. */
class TreeModelAdapter extends TreeTableModelAdapter {
    private static final long serialVersionUID = 42L;

    /**
     * Adds nothing to TreeTableModelAdapter; kept package-private for the property sheet.
     */
    TreeModelAdapter(TreeTableModel model, JTree tree) {
        super(model, tree);
    }
}
