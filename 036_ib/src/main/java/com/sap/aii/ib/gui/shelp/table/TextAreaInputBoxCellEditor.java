package com.sap.aii.ib.gui.shelp.table;

import com.sap.aii.ib.gui.shelp.TextAreaInputBox;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEventSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Table cell editor built on a text-area input box; it passes user edits to listeners as editor
 * events.
 */
public class TextAreaInputBoxCellEditor extends DefaultInputBoxEditor implements ITableCellEditor,
	PropertyChangeListener {

	protected TableCellEditorEventSupport evtSupport = new TableCellEditorEventSupport();
	protected JScrollPane scrollPane;
	protected int maxHeight=-1;
	private static final long serialVersionUID = 42L; //$NON-NLS-1$
	
	// The old value must be retrieved when the input box is initialized.
	// (the table will change the value in the input box!!!)
	protected Object oldValue;
	// this is needed, because the value change event from the input box
	// should be invoked only when the change is because of user manipulation
	protected boolean shouldFireEvent = true;
	protected JTable table;
	protected int row;
	protected int column;
	
	public TextAreaInputBoxCellEditor() {
		super(new TextAreaInputBox());
		// Only changes of the "value" property reach propertyChange.
		ibox.addPropertyChangeListener("value", this); //$NON-NLS-1$
		((TextAreaInputBox) ibox).setSearchHelpButtonPermanent(true);
		configureTextArea();
	}
	
	public TextAreaInputBoxCellEditor(int maxHeight){
		this();
		this.maxHeight=maxHeight;
	}

	public TextAreaInputBoxCellEditor(TextAreaInputBox ibox,int maxHeight) {
		// This constructor skips configureTextArea and the "value" listener, so line wrapping and
		// event forwarding are up to the caller.
		super(ibox);
		this.maxHeight=maxHeight;
		
	}
	
	
	protected void configureTextArea(){
		((TextAreaInputBox) ibox).getInputTextArea().setWrapStyleWord(true);
		((TextAreaInputBox) ibox).getInputTextArea().setLineWrap(true);
	}
	
	protected void initialize() {
		((TextAreaInputBox) ibox).getTriggerComponent().setOpaque(true);
		// The scroll pane is made only for a positive maximum height; its width is unbounded so
		// only the height is limited.
		if(maxHeight>0){
			scrollPane= new JScrollPane((JTextArea)ibox);
			scrollPane.setPreferredSize(new Dimension(Integer.
						MAX_VALUE,maxHeight));
		}
	}
		
	public Object getCellEditorValue() {
		Object value = ibox.getValue();
		if (value instanceof XiItem) {
			// XiItem values are handed to the table as their link rather than the item itself.
			value = ((XiItem)value).getLink();
		}
		return value;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
		boolean isSelected, int row, int column) {

		// During the super call, the listener will get a change event from
		// the inputbox! We must not fire this value and/or the old value!
		shouldFireEvent = false;

		// save old value(otherwise it is overwritten from ibox);
		this.table = table;
		this.oldValue = value;
		this.row = row;
		this.column = column;
		// The super call loads the value into the input box, which fires a property change; the
		// flag must stay false until it returns.
		Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		shouldFireEvent = true;
		return c;
		}
	
	public void addTableCellEditorListener(TableCellEditorListener listener) {
		evtSupport.addTableCellEditorListener(listener);
	}
	
	public void removeTableCellEditorListener(TableCellEditorListener listener) {
		evtSupport.removeTableCellEditorListener(listener);
	}
	
	public java.awt.Component getInitialFocusComponent() {
		return ((TextAreaInputBox) ibox).getInputComponent();
	}

	/**
	 * notify the event listeners when a property of the table cell editor has
	 * changed
	 * 
	 * @param e
	 *            the event causing the property change
	 */
	public void propertyChange(PropertyChangeEvent e) {

		// When the flag is false the change came from loading the cell, not from the user, so no
		// event is fired.
		if (shouldFireEvent) {
			TableCellEditorEvent edEvt = new TableCellEditorEvent(this, table, e
				.getOldValue(), e.getNewValue(), row, column, null, e);
			evtSupport.fireEditorDataChange(edEvt);
		}
	}
}
