package com.sap.aii.af.service.persistence;

/**
 * A column of a table that {@link GenericPersistence} maps a {@link Persistable} to: its name,
 * the Java type of its values and its SQL type (from {@link java.sql.Types}).
 */
public class Attribute
{
	private final String name;
	private final Class<?> type;
	private final int sqlType;
	private final int length;

	public Attribute(String name, Class<?> type, int sqlType)
	{
		this(name, type, sqlType, 0);
	}

	/**
	 * @param length the column's maximal length (characters or bytes), 0 if it has none
	 */
	public Attribute(String name, Class<?> type, int sqlType, int length)
	{
		this.name = name;
		this.type = type;
		this.sqlType = sqlType;
		this.length = length;
	}

	public String getName()
	{
		return name;
	}

	public Class<?> getType()
	{
		return type;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public String toString()
	{
		// The length shows only here: length 40 gives "NAME(40)", length 0 gives just "NAME".
		return name + (length > 0 ? "(" + length + ")" : "");
	}
}
