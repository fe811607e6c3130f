package com.sap.aii.af.service.api.JDBCAdapter;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Standard implementation for adapter results from JDBC adapters.<BR>
 */
public class AdapterResultImpl implements AdapterResult, Serializable
{
    private static final long serialVersionUID = 5532662997272862142L;
    
    /**
    A Vector containing the records / rows.    
    **/   
    Vector rows;
    /**
    number of data columns   
    **/
    int columnCount;
    
    /**
    names of the columns
    **/
    String[] colNames;
    
    /**
    reference to the meta data object.
    **/
    AdapterResultMetaDataImpl adapterResultMetaDataImpl;
    
    /**
    Consturctor used internally. <BR>
    Rows, columns and metadata will be retrieved from the result set and 
    stored in this object.
    @param rs ResultSet
    @param rsmd ResultSetMetaData
    **/ 
    public AdapterResultImpl(ResultSet rs, ResultSetMetaData rsmd) 
    {
        // Metadata is built even when rs is null, so getMetaData never returns null.
        adapterResultMetaDataImpl = new AdapterResultMetaDataImpl(rsmd);
        rows = new Vector();
        columnCount = 0;
        if (rs != null)
        {        	
        	try
            {
                // Column names are taken from rsmd, not from rs, so both must describe the same
                // query.
                columnCount = rsmd.getColumnCount();
                colNames = new String[columnCount];
                
                // retrieve column names
                for (int i=0; i<columnCount; i++)
                    colNames[i] = rsmd.getColumnName(i+1);
                
                // add the rows to the vector, starting with the current row
                do
                {            
                    rows.add(rowAsMap(rs));
                } while(rs.next());	    
            }
            catch(SQLException e)
            {
                throw new RuntimeException("Reading the result set failed", e);
            }
        }
    }



    /**
    Returns the current row of the result set as an unmodifiable map.
    The mapped key is the name of the column (from ResultSetMetaData).
    The value is read from the result set using getString() and is not converted.
    @param rs
    @return Map
    **/
    Map rowAsMap(ResultSet rs)
    {
	    HashMap hashMap = new HashMap();
        try
        {
    	    // Values are read by column name, so with duplicate names both keys and values
    	    // collapse to one entry per name.
    	    for (int i=0; i < columnCount; i++)
                hashMap.put(colNames[i], rs.getString(colNames[i]));	    
    	}
        catch(SQLException e)
        {
            throw new RuntimeException("Reading the current row failed", e);
        }
        // Rows cannot be changed by callers, though the iterator from getRows still allows
        // removing whole rows.
        return Collections.unmodifiableMap(hashMap);
   } 
    
    /*
     * Returns an iterator over the rows, each row being a map of column name to value.
     */
    public Iterator getRows() 
    {
        return rows.iterator();
    }
     
    /*
     * Returns the meta data of this result.
     */
    public AdapterResultMetaData getMetaData() 
    {  
        return adapterResultMetaDataImpl;
    }
}
