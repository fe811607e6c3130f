package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * Agent that provides row actions for tables backed by an {@link ObjectTableModel}.
 * <br>The ObjectTableModelAgent has the following actions:<br>
 * <i>InsertBeforeAction, InsertAfterAction, DeleteRowsAction, MoveDownAction, MoveUpAction</i>
 *
 */
public class ObjectTableModelAgent
        extends AbstractTableModelAgent
        implements ListSelectionListener, PropertyChangeListener {

    public static final String DELETE_ROWS_ACTION = "DeleteRowsAction";
    public static final String INSERT_AFTER_ACTION = "InsertAfterAction";
    public static final String INSERT_BEFORE_ACTION = "InsertBeforeAction";
    public static final String MOVE_DOWN_ACTION = "MoveDownAction";
    public static final String MOVE_UP_ACTION = "MoveUpAction";

    protected static final String RB = "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";
    protected ObjectTableModel objModel;

    /**
     * Returns true since it may be removed as agent from the table if the model is changed
     * 
     * @return boolean
     */
    @Override
    public boolean canReset() {
        // Returning true lets reset() detach this agent, for example when the table gets a model
        // that is not an ObjectTableModel.
        return true;
    }

    @Override
    public void setup(PolyTable table, TableModel model) {
        // Models that are not ObjectTableModel are ignored, so the agent stays unset up and
        // isSetup() keeps reset() from removing listeners that were never added.
        if (model instanceof ObjectTableModel) {
            objModel = (ObjectTableModel) model;
            super.setup(table, model);
            // Both the row and the column selection listeners feed updateActionEnabling, because
            // the Move and Delete actions depend on the selection.
            table.getSelectionModel().addListSelectionListener(this);
            table.getColumnModel().getSelectionModel().addListSelectionListener(this);
            // The agent only listens to "editable", since every action's isEnabled starts from
            // tab.isEditable().
            table.addPropertyChangeListener("editable", this);
            updateActionEnabling();
        }
    }

    @Override
    public void reset() {
        // The isSetup() check makes a second reset, or a reset after a rejected model, a no-op.
        if (isSetup() && canReset()) {
            table.getSelectionModel().removeListSelectionListener(this);
            table.getColumnModel().getSelectionModel().removeListSelectionListener(this);
            table.removePropertyChangeListener("editable", this);
            super.reset();
        }
    }

    @Override
    public Class getModelInterfaceType() {
        return ObjectTableModel.class;
    }

    @Override
    public void rowSelectionModelChanged(PropertyChangeEvent e) {
        // The listener is re-registered on the table's current row selection model after it is
        // replaced. The old model keeps its listener, because nothing here removes it.
        table.getSelectionModel().addListSelectionListener(this);
    }

    @Override
    public void columnSelectionModelChanged(PropertyChangeEvent e) {
        table.getColumnModel().getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Adds menu items to the PopUp-menu and saves the components
     */
    @Override
    protected void addToPopupMenu() {
        Component c = null;
        ITableAction ta;
        // Row Menu
        c = table.addMenuTitle(BabelMessage.createString(RB + "T_CMD_ROW", new Object[0]));
        popupElements.add(c);
        // InsertBefore
        ta = getAction(InsertBeforeAction.class);
        if (ta != null) {
            c = table.addMenuItem(ta);
            popupElements.add(c);
        }
        // InsertAfter
        ta = getAction(InsertAfterAction.class);
        if (ta != null) {
            c = table.addMenuItem(ta);
            popupElements.add(c);
        }
        // Delete
        ta = getAction(DeleteRowsAction.class);
        if (ta != null) {
            c = table.addMenuItem(ta);
            popupElements.add(c);
        }
        // Separator
        if (popupElements.size() > 0) {
            c = table.addMenuSeparator();
        }
        // This add runs even without a separator, so popupElements may hold the title component a
        // second time. removeFromPopupMenu then removes that component twice.
        popupElements.add(c);
        // MoveUp ...
        ta = getAction(MoveUpAction.class);
        if (ta != null) {
            c = table.addMenuItem(ta);
            popupElements.add(c);
        }
        // ... MoveDown
        ta = getAction(MoveDownAction.class);
        if (ta != null) {
            c = table.addMenuItem(ta);
            popupElements.add(c);
        }
    }

    /**
     * Removes the PopUp-menu items connected to {@link ObjectTableModelAgent} from the Popupmenu
     */
    @Override
    protected void removeFromPopupMenu() {
        for (Iterator iter = popupElements.iterator(); iter.hasNext();) {
            Component c = (Component) iter.next();
            table.removePopupMenuComponent(c);
        }
    }

    @Override
    protected void addToToolBar() {
        Component c = null;
        ITableAction ta;
        // InsertAfter menu-item
        ta = getAction(InsertAfterAction.class);
        if (ta != null) {
            c = table.addToolBarButton(ta);
            toolBarElements.add(c);
        }
        // Delete
        ta = getAction(DeleteRowsAction.class);
        if (ta != null) {
            c = table.addToolBarButton(ta);
            toolBarElements.add(c);
        }
        // Separator
        ITableAction moveUpAction = null;
        ITableAction moveDownAction = null;
        moveUpAction = getAction(MoveUpAction.class);
        moveDownAction = getAction(MoveDownAction.class);
        // The separator and move buttons are only considered when at least one move action exists.
        if (moveUpAction != null || moveDownAction != null) {
            if (toolBarElements.size() > 0) {
                c = table.addToolBarSeparator();
            }
            // If no toolbar button precedes the separator, c is still null here, and a null goes
            // into toolBarElements. removeFromToolBar would then call setVisible on that null.
            toolBarElements.add(c);
            // MoveUp ...
            if (moveUpAction != null) {
                c = table.addToolBarButton(moveUpAction);
                toolBarElements.add(c);
            }
            // ... MoveDown
            if (moveDownAction != null) {
                c = table.addToolBarButton(moveDownAction);
                toolBarElements.add(c);
            }
        }
    }

    /**
     * Hides and removes the toolbar components of this agent
     */
    @Override
    protected void removeFromToolBar() {
        // Toolbar components are hidden before removal, so they disappear even if removal does not
        // repaint the toolbar.
        for (Iterator iter = toolBarElements.iterator(); iter.hasNext();) {
            Component c = (Component) iter.next();
            c.setVisible(false);
            table.removeToolBarComponent(c);
        }
    }

    /**
     * The order of insertion into actions is fixed here. The popup menu and toolbar look actions
     * up by class, not by position.
     */
    protected void createActions() {
        actions.add(new InsertBeforeAction(this));
        actions.add(new InsertAfterAction(this));
        actions.add(new DeleteRowsAction(this));
        actions.add(new MoveUpAction(this));
        actions.add(new MoveDownAction(this));
    }

    public void propertyChange(PropertyChangeEvent e) {
        updateActionEnabling();
    }

///// EMBEDDED ACTION CLASSES ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Insert rows before the selected rows
     */
    public static class InsertBeforeAction extends TableAction {
        private static final long serialVersionUID = 42L;

        public InsertBeforeAction(ITableAgent owner) {
            super(null,
                  BabelMessage.createString(RB + "T_CMD_INSERTBEFORE", new Object[0]),
                  BabelMessage.createString(RB + "D_CMD_INSERTBEFORE", new Object[0]));
            setOwner(owner);
            setActionId(INSERT_BEFORE_ACTION);
        }

        @Override
        public boolean isEnabled() {
            PolyTable tab = getTable();
            if (tab == null)
                return false;
            return tab.isEditable();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (isEnabled() == false)
                return;
            // stop editing if active
            PolyTable tab = getTable();
            if (tab.isEditing()) {
                tab.stopEditing();
            }
            int min = tab.getMinSelectionIndex(); // get the minimum line to modify
            int max = tab.getMaxSelectionIndex(); // -1 if none is selected 
            // With no selection, the new row goes at the top, index 0.
            int newRow = (min == -1) ? 0 : min;
            // Insert new rows BEFORE
            TableModel mod = getTableModel();
            if (mod instanceof ObjectTableModel) {
                ((ObjectTableModel) mod).createRow(newRow);
            }
            tab.fireValueModified();
            // Try automatic cell edit
            if (tab.editCell(newRow)) {
                tab.scrollToRow(newRow);
                tab.setRowSelectionInterval(newRow, newRow);
                int selectedColumn = tab.getEditingColumn();
                tab.setColumnSelectionInterval(selectedColumn, selectedColumn);
            } else {
                // Selection: to n+1 of previous marking (if it was marked)
                if (min != -1) {
                    // Without editing, the old selection is kept on the same data, which has moved
                    // down one row. For example, rows 2..4 become 3..5.
                    tab.setRowSelectionInterval(min + 1, max + 1);
                }
            }
        }
    }

    /**
     * Insert a row dependent on the current selection.<br>
     * The new row is inserted after the row being edited or after the last selected row.<br>
     * If no row is selected the new row is inserted at the end.
     */
    public static class InsertAfterAction extends TableAction {
        private static final long serialVersionUID = 42L;

        public InsertAfterAction(ITableAgent owner) {
            super(ToolkitIcons.INSERT_ROW,
                  BabelMessage.createString(RB + "T_CMD_INSERTAFTER", new Object[0]),
                  BabelMessage.createString(RB + "D_CMD_INSERTAFTER", new Object[0]));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.CTRL_MASK));
            setOwner(owner);
            setActionId(INSERT_AFTER_ACTION);
        }

        @Override
        public boolean isEnabled() {
            PolyTable tab = getTable();
            if (tab == null)
                return false;
            return tab.isEditable();
        }

        public void actionPerformed(ActionEvent e) {
            PolyTable tab = getTable();
            if (tab == null) {
                return;
            }
            if (tab.isEditable() == false) {
                return;
            }
            // Which row is to be inserted
            int newRow;
            if (tab.isEditing()) {
                // add after current editing row
                newRow = tab.getEditingRow() + 1;
                tab.stopEditing();
            } else {
                // Add after last selected row or totally at the end                
                int max = tab.getMaxSelectionIndex();
                // With no selection, the row is appended, for example at index 5 in a 5-row table.
                newRow = (max == -1) ? tab.getRowCount() : max + 1;
            }
            // Enable derived classes to change row
            newRow = getNewRow(newRow);
            // A subclass hook could return a row past the end, so it is clamped to getRowCount so
            // that it appends. Negative values are not clamped.
            if (newRow > tab.getRowCount()) {
                newRow = tab.getRowCount();
            }
            // Insert new rows AFTER
            TableModel mod = getTableModel();
            if (mod instanceof ObjectTableModel) {
                ((ObjectTableModel) mod).createRow(newRow);
            }
            tab.fireValueModified();
            tab.scrollToRow(newRow); // make new row visible
            tab.setRowSelectionInterval(newRow, newRow); // trigger selection-change to eventually adapt action-enabling
            // Try automatic cell edit
            if (tab.editCell(newRow)) {
                int selectedColumn = tab.getEditingColumn();
                tab.setColumnSelectionInterval(selectedColumn, selectedColumn);
                // The editor that editCell opened is stopped again, so only the column selection
                // is kept. The new row is not left in edit mode.
                if (tab.isEditing())
                    tab.stopEditing();
            }
        }

        // Hook for subclasses to adjust the row at which the new row is inserted
        protected int getNewRow(int proposedNewRow) {
            return proposedNewRow;
        }
    }

    /**
     * Move the selected rows up<br>
     * Mechanics:<br>
     * Remember selected columns<br>
     * Move the selected rows in the model<br>
     * Reapply column selection<br>
     * Reset row selection to the moved rows<br>
     */
    public static class MoveUpAction extends TableAction {
        private static final long serialVersionUID = 42L;

        public MoveUpAction(ITableAgent owner) {
            super(ToolkitIcons.MOVE_UP,
                  BabelMessage.createString(RB + "T_CMD_MOVEUP", new Object[0]),
                  BabelMessage.createString(RB + "D_CMD_MOVEUP", new Object[0]));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
            setOwner(owner);
            setActionId(MOVE_UP_ACTION);
        }

        @Override
        public boolean isEnabled() {
            PolyTable tab = getTable();
            if (tab == null)
                return false;
            // The action is disabled when row 0 is selected, so min - 1 in actionPerformed is
            // never negative.
            return tab.isEditable() && tab.getSelectedRowCount() > 0 && tab.getMinSelectionIndex() > 0;
        }

        public void actionPerformed(ActionEvent e) {
            if (isEnabled() == false)
                return;
            // stop editing if active
            PolyTable tab = getTable();
            if (tab.isEditing()) {
                tab.stopEditing();
            }
            // get selected rows and cols
            int[] rows = tab.getSelectedRows();
            // Column selections are saved before the model changes, because the move and its
            // events can clear them. They are re-added after the move.
            int[] cols = tab.getColumnModel().getSelectedColumns();
            if (rows.length == 0) { // this should never happen
                return;
            }
            int min = rows[0];
            // getSelectedRows returns ascending indices. The whole min..max block moves even if
            // the selection has gaps, and afterwards it is selected as one contiguous interval.
            int max = rows[rows.length - 1]; // it's sorted
            // Modify model
            TableModel mod = getTableModel();
            if (mod instanceof ObjectTableModel) {
                ((ObjectTableModel) mod).moveRows(min, max, min - 1);
            }
            tab.fireValueModified();
            // Reset column selection
            ListSelectionModel lsm = tab.getColumnModel().getSelectionModel();
            // setValueIsAdjusting batches the re-selection, so listeners see a single final column
            // selection change.
            lsm.setValueIsAdjusting(true);
            for (int i = 0; i < cols.length; i++) {
                lsm.addSelectionInterval(cols[i], cols[i]);
            }
            lsm.setValueIsAdjusting(false);
            // Reset selection to moved values
            tab.setRowSelectionInterval(min - 1, max - 1);
        }
    }

    /**
     * Move the selected rows down<br>
     * Mechanics:<br>
     * Remember selected columns<br>
     * Move the selected rows in the model<br>
     * Reapply column selection<br>
     * Reset row selection to the moved rows<br>
     */
    public static class MoveDownAction extends TableAction {
        private static final long serialVersionUID = 42L;

        public MoveDownAction(ITableAgent owner) {
            super(ToolkitIcons.MOVE_DOWN,
                  BabelMessage.createString(RB + "T_CMD_MOVEDOWN", new Object[0]),
                  BabelMessage.createString(RB + "D_CMD_MOVEDOWN", new Object[0]));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
            setOwner(owner);
            setActionId(MOVE_DOWN_ACTION);
        }

        @Override
        public boolean isEnabled() {
            PolyTable tab = getTable();
            if (tab == null)
                return false;
            // The action is disabled when the last row is selected, so max + 1 stays inside the
            // table.
            return tab.isEditable() && tab.getSelectedRowCount() > 0 && tab.getMaxSelectionIndex() < (tab.getRowCount() - 1);
        }

        public void actionPerformed(ActionEvent e) {
            if (isEnabled() == false)
                return;
            // stop editing if active
            PolyTable tab = getTable();
            if (tab.isEditing()) {
                tab.stopEditing();
            }
            // get selected rows and cols
            int[] rows = tab.getSelectedRows();
            int[] cols = tab.getColumnModel().getSelectedColumns();
            if (rows.length == 0) { // this should never happen
                return;
            }
            int min = rows[0];
            int max = rows[rows.length - 1]; // it's sorted
            // Modify model
            TableModel mod = getTableModel();
            if (mod instanceof ObjectTableModel) {
                ((ObjectTableModel) mod).moveRows(min, max, min + 1);
            }
            tab.fireValueModified();
            // Reset column selection
            ListSelectionModel lsm = tab.getColumnModel().getSelectionModel();
            lsm.setValueIsAdjusting(true);
            for (int i = 0; i < cols.length; i++) {
                lsm.addSelectionInterval(cols[i], cols[i]);
            }
            lsm.setValueIsAdjusting(false);
            // Reset selection to moved values
            tab.setRowSelectionInterval(min + 1, max + 1);
        }
    }

    /**
     * Delete all selected rows
     */
    public static class DeleteRowsAction extends TableAction {
        private static final long serialVersionUID = 42L;

        public DeleteRowsAction(ITableAgent owner) {
            super(ToolkitIcons.DELETE_ROW,
                  BabelMessage.createString(RB + "T_CMD_DELETE", new Object[0]),
                  BabelMessage.createString(RB + "D_CMD_DELETE", new Object[0]));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK));
            setOwner(owner);
            setActionId(DELETE_ROWS_ACTION);
        }

        @Override
        public boolean isEnabled() {
            PolyTable tab = getTable();
            if (tab == null)
                return false;
            return tab.isEditable()
                   && tab.getSelectedRowCount() > 0;
        }

        public void actionPerformed(ActionEvent e) {
            if (isEnabled() == false)
                return;
            PolyTable tab = getTable();
            TableModel mod = getTableModel();
            if (mod instanceof ObjectTableModel == false)
                return;
            ObjectTableModel objMod = (ObjectTableModel) mod;
            // Cancel current cell editing as to avoid values being set
            boolean isEditing = tab.isEditing();
            int editingCol = -1;
            if (isEditing) {
                editingCol = tab.getEditingColumn();
                // Editing is cancelled rather than stopped, so the editor does not write its value
                // into a row that is about to be deleted.
                tab.getCellEditor().cancelCellEditing();
            }
            // Get selected rows and sort the rows
            int[] rows = tab.getSelectedRows();
            // The rows are sorted so that the loop below can delete from the highest index down.
            // Deleting row r shifts every row after r, so removing in ascending order would hit
            // the wrong rows.
            Arrays.sort(rows);
            // Remove rows from model (backwards)
            for (int i = 0; i < rows.length; i++) {
                // Indices at or past the current row count are skipped, so stale selection indices
                // cannot reach removeRow.
                if (rows[rows.length - i - 1] < tab.getRowCount()) {
                    removeRow(objMod, rows[rows.length - i - 1]);
                }
            }
            tab.fireValueModified();
            // New selection: to line before (or first if none before)
            // and automatically open cell editing after deletion
            if (rows.length > 0 && objMod.getRowCount() > 0) {
                // The row above the first deleted row is selected, or row 0. For example, deleting
                // rows 0..1 selects the new row 0.
                int srow = rows[0] - 1;
                srow = (srow < 0) ? 0 : srow;
                tab.getSelectionModel().setSelectionInterval(srow, srow);
                // if previously editing then stay in same column and set focus
                if (isEditing) {
                    // Editing resumes in the old column if that column is editable in the new row.
                    // Otherwise the first editable cell of the row is opened.
                    if (tab.isCellEditable(srow, editingCol)
                        && tab.editCellAt(srow, editingCol)) {
                        Component c = tab.getEditorComponent();
                        if (c != null)
                            c.requestFocus();
                    } else {
                        tab.editFirstEditableCell(srow); // try first
                    }
                }
            } else {
                tab.clearSelection();
            }
        }

        /**
         * This is a hook for subclasses, called once per row, from the highest index to the
         * lowest.
         */
        protected void removeRow(ObjectTableModel objMod, int row) {
            objMod.removeRow(row);
        }
    }
}
