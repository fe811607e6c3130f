package com.sap.aii.af.service.persistence;

/**
 * A column that is part of the primary key of a {@link Persistable}'s table.
 */
public class KeyAttribute extends Attribute
{
	/**
	 * Adds no state; being of this subtype is what marks a column as part of the key.
	 */
	public KeyAttribute(String name, Class<?> type, int sqlType)
	{
		super(name, type, sqlType);
	}

	public KeyAttribute(String name, Class<?> type, int sqlType, int length)
	{
		super(name, type, sqlType, length);
	}
}
