/*
 * Renders Boolean cells as a centered check box that is enabled only for editable cells. It
 * follows the same selection, editability and focus color rules as DefaultRenderer.
 */
package com.sap.aii.utilxi.swing.toolkit.table;

import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Boolean flag cell renderer.
 *
 */
public class DfltBooleanRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = 42;
	protected static final UITableSettings uits = UITableSettings.getInstance();
	/**
	 * Used instead of the highlight border when the cell lacks focus: a one-pixel empty inset on
	 * each side.
	 */
	protected static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);


	public DfltBooleanRenderer() {
		setOpaque(true);
		setHorizontalAlignment(CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isCellSelected, boolean hasFocus, int row, int column) {
		
		// Null shows unchecked; any other value must be a Boolean, or the cast fails.
		setSelected((value != null && ((Boolean) value).booleanValue()));
		setOpaque(true);
		
		// A disabled box marks read-only cells.
		setEnabled(table.isCellEditable(row, column));

		if (isCellSelected) {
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

		// Focus overrides the earlier colors: focus colors for editable cells, plain colors
		// otherwise, even for selected cells.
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

		return this;
	} // getTableCellRendererComponent

} // class DfltBooleanRenderer
