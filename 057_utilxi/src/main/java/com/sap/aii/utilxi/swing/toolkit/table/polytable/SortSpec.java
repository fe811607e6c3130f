package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.util.HashMap;

/**
 *	Basic class to describe sorting by one column
 *
 */
public class SortSpec
{

	// --------------------------------------------------------------------------
	// Structure data
	// --------------------------------------------------------------------------
	protected int column;
	/**
	 * The column is stored as a plain int. Nothing here checks its range or sign.
	 */
	protected boolean ascending;

	/**
	 *	Constructor
	 */
	public SortSpec(int column, boolean ascending)
	{
		// The other constructors chain into this one, so it is the only place where the fields are
		// assigned on construction.
		super();

		this.column = column;
		this.ascending = ascending;
	}

	/**
	 *	Constructor
	 */
	public SortSpec(int column)
	{
		// A sort spec without an explicit direction sorts ascending.
		this(column, true);
	}

	/**
	 *	Constructor
	 */
	public SortSpec(SortSpec sspec)
	{
		// This copies the column and the direction, so later setter calls on either object do not
		// affect the other. A null argument throws a NullPointerException.
		this(sspec.getColumn(), sspec.isAscending());
	}

	/**
	 *	Returns whether sorting is ascending
	 *
	 *	@return		Ascending?
	 */
	public boolean isAscending()
	{
		return ascending;
	}

	/**
	 *	Returns the column
	 *
	 *	@return		Column in question
	 */
	public int getColumn()
	{
		return column;
	}

	/**
	 *	Sets the ascending flag
	 *
	 *	@param b	Ascending?
	 */
	public void setAscending(boolean b)
	{
		ascending = b;
	}

	/**
	 *	Sets the column
	 *
	 *	@param i	Column in question
	 */
	public void setColumn(int i)
	{
		column = i;
	}

	/**
	 *	Debugging
	 *
	 *	@return		Content of the sortspec
	 */
	public String toString()
	{
		// Produces text such as "3:true" for column 3 sorted ascending.
		return column + ":" + ascending;
	}

	/**
	 *	Provides an array of sort specs (helper function)
	 *
	 *	@param columns	Array of columns to sort by
	 *	@param ascending Ascending?
	 *	@return		Created SortSpecs
	 */
	public static SortSpec[] getSortSpecs(int[] columns, boolean ascending)
	{
		// --------------------------------------------------------------------------
		// A.)	Build complete object
		// --------------------------------------------------------------------------
		// 01.) Build result set
		SortSpec[] specs = new SortSpec[columns.length];
		// Every spec gets the same direction. An empty column array gives an empty result.
		for (int i = 0; i < specs.length; i++)
			specs[i] = new SortSpec(columns[i], ascending);

		return specs;
	}

	/**
	 *	Builds a new sort spec array by rotating it to a new start column
	 *
	 *	@param specs	Original spec array
	 *	@param startColumnIndex New start position
	 *	@param ascending	Sort direction of the first element
	 *	@return		Modified array
	 */
	public static SortSpec[] getSortSpecs(SortSpec[] specs, int startColumnIndex, boolean ascending)
	{
		// --------------------------------------------------------------------------
		// A.)	Build complete object
		// --------------------------------------------------------------------------
		// 01.) Build result set
		SortSpec[] modifiedSpecs = new SortSpec[specs.length];

		// 02.) Obtain the index of the start column first
		for (int i = 0; i < specs.length; i++)
		{
			// This turns startColumnIndex from a column number into a position within specs. Only
			// the first matching spec is used. If no spec has that column, the value is used
			// unchanged as a position.
			if (specs[i].getColumn() == startColumnIndex)
			{
				startColumnIndex = i;
				break;
			}
		}

		// 03.) Now build new set of specs
		// 03.01.) First element at 0
		int i = startColumnIndex;
		int j = 0;
		// This copies the specs from the start position to the end, placing them at the front of
		// the result.
		while (i < specs.length)
		{
			modifiedSpecs[j] = new SortSpec(specs[i]);
			i++;
			j++;
		}

		// 04.) Rotate rest of the elements
		i = 0;
		// The remaining specs follow in their original order. For example, with columns [4,7,9]
		// and start column 7, the start position is 1 and the result is [7,9,4].
		j = specs.length - startColumnIndex;
		while (i < startColumnIndex)
		{
			modifiedSpecs[j] = new SortSpec(specs[i]);
			i++;
			j++;
		}

		// 05.) Now modify first element
		modifiedSpecs[0].setAscending(ascending);

		// Every element is a new copy, so changing the result leaves the specs passed in
		// untouched.
		return modifiedSpecs;
	}

	/**
	 *	Supplements the sort specs of the first array with the values of the second
	 *
	 *	@param specs	First spec array
	 *	@param additionalSpecs	Specs whose columns are added if not yet present
	 *	@return		Enhanced array
	 */
	public static SortSpec[] supplementSortSpecs(SortSpec[] specs, SortSpec[] additionalSpecs)
	{
		// --------------------------------------------------------------------------
		// A.)	First check...
		// --------------------------------------------------------------------------
		if (specs.length >= additionalSpecs.length)
			return specs;

		// --------------------------------------------------------------------------
		// B.)	...then do
		// --------------------------------------------------------------------------
		// 01.) Support collector
		HashMap specMap = new HashMap();
		// The result has the length of additionalSpecs. The existing specs come first and keep
		// their order and directions.
		SortSpec[] modifiedSpecs = new SortSpec[additionalSpecs.length];

		// 02.) Iterate and add
		for (int i = 0; i < specs.length; i++)
		{
			// The entries are shared with the input, not copied.
			modifiedSpecs[i] = specs[i];
			specMap.put(new Integer((modifiedSpecs[i]).column), null);
		}

		// 03.) Iterate over the additional specs
		int j = specs.length;
		// Additional specs whose column is already among the existing ones are skipped. The others
		// are appended in their original order with their own direction.
		for (int i = 0; i < additionalSpecs.length && j < modifiedSpecs.length; i++)
		{
			if (!specMap.containsKey(new Integer(additionalSpecs[i].column)))
			{
				modifiedSpecs[j] = additionalSpecs[i];
				j++;
			}
		}

		return modifiedSpecs;
	}
}
