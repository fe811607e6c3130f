package com.sap.aii.utilxi.swing.toolkit.table.polytable.editors;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEventSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <br/>
 * Event support for table cell editor events.
 * 
 */
public class PtGenericEditor extends DefaultCellEditor implements ITableCellEditor,
        DocumentListener {

    private static final long serialVersionUID = 42L;

    /** the argument types of the constructor used to create values */
    protected Class<?>[] argTypes = {String.class};

    /** the constructor used to create the values */
    protected Constructor<?> constructor;

    /** the component used to represent the value */
    protected JTextField editorComponent;

    /** the old value of the cell */
    protected Object oldValue;

    /** the value to set */
    protected Object value;

    /** event support */
    protected TableCellEditorEventSupport evtSupport = new TableCellEditorEventSupport();

    /** indicates if events should be fired */
    protected boolean shouldFireEvent = true;

    /** the cell table we are associated with */
    protected JTable table;

    /** the row when event occured */
    protected int row;

    /** the column when event occured */
    protected int column;

    /**
     * constructs a PtGenericEditor with new text field as editor.
     */
    public PtGenericEditor() {
        this(Guitilities.createTextField());
    }

    /**
     * constructs a PtGenericEditor with the given text field as editor.
     * 
     * @param textField
     *            the instance to use as editor.
     */
    public PtGenericEditor(JTextField textField) {
        super(textField);
        this.editorComponent = (JTextField) super.getComponent();
        editorComponent.getDocument().addDocumentListener(this);
    }

    /**
     * @see javax.swing.DefaultCellEditor#stopCellEditing()
     */
    @Override
    public boolean stopCellEditing() {
        String s = (String) super.getCellEditorValue();
        // Here we are dealing with the case where a user
        // has deleted the string value in a cell, "possibly"
        // after a failed validation. Return null, so that
        // they have the option to replace the value with
        // null or use escape to restore the original.
        // For Strings, return "" for backward compatibility.
        if ("".equals(s)) {
            // For String columns an empty text stays "", for every other type it becomes null, and
            // editing stops without calling the constructor.
            if (constructor.getDeclaringClass() == String.class)
                value = s;
            else
                value = null;
            return super.stopCellEditing();
        }

        try {
            // The value is built with the column type's String constructor; if it throws, the
            // field gets a red border and editing stays active.
            value = constructor.newInstance(new Object[] {s});
        } catch (Exception e) {
            ((JComponent) getComponent()).setBorder(new LineBorder(Color.red));
            return false;
        }

        return super.stopCellEditing();
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {

        this.shouldFireEvent = false;
        this.table = table;
        this.oldValue = value;
        this.row = row;
        this.column = column;

        // The value is reset so nothing from the previous cell is returned if editing is
        // cancelled.
        this.value = null;

        try {
            // Each edit looks up the constructor for the column's declared type; a type without a
            // public String constructor makes this method return null.
            Class<?> type = table.getColumnClass(column);
            // Since our obligation is to produce a value which is
            // assignable for the required type it is OK to use the
            // String constructor for columns which are declared
            // to contain Objects. A String is an Object!
            if (type == Object.class) {
                type = String.class;
            }
            constructor = type.getConstructor(argTypes);
        } catch (Exception e) {
            return null;
        }

        Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        ((JComponent) c).setBorder(UITableSettings.getFocusCellHighlightBorder());
        this.shouldFireEvent = true;
        return c;
    }

    /**
     * gets the current value to set in the table.
     * 
     * @return the value to set
     */
    @Override
    public Object getCellEditorValue() {
        return value;
    }

    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor#addTableCellEditorListener(com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener)
     */
    public void addTableCellEditorListener(TableCellEditorListener listener) {
        evtSupport.addTableCellEditorListener(listener);
    }

    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor#removeTableCellEditorListener(com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener)
     */
    public void removeTableCellEditorListener(TableCellEditorListener listener) {
        evtSupport.removeTableCellEditorListener(listener);
    }

    /**
     * returns the focus component.
     * 
     * @return the focus component
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor#getInitialFocusComponent()
     */
    public Component getInitialFocusComponent() {
        return editorComponent;
    }

    /**
     * implementation of {@link DocumentListener}
     * 
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    public void insertUpdate(DocumentEvent e) {
        fireDataChange(e);
    }

    /**
     * implementation of {@link DocumentListener}
     * 
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    public void removeUpdate(DocumentEvent e) {
        fireDataChange(e);
    }

    /**
     * implementation of {@link DocumentListener}
     * 
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    public void changedUpdate(DocumentEvent e) {
        fireDataChange(e);
    }

    /**
     * fire data change.
     * 
     * @param e
     *            the event that caused the update
     */
    protected void fireDataChange(Object e) {
        // While typing, value holds the raw text; stopCellEditing replaces it with the converted
        // object.
        value = super.getCellEditorValue();
        if (shouldFireEvent) {
            TableCellEditorEvent edEvt = new TableCellEditorEvent(this, table, oldValue, value,
                    row, column, null, e);
            evtSupport.fireEditorDataChange(edEvt);
        }
        // The old value follows the text even while events are suppressed, so the first reported
        // change starts from the loaded cell value.
        oldValue = value;
    }
}
