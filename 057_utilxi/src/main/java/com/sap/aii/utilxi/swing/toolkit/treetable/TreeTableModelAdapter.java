package com.sap.aii.utilxi.swing.toolkit.treetable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Shows a tree table model as a table: one row per visible node of the tree, the columns of the
 * model. Rows follow the tree as it is expanded, collapsed or changed.
 */
public class TreeTableModelAdapter extends AbstractTableModel implements TreeModelListener {
    private static final long serialVersionUID = 42L;

    protected JTree tree;
    protected TreeTableModel treeTableModel;

    public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
        this.tree = tree;
        this.treeTableModel = treeTableModel;
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent event) {
                fireTableDataChanged();
            }

            public void treeCollapsed(TreeExpansionEvent event) {
                fireTableDataChanged();
            }
        });
        if (treeTableModel != null) {
            treeTableModel.addTreeModelListener(this);
        }
    }

    public void treeNodesChanged(TreeModelEvent e) {
        delayedFireTableDataChanged();
    }

    public void treeNodesInserted(TreeModelEvent e) {
        delayedFireTableDataChanged();
    }

    public void treeNodesRemoved(TreeModelEvent e) {
        delayedFireTableDataChanged();
    }

    public void treeStructureChanged(TreeModelEvent e) {
        delayedFireTableDataChanged();
    }

    /** The tree changes its rows after its model's listeners ran; the table follows afterwards. */
    protected void delayedFireTableDataChanged() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireTableDataChanged();
            }
        });
    }

    public JTree getTree() {
        return tree;
    }

    public TreeTableModel getTreeTableModel() {
        return treeTableModel;
    }

    public int getColumnCount() {
        return treeTableModel == null ? 0 : treeTableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return treeTableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return treeTableModel.getColumnClass(column);
    }

    public int getRowCount() {
        return tree.getRowCount();
    }

    /** The node shown in the row, or null. */
    public Object nodeForRow(int row) {
        TreePath treePath = tree.getPathForRow(row);
        return treePath == null ? null : treePath.getLastPathComponent();
    }

    public Object getValueAt(int row, int column) {
        return treeTableModel.getValueAt(nodeForRow(row), column);
    }

    public boolean isCellEditable(int row, int column) {
        return treeTableModel.isCellEditable(nodeForRow(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        treeTableModel.setValueAt(value, nodeForRow(row), column);
    }
}
