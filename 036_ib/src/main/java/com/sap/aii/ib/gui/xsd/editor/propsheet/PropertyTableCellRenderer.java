/*
 * Renders property sheet cells with colors set by each line's read-only flag. A null value gets a
 * blank label; any other value is drawn by the inherited renderer and then read as an
 * IPropertyLine. Editable lines get the editable palette and a visible input-box trigger, while
 * read-only lines get the standard palette and a hidden trigger.
 */
package com.sap.aii.ib.gui.xsd.editor.propsheet;

import com.sap.aii.ib.gui.shelp.AbstractInputBox;
import com.sap.aii.utilxi.swing.framework.propertysheet.IGroupPropertyLine;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLine;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

public class PropertyTableCellRenderer extends PropertyCellRenderer {
	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.framework.propertysheet.PropertyCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) 
	{
		boolean isEditable = false;
		boolean isGroup = false;
		
		Component c = null;
		// A null value skips the line checks, so isEditable stays false and the blank label gets
		// read-only colors.
		if (value == null) {
			c = Guitilities.createLabel();
		} else {
			c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// Every non-null cell value must be an IPropertyLine, or this cast throws
			// ClassCastException.
			IPropertyLine line = (IPropertyLine)value;

			isEditable = !line.isReadOnly();
			isGroup = line instanceof IGroupPropertyLine;
		}
		
		// Swing paints a component's background only when it is opaque, so this is needed for the
		// colors set below to show.
		if (c instanceof JComponent)
			((JComponent)c).setOpaque(true);
		
		// sets border around the cell with currently selected item.
		if (isSelected && c instanceof JComponent)
			((JComponent)c).setBorder(UITableSettings.getFocusCellHighlightBorder());
		
		if ( isEditable ) {
			// applies color based on editable flag.
			c.setBackground(UITableSettings.getEditableBackground());
			c.setForeground(UITableSettings.getEditableForeground());
			
			if (c instanceof AbstractInputBox)
				((AbstractInputBox)c).showTrigger();
		} else {
			c.setBackground(UITableSettings.getBackground());
			c.setForeground(UITableSettings.getForeground());
			
			if (c instanceof AbstractInputBox)
				((AbstractInputBox)c).hideTrigger();
		}

		// the renderer stays enabled; colors alone mark read-only rows.
		c.setEnabled(true);
		
		return c;
	}		
}
