package com.sap.aii.utilxi.swing.toolkit.table.polytable.editors;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IconAndTextListCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEventSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

/**
 * A cell editor using a combo box. <br/>
 * Event support for table cell editor events.
 * 
 */
public class PtComboBoxEditor extends AbstractCellEditor implements TableCellEditor,
        ITableCellEditor, ItemListener, ActionListener, DocumentListener {

    private static final long serialVersionUID = 42L;

    /** the combo box to render */
    protected JComboBox comboBox;

    /** click count to start the editing */
    protected int clickCountToStart = 1;

    /** the component used to represent the value */
    protected JTextField editorComponent;

    /** event support */
    protected TableCellEditorEventSupport evtSupport = new TableCellEditorEventSupport();

    /** indicates if events should be fired */
    protected boolean shouldFireEvent = true;

    /** the old value of the cell */
    protected Object oldValue;

    /** the cell table we are associated with */
    protected JTable table;

    /** the row when event occured */
    protected int row;

    /** the column when event occured */
    protected int column;

    /** item event occured */
    protected boolean itemEventOccured = false;

    /**
     * creates the editor with a new {@link JComboBox}.
     */
    public PtComboBoxEditor() {
        super();
        comboBox = Guitilities.createComboBox();
        comboBox.setEditable(false);
        // Enable lightweight navigation in the combo box
        comboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
        comboBox.putClientProperty("ComboBox.calculateMaxStringLength", Boolean.TRUE);
        comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        comboBox.setRenderer(new IconAndTextListCellRenderer());
        comboBox.addItemListener(this);
        comboBox.addActionListener(this);
        editorComponent = (JTextField) comboBox.getEditor().getEditorComponent();
        editorComponent.getDocument().addDocumentListener(this);
    }

    /**
     * creates the editor with a given combo box.
     * 
     * @param comboBox
     */
    public PtComboBoxEditor(JComboBox comboBox) {
        super();
        this.comboBox = comboBox;
        // Enable lightweight navigation in the combo box
        this.comboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
        this.comboBox.putClientProperty("ComboBox.calculateMaxStringLength", Boolean.TRUE);
        editorComponent = (JTextField) comboBox.getEditor().getEditorComponent();
        this.comboBox.addItemListener(this);
        this.comboBox.addActionListener(this);
        editorComponent.getDocument().addDocumentListener(this);
    }

    /**
     * gets the combo box.
     * 
     * @return the combo box used by the editor
     */
    public JComboBox getComboBox() {
        return comboBox;
    }

    /**
     * sets the combobox editable. <br/>
     * 
     * @param editable
     *            indicates if the combo box if editable or not.
     */
    public void setComboBoxEditable(boolean editable) {
        this.comboBox.setEditable(editable);
    }

    /**
     * Specifies how many mouse clicks will be necessary to start editing
     * 
     * @param count
     */
    public void setClickCountToStart(int count) {
        this.clickCountToStart = count;
    }

    /**
     * gets the amount mouse clicks requested to start editing.
     * 
     * @return the amount of mouseclicks
     */
    public int getClickCountToStart() {
        return this.clickCountToStart;
    }

    /**
     * returns the editor text (or <code>null</code> if empty) for an editable combo box, the
     * selected item otherwise.
     * 
     * @see javax.swing.CellEditor
     */
    public Object getCellEditorValue() {
        String s = this.editorComponent.getText();
        // An empty text is reported as null, so clearing an editable combo box yields no value
        // rather than an empty string.
        s = (s != null && s.length() == 0) ? null : s;
        Object o = this.comboBox.getSelectedItem();

        return (this.comboBox.isEditable()) ? (Object) s : o;
    }

    /**
     * implementing the CellEditor interface.
     * 
     * @param anEvent
     *            the event, usually a {@link MouseEvent}.
     * @return <b>false</b> for clickCount less than clickCountToStart
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
        }
        return true;
    }

    /**
     * <p>
     * returns true to indicate that the editing cell may be selected.
     * </p>
     * A subclass may accept or reject selection based on the given <code>anEvent</code>.
     * 
     * @param anEvent
     *            an event (usually a <code>MouseEvent</code>)
     * @return true to allow selection of the cell
     */
    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            MouseEvent e = (MouseEvent) anEvent;
            return e.getID() != MouseEvent.MOUSE_DRAGGED;
        }
        return true;
    }

    /**
     * Tells the editor to stop editing and accept any partially edited value as the value of the
     * editor. The editor returns false if editing was not stopped; this is useful for editors that
     * validate and can not accept invalid entries.
     * 
     * @return true if editing was stopped; false otherwise
     */
    @Override
    public boolean stopCellEditing() {
        // Editing always stops; there is no validation here.
        this.fireEditingStopped();

        return true;
    }

    /**
     * Tells the editor to cancel editing and not accept any partially edited value.
     */
    @Override
    public void cancelCellEditing() {
        this.fireEditingCanceled();
    }

    /**
     * Sets an initial <code>value</code> for the editor.
     * 
     * @param table
     *            the <code>JTable</code> that is asking the editor to edit; can be
     *            <code>null</code>
     * @param value
     *            the value of the cell to be edited; it is up to the specific editor to interpret
     *            and draw the value. For example, if value is the string "true", it could be
     *            rendered as a string or it could be rendered as a check box that is checked.
     *            <code>null</code> is a valid value
     * @param isSelected
     *            true if the cell is to be rendered with highlighting
     * @param row
     *            the row of the cell being edited
     * @param column
     *            the column of the cell being edited
     * @return the component for editing
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        // Events are suppressed while the combo box is filled and selected for the new cell; the
        // selection changes would otherwise be reported as user edits.
        this.shouldFireEvent = false;
        this.table = table;
        this.oldValue = value;
        this.row = row;
        this.column = column;

        // The text is cleared first so that a null cell value does not show the text left from the
        // previous edit.
        editorComponent.setText(null);

        if (value != null) {
            // A cell value missing from the item list is appended, so the list only grows across
            // edits.
            if (!containsItem(this.comboBox, value)) {
                comboBox.addItem(value);
            }
            comboBox.setSelectedItem(value);
            if (this.comboBox.isEditable()) {
                comboBox.configureEditor(comboBox.getEditor(), comboBox.getSelectedItem());
            }
        } else {
            comboBox.setSelectedItem(null);
        }

        comboBox.setForeground(UITableSettings.getEditableForeground());
        comboBox.setBackground(UITableSettings.getEditableBackground());
        // The table must not be null here, in spite of the parameter description.
        comboBox.setFont(table.getFont());
        comboBox.setBorder(UITableSettings.getFocusCellHighlightBorder());
        this.shouldFireEvent = true;

        return comboBox;
    }

    private boolean containsItem(JComboBox cb, Object item) {
        boolean rval = false;

        int numItems = cb.getItemCount();
        for (int i = 0; i < numItems; i++) {
            Object o = cb.getItemAt(i);

            // Items are compared with equals on the list entry, so a null entry in the list throws
            // here.
            if (o.equals(item)) {
                return true;
            }
        }

        return rval;
    }

    /**
     * Sets the values for the underlying combo box.
     * 
     * @param values
     *            the values to set
     * @param toSelect
     *            the value to select
     */
    public void setValues(Object[] values, Object toSelect) {
        this.shouldFireEvent = false;
        // The action listener is removed while the items are replaced, so the refill neither fires
        // data changes nor adds items back through actionPerformed.
        this.comboBox.removeActionListener(this);
        this.comboBox.removeAllItems();
        for (int i = 0; values != null && i < values.length; i++) {
            comboBox.addItem(values[i]);
        }
        if (toSelect != null) {
            boolean found = containsItem(this.comboBox, toSelect);
            if (!found) {
                this.comboBox.addItem(toSelect);
            }
            this.comboBox.setSelectedItem(toSelect);
        } else if (values != null && values.length > 0) {
            this.comboBox.setSelectedIndex(0);
        }

        this.shouldFireEvent = true;
        this.comboBox.addActionListener(this);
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
        if (comboBox.isEditable()) {
            return editorComponent;
        }
        return comboBox;
    }

    /**
     * implementation of {@link ItemListener}.<br/>
     * records that an item event occured.
     */
    public void itemStateChanged(ItemEvent ie) {
        itemEventOccured = true;
    }

    /**
     * implementation of {@link ActionListener}.<br/>
     * catches editor actions
     */
    public void actionPerformed(ActionEvent e) {
        // A selection change caused by an item event is reported only when the action carries
        // modifiers, meaning a mouse or key choice; a plain action without a preceding item event
        // is always reported.
        if (!itemEventOccured || e.getModifiers() != 0) {
            fireDataChange(e, true);
        }
        itemEventOccured = false;
        Object o = this.getCellEditorValue();
        // Text typed into an editable combo box is appended to the item list so it can be picked
        // again later.
        if (o != null && !containsItem(this.comboBox, o)) {
            this.comboBox.addItem(this.getCellEditorValue());
        }
        // Only a left mouse click on an item ends editing at once; keyboard selection keeps the
        // editor open.
        if (e.getModifiers() == InputEvent.BUTTON1_MASK) this.stopCellEditing();
    }

    /**
     * implementation of {@link DocumentListener}
     * 
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    public void insertUpdate(DocumentEvent e) {
        if (comboBox.isEditable()) {
            fireDataChange(e, false);
            // The current text becomes the old value of the next document event, so each event
            // reports one step of typing.
            oldValue = editorComponent.getText();
        }
    }

    /**
     * implementation of {@link DocumentListener}
     * 
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    public void removeUpdate(DocumentEvent e) {
        if (comboBox.isEditable()) {
            fireDataChange(e, false);
            oldValue = editorComponent.getText();
        }
    }

    /**
     * implementation of {@link DocumentListener}
     * 
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    public void changedUpdate(DocumentEvent e) {
        if (comboBox.isEditable()) {
            fireDataChange(e, false);
            oldValue = editorComponent.getText();
        }
    }

    /**
     * fire data change.
     * 
     * @param e
     *            the event that caused the update
     * @param userAction
     *            indicates if the change was caused by a user action
     */
    protected void fireDataChange(Object e, boolean userAction) {
        if (shouldFireEvent) {
            TableCellEditorEvent edEvt = new TableCellEditorEvent(this, table, oldValue,
                    getCellEditorValue(), row, column, userAction, null, e);
            evtSupport.fireEditorDataChange(edEvt);
        }
    }

}
