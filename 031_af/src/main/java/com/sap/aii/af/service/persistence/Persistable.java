package com.sap.aii.af.service.persistence;

/**
 * An object that {@link GenericPersistence} stores in a table: the table's name, its columns and
 * the values of one row, in the order of the columns.
 */
public interface Persistable
{
	/** @return the name of the table that holds objects of this type */
	public String getTableName();

	/** @return the columns of the table; the key columns are {@link KeyAttribute}s */
	public Attribute[] getDeclaredAttributes();

	/** @return the values of this object, in the order of {@link #getDeclaredAttributes()} */
	public Object[] getAttributeValues();
}
