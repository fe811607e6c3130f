/*
 * Turns on cell-level object selection for a PolyTable whose model implements IObjectTableModel.
 * setup creates a DefaultObjectSelectionModel fed by both the row and the column selection models,
 * allows row and column selection together and installs an ObjectSelectionCellRenderer for Object
 * columns.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DefaultObjectSelectionModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ObjectSelectionCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ObjectSelectionModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import javax.swing.table.TableModel;

public class ObjectSelectionAgent	extends AbstractTableModelAgent
{
	protected DefaultObjectSelectionModel sm;

	public ObjectSelectionAgent()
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
		if (aModel instanceof IObjectTableModel)
		{
			super.setup(aTable,aModel);
			sm = new DefaultObjectSelectionModel(table);
			table.getSelectionModel().addListSelectionListener(sm);
			table.getColumnModel().getSelectionModel().addListSelectionListener(sm);
			table.setRowSelectionAllowed(true);
			table.setColumnSelectionAllowed(true);
			table.setCellRenderer(Object.class, new ObjectSelectionCellRenderer());
		}
	}

	public Class getModelInterfaceType()
	{
		return IObjectTableModel.class;
	}

	public ObjectSelectionModel getObjectSelectionModel()
	{
		// Null until setup has run with an IObjectTableModel, and a new instance replaces it on
		// each such setup.
		return sm;
	}
}
