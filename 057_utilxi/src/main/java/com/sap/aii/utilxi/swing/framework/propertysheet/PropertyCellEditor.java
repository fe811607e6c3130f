package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * The custom cell editor that simply delegates to the editable component, that
 * is associated with the Property
 * 
 * 
 */
public class PropertyCellEditor extends DefaultCellEditor {

	/**
	 * property assigned to this editor
	 */
	protected IPropertyLine line = null;

	/**
	 * current component editor
	 */
	private Component editor = null;

	/**
	 * passed key Listener is being loaded, after starting editing
	 */
	private KeyListener lstn = null;

	/**
	 * Creates default cell editor
	 */
	public PropertyCellEditor() {
		super(new JTextField());
		// Editing starts on the first click instead of the usual two.
		setClickCountToStart(1); // start editing on a single click
	}

	/**
	 * Overriden to use custom property editors
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		line = (IPropertyLine) value;
		if (!table.hasFocus()) {
			table.requestFocus();
		}
		// The editor from a previous call is discarded, so each cell gets its own editor.
		editor = null;
		if (line.getAgentObject() != null) {
			editor = line.getAgentObject().getPropertyEditor();
			line.getAgentObject().getPropertyType();
		}
		if (editor == null) {
			// Falls back to a text field holding value.toString(); a null value throws
			// NullPointerException here.
			editor = new JTextField(value.toString());
		}
		if (lstn != null) {
			// The listener is removed before it is added, so a reused editor holds it only once.
			editor.removeKeyListener(lstn);
			editor.addKeyListener(lstn);
		}
		((JComponent) editor).setBorder(new LineBorder(new Color(0xFF9A00)));
		if (editor instanceof JTextField) {
			((JComponent) editor).setBackground(UITableSettings.getSelectionBackground());
			((JComponent) editor).setForeground(UITableSettings.getSelectionForeground());
		}
		return editor;
	}

	/**
	 * Overriden to use custom property editors
	 */
	@Override
	public Object getCellEditorValue() {
		if (line.getAgentObject() != null) {
			// The agent's current value is copied into the line first, so the value returned is
			// the edited one and not the stale initial value.
			line.setValue(line.getAgentObject().getValue());
		}
		return line.getValue();
	}

	/**
	 * Returns current editing component for use from ColumnEditor
	 * 
	 * @return current editing component
	 */
	@Override
	public Component getComponent() {
		return editor;
	}

	/**
	 * Stores a key listener that is added to the editing component when
	 * editing starts
	 * 
	 * @param l
	 *            key listener to be added
	 */
	public void addKeyListener(KeyListener l) {
		lstn = l;
	}
}
