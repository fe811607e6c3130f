package com.sap.aii.ib.gui.transport.editor;

import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Cell renderer for property values with alternating row backgrounds.
 */
public class ValueCellRenderer extends PropertyCellRenderer
{

	private static final long serialVersionUID = 42L;

	private static final Color LIGHT_FROG = UITableSettings.getAlternatingBackground();
	private static final Color DARK_FROG = UITableSettings.getBackground();
	private static final Color SELECTED_FROG = UITableSettings.getSelectionBackground();

	/**
	 * Assemble a cell component
	 * 
	 * @param table
	 *            Data Table
	 * @param value
	 *            Cell value
	 * @param isSelected
	 *            True if selected
	 * @param hasFocus
	 *            True if has focus
	 * @param row
	 *            Row of the table
	 * @param column
	 *            Column of the table
	 * @return Component to display the cell value
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column)
	{
		Color color;
		// Even rows, counted from 0, use the plain background and odd rows the alternating one,
		// giving stripes.
		if (row % 2 == 0)
		{
			color = DARK_FROG;
		}
		else
		{
            color = LIGHT_FROG;
		}
		
		Component c = null;

		if (value == null)
        {
			//use label to avoid the rendering of double quotes for null
			c = Guitilities.createLabel();
        }
		else 
		{
            c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
		
		if(c instanceof JComponent)
        {
            ((JComponent)c).setOpaque(true);
        }
		
        // Use more meaningful selection colors if displaying opaque components.
        	if (isSelected)
        	{
        		if (c instanceof JComponent)
        		{
                // the focused cell keeps the row color and gets the focus border
                if (hasFocus)
                {
                    	c.setBackground(color);
                    	((JComponent) c).setBorder(UITableSettings.getFocusCellHighlightBorder());
                    }
            else
            {
                    	c.setBackground(SELECTED_FROG);
                    }
        		}
        	}
        	else
        	{
                c.setBackground(color);
        	}
			
        
        // Forces every cell to look enabled, whatever state the renderer or the table held before.
        c.setEnabled(true);
        
        
		return c;
	}
}
