package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.gui.shelp.AbstractInputBox;
import com.sap.aii.ib.gui.shelp.InputBox;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.ib.gui.shelp.table.DefaultInputBoxEditor;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEventSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;

/**
 * This is the class SearchHelpEditor.
 * It is used to configure the input box contained in a CellEditor component.
 *
 * @see SearchHelpRenderer
 */
public class SearchHelpEditor extends DefaultInputBoxEditor implements ITableCellEditor, PropertyChangeListener {

	private static final long serialVersionUID = 42L;
	/**
	 * Listener list for editor data changes fired from propertyChange.
	 */
	protected TableCellEditorEventSupport evtSupport = new TableCellEditorEventSupport();
	protected Object oldValue;
	protected boolean shouldFireEvent = true;
	protected JTable table;
	protected int row;
	protected int column;

	/**
	 * Constructor SearchHelpEditor.
	 */
	public SearchHelpEditor() {
		// The default input box keeps its search help button permanent and starts with search help
		// on.
		super(new TfInputBox());
		ibox.addPropertyChangeListener("value", this);
		if (ibox instanceof com.sap.aii.ib.gui.shelp.AbstractInputBox) {

			((AbstractInputBox) ibox).setSearchHelpButtonPermanent(true);
		}
        ibox.setSearchHelpEnabled(true);
	}

	/**
	 * Constructor SearchHelpEditor.
	 * @param inpBox InputBox 
	 */
	public SearchHelpEditor(InputBox inpBox) {
		super(inpBox);
		ibox.addPropertyChangeListener("value", this);
		if (ibox instanceof com.sap.aii.ib.gui.shelp.AbstractInputBox) {

			((AbstractInputBox) ibox).setSearchHelpButtonPermanent(true);
		}
	}

	/**
	 * Method getCellEditorValue.
	 *
	 * @see ITableCellEditor#getCellEditorValue()
	 * @return the value of the input box, or its link if it is an XiItem
	 */
	@Override
	public Object getCellEditorValue() {
		Object value = ibox.getValue();
		if (value instanceof XiItem) {
			// XiItem values are stored in the table as their link.
			value = ((XiItem) value).getLink();
		}
		return value;
	}

	/**
	 * Method getTableCellEditorComponent.
	 *
	 * @see ITableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
	 *
	 * @param table JTable 
	 * @param value Object 
	 * @param isSelected boolean 
	 * @param row int 
	 * @param column int 
	 * @return Component
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Suppresses events while the box is loaded with the cell value, so opening an editor does
		// not count as a user change.
		shouldFireEvent = false;
		this.table = table;
		this.oldValue = value;
        this.row = row;
        this.column = column;
		Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		shouldFireEvent = true;
		return c;
	}

	/**
	 * Method addTableCellEditorListener.
	 *
	 * @see ITableCellEditor#addTableCellEditorListener(TableCellEditorListener)
	 * @param listener TableCellEditorListener 
	 */
	public void addTableCellEditorListener(TableCellEditorListener listener) {
		evtSupport.addTableCellEditorListener(listener);
	}

	/**
	 * Method removeTableCellEditorListener.
	 *
	 * @see ITableCellEditor#removeTableCellEditorListener(TableCellEditorListener)
	 * @param listener TableCellEditorListener 
	 */
	public void removeTableCellEditorListener(TableCellEditorListener listener) {
		evtSupport.removeTableCellEditorListener(listener);
	}

	/**
	 * Method getInitialFocusComponent.
	 * 
	 * @see ITableCellEditor#getInitialFocusComponent()
	 * @return Component
	 */
	public Component getInitialFocusComponent() {
		Component comp = null;
		if (ibox instanceof com.sap.aii.ib.gui.shelp.AbstractInputBox) {
			comp = ((AbstractInputBox) ibox).getInputComponent();
		}
		return comp;
	}

	/**
	 * Method propertyChange.
	 * @see java.beans.PropertyChangeListener 
	 * @param e PropertyChangeEvent 
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if (shouldFireEvent) {
			// Old value comes from the event and the new one from getCellEditorValue, so it is a
			// link for XiItem values.
			TableCellEditorEvent edEvt = new TableCellEditorEvent(this, table, e.getOldValue(), getCellEditorValue(), row, column, null, e);
			evtSupport.fireEditorDataChange(edEvt);
		}
	}

    /**
     * Returns the table.
     * @return JTable 
     */
    public JTable getTable() {
        
        return table;
    }
}
