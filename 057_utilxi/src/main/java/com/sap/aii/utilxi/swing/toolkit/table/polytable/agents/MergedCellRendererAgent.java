/*
 * Installs a MouseMergedCellRenderer on a PolyTable for any model type, since setup has no
 * interface check, and removes it again on reset.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.table.MouseCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.MouseMergedCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import javax.swing.table.TableModel;

public class MergedCellRendererAgent extends AbstractTableAgent
{
	protected MouseCellRenderer mouseCellRenderer;

	public MergedCellRendererAgent()
	{
		super();
	}

	//-- inherited

	public boolean canReset()
	{
		return true;
	}

	public void setup( PolyTable aTable, TableModel aModel )
	{
		super.setup(aTable,aModel);
		mouseCellRenderer = new MouseMergedCellRenderer(aTable);
	}

	public void reset()
	{
		if (isSetup() && canReset())
		{
			// The renderer is told to reset before the reference is dropped, and both happen
			// before the inherited reset.
			mouseCellRenderer.reset();
			mouseCellRenderer = null;
			super.reset();
		}
	}
}
