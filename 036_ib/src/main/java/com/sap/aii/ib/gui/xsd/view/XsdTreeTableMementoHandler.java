/*
 * Saves and restores which rows of the XsdTreeTable are expanded. createExpansionState records an
 * XsdModelPosition for each expanded row and stores the list in the memento under "expanded_rows";
 * setExpansionState resolves each saved position back to a node through the XsTModel and expands
 * that node's path. Positions rather than row indices are kept, so the nodes are found again
 * through the model.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.model.XsdModelPosition;
import com.sap.aii.ib.core.xsd.table.XsTModel;
import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.ib.gui.xsd.tree.XsdTree;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.toolkit.memento.IMemento;
import com.sap.aii.utilxi.swing.toolkit.memento.TreeTableMemento;
import com.sap.aii.utilxi.swing.toolkit.memento.TreeTableMementoHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Handles mementos for the XsdTreeTable.
 * <p>
 *
 */
public class XsdTreeTableMementoHandler extends TreeTableMementoHandler {

    /**
     * the editor
     */
    protected XsdTreeTable editor;

    /**
     * Constructs a new instance.
     */
    public XsdTreeTableMementoHandler(XsdTreeTable editor) {
        // The tree and memento fields used below are inherited from the base handler, which
        // receives both the table and its tree.
        super(editor, editor.getTree());
        this.editor = editor;
    }

    /**
     * Creates the expansion state. Subclasses might want to override this
     * method.
     */
    protected void createExpansionState() {
        ArrayList<XsdModelPosition> list = new ArrayList<XsdModelPosition>();

        // Only visible rows are walked, top-down, so nodes inside collapsed subtrees are never
        // recorded and parents are listed before their children.
        for (int row = 0; row < tree.getRowCount(); row++) {
            try {
                boolean expanded = tree.isExpanded(row);

                XsTNode node = (XsTNode) editor.getNodeForRow(row);
                XsdModelPosition position = node.getPosition();

                if ((position != null) && expanded) {
                    list.add(position);
                }
            } catch (Exception e) {
                // A row whose node cannot be read is skipped, and its exception goes to
                // handleIgnoredException instead of aborting the walk.
                ExceptionUtil.handleIgnoredException(e);
            }

        }

        memento.setStateEntry("expanded_rows", list);
    }

    /**
     * Sets the initial expansion state. Subclasses might want to override this
     * method.
     */
    protected void setExpansionState(IMemento state) {
        // Null or any other memento type leaves the tree as it is.
        if ((state == null) || !(state instanceof TreeTableMemento)) {
            return;
        }

        List list = (List) ((TreeTableMemento) state).getExpansionState();

        XsdTree treeModel = (XsdTree) editor.getTreeTableModel();
        XsTModel xstModel = treeModel.getXstModel();

        Iterator iter = list.iterator();

        while (iter.hasNext()) {
            XsdModelPosition position = (XsdModelPosition) iter.next();

            XsTNode node = xstModel.getNode(position);
            // A saved position that no longer resolves to a node is skipped; the others are
            // expanded in list order.
            if ( node == null )
                continue;
            Object[] path = node.getPath();
            TreePath treePath = new TreePath(path);

            if (treePath != null) {
                tree.expandPath(treePath);
            }
        }

    }

}
