/*
 * Renders table cells as labels colored from UITableSettings. Base colors come from selection and
 * then from whether the cell is editable. Focus then sets the highlight border and overrides the
 * colors: focus colors for editable cells, plain colors for others, even when they are selected.
 */
package com.sap.aii.utilxi.swing.toolkit.table;

import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Simple table cell renderer.
 * 
 */
public class DefaultRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 42;
	protected static final UITableSettings uits = UITableSettings.getInstance();


	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		if (isSelected) {
			setForeground(UITableSettings.getSelectionForeground());
			setBackground(UITableSettings.getSelectionBackground());
		} else {
			if (!table.isCellEditable(row, column)) {
				setForeground(UITableSettings.getForeground());
				setBackground(UITableSettings.getBackground());
			} else {
				setForeground(UITableSettings.getEditableForeground());
				setBackground(UITableSettings.getEditableBackground());
			}
		}
		
		setFont(table.getFont());

		// For example, a selected, focused, non-editable cell ends with the plain foreground and
		// background, not the selection colors.
		if (hasFocus) {
			setBorder(UITableSettings.getFocusCellHighlightBorder());
			if (table.isCellEditable(row, column)) {
				setForeground(UITableSettings.getFocusCellForeground());
				setBackground(UITableSettings.getFocusCellBackground());
			} else {
				setForeground(UITableSettings.getForeground());
				setBackground(UITableSettings.getBackground());
			}
		} else {
			setBorder(noFocusBorder);
		}

		setValue(value);
		return this;
	} // getTableCellRendererComponent


	/**
	 * Always reports opaque, so the cell background is always filled.
	 */
	public boolean isOpaque() {
		return true;
	}

}
