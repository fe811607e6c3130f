/*
 * Replaces a PolyTable's header with a GroupableTableHeader that draws titled groups spanning
 * several columns, when the model implements IGroupHeaderTableModel. setup stores the model and
 * calls setupHeader, which saves the current header in oldHeader before installing the grouped
 * one. reset puts that saved header back through resetHeader and then clears the model. Groups
 * arrive from the model as model column indexes and are matched to the view's TableColumn objects
 * once, at setup time.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.table.ColumnGroup;
import com.sap.aii.utilxi.swing.toolkit.table.GroupableTableHeader;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IGroupHeaderTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.util.Enumeration;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class GroupHeaderAgent extends AbstractTableModelAgent
{
	protected IGroupHeaderTableModel ghModel;
	protected JTableHeader           oldHeader;

	public GroupHeaderAgent()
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
		// For other models neither super.setup nor setupHeader runs, so the table header is left
		// unchanged.
		if (aModel instanceof IGroupHeaderTableModel)
		{
			super.setup(aTable,aModel);
			ghModel = (IGroupHeaderTableModel)aModel;
			setupHeader();
		}
	}

	public void reset()
	{
		if (isSetup() && canReset())
		{
			resetHeader();
			super.reset();
			ghModel = null;
		}
	}

	public Class getModelInterfaceType()
	{
		return IGroupHeaderTableModel.class;
	}

	protected void setupHeader()
	{
		// Saved before any replacement, so reset can restore the header the table had before this
		// agent.
		oldHeader = table.getTableHeader();
		ISubObjectGroup[] groups = ghModel.getHeaderGroups();
		TableColumnModel tableColumnModel = table.getColumnModel();
		for (int i=0; i<groups.length; i++)
		{
			String groupTitle = groups[i].getGroupTitle();
			if (groupTitle != null)
			{
				ColumnGroup colGroup = new ColumnGroup(groupTitle);
	//----- build column group
				int[] grpColumns = groups[i].getSubObjectColumns();
				// Each listed model index is looked up by a full scan of the view columns: for
				// indexes {0,2} and view columns with model indexes 2,0,1 the group gets the view
				// column for 0, then the one for 2.
				for (int j=0; j<grpColumns.length; j++)
				{
					int grpColumnIndex = grpColumns[j];
					Enumeration e = tableColumnModel.getColumns();
					while (e.hasMoreElements())
					{
						TableColumn tc = (TableColumn) e.nextElement();
						if (tc.getModelIndex() == grpColumnIndex)
						{
							colGroup.add(tc);
							break;
						}
					}
					//--- ignore model column not (yet) available in the view
				}
	//----- insert into table header (creates new header, if necessary)
				if (table.getTableHeader() instanceof GroupableTableHeader)
				{
					GroupableTableHeader gth;
					gth = (GroupableTableHeader)table.getTableHeader();
					gth.addColumnGroup(colGroup);
				}
				else
				{
					GroupableTableHeader gth;
					gth = new GroupableTableHeader(tableColumnModel);
					table.setTableHeader(gth);
					gth.addColumnGroup(colGroup);
				}
			}
			//--- ignore group without groupTitle
		}
	}

	protected void resetHeader()
	{
		table.setTableHeader(oldHeader);
	}
}
