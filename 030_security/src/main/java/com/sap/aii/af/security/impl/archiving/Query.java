/*
 * Holds the parameters of an archive query: an index name, an index clause, an optional system
 * clause and a recursive value. The constructor rejects a null or empty index name, index clause
 * or recursive value before storing anything. A constructed instance therefore always has
 * non-empty values for those three, while the system clause is stored unchecked. There are no
 * setters, so the values stay fixed after construction. Each getter only traces its entry and its
 * returned value.
 */
package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;

/**
 * The Query class contains the parameter data for a query on the archive.
 *
 */
public class Query implements Serializable
{
    static final Location LOCATION = Location.getLocation(Query.class);
    static final Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * indexName, indexClause and recursive are non-empty once the constructor returns;
     * systemClause may be null.
     */
    private String indexName   = null; 
    private String indexClause = null;
    private String systemClause = null;
    private String recursive = null;

    public Query(String indexName, String indexClause, String systemClause, String recursive)
    throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
    {
        String METHOD = "Query( String, String, String, String )";
        // Entry is traced with all four arguments, so rejected calls still appear in the trace
        // together with their input.
        LOCATION.entering(
                CATEGORY, 
                "Enter AdapterData.{0} with Index-Name: {1}, Index-Clause: {2}, System-Clause: {3}, Recursive: {4}.", 
                new Object[]{ METHOD, indexName, indexClause, systemClause, recursive });

        // The null checks for all three required arguments run before the empty checks, so
        // equals("") is never called on null. The first failing check decides the message: for
        // example, Query("idx", "", null, "X") passes the null checks and the index-name check,
        // then fails on the empty Index-Clause.
        if (indexName == null)
        {
            // exiting() closes the trace opened by entering() before the exception leaves the
            // constructor.
            LOCATION.exiting();
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException("IllegalArgumentException in Method: Query( String, String, String, String ). The Index-Name == NULL.");    
        }

        if (indexClause == null)
        {
            LOCATION.exiting();
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException("IllegalArgumentException in Method: Query( String, String, String, String ). The Index-Clause == NULL.");    
        }
        
        // Only presence is checked here; the content of the recursive value is not interpreted.
        if (recursive == null)
        {
            LOCATION.exiting();
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException("IllegalArgumentException in Method: Query( String, String, String, String ). The Recursive == NULL.");    
        }
        
        // Comparing with "" catches only the empty string; a value made of spaces passes.
        if (indexName.equals(""))
        {
            LOCATION.exiting();
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException("IllegalArgumentException in Method: Query( String, String, String, String ). The Index-Name == \"\".");    
        }

        if (indexClause.equals(""))
        {
            LOCATION.exiting();
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException("IllegalArgumentException in Method: Query( String, String, String, String ). The Index-Clause == \"\".");    
        }
        
        if (recursive.equals(""))
        {
            LOCATION.exiting();
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException("IllegalArgumentException in Method: Query( String, String, String, String ). The Recursive == \"\".");    
        }
        
        // The fields are assigned only after every check has passed.
        this.indexName      = indexName;
        this.indexClause    = indexClause;
        // systemClause is taken as given, including null or empty.
        this.systemClause   = systemClause;
        this.recursive      = recursive;
    }

    public String getIndexName()
    {
        String METHOD = "getIndexName()";
        // Each getter traces its entry and records the returned value on exit; it has no other
        // effect.
        LOCATION.entering(
                CATEGORY, 
                METHOD );
        
        LOCATION.exiting(indexName);
        return indexName;
    }

    public String getIndexClause()
    {
        String METHOD = "getIndexClause()";
        LOCATION.entering(
                CATEGORY, 
                METHOD );
        
        LOCATION.exiting(indexClause);
        return indexClause;
    }
    
    public String getSystemClause()
    {
        String METHOD = "getSystemClause()";
        LOCATION.entering(
                CATEGORY, 
                METHOD );
        
        LOCATION.exiting(systemClause);
        return systemClause;
    }
    
    public String getRecursiveValue()
    {
        String METHOD = "getRecursiveValue()";
        LOCATION.entering(
                CATEGORY, 
                METHOD );
        
        LOCATION.exiting(recursive);
        return recursive;
    }
}
