package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.Serializable;
import java.util.Vector;

/**
 *  This class defines a index collection.
 *  The object represents a collection representation which you use to storage
 *  a static or dynamic collection.
 *
 *  You can use next method of this class:
 *  getIndexName() For getting attributes from index collection.
 *  setIndexName() For setting attributes in index collection.
 *  setDbColumnNameTypeValue For setting a new dbColumnNameTypeValue object in index collection object.
 *  getDbColumnNameTypeValue For getting a dbColumnNameTypeValue object(s) from index collection object.
 *
 */
public class Index implements Serializable
{
	/**
	* Location represents the hierarchical namespace where you use it to describe the identity filter
	* of the section being logged.
	*/
	static final Location LOCATION = Location.getLocation(Index.class);
	/**
	* Category represents an application-defined enumeration of severity categories or tracing categories.
	* Entries made in the logs and traces are usually assigned with a Category object to indicate their
	* severity or their messages.
	*/
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	/** index collection name */
	private String indexName = null;
	/** vector for dbColumnName, dbColumnType, value */
	private Vector vDbColumnNameTypeValue = new Vector();

	/** Constructor for creating a index collection object with dbColumnNameTypeValue object.
	* @param indexName
	* @param dbColumnNameTypeValue adds a dbColumnNameTypeValue object in the index collection object.
	* @exception IllegalArgumentException.
	*/
	public Index(String indexName, DbColumnNameTypeValue dbColumnNameTypeValue) throws IllegalArgumentException
	{
		// The name of this method is stored in the "METHOD" field
		final String METHOD = "Index( String, DbColumnNameTypeValue )";
		// Only the index name is traced here, not the column entries.
		LOCATION.entering(CATEGORY, "Enter Index.{0} with Index-Name: {1}.", new Object [] { METHOD, indexName });
		// Check that the passed-through "index" is NULL because this is not allowed
		if (indexName == null)
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: Index( String, DbColumnNameTypeValue ). The Index-Name == NULL.");
		}
		if (dbColumnNameTypeValue == null)
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: Index( String, DbColumnNameTypeValue ). The Db-Column-Name-Type-Value == NULL.");
		}
		this.indexName = indexName;
		// The single entry becomes the first element of the list, so the index never starts empty
		// through this constructor.
		this.vDbColumnNameTypeValue.add(dbColumnNameTypeValue);
		LOCATION.exiting();
	}

	/** Constructor for creating a index collection object with dbColumnNameTypeValue object(s).
	* @param indexName
	* @param dbColumnNameTypeValue adds a dbColumnNameTypeValue array object with each dbColumnNameTypeValue object in the index collection object.
	* @exception IllegalArgumentException.
	*/
	public Index(String indexName, DbColumnNameTypeValue aDbColumnNameTypeValue[]) throws IllegalArgumentException
	{
		// The name of this method is stored in the "METHOD" field
		final String METHOD = "Index( String, DbColumnNameTypeValue[] )";
		LOCATION.entering(CATEGORY, "Enter Index.{0} with Index-Name: {1}.", new Object [] { METHOD, indexName });
		// Check that the passed-through "index" is NULL because this is not allowed
		if (indexName == null)
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: Index( String, DbColumnNameTypeValue[] ). The Index-Name == NULL.");
		}
		// Only the array itself is checked; null elements and an empty array are accepted.
		if (aDbColumnNameTypeValue == null)
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: Index( String, DbColumnNameTypeValue[] ). The Db-Column-Name-Type-Value == NULL.");
		}
		// Entries are appended in array order, and an empty array leaves the list empty, so
		// getDbColumnNameTypeValue later returns null.
		for (int i = 0; i < aDbColumnNameTypeValue.length; i++)
		{
			// Null elements are stored as they are and come back as null array entries.
			this.vDbColumnNameTypeValue.add(aDbColumnNameTypeValue[i]);
		}
		this.indexName = indexName;
		LOCATION.exiting();
	}

	/** Set the IndexName for an index collection object.
	* @param indexName name of the index collection object.
	* @exception IllegalArgumentException.
	*/
	public void setIndexName(String indexName) throws IllegalArgumentException
	{
		// For the method name, see the format method log title "setIndexName()" as constant value.
		final String METHOD = "setIndexName()";
		// An empty name is accepted; only null is rejected.
		LOCATION.entering(CATEGORY, "Enter Index.{0} with Index-Name: {1}.", new Object [] { METHOD, indexName });
		// Check that the passed-through indexName is NULL because this is not allowed
		if (indexName == null)
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: setIndexName(). The Index-Name == NULL.");
		}
		this.indexName = indexName;
		LOCATION.exiting();
	}

	/** Gets the IndexName from the index collection object.
	* @return The "IndexName" of this class.
	*/
	public String getIndexName()
	{
		// The name of this method is stored in the "METHOD" field
		final String METHOD = "getIndexName()";
		LOCATION.entering(CATEGORY, METHOD);
				LOCATION.exiting(this.indexName);
		return this.indexName;
	}

	/** Set the DbColumnNameTypeValue for an index collection.
	* @param dbColumnNameTypeValue which presented the dbColumn content of the index collection.
	* @exception IllegalArgumentException.
	*/
	public void setDbColumnNameTypeValue(DbColumnNameTypeValue dbColumnNameTypeValue) throws IllegalArgumentException
	{
		// For the method name, see the format method log title "setDbColumnNameTypeValue()" as constant value.
		final String METHOD = "setDbColumnNameTypeValue()";
		LOCATION.entering(CATEGORY, "Enter Index.{0} with Db-Column-Name-Type-Value: {1}.", new Object [] { METHOD, dbColumnNameTypeValue });
		// Check that the passed-through dbColumnNameTypeValue is NULL because this is not allowed
		if (dbColumnNameTypeValue == null)
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: setDbColumnNameTypeValue(). The Db-Column-Name-Type-Value == NULL.");
		}
		// Entries are appended, never replaced; adding the same object twice stores it twice.
		this.vDbColumnNameTypeValue.add(dbColumnNameTypeValue);
		LOCATION.exiting();
	}

	/** Gets the DbColumnNameTypeValue from the index collection.
	* @return The DbColumnNameTypeValue array of this index collection, or null if it is empty.
	* @exception IllegalArgumentException.
	*/
	public DbColumnNameTypeValue[] getDbColumnNameTypeValue() throws IllegalArgumentException
	{
		// The name of this method is stored in the "METHOD" field
		final String METHOD = "getDbColumnNameTypeValue()";
		// Declare internal array of type DbColumnNameTypeValue
		DbColumnNameTypeValue aDbColumnNameTypeValue[] = null;
		// Check if vector has values
		if (this.vDbColumnNameTypeValue.size() > 0)
		{
			// Get free memory for array
			aDbColumnNameTypeValue = new DbColumnNameTypeValue[this.vDbColumnNameTypeValue.size()];
			// Loop over array of vector object
			for (int i = 0; i < this.vDbColumnNameTypeValue.size(); i++)
			{
				// Only DbColumnNameTypeValue objects are ever added through this class, so the
				// cast is not expected to fail.
				try
				{
					// Fill array of DbColumnNameTypeValue
					aDbColumnNameTypeValue[i] = (DbColumnNameTypeValue) this.vDbColumnNameTypeValue.elementAt(i);
				}
				catch (ClassCastException e)
				{
					CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "Index.".concat(METHOD), "ClassCastException. (DbColumnNameTypeValue)this.vDbColumnNameTypeValue.elementAt(i).", new Object[] {}, e);
					// A cast failure is reported as IllegalArgumentException so callers handle a
					// single exception type.
					throw new IllegalArgumentException("ClassCastException in Method: getDbColumnNameTypeValue(). (DbColumnNameTypeValue)this.vDbColumnNameTypeValue.elementAt(i).");
				}
			}
			// The array is a new copy, so reordering it does not change the list, but the elements
			// are the same shared objects.
			return aDbColumnNameTypeValue;
		}
		else
		{
			// Callers must handle null here, not an empty array, when no entries were added.
			return aDbColumnNameTypeValue;
		}
	}
} // class Index
