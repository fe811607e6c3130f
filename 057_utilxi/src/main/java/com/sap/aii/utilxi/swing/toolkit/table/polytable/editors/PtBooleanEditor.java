package com.sap.aii.utilxi.swing.toolkit.table.polytable.editors;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEventSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Cell editor for boolean values. <br/>
 * Event support for table cell editor events.
 * 
 */
public class PtBooleanEditor extends DefaultCellEditor implements ITableCellEditor, ActionListener {

    private static final long serialVersionUID = 42L;

    /** event support */
    protected TableCellEditorEventSupport evtSupport = new TableCellEditorEventSupport();

    /** the editor component */
    protected JCheckBox editorComponent;

    /** indicates if events should be fired */
    protected boolean shouldFireEvent = true;

    /** the cell table we are associated with */
    protected JTable table;

    /** the old value of the cell */
    protected Object oldValue;

    /** the row when event occured */
    protected int row;

    /** the column when event occured */
    protected int column;

    /**
     * constructs a boolean editor.
     */
    public PtBooleanEditor() {
        super(Guitilities.createCheckBox("", false));
        editorComponent = (JCheckBox) getComponent();
        editorComponent.setHorizontalAlignment(SwingConstants.CENTER);
        editorComponent.addActionListener(this);
    }

    /**
     * Sets an initial <code>value</code> for the editor component.
     * 
     * @param table
     *            the <code>JTable</code> that is asking the editor to edit; can be
     *            <code>null</code>
     * @param value
     *            the new component's value
     * @param row
     *            the row position of the cell being edited
     * @param column
     *            the column of the cell being edited, not used by this method
     * @param isSelected
     *            true if the cell is to be rendered with highlighting
     * @return <code>Component</code> editor component
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        // Events are suppressed while the superclass loads the cell value into the check box, so
        // setting up the editor is not reported as a user change.
        this.shouldFireEvent = false;
        this.table = table;
        // Row, column and old value are kept here because the action events that fire data changes
        // carry no cell information.
        this.oldValue = value;
        this.row = row;
        this.column = column;

        Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        ((JComponent) c).setBorder(UITableSettings.getFocusCellHighlightBorder());
        shouldFireEvent = true;
        return c;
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
     * fire data change.
     * 
     * @param e
     *            the event that caused the update
     */
    protected void fireDataChange(EventObject e) {
        // A change reported through fireDataChange always carries the current check box value as
        // the new value and the value from when editing started as the old one.
        if (shouldFireEvent) {
            TableCellEditorEvent edEvt = new TableCellEditorEvent(this, table, oldValue,
                    getCellEditorValue(), row, column, null, e);
            evtSupport.fireEditorDataChange(edEvt);
        }
    }

    /**
     * implementation of {@link ActionListener}.<br/>
     * catches editor actions.
     */
    public void actionPerformed(ActionEvent e) {
        fireDataChange(e);
    }

}
