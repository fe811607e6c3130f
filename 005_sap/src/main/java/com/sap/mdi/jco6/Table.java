/*
 * Adds row handling to Record for a JCO.Table: each method declared here casts the wrapped record
 * to JCO.Table and forwards to it.
 */
package com.sap.mdi.jco6;

import com.sap.mdi.jco.JcoTable;
import com.sap.mw.jco.JCO;

/**
 * Implementation of {@link JcoTable } with JCO 6.
 * 
 * @see com.sap.mdi.jco.JcoTable
 */
public class Table extends Record implements JcoTable
{
	/**
	 * Package-private, so instances come from code in this package such as Record.getTable.
	 */
	Table(JCO.Table table)
	{
		super(table);
	}

	public void setRow(int index)
	{
		((JCO.Table) getRecord()).setRow(index);
	}

	public int getNumRows()
	{
		return ((JCO.Table) getRecord()).getNumRows();
	}

	public void deleteAllRows()
	{
		((JCO.Table) getRecord()).deleteAllRows();
	}

	public void appendRow()
	{
		((JCO.Table) getRecord()).appendRow();
	}

	public void appendRows(int index)
	{
	    ((JCO.Table) getRecord()).appendRows(index);
	}

	public boolean nextRow()
	{
		return ((JCO.Table) getRecord()).nextRow();
	}
}
