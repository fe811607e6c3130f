package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.treetable.ITreeTableCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * JTable whose tree column is painted and edited by a ThreadedTree. The table and the tree share
 * one selection model, so selected rows and selected paths stay in step.
 */
public class ThreadedTreeTable extends JTable {

    static protected final Border noFocusBorder = new EmptyBorder(0, 0, 0, 0);
    private static final String EXPAND = "Expand";
    private static final String COLLAPSE = "Collapse";
    private static final String SELECT = "Select";

    /**
     * Plain arrow keys and space with no modifier. They are bound to the actions named below.
     */
    private static KeyStroke STROKE_EXPAND = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
    private static KeyStroke STROKE_COLLAPSE = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
    private static KeyStroke STROKE_SELECT = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);

    protected ThreadedTree myTree;
    private TreeTableModelAdapter myModelAdapter;
    private TreeTableModel myTreeTableModel;

    protected int lastSelectedRow = -1;

    public ThreadedTreeTable(ThreadedTree treeRenderer) {
        this(null, treeRenderer);
    }

    public ThreadedTreeTable(TreeTableModel treeTableModel, ThreadedTree treeRenderer) {
        super();

        // treeRenderer must be non-null, because the setup below uses myTree without a check.
        if (treeRenderer != null) {
            myTree = treeRenderer;
        }

        if (myTree instanceof ITreeTableCellRenderer) {
            ((ITreeTableCellRenderer) myTree).setTable(this);
        }

        // This must come after myTree is assigned, or setModel throws IllegalStateException.
        this.setModel(treeTableModel);

        myTree.setEditable(true);
        myTree.setInvokesStopCellEditing(true);
        myTree.setRootVisible(false);
        myTree.setShowsRootHandles(true);

        Object tree = this.getTree();
        // A tree that is not a TableCellRenderer is rejected with IllegalArgumentException at the
        // end.
        if (tree instanceof TableCellRenderer) {
            this.setDefaultRenderer(TreeTableModel.class, (TableCellRenderer) tree);
            this.setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor((ThreadedTree) tree, this));
            this.setShowGrid(true);

            /*
             * Force the JTable and JTree to share their row selection models.
             */
            ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper((ThreadedTree) this.getTree());
            // The tree takes the wrapper as its path model, and the table takes the wrapper's row
            // model. A change on either side then reaches the other.
            myTree.setSelectionModel(selectionWrapper);
            this.setSelectionModel(selectionWrapper.getListSelectionModel());

            this.setIntercellSpacing(new Dimension(1, 1));

            if (myTree.getRowHeight() < 1) {
                this.setRowHeight(21);

            }
            // The height passes on to the tree through the override below, so tree rows line up
            // with table rows.
            this.setRowHeight(18);
            this.addMouseListener(new TreeMouseListener());
            Guitilities.adjustColumnWidth(this);

            /*
             * expand action
             */
            this.getInputMap().put(STROKE_EXPAND, EXPAND);
            this.getActionMap().put(EXPAND, new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    // This acts only when exactly one row is selected. The row is selected again
                    // afterwards. New child rows appear below it, so its index does not change.
                    if (ThreadedTreeTable.this.getSelectedRowCount() == 1) {
                        int row = ThreadedTreeTable.this.getSelectionModel().getLeadSelectionIndex();
                        myTree.expandPath(myTree.getPathForRow(row));
                        ThreadedTreeTable.this.setRowSelectionInterval(row, row);
                    }
                }
            });

            /*
             * collapse action
             */
            this.getInputMap().put(STROKE_COLLAPSE, COLLAPSE);
            this.getActionMap().put(COLLAPSE, new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    if (ThreadedTreeTable.this.getSelectedRowCount() == 1) {
                        int row = ThreadedTreeTable.this.getSelectionModel().getLeadSelectionIndex();
                        myTree.collapsePath(myTree.getPathForRow(row));
                        ThreadedTreeTable.this.setRowSelectionInterval(row, row);
                    }
                }
            });
            /*
             * select action, does nothing
             */
            this.getInputMap().put(STROKE_SELECT, SELECT);
            // Space is bound to an empty action, which replaces any binding the table look and
            // feel gives it.
            this.getActionMap().put(SELECT, new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                }
            });

        } else {
            throw new IllegalArgumentException("treeRenderer does not implement TreeCellRenderer interface");
        }

    }

    /**
     * Sets the <code>TreeTableModel</code> for the <code>Tree</code> and the
     * <code>TreeTableModel</code> for the <code>Table</code>. The tree must be
     * set before; a null model is stored but not installed in the table.
     *
     * @param treeTableModel the model, may be null
     */
    public void setModel(TreeTableModel treeTableModel) {
        /*
         * Check for null.
         */
        if (this.getTree() == null) {
            throw new IllegalStateException("Set the renderer before the model");
        }

        myTreeTableModel = treeTableModel;
        if (myTreeTableModel != null) {
            myModelAdapter = new TreeTableModelAdapter(myTreeTableModel, (JTree) this.getTree());
            super.setModel(myModelAdapter);
        }
    }

    /**
     * Updates the user interface.
     */
    @Override
    public void updateUI() {
        super.updateUI();

        // JTable's constructor calls updateUI before myTree is assigned, hence the null check.
        if (myTree != null) {
            myTree.updateUI();
        }

        /*
         * Use the tree's default foreground and background colors in the table.
         */
        LookAndFeel.installColorsAndFont(this, "Tree.background", "Tree.foreground", "Tree.font");
    }

    /**
     * Returns -1 while the tree column is being edited, so that the UI never
     * paints the editor of that column.
     */
    @Override
    public int getEditingRow() {
        return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;

    }

    /**
     * Overridden to message setRowHeight on the tree.
     */
    @Override
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        // JTable's constructor also calls this before myTree is set. The tree is changed only when
        // its height differs.
        if (myTree != null && myTree.getRowHeight() != rowHeight) {
            myTree.setRowHeight(getRowHeight());
        }
    }

    /**
     * If this tree table is in editing mode, this will cause it to stop editing
     * and accept any edited value.
     */
    public void stopEditing() {
        if (isEditing()) {

            getCellEditor().stopCellEditing();
        }
    }

    /**
     * If this tree table is in editing mode, this will cause it to stop editing
     * and ignore any edited value.
     */
    public void cancelEditing() {
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
    }

    /**
     * Stops editing before the column is added.
     */
    @Override
    public void columnAdded(TableColumnModelEvent e) {
        // Column changes first commit any running edit, so the editor is not left on a moved or
        // resized column.
        stopEditing();
        super.columnAdded(e);
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
        stopEditing();
        super.columnRemoved(e);
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
        stopEditing();
        super.columnMoved(e);
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        stopEditing();
        super.columnMarginChanged(e);
    }

    public Object getTree() {
        return myTree;
    }

    public TreeTableModel getTreeTableModel() {
        return myTreeTableModel;
    }

    /**
     * Returns null for rows that have no tree path.
     */
    public Object getNodeForRow(int row) {
        TreePath path = myTree.getPathForRow(row);
        if (path != null) {
            return path.getLastPathComponent();
        } else {
            return null;
        }
    }

    /**
     * Minimum width is the larger of the header width and the widest cell, plus 1. For example,
     * header 40 and widest cell 55 give 56. Boolean columns are also capped at that width.
     */
    public void setPreferredColumnWidth() {
        for (int i = 0; i < this.getColumnCount(); i++) {
            TableColumn tc = this.getColumn(this.getColumnName(i));
            Class columnClass = this.getColumnClass(i);
            int width = getPreferredWidthForColumn(tc) + 1;
            tc.setMinWidth(width);
            if (columnClass == Boolean.class) {
                tc.setMaxWidth(width);
            }
            this.sizeColumnsToFit(i);
        }
    }

    public int getPreferredWidthForColumn(TableColumn col) {
        int hw = getColumnHeaderWidth(col);
        int cw = getMaxWidthInColumn(col);
        return (hw > cw) ? hw : cw;
    }

    public int getColumnHeaderWidth(TableColumn col) {
        TableCellRenderer renderer = col.getHeaderRenderer();

        if (renderer == null) {
            renderer = this.getTableHeader().getDefaultRenderer();
        }

        Component comp = renderer.getTableCellRendererComponent(this, col.getHeaderValue(), false, false, 0, 0);
        return comp.getPreferredSize().width;
    }

    /**
     * Measuring starts at row 1, so row 0 is never measured. With fewer than two rows the result
     * is 0.
     */
    public int getMaxWidthInColumn(TableColumn col) {
        int cindex = col.getModelIndex();

        int width = 0;
        int maxwidth = 0;
        for (int row = 1; row < this.getRowCount(); row++) {
            TableCellRenderer renderer = this.getCellRenderer(row, cindex);
            Component comp = renderer.getTableCellRendererComponent(this, this.getValueAt(row, cindex), false, false,
                    row, cindex);
            width = comp.getPreferredSize().width;
            maxwidth = (width > maxwidth) ? width : maxwidth;
        }
        return maxwidth;
    }

    /**
     * Needs a model to be set. A row without a tree path passes a null node to the model.
     */
    public Object getCellInfo(int row, int col) {
        return myTreeTableModel.getValueAt(getNodeForRow(row), col);
    }

    /**
     * Returns "" outside any cell and the tree's tooltip in column 0. Other columns get null,
     * which means no tooltip.
     */
    @Override
    public String getToolTipText(MouseEvent me) {
        String toolTipText = null;
        int r = this.rowAtPoint(me.getPoint());
        int c = this.columnAtPoint(me.getPoint());
        if (r >= 0 && c >= 0) {
            if (c == 0) {
                toolTipText = myTree.getToolTipText(me);
            }
        } else {
            return "";
        }
        return toolTipText;
    }

    /*
     * ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel Selection Model, das die
     * Bewegung von Selektionpfeilen im Table zum Tree weiterreicht.
     */
    class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {

        /**
         * Set while one model is updating the other. It stops the list and tree selections from
         * calling each other without end.
         */
        protected boolean updatingListSelectionModel;
        protected ThreadedTree tree;

        public ListToTreeSelectionModelWrapper(ThreadedTree tree) {
            super();
            this.tree = tree;
            // listSelectionModel is the row model inherited from DefaultTreeSelectionModel. This
            // listener turns table row changes into tree path selections.
            getListSelectionModel().addListSelectionListener(createListSelectionListener());
        }

        public Object clone() throws java.lang.CloneNotSupportedException {
            return super.clone();
        }

        ListSelectionModel getListSelectionModel() {
            return listSelectionModel;
        }

        @Override
        public void resetRowSelection() {
            if (!updatingListSelectionModel) {
                updatingListSelectionModel = true;
                try {
                    super.resetRowSelection();
                } finally {
                    updatingListSelectionModel = false;
                }
            }

            // Notice how we don't message super if
            // updatingListSelectionModel is true. If
            // updatingListSelectionModel is true, it implies the
            // selection model has already been updated and the
            // paths are the same. The updating of the list
            // selection model happens when the tree selection
            // changes, and if we were to update the list selection
            // model it would result in recursive invocation. Whenever
            // the tree selection changes we get fireValueChanged
            // invoked, which invokes resetRowSelection.
        }

        protected ListSelectionListener createListSelectionListener() {
            return new ListSelectionHandler();

        }

        /**
         * Rebuilds the path selection from the selected rows. It is skipped while the tree side is
         * already updating.
         */
        protected void updateSelectedPathsFromSelectedRows() {
            if (!updatingListSelectionModel) {
                updatingListSelectionModel = true;
                try {
                    // This is way expensive, ListSelectionModel
                    // needs to support an efficient iterator for
                    // selected indecies of interest.

                    int min = listSelectionModel.getMinSelectionIndex();
                    int max = listSelectionModel.getMaxSelectionIndex();

                    clearSelection();

                    // An empty row selection leaves the tree paths cleared. The finally block
                    // still clears the flag.
                    if (min == -1 || max == -1) {
                        return;
                    }

                    // Every row from min to max is tested, so the cost grows with the span, not
                    // with the number of selected rows. Rows without a tree path are skipped.
                    for (int counter = min; counter <= max; counter++) {

                        if (listSelectionModel.isSelectedIndex(counter)) {

                            /*
                             * Get the selection path
                             */
                            TreePath selPath = myTree.getPathForRow(counter);
                            if (selPath != null) {
                                addSelectionPath(selPath);
                            }
                        }
                    }
                } finally {
                    updatingListSelectionModel = false;
                }
            }
        }

        /**
         * If <code>updatingListSelectionModel</code> is false, this will
         * reset the selected paths from the selected rows in the list
         * selection model.
         */
        class ListSelectionHandler implements ListSelectionListener {

            public void valueChanged(ListSelectionEvent e) {
                updateSelectedPathsFromSelectedRows();
            }

        }

        @Override
        protected void fireValueChanged(TreeSelectionEvent e) {
            // The added and removed flags are copied so the new event reports the same changes.
            // The event's source becomes the tree's selection source, which is then cleared. A
            // source set before a change therefore applies to that one event only.
            TreePath[] paths = e.getPaths();
            boolean[] areNew = new boolean[paths.length];
            for (int i = 0; i < paths.length; i++) {
                areNew[i] = e.isAddedPath(i);
            }

            // Wrap the event so that its source is the tree's selection source.
            TreeSelectionEvent wrapperEvent = new TreeSelectionEvent(tree.getSelectionSource(), paths, areNew,
                    e.getOldLeadSelectionPath(), e.getNewLeadSelectionPath());

            // Reset the Tree.SelectionSource
            tree.setSelectionSource(null);

            // Call super
            super.fireValueChanged(wrapperEvent);
        }
    }

    /**
     * Forwards mouse events on the tree column to the tree's context menu.
     */
    protected class TreeMouseListener extends MouseAdapter {

        /**
         * Each event is cast to MouseListener on the tree's context menu, which must be set and
         * implement that interface.
         */
        public TreeMouseListener() {
            super();
        }

        public void mouseClicked(MouseEvent e) {
            if (isTree(e)) {
                ((MouseListener) myTree.getContextMenu()).mouseClicked(e);
            }
        }

        public void mousePressed(MouseEvent e) {
            if (isTree(e)) {
                ((MouseListener) myTree.getContextMenu()).mousePressed(e);
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (isTree(e)) {
                ((MouseListener) myTree.getContextMenu()).mouseReleased(e);
            }
        }

        public void mouseEntered(MouseEvent e) {
            if (isTree(e)) {
                ((MouseListener) myTree.getContextMenu()).mouseEntered(e);
            }
        }

        public void mouseExited(MouseEvent e) {
            if (isTree(e)) {
                ((MouseListener) myTree.getContextMenu()).mouseExited(e);
            }
        }

        private boolean isTree(MouseEvent me) {
            int r = ThreadedTreeTable.this.rowAtPoint(me.getPoint());
            int c = ThreadedTreeTable.this.columnAtPoint(me.getPoint());
            // Only column 0 and rows from 0 upward count. Points outside any row, where
            // the index is -1, are not forwarded.
            return (c == 0 && r >= 0);
        }
    }
}
