package com.sap.aii.ib.gui.cpa.generic;

import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;

/**
 * This table layout displays in each row a label and a component next to it.
 * The view is fixed, so even when the components or labels are chaning the 
 * displayed label/compnent pairs are shifted up or down.
 *
 */
public class SpecialLayout extends LabelFieldLayout 
{	
	/**
	 * Constuctor
	 * @param labelwidth The width of the labels
	 * @param fieldwidth the width of the components
	 */
	public SpecialLayout(int labelwidth, int fieldwidth)
	{
		super(new int[] {labelwidth, fieldwidth});
	}

	/**
	 * Constructor
	 * @param labelwidth The width of the labels
	 * @param fieldwidth The width of the components
	 * @param hgap The horizontal gap between labels and fields
	 * @param vgap The vertical gap between rows
	 * @param marginx The left and right margin
	 * @param marginy The upper and lower margin
	 */
	public SpecialLayout(int labelwidth, int fieldwidth, int hgap, int vgap, int marginx, int marginy)
	{
		super(labelwidth, fieldwidth, hgap, vgap, marginx, marginy);
	}

	/**
	 * Calculates the y position at which each row starts.
	 * @return The start positions of the rows.
	 */
	protected int[] calcRowHeights()
	{
		// The arrays are two longer than the highest row index so that the start of the row after
		// the last one, the total height, is also available.
		int[] heights = new int[maxRow + 2];
		int[] heightst = new int[maxRow + 2];
		for (int i = 0; i < heights.length; i++)
		{
			heights[i] = 0;
		}

		Dimension d;
		Component c;
		Enumeration en = components.elements();
		int row;
		TableLayoutConstraints tlc;

		while (en.hasMoreElements() == true)
		{
			c = (Component) en.nextElement();
			// Invisible components add no height, so a row holding only hidden components
			// collapses.
			if (c.isVisible() == true) // Only add the height of visible components
			{
				tlc = (TableLayoutConstraints) constraintMap.get(c);
				row = tlc.getRow();
				d = c.getPreferredSize(); // Just look at preferred sizes
				if (d != null && d.height > heights[row])
				{
					heights[row] = d.height;
				}
			}
		}

		// Special handling. The first row starts at y = 0, empty rows add no gap
		heightst[0] = 0;
		for (int i = 1; i < heights.length; i++)
		{
			// Example: row heights 20, 0, 15 with vgap 5 give starts 0, 25, 25, 45; the empty row
			// adds neither height nor gap.
			heightst[i] = heightst[i - 1] + heights[i - 1] + (heights[i - 1] == 0 ? 0 : vgap);
		}

		return heightst;
	}
}
