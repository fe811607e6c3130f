package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.framework.tables.SortButtonRenderer;

import java.awt.Component;

import javax.accessibility.AccessibleContext;
import javax.swing.JTable;

/**
 * A sort button renderer that sets an accessible name on the rendered
 * component for each table column.
 */
public class PtSortButtonRenderer extends SortButtonRenderer {
	private static final long serialVersionUID = 42;

	// Array of names for accessible table column headers
	protected String[] accNames = new String[] { };

	/**
	 * Create the renderer.
	 */
	public PtSortButtonRenderer() {
		super();
	}

	/**
	 * Get the table cell renderer component if this component is suppposed to
	 * render the cell contents, or use it as table column header. Overwrites the 
	 * super class implementation and adds an accessible name for the table column
	 * header.
	 *
	 * @param table The <CODE>JTable</CODE>that is asking the
	 * renderer to paint; can be <CODE>null</CODE>
	 * @param value The value of the cell to be rendered. It is
	 * up to the specific renderer to interpret
	 * and draw the value. For example, if
	 * value
	 * is the string "true", it could be rendered as a string or
	 * it could be rendered as a check box that is checked.
	 * <CODE>null</CODE> is a valid value.
	 * @param isSelected true if the cell is to be rendered with the
	 * selection highlighted; otherwise false
	 * @param hasFocus If true, then cell is to be rendered with the
	 * focus indicator.
	 * @param row The row index of the cell being drawn. When
	 * drawing the header, the value of
	 * <CODE>row</CODE> is -1.
	 * @param column The column index of the cell being drawn.
	 *
	 * @return The component used for drawing the cell.
	 */
	public Component getTableCellRendererComponent(JTable table,
												   java.lang.Object value,
												   boolean isSelected,
												   boolean hasFocus,
												   int row,
												   int column) {

		// Get the table cell renderer component by invoking the superclass method
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Set an accessible name for the component
		AccessibleContext actx = c.getAccessibleContext();
		// Names are indexed by view column, as passed by the table, so moving columns changes
		// which name a header gets.
		if(null != actx) {
			actx.setAccessibleName(getAccessibleName(column));
		}

		// Return the component
		return c;
	}




	/**
	 * To set an accessible name for a table column.
	 * @param column the column index
	 * @param name the column accessible name 
	 */
	public void setAccessibleName(int column, String name) {
		// Grows the array to exactly column + 1; e.g. setting column 4 on an empty array makes
		// length 5 with indices 0 to 3 null. A negative column throws
		// ArrayIndexOutOfBoundsException.
		if(column >= accNames.length) {
			String newArray[] = new String[column + 1];
			System.arraycopy(accNames, 0, newArray, 0, accNames.length);
			accNames = newArray;
		}
		accNames[column] = name;
	}

	/**
	 * Get an accessible name for a table column.
	 * @param column the column index
	 * @return name the column name or null
	 */
	public String getAccessibleName(int column) {
		// A negative or too-large index returns null rather than throwing.
		return ( column < accNames.length && column >= 0 ) ? accNames[column] : null;
	}

}
