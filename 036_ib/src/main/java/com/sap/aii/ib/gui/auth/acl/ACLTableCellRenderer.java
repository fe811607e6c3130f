package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.awt.Component;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 
 * Defines a basic renderer for a table cell.<br>
 * In contrast to the {@link DefaultTableCellRenderer}, this renderer sets the background color
 * depending on selection and editability and marks invalid rows with an error text color.
 * 
 */
public class ACLTableCellRenderer extends DefaultTableCellRenderer {

	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * The name of the rendered column.
	 */
	private String columnName;

	/**
	 * Creates a new ACL Table cell renderer for a column.
	 * 
	 * @param columnName
	 *            The column name.
	 */
	public ACLTableCellRenderer(String columnName) {
		super();
		this.columnName = columnName;
	}

	/**
	 * Returns the rendering component for all columns.
	 * 
	 * @param table
	 *            The table that is being rendered.
	 * @param value
	 *            The value of the cell.
	 * @param isSelected
	 *            <code>true</code>, if the cell has been selected.
	 * @param hasFocus
	 *            <code>true</code>, if the cell has focus.
	 * @param row
	 *            The row of the cell to be rendered
	 * @param column
	 *            The column of the cell to be rendered
	 * @return The rendering component.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component renderer = super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);

		table.getColumnModel();
		if (isSelected) {
			// Selected cells get one fixed color from the factory, whether or not they are
			// editable.
			renderer.setBackground(ColorFactory.getColor(18));
		} else {
			// The background is set only for PolyTable instances; for other tables the default
			// renderer's color is kept.
			if (table instanceof PolyTable) {
				PolyTable polyTable = (PolyTable) table;
				if (!polyTable.isCellEditable(row, column)) {
					renderer.setBackground(UITableSettings.getBackground());
				} else{
					renderer.setBackground(ColorFactory
							.getColor(19));
				}
			}
		}

		// Use the error text color for invalid rows, the default text color otherwise
		if (row >= 0) {
			if (!ACLEditorUtils.getInvalidRowNumbers().isEmpty()) {
				Set<Integer> invalidRows = ACLEditorUtils.getInvalidRowNumbers();
				// The foreground is set to the normal color for each non-matching entry and
				// overwritten on a match before the loop breaks, so a listed row always ends with
				// the error color.
				for (int invalidRowValue : invalidRows) {
					if (row == invalidRowValue) {
						renderer.setForeground(ColorFactory
								.getColor(10));
						break;
					}
					else
					{
						renderer.setForeground(ColorFactory
								.getColor(8));
					}
				}
			} else {
				renderer.setForeground(ColorFactory.getColor(8));
			}
		}

		return renderer;
	}
}
