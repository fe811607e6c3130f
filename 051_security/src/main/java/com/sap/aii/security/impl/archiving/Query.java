/*
 * Holds the parameters of an archive query: an index name, an index clause, a system clause and a
 * recursive value, all kept as strings. The constructor checks them once and stores them. There
 * are no setters, so the getters always return the values given at construction.
 */
package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;

public class Query
implements Serializable
{	
	// Prepare for logging and tracing
	private static final Location LOCATION = Location.getLocation(Query.class);
	private static final Category CATEGORY  = Categories.SECURITY_ROOT;
	private String indexName			= null;
	private String indexClause			= null;
	private String systemClause			= null;
	private String recursive			= null;
	

	/**
	 * The index name, the index clause and recursive must each be non-null and non-empty. They are
	 * checked in that order, so the first bad argument decides the exception. For example, a null
	 * indexName together with an empty recursive reports only Index-Name. The system clause is
	 * never checked and may be null or empty.
	 */
	public Query(String indexName, String indexClause, String systemClause, String recursive)
	throws IllegalArgumentException
	{
		final String METHOD = "Query( String, String, String, String )";
		
		if ( indexName == null )
			throw new IllegalArgumentException(	LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "IllegalArgumentException", METHOD, "NULL", "Index-Name" },
												null);
		else if ( "".equals(indexName) )
			throw new IllegalArgumentException(	LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "IllegalArgumentException", METHOD, "EMPTY", "Index-Name" },
												null);

		if ( indexClause == null )
			throw new IllegalArgumentException(	LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "IllegalArgumentException", METHOD, "NULL", "Index-Clause" },
												null);
		else if ( "".equals(indexClause) )
			throw new IllegalArgumentException(	LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "IllegalArgumentException", METHOD, "EMPTY", "Index-Clause" },
												null);

		// Only null and empty are rejected. Nothing here checks that the text reads as a boolean,
		// so any non-empty value such as "yes" passes.
		if ( recursive == null )
			throw new IllegalArgumentException(	LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "IllegalArgumentException", METHOD, "NULL", "recursive" },
												null);
		else if ( "".equals(recursive) )
			throw new IllegalArgumentException(	LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "IllegalArgumentException", METHOD, "EMPTY", "recursive" },
												null);
		

		// The beDebug guard means the argument array is only built when debug tracing is on.
		// Because the trace runs after validation, rejected arguments are never traced.
		if ( LOCATION.beDebug() )
			LOCATION.debugT(CATEGORY, "Query Query( String, String, String, String )", "Index-Name: {0}; Index-Clause: {1}; System-Clause: {2}; recursive: {3}.", new Object[] { indexName, indexClause, systemClause, recursive });
		
		
		this.indexName = indexName;
		this.indexClause = indexClause;
		this.systemClause = systemClause;
		this.recursive = recursive;
	}


	public String getIndexName()
	{
		return this.indexName;
	}


	public String getIndexClause()
	{
		return this.indexClause;
	}


	public String getSystemClause()
	{
		return this.systemClause;
	}


	/**
	 * Returns the recursive string exactly as it was passed to the constructor.
	 */
	public String getRecursiveValue()
	{
		return this.recursive;
	}
	
}
