package com.sap.aii.utilxi.swing.toolkit.treetable;

/**
 * Base of cell editors that hold the edited value themselves: the table hands the cell's value
 * in before the edit starts, the editor gives it back.
 */
public abstract class AbstractCellEditor extends javax.swing.AbstractCellEditor {
    private static final long serialVersionUID = 42L;

    protected Object value;

    /** the value of the cell when the edit started */
    protected Object oldValue;

    /** the component that edits the cell */
    protected java.awt.Component editorComponent;

    public java.awt.Component getEditorComponent() {
        return editorComponent;
    }

    public void setCellEditorValue(Object value) {
        this.value = value;
    }

    public Object getCellEditorValue() {
        return value;
    }
}
