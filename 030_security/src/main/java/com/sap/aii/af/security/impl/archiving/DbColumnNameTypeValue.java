package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;

/**
 *  This class defines a Db-Column-Name-Type-Value object.
 *  The object combines parameters for a collection.
 *  You can use the following methods of this class:
 *  DbColumnNameTypeValue() For creating a DbColumnNameTypeValue object.
 *  getDbColumnName() For getting attributes from DbColumnNameTypeValue.
 *  getDbColumnType() For getting attributes from DbColumnNameTypeValue.
 *  setValue() For setting attributes in DbColumnNameTypeValue.
 *  getValue() For getting attributes from DbColumnNameTypeValue.
 *
 */
public class DbColumnNameTypeValue implements Serializable
{
	/**
	* Location represents the hierarchical namespace where you use it to describe the identity filter
	* of the section being logged.
	*/
	static final Location LOCATION = Location.getLocation(DbColumnNameTypeValue.class);
	/**
	* Category represents an application-defined enumeration of severity categories or tracing categories.
	* Entries made in the logs and traces are usually assigned with a Category object to indicate their
	* severity or their messages.
	*/
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	/** Db-Column-Name */
	private String dbColumnName = null;
	/** Db-Column-Type */
	private String dbColumnType = null;
	/** Value */
	private String value = null;

	/** The Constructor for creating a DbColumnNameTypeValue object for an index collection.
	* @param dbColumnName
	* @param dbColumnType
	* @exception IllegalArgumentException
	*/
	public DbColumnNameTypeValue(String dbColumnName, String dbColumnType) throws IllegalArgumentException
	{
		// The name of this method is stored in the "METHOD" field.
		final String METHOD = "DbColumnNameTypeValue( String, String )";
		// Both arguments are traced before validation, so rejected values still appear in the
		// entry trace.
		LOCATION.entering(CATEGORY, "Enter DbColumnNameTypeValue.{0} with Db-Column-Name: {1}, Db-Column-Type: {2}.", new Object [] { METHOD, dbColumnName, dbColumnType });
		// Kontrolle der Uebergabe Werte
		if (dbColumnName == null)
		{
			LOCATION.exiting();
			// The null checks run before the empty-string checks, so "".equals never sees a null
			// and the message names the first failing rule.
			throw new IllegalArgumentException("IllegalArgumentException in Method: DbColumnNameTypeValue( String, String ). The Db-Column-Name == NULL.");
		}
		if (dbColumnType == null)
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: DbColumnNameTypeValue( String, String ). The Db-Column-Type == NULL.");
		}
		// Name and type must be non-null and non-empty; whitespace-only strings are still
		// accepted.
		if ("".equals(dbColumnName))
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: DbColumnNameTypeValue( String, String ). The Db-Column-Name == \"\".");
		}
		if ("".equals(dbColumnType))
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: DbColumnNameTypeValue( String, String ). The Db-Column-Type == \"\".");
		}
		// Fields are assigned only after all four checks pass, so a failing constructor never
		// yields a half-filled object.
		this.dbColumnName = dbColumnName;
		this.dbColumnType = dbColumnType;
		LOCATION.exiting();
	}

	/** Gets the Db-Column-Name from report.
	* @return The "Db-Column-Name" of this class.
	*/
	public String getDbColumnName()
	{
		// The name of this method is stored in the "METHOD" field
		final String METHOD = "getDbColumnName()";
		LOCATION.entering(CATEGORY, METHOD);
				LOCATION.exiting(this.dbColumnName);
		return this.dbColumnName;
	}

	/** Gets the Db-Column-Type from report.
	* @return The "Db-Column-Type" of this class.
	*/
	public String getDbColumnType()
	{
		// The name of this method is stored in the "METHOD" field
		final String METHOD = "getDbColumnType()";
		LOCATION.entering(CATEGORY, METHOD);
				LOCATION.exiting(this.dbColumnType);
		return this.dbColumnType;
	}

	/** Set the Value for an index collection.
	* @param value which presented the dbColumn content of the index collection.
	* @exception IllegalArgumentException
	*/
	public void setValue(String value) throws IllegalArgumentException
	{
		// For the method name, see the format method log title "setValue()" as constant value.
		final String METHOD = "setValue()";
		// Unlike the constructor arguments, an empty string is an allowed value; only null is
		// rejected.
		LOCATION.entering(CATEGORY, "Enter DbColumnNameTypeValue.{0} with Value: {1}.", new Object [] { METHOD, value });
		// Kontrolle der Uebergabe Werte
		if (value == null)
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: setValue(). The Value == NULL.");
		}
		// Until this setter runs, getValue returns null.
		this.value = value;
		LOCATION.exiting();
	}

	/** Gets the Value from the DbColumnNameTypeValue.
	* @return The "Value" of this class.
	*/
	public String getValue()
	{
		// The name of this method is stored in the "METHOD" field
		final String METHOD = "getValue()";
		LOCATION.entering(CATEGORY, METHOD);
				LOCATION.exiting(this.value);
		// Returns null if setValue was never called.
		return this.value;
	}
}
