package com.sap.aii.ib.gui.container;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.container.columnmodels.ContainerTypeColumn;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.DefaultRenderer;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Acts as table model, cell editor and cell renderer at once; each row is a ContainerRowModel that
 * supplies its own per-column editor and renderer, and selectedRow/selectedCol track the cell the
 * editor calls work on.
 */
public class ContainerTableModel extends AbstractObjectTableModel
    implements TableCellEditor, TableCellRenderer {
    private ContainerPanel panel = null;
    private ContainerUIRowTemplate rowtemplate = null;
    private Component editor = null;
    private Component renderer = null;
    /**
     * -1 means no cell is tracked; stopCellEditing then falls back to the table's editing row and
     * column.
     */
    private int selectedRow = -1;
    private int selectedCol = -1;
    private HashMap containerMap = new HashMap();
    private HashMap scopeMap=new HashMap();
    protected static Border noFocusBorder =
        new EmptyBorder(1, 1, 1, 1);

    /**
     * Creates a new ContainerTableModel object.
     *
     * @param lpanel the panel showing the container
     * @param template the template used to create rows
     */
    public ContainerTableModel(ContainerPanel lpanel,
        ContainerUIRowTemplate template) {
        super(template.getColumnCount());
        this.panel = lpanel;
        this.rowtemplate = template;
        // Starts with the container-wide edit flag off; isCellEditable returns this flag whenever
        // the panel reports the container as not editable.
        this.setEditable(false);
    }

    /**
     * Replaces the row list outright and fires no table event, so the caller has to refresh the
     * table.
     */
    public void setRows(Vector list) {
        this.data = list;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel#getRows()
     */
    public Collection getRows() {
        return this.data;
    }

    public void setSelectedRow(int row) {
        this.selectedRow = row;
    }

    public void setSelectedCol(int col) {
        this.selectedCol = col;
    }

    /*
         * (non-Javadoc)
         *
         * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
         *      java.lang.Object, boolean, int, int)
         */
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column) {
        this.selectedRow = row;
        this.selectedCol = column;
        // The editor component belongs to the row's column model, so each row can offer a
        // different editor for the same column.
        this.editor = getRowModel(row).getCellEditor(column);

        if (this.editor instanceof JComponent) {
            ((JComponent) this.editor).setBorder(UITableSettings
                .getFocusCellHighlightBorder());
        }

        // The panel's document listener is added each time an editor is handed out, and it is
        // never removed here, so a reused text field can collect the same listener more than once.
        if (
            (this.editor instanceof JTextField) &&
            (this.panel.getDocumentListener() != null)) {
            ((JTextField) this.editor).getDocument().addDocumentListener(this.panel
                .getDocumentListener());
        }

        return this.editor;
    }

    /**
     * RowModels in Container are allowed to cancel editing for any column they
     * choose.
     */
    public void cancelCellEditing() {
        getRowModel(this.selectedRow).cancelEditing(this.selectedCol);
    }

    /* <p> In Container every row can have its own rules regarding whether a
     * particular column can stop editing. The RowModel is asked whether the
     * column may stop editing. If yes then the value is got using
     * <code>getCellEditorValue()</code> and set in the cell through
     * <code>setValueAt()</code>, and the editor is removed. </p> */
    public boolean stopCellEditing() {
        // The row model's answer only decides whether the value is written back and the editor
        // removed; the method always reports success to the table.
        boolean retval = true;

        if (this.editor != null) {
            // Falls back to the JTable's editing cell when no cell was recorded, and selects that
            // row so that later selection-based calls see it.
            if (this.selectedRow == -1) {
                this.selectedRow = this.panel.getTableComponent()
                    .getEditingRow();
                this.panel.getTableComponent().setRowSelectionInterval(this.selectedRow,
                    this.selectedRow);
            }

            if (this.selectedCol == -1) {
                this.selectedCol = this.panel.getTableComponent()
                    .getEditingColumn();
            }

            ContainerRowModel md = getRowModel(this.selectedRow);

            if (md != null) {
                retval = md.stopCellEditing(this.selectedCol);
            } else {
                retval = false;
            }

            if (retval) {
                // The value must be read before removeEditor, while the row model still holds the
                // edited value.
                setValueAt(getCellEditorValue(), this.selectedRow,
                    this.selectedCol);
                this.panel.removeEditor();
            }
        }

        // always return true
        return true;
    }

    /*
         * (non-Javadoc)
         *
         * @see javax.swing.CellEditor#getCellEditorValue()
         */
    public Object getCellEditorValue() {
        // Returns null when either index is -1, so a cancelled or untracked edit writes nothing
        // meaningful.
        if ((this.selectedRow == -1) || (this.selectedCol == -1)) {
            return null;
        } else {
            ContainerRowModel md = getRowModel(this.selectedRow);

            if (md != null) {
                return md.getValue(this.selectedCol);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the element of the selected row, or null if nothing is selected.
     *
     * @return the selected element
     */
    public ContainerElement getContainerElement() {
        // Needs both indices, even though only the row picks the element, so a half-set selection
        // counts as no selection.
        if (
            (this.selectedRow != -1) && (this.selectedCol != -1) &&
                (getRowModel(this.selectedRow) != null)) {
            return getRowModel(this.selectedRow).getElement();
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
     */
    public boolean isCellEditable(EventObject event) {
        // The responsbilty of preperation for editing should put on
        // RowModel or ColumnModel
        return true;
    }

    /*
         * (non-Javadoc)
         *
         * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
         */
    public boolean shouldSelectCell(EventObject event) {
        // Editing is never refused at this level; getTableCellEditorComponent and
        // isCellEditable(int, int) decide per row.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
     */
    public void addCellEditorListener(CellEditorListener listener) {
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
     */
    public void removeCellEditorListener(CellEditorListener listener) {
    }

    /*(non-Javadoc)
         *
         *  @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)*/
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
        // Rendering overwrites the tracked cell with the table's current selection, which is -1
        // when nothing is selected, so an editor call after a repaint uses the selected cell, not
        // the rendered one.
        this.selectedRow = table.getSelectedRow();
        this.selectedCol = table.getSelectedColumn();

        // A separator row ignores the column and draws every cell as a black text field, which
        // makes a solid bar between scopes.
        if (getRowModel(row).isSeperator()) { //This is a seperator row.
            //fill the whole table row with black background
            JTextField comp = Guitilities.createTextField();
            comp.setBackground(Color.black);

            return comp;
        }

        JComponent comp = (JComponent) getRowModel(row).getCellRenderer(column);

        // Check boxes cannot show read-only state through colours alone, so they are disabled on
        // read-only cells.
        if (comp instanceof JCheckBox) {
            comp.setEnabled(isCellEditable(row, column));
        }

        comp.setOpaque(true);

        if (isSelected) {
            comp.setForeground(UITableSettings.getSelectionForeground());
            comp.setBackground(UITableSettings.getSelectionBackground());
        } else if (!isCellEditable(row, column)) {
            comp.setForeground(UITableSettings.getForeground());
            comp.setBackground(UITableSettings.getBackground());
        } else {
            comp.setForeground(UITableSettings.getEditableForeground());
            comp.setBackground(UITableSettings.getEditableBackground());
        }

        comp.setFont(table.getFont());

        // Focus styling is applied after the selection colours and takes precedence over them.
        if (hasFocus) {
            comp.setBorder(UITableSettings.getFocusCellHighlightBorder());

            if (isCellEditable(row, column)) {
                comp.setForeground(UITableSettings.getFocusCellForeground());
                comp.setBackground(UITableSettings.getFocusCellBackground());
            } else {
                comp.setForeground(UITableSettings.getForeground());
                comp.setBackground(UITableSettings.getBackground());
            }
        } else {
            comp.setBorder(noFocusBorder);
        }

        // A DefaultRenderer gets the component's name as the cell value and produces the final
        // component itself, rather than being returned as configured here.
        if (comp instanceof DefaultRenderer) {
            return ((DefaultRenderer) comp).getTableCellRendererComponent(table,
                comp.getName(), isSelected, hasFocus, row, column);
        }

        return comp;
    }

    /*
         * (non-Javadoc)
         *
         * @see javax.swing.table.TableModel#getColumnCount()
         */
    public int getColumnCount() {
        return this.rowtemplate.getColumnCount();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int col) {
        return this.rowtemplate.getColumnName(col);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        // Returns 0 while no row list has been set, so the table can render before setRows is
        // called.
        if ((this.data != null) && (this.data.size() > 0)) {
            return this.data.size();
        } else {
            return 0;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
        return getRowModel(row).getValue(col);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        //Is this row a seperator row?
        if (getRowModel(rowIndex) == null) { //array index out of bound condition.
            return false;
        }

        if (getRowModel(rowIndex).isSeperator()) { //This is a seperator row.
            return false;
        }


        //else get the Element associated with this row.
        ContainerElement ele = getRowModel(rowIndex).getElement();

        //Is the container editable.
        if (!this.panel.isContainerEditable()) {
            return isEditable(); //Return the edit state of the entire Container
        }

        //If the element returns false , then row is not editable at all.
        if ((ele != null) && (!this.panel.isElementEditable(ele))) {
            return false;
        }
        
        //The row is editable; the cell is editable unless its column is read-only.
        return !getRowModel(rowIndex).isReadOnly(columnIndex);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object value, int row, int col) {
        getRowModel(row).setValue(value, col);
    }

    /**
     * Returns the row model at the given index, or null if the index is past
     * the last row.
     *
     * @param row the row index
     *
     * @return the row model
     */
    public ContainerRowModel getRowModel(int row) {
        // Only indices past the end give null; a negative index reaches Vector.get and throws.
        if (row >= this.data.size()) {
            return null;
        }

        return (ContainerRowModel) this.data.get(row);
    }

    public void insertRow(int position, ContainerRowModel row) {
        // Any position beyond the last index appends. For example, with 3 rows, position 2
        // inserts before the last row and position 3 appends.
        if (position < this.data.size()) {
            this.data.add(position, row);
        } else { //if a position higher than no of rows.

            this.data.add(row);
        }
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel#removeRow(int)
     */
    public Object removeRow(int position) {
        Object obj = null;

        // The trailing blank row, which has no element, cannot be removed; null is returned and
        // the row stays.
        if (
            (position == (this.data.size() - 1)) &&
                (getRowModel(position).getElement() == null)) { //the last row which is blank do nothing 
            return null;
        }

        // The row model deletes its element first, and the row is only dropped from the table if
        // that succeeds.
        boolean retval = getRowModel(position).deleteElement();

        if (retval) {
            obj = this.data.remove(position);
            fireTableRowsDeleted(position, position);
        } else {
            return null;
        }

        return obj;
    }

    /**
     * Not supported; returns null and changes nothing.
     */
    public Collection removeRows(int beginIndex, int endIndex) {
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel#removeAllRows()
     */
    public Collection removeAllRows() {
        return null;
    }

    public void moveRow(int fromIndex, int toIndex) {
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel#moveRows(int, int, int)
     */
    public void moveRows(int beginIndex, int endIndex, int toIndex) {
    }

    /**
     * Checks whether something can be dropped on the given cell; only the type
     * column of a row with an element accepts a drop.
     *
     * @param row the row index
     * @param col the column index
     *
     * @return true if editing of the cell could be stopped
     */
    public boolean canDrop(int row, int col) {
        // Only the type column of a row that has an element accepts drops; editing in that cell is
        // stopped first so the drop is not overwritten by the editor's value.
        if (
            (getRowModel(row).getElement() != null) &&
                (getRowModel(row).getColumn(col) instanceof
                    ContainerTypeColumn)) {
            boolean retval = getRowModel(row).stopCellEditing(col);

            if (retval) {
                this.panel.removeEditor();
            }

            return retval;
        }

        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel#createRowObject()
     */
    public Object createRowObject() {
        // Instantiation failures are printed and reported as a null row object.
        try {
            return this.rowtemplate.createRow();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }
}
