package com.sap.mdi;

import java.util.Iterator;

/**
 * Represents a collection of BAPI Key Fields
 */
public final class BOKeyFields extends BOCollection
{
	BOType parent;

	BOKeyFields()
	{
	}

	/**
	 * Returns an element of this collection by the position
	 */
	public BOKeyField getBOKeyField(int index)
	{
		return (BOKeyField) getItem(index);
	}

	public BOKeyField getBOKeyField(String name)
	{
		// Names are upper-cased before lookup, so "kunnr" finds the key field stored as "KUNNR".
		return (BOKeyField) getItem(name.toUpperCase());
	}

	public Iterator getIterator()
	{
		return getSequentialIterator();
	}
}
