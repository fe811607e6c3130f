package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.gui.shelp.table.ShelpTableCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtBooleanEditor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Enhanced TableView for SelectionTableModel. Adds a JTableHeader with a
 * select-all checkbox when multiple selection is enabled.
 */
final class SelectionTable extends PolyTable implements ListSelectionListener {

    private JTableHeader singleSelectionHeader;

    private JTableHeader multipleSelectionHeader;

    private CheckBoxTableHeaderRenderer checkBoxHeaderRenderer;

    private CheckBoxTableHeaderListener checkBoxHeaderListener;

    /**
     * Constructor
     */
    SelectionTable(SelectionTableModel model) {
        super(model, false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Changes the Table Header on demand (multiple selection or no selection)
     */
    private void updateHeaderRenderer() {
        // The checkbox header is only installed when multiple selection is on and there are rows;
        // the empty-result table keeps the plain header.
        SelectionTableModel myModel = (SelectionTableModel) dataModel;
        if (isMultipleSelectionEnabled() && !myModel.isSelectionEmpty()) {
            TableColumnModel columnModel = getColumnModel();
            // Headers and listeners are built once and reused on later structure changes, so the
            // row mouse listener is added only the first time.
            if (multipleSelectionHeader == null) {
                singleSelectionHeader = this.getTableHeader();
                multipleSelectionHeader = new JTableHeader(columnModel) {
                    /*
                     *  (non-Javadoc)
                     * @see javax.swing.table.JTableHeader#createDefaultRenderer()
                     */
                    protected TableCellRenderer createDefaultRenderer() {
                        DefaultTableCellRenderer label = (DefaultTableCellRenderer) super
                                .createDefaultRenderer();
                        label.setHorizontalAlignment(SwingConstants.LEADING);
                        return label;
                    }
                };
                multipleSelectionHeader.setReorderingAllowed(false);
                checkBoxHeaderRenderer = new CheckBoxTableHeaderRenderer(
                                                              this);
                checkBoxHeaderListener = new CheckBoxTableHeaderListener(
                        this, checkBoxHeaderRenderer);
                multipleSelectionHeader
                        .addMouseListener(checkBoxHeaderListener);
                addMouseListener(new SelectionTableRowListener(this));
            } else {
                // headers have already been created but the renderer could be already
                // replaced by caption strings => so ensure the renderer is
                // existend now.
                checkBoxHeaderRenderer.setSelectAllButton(true);

            }
            // Registered on every pass through this branch, so repeated structure changes add the
            // same listener to the model again.
            myModel.addPropertyChangeListener(checkBoxHeaderListener);
            // set multiple selection Header
            setTableHeader(multipleSelectionHeader);
            // Column 0 is the checkbox column in multiple selection mode; its width is pinned to
            // the checkbox renderer so it cannot be widened.
            TableColumn column = columnModel.getColumn(0);
            // set header component
            column.setHeaderRenderer(checkBoxHeaderRenderer);
            // set first column width statically
            int width = checkBoxHeaderRenderer.getPreferredWidth();
            column.setMaxWidth(width);
            column.setPreferredWidth(width);
            // set renderer for this table
            setRenderer();

        } else {
            // Before the first switch to multiple selection there is no saved header, so the
            // current one stays.
            if (singleSelectionHeader != null) {
                //changes only from multiple selection to single selection
                setTableHeader(singleSelectionHeader);
            }
        }
    }

    private boolean isMultipleSelectionEnabled() {
        return ((SelectionTableModel) dataModel).isMultipleSelectionEnabled();
    }

    /**
     * Sets default renderer to all cells of the table
     */
    private void setRenderer() {
        ShelpTableCellRenderer renderer = new ShelpTableCellRenderer();
        //set default editor (checkbox-component)
        CheckBoxCellEditor editor = new CheckBoxCellEditor();

        // Every column gets the same renderer, replacing any per-column renderer set before.
        Enumeration columns = columnModel.getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn) columns.nextElement();
            column.setCellRenderer(renderer);
        }
        // Default editors are recreated first so the Boolean editor set next is not overwritten.
        createDefaultEditors();
        setDefaultEditor(Boolean.class, editor);
    }

    /**
     * Returns all selected objects
     * 
     * @return List of selected objects
     */
    List getSelectedObjects() {
        // Maps visual rows through the model, so the list follows the sorted order on screen.
        int[] selectedRows = getSelectedRows();
        int length = selectedRows.length;
        if (length > 0) {
            List result = new ArrayList(length);
            SelectionTableModel myModel = (SelectionTableModel) dataModel;
            for (int i = 0; i < length; i++) {
                result.add(i, myModel.getRow(selectedRows[i]));
            }
            return result;
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    /** 
     * Sets a new table model
     * @param newModel table model 
     */
    public void setModel(TableModel newModel) {
        super.setModel(newModel);
        // set renderer for this table
        setRenderer();
    }

    /**
     * {@inheritDoc}
     */
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        // A HEADER_ROW event marks a structure change, after which the column set may differ and
        // the header must be rebuilt.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            updateHeaderRenderer();
        }
    }

    /**
    * {@inheritDoc}
    */
    public void registerAccelerator(ITableAction tabAction) {
        KeyStroke keyStroke = tabAction.getAccelerator();
        String actionName = tabAction.getName();

        if (keyStroke != null && actionName != null) {
            // Bound for the whole focused window, not just when the table has focus.
            this.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(keyStroke,
                    actionName);
            this.getActionMap().put(actionName, tabAction);
        }
    }

    /**
     * Returns the number of selected rows. With multiple selection enabled
     * the number of checked rows of the model is returned.
     * 
     * @return number of selected rows
     */
    public int getSelectedRowCount() {
        SelectionTableModel myModel = (SelectionTableModel) dataModel;
        // With checkboxes the count comes from checked rows, not from the highlighted table
        // selection.
        if (myModel.isMultipleSelectionEnabled()) {
            return myModel.getSelectedRowCount();
        } else {
            return super.getSelectedRowCount();
        }
    }

    /**
     * Finds the row number (visible line in f4) of a specific object and
     * selects that row
     * @param o object to be found (compared via
     * 		  <code>getRowOfObject(Object)</code> of SelectionTableModel)
     * @return row number (visible line in f4) in this table or -1 if object was
     *         not found
     */
    public int selectRowOfObject(Object o) {
        // Returns -1 without touching the selection when the object is null or not found.
        if (o == null) {
            return -1;
        }
        int iRow2Select = ((SelectionTableModel) dataModel)
                .getRowOfObject(o);
        if (iRow2Select > -1) {
            this.getSelectionModel().setSelectionInterval(iRow2Select,
                    iRow2Select);
        }
        return iRow2Select;
    }

    /**
     * Cell editor used to support checkbox-rendering for PolyTable. Direct
     * subclass of PtBooleanEditor
     */
    private class CheckBoxCellEditor extends PtBooleanEditor {

        public CheckBoxCellEditor() {
        }

        /**
         * Toggles the check state of the edited row and selects it.
         */
        public void actionPerformed(ActionEvent e) {
            super.actionPerformed(e);

            // -1 when no cell is being edited; then nothing is toggled.
            int editRow = getEditingRow();
            if (editRow > -1) {
                SelectionTableModel myModel = (SelectionTableModel) dataModel;
                myModel.check(editRow);
                getSelectionModel()
                        .setSelectionInterval(editRow, editRow);
            }
        }
    }
}
