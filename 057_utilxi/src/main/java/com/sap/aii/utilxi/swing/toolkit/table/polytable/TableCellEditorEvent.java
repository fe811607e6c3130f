package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditorEvent;

import java.util.EventObject;

import javax.swing.JTable;

/**
 * TableCellEditorEvent<br>
 * <br>
 * Represents an event which indicates that a TableCellEditor has finished (and stopped) editing<br>
 * the cell/value of the table object.
 * <br>
 * <i>Note:</i><br>
 * The event changes the "owner" (source) of the origin(al) event:<br> 
 * TableCellEditorEvent extends the functionality of its parent EventObject and <br> 
 * introduces the source parameter, the table, the old value and the new value,as well as<br> 
 * information about on which cell the observed occurred (row and column).
 * 
 */
public class TableCellEditorEvent extends EventObject implements ITableCellEditorEvent {

    /**
     * The serialVersionUID is fixed so that serialized forms stay compatible; table and the values
     * must themselves be serializable for that to succeed.
     */
    private static final long serialVersionUID = 42L;

    /**
     * Reference to the table instance
     */
    protected JTable table;

    /**
     * The old value of the cell.
     */
    protected Object oldValue;

    /**
     * The new value of the cell.
     */
    protected Object newValue;

    /**
     * The row of the event reference.
     */
    protected int row;

    /**
     * The column of the event reference.
     */
    protected int column;

    /**
     * Indicates if a user action was performed (true) or an internal action
     * (e.g. visibility change).
     */
    protected boolean userActionPerformed = true;

    /**
     * The original parent table cell editor event is the reference to the first
     * table cell editor event object which was sent by the event receiver.
     * This is <code>null</code> when this event is sent as the first source.
     */
    protected TableCellEditorEvent originalEditorEvent;

    /**
     * The original event which was collected by the attached listener.
     * This is <code>null</code> when this event was not created by an event.
     */
    protected Object originalEvent;


    /**
     * Constructor for TableCellEditorEvent (version #1).<br>
     * 
     * @param source source object
     * @param table JTable instance
     * @param oldValue old object
     * @param newValue new object
     * @param row int row index
     * @param column int column index
     */
    public TableCellEditorEvent(ITableCellEditor source,
        JTable table,
        Object oldValue,
        Object newValue,
        int row,
        int column) {
        // This defaults to a user action with no originating events, which marks it as the first
        // event in a chain.
        this(source, table, oldValue, newValue, row, column, true, null, null);
    }

    /**
     * Constructor for TableCellEditorEvent (version #2, with additonal flag
     * indicating a user action performed or not).<br>
     * 
     * @param source source object
     * @param table JTable instance
     * @param oldValue old object
     * @param newValue new object
     * @param row int row index
     * @param column int column index
     * @param userActionPerformed true (user action performed) or false (no user action performed)
     */
    public TableCellEditorEvent(ITableCellEditor source,
        JTable table,
        Object oldValue,
        Object newValue,
        int row,
        int column,
        boolean userActionPerformed) {
        this(source, table, oldValue, newValue, row, column, userActionPerformed, null, null);
    }

    /**
     * Constructor for TableCellEditorEvent (version #2, with additonal reference to the event which caused<br>
     * this event in addition to the original event).<br>
     * 
     * @param source reference to the source object
     * @param table JTable instance
     * @param oldValue old object
     * @param newValue new object
     * @param row int row index
     * @param column int column index
     * @param originalEditorEvent reference to the original editor event which caused this event
     * @param originalEvent reference to the origin event, if any
     */
    public TableCellEditorEvent(ITableCellEditor source,
        JTable table,
        Object oldValue,
        Object newValue,
        int row,
        int column,
        TableCellEditorEvent originalEditorEvent,
        Object originalEvent) {
        // This defaults userActionPerformed to true while still linking to the originating events.
        this(source, table, oldValue, newValue, row, column, true, originalEditorEvent, originalEvent);
    }


    /**
     * Constructor for TableCellEditorEvent (version #3, with additonal flag
     * indicating a user action performed or not, and with additonal reference to the event which caused<br>
     * this event in addition to the original event).<br>
     * 
     * @param source reference to the source object
     * @param table JTable instance
     * @param oldValue old object
     * @param newValue new object
     * @param row int row index
     * @param column int column index
     * @param userActionPerformed true (user action performed) or false (no user action performed)
     * @param originalEditorEvent reference to the original editor event which caused this event.<br> 
     *          If <code>null</code> the source is the original event source.
     * @param originalEvent attached event object, if any
     */
    public TableCellEditorEvent(ITableCellEditor source,
        JTable table,
        Object oldValue,
        Object newValue,
        int row,
        int column,
        boolean userActionPerformed,
        TableCellEditorEvent originalEditorEvent,
        Object originalEvent) {
        // EventObject rejects a null source with IllegalArgumentException, so every constructor
        // requires a non-null editor.
        super(source);
        this.table = table;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.row = row;
        this.column = column;
        this.userActionPerformed = userActionPerformed;
        // A null originalEditorEvent marks this event as the origin of a chain. The references are
        // kept as given, not copied.
        this.originalEditorEvent = originalEditorEvent;
        this.originalEvent = originalEvent;
    }

        /** 
     * {@inheritDoc}
     *
     */
    public Object getOldValue()  {
        return oldValue;
    }

        /** 
     * {@inheritDoc}
     *
     */
    public void setOldValue(Object oldValue)  {
        this.oldValue = oldValue;
    }

        /** 
     * {@inheritDoc}
     *
     */
    public Object getNewValue()  {
        return newValue;
    }

        /** 
     * {@inheritDoc}
     *
     */
    public void setNewValue(Object newValue)  {
        this.newValue = newValue;
    }

        /** 
     * {@inheritDoc}
     *
     */
    public int getRow() {
        return row;
    }

        /** 
     * {@inheritDoc}
     *
     */
    public void setRow(int row) {
        this.row = row;
    }


        /** 
     * {@inheritDoc}
     *
     */
    public int getColumn() {
        return column;
    }

        /** 
     * {@inheritDoc}
     *
     */
    public void setColumn(int column) {
        this.column = column;
    }

        /** 
     * {@inheritDoc}
     *
     */
    public JTable getTable() {
        return table;
    }


        /** 
     * {@inheritDoc}
     *
     */
    public void setTable(JTable table) {
        this.table = table;
    }


        /** 
     * {@inheritDoc}
     *
     */
    public TableCellEditorEvent getOriginalEditorEvent() {
        return originalEditorEvent;
    }

        /** 
     * {@inheritDoc}
     *
     */
    public void setOriginalEditorEvent(TableCellEditorEvent originalEditorEvent) {
        this.originalEditorEvent = originalEditorEvent;
    }

        /** 
     * {@inheritDoc}
     *
     */
    public Object getOriginalEvent() {
        return originalEvent;
    }


        /** 
     * {@inheritDoc}
     *
     */
    public void setOriginalEvent(Object originalEvent) {
        this.originalEvent = originalEvent;
    }


        /** 
     * {@inheritDoc}
     *
     */
    public void setUserActionPerformed(boolean userActionPerformed) {
        this.userActionPerformed = userActionPerformed;
    }


        /** 
     * {@inheritDoc}
     *
     */
    public boolean getUserActionPerformed() {
        return this.userActionPerformed;
    }

        /** 
     * {@inheritDoc}
     *
     */
    public String toString() {
        // Throws NullPointerException when table is null; the originating events and
        // userActionPerformed are left out of the text.
        StringBuffer sb = new StringBuffer(1024);

        sb.append("TableCellEditorEvent:");

        sb.append("\n\tsrc=" + source.getClass().getName());

        sb.append("\n\ttable=" +
                      table.getClass().getName());

        sb.append("\n\told=" + oldValue);

        sb.append("\n\tnew=" + newValue);

        // Row and column are printed exactly as stored, with no view-to-model conversion.
        sb.append("\n\tvcell=["+
                        row + "," + column + "]");


        return(sb.toString());

    }

}
