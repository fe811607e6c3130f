/*
 * Passes every change of the tree model behind a tree table on to the ModificationSupport as a
 * value modification. _setup registers the agent as a TreeModelListener after the inherited setup,
 * and reset unregisters it before the inherited reset.
 */
package com.sap.aii.utilxi.swing.toolkit.treetable;

import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ModificationsAgent;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Reports the edits of a tree table to its ModificationSupport: besides the table's cell edits,
 * every change of the tree (nodes changed, inserted, removed, restructured).
 */
public class TreeTableModificationAgent extends ModificationsAgent implements TreeModelListener {

    public TreeTableModificationAgent(ModificationSupport ms) {
        super(ms);
    }

    public void _setup() {
        super._setup();
        TreeTableModel treeModel = getTreeTableModel();
        if (treeModel != null) {
            treeModel.addTreeModelListener(this);
        }
    }

    public void reset() {
        // Both checks run before super.reset(), so they still see the state from before the reset;
        // an agent that was never set up, or may not be reset, leaves the tree listener alone.
        if (isSetup() && canReset()) {
            TreeTableModel treeModel = getTreeTableModel();
            if (treeModel != null) {
                treeModel.removeTreeModelListener(this);
            }
        }
        super.reset();
    }

    /**
     * Null when the table model is not a TreeTableModelAdapter; _setup and reset then skip the
     * tree listener.
     */
    private TreeTableModel getTreeTableModel() {
        return model instanceof TreeTableModelAdapter ? ((TreeTableModelAdapter) model).getTreeTableModel() : null;
    }

    private void modified(TreeModelEvent e) {
        if (meSupport != null) {
            // The event's source, the tree model that fired, is the reported value; while
            // meSupport is null the change is dropped.
            meSupport.fireValueModified(e.getSource());
        }
    }

    public void treeNodesChanged(TreeModelEvent e) {
        modified(e);
    }

    public void treeNodesInserted(TreeModelEvent e) {
        modified(e);
    }

    public void treeNodesRemoved(TreeModelEvent e) {
        modified(e);
    }

    public void treeStructureChanged(TreeModelEvent e) {
        modified(e);
    }
}
