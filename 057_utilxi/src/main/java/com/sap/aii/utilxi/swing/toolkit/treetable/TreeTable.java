package com.sap.aii.utilxi.swing.toolkit.treetable;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.awt.Dimension;

import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A poly table whose tree column shows a tree: the rows are the visible nodes of the tree of a
 * {@link TreeTableModelAdapter}. The tree and the table share their selection and row height; the
 * tree column is drawn by the adapter's tree and edited by a {@link TreeTableCellEditor}.
 */
public class TreeTable extends PolyTable {
    private static final long serialVersionUID = 42L;

    protected JTree tree;

    public TreeTable(TreeTableModelAdapter modelAdapter) {
        super(modelAdapter);
        initialize();
    }

    /** A tree table of the model whose tree column is drawn by the given tree. */
    public TreeTable(TreeTableModel model, JTree tree) {
        this(new TreeTableModelAdapter(model, tree));
    }

    /** Ties the tree of the current adapter to this table. */
    protected void initialize() {
        if (!(getModel() instanceof TreeTableModelAdapter)) {
            return;
        }
        tree = ((TreeTableModelAdapter) getModel()).getTree();
        if (tree instanceof ITreeTableCellRenderer) {
            ((ITreeTableCellRenderer) tree).setTable(this);
        }
        if (tree instanceof TableCellRenderer) {
            setDefaultRenderer(TreeTableModel.class, (TableCellRenderer) tree);
        }
        installEditors();
        final DefaultTreeSelectionModel treeSelection = new DefaultTreeSelectionModel();
        treeSelection.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setSelectionModel(treeSelection);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int row = getSelectedRow();
                TreePath path = row < 0 ? null : tree.getPathForRow(row);
                if (path == null) {
                    tree.clearSelection();
                } else {
                    tree.setSelectionPath(path);
                }
            }
        });
        configureTable();
    }

    /** The table's look: the tree's row height, no grid. */
    protected void configureTable() {
        tree.setRowHeight(getRowHeight());
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
    }

    /** The editor of the tree column. */
    protected void installEditors() {
        setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor(tree, this));
    }

    /** Gives the tree a new model; the table's model (the adapter) is set apart. */
    public void setModel(TreeTableModel model) {
        if (tree != null) {
            tree.setModel(model);
        }
    }

    public JTree getTree() {
        return tree;
    }

    public TreeTableModel getTreeTableModel() {
        return getModel() instanceof TreeTableModelAdapter ? ((TreeTableModelAdapter) getModel()).getTreeTableModel() : null;
    }

    /** The tree node shown in the row, or null. */
    public Object getNodeForRow(int row) {
        TreePath path = tree == null ? null : tree.getPathForRow(row);
        return path == null ? null : path.getLastPathComponent();
    }

    public boolean isLeaf(int row) {
        Object node = getNodeForRow(row);
        return node == null || tree.getModel().isLeaf(node);
    }

    public boolean isCollapsed(int row) {
        return tree.isCollapsed(row);
    }

    public void expandRow(int row) {
        tree.expandRow(row);
    }

    public void collapsePath(TreePath path) {
        tree.collapsePath(path);
    }

    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        if (tree != null && tree.getRowHeight() != rowHeight) {
            tree.setRowHeight(rowHeight);
        }
    }

    /** Column 0 (the tree) keeps the focus frame out of the editing row of the tree. */
    public int getEditingRow() {
        return getColumnClass(editingColumn) == TreeTableModel.class ? -1 : editingRow;
    }
}
