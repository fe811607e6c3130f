/*
 * Pairs an index name with an ordered list of column descriptors. Either constructor sets the name
 * and seeds the list. setDbColumnNameTypeValue appends further entries, and
 * getDbColumnNameTypeValue copies the list into a new array in insertion order. Entries are never
 * removed or replaced, duplicates are kept, and the name can be changed through setIndexName. The
 * name checks reject only null, so an empty name is allowed.
 */
package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.util.Vector;

public class Index implements Serializable
  {
    private static final Location LOCATION = Location.getLocation(  Index.class );
    private static final Category CATEGORY = Categories.SECURITY_ROOT;
    private  String indexName = null;
    /**
     * A raw Vector kept in insertion order. Every add goes through a parameter typed as
     * DbColumnNameTypeValue, and the getter casts each element back to that type.
     */
    private  Vector vDbColumnNameTypeValue = new Vector();

    /**
     * Single-column form: it checks the name and then the descriptor for null, then stores both,
     * so the list starts with exactly one entry.
     */
    public Index( final String indexName, final DbColumnNameTypeValue dbColumnNameTypeValue )throws IllegalArgumentException
      {
        final String METHOD = "Index( String, DbColumnNameTypeValue )";
        if( indexName == null )
          {
            throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[]{"IllegalArgumentException", METHOD, "NULL", "Index-Name"}, null );
          }
        if( dbColumnNameTypeValue == null )
          {
            throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[]{"IllegalArgumentException", METHOD, "NULL", DbColumnNameTypeValue.class.getName()}, null );
          }
        if( LOCATION.beDebug() )
          {
            LOCATION.debugT(CATEGORY,  "Index Index( String, DbColumnNameTypeValue )", "Index-Name: {0}; DbColumnNameTypeValue: {1}.", new Object[]{indexName, dbColumnNameTypeValue} );
          }

        this.indexName = indexName;
        this.vDbColumnNameTypeValue.add( dbColumnNameTypeValue );
      }

    /**
     * Array form: only the array reference is checked, not its elements, so null elements are
     * stored as given. An empty array leaves the list empty, and the getter then returns null.
     */
    public Index( final String indexName, final DbColumnNameTypeValue[] aDbColumnNameTypeValue )throws IllegalArgumentException
      {
        final String METHOD = "Index( String, DbColumnNameTypeValue[] )";
        if( indexName == null )
          {
            throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[]{"IllegalArgumentException", METHOD, "NULL", "Index-Name"}, null );
          }
        if( aDbColumnNameTypeValue == null )
          {
            throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[]{"IllegalArgumentException", METHOD, "NULL", DbColumnNameTypeValue.class.getName()}, null );
          }
        if( LOCATION.beDebug() )
          {
            LOCATION.debugT(CATEGORY,  "Index Index( String, DbColumnNameTypeValue[] )", "Index-Name: {0}.", new Object[]{indexName} );
          }
        for( int i = 0; i < aDbColumnNameTypeValue.length; i++ )
          {
            this.vDbColumnNameTypeValue.add( aDbColumnNameTypeValue[i] );
            if( LOCATION.beDebug() )
              {
                LOCATION.debugT(CATEGORY,  "Index Index( String, DbColumnNameTypeValue[] )", "DbColumnNameTypeValue: {0}.", new Object[]{aDbColumnNameTypeValue[i]} );
              }
          }
        this.indexName = indexName;
      }

    /**
     * Overwrites only the name and leaves the column list untouched; empty strings are accepted.
     */
    public void setIndexName( final String indexName )throws IllegalArgumentException
      {
        final String METHOD = "setIndexName( String )";
        if( indexName == null )
          {
            throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[]{"IllegalArgumentException", METHOD, "NULL", "Index-Name"}, null );
          }

        if( LOCATION.beDebug() )
          {
            LOCATION.debugT(CATEGORY,  "Index setIndexName( String )", "Index-Name: {0}.", new Object[]{indexName} );
          }
        this.indexName = indexName;
      }


    public String getIndexName()
      {
        return this.indexName;
      }

    /**
     * Despite the set prefix, this appends to the list rather than replacing it. For example, an
     * index built with one column and then given two more through this method reports three
     * entries.
     */
    public void setDbColumnNameTypeValue( final DbColumnNameTypeValue dbColumnNameTypeValue )throws IllegalArgumentException
      {
        final String METHOD = "setDbColumnNameTypeValue()";
        if( dbColumnNameTypeValue == null )
          {
            throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[]{"IllegalArgumentException", METHOD, "NULL", DbColumnNameTypeValue.class.getName()}, null );
          }
        if( LOCATION.beDebug() )
          {
            LOCATION.debugT(CATEGORY,  "Index setDbColumnNameTypeValue()", "DbColumnNameTypeValue: {0}.", new Object[]{dbColumnNameTypeValue} );
          }
         this.vDbColumnNameTypeValue.add( dbColumnNameTypeValue );
      }

    /**
     * Returns null, not an empty array, when the list holds no entries, so callers must check for
     * null. Otherwise it builds a fresh array on each call. Changing the array's slots does not
     * alter the list, but the elements are the same objects the list holds.
     */
    public DbColumnNameTypeValue[] getDbColumnNameTypeValue()throws IllegalArgumentException
      {
        final String METHOD = "getDbColumnNameTypeValue()";
        DbColumnNameTypeValue[] aDbColumnNameTypeValue = null;
        if( this.vDbColumnNameTypeValue.size() > 0 )
          {
            aDbColumnNameTypeValue = new DbColumnNameTypeValue[this.vDbColumnNameTypeValue.size()];
            for( int i = 0; i < this.vDbColumnNameTypeValue.size(); i++ )
              {
                try
                  {
                    aDbColumnNameTypeValue[i] = (DbColumnNameTypeValue)this.vDbColumnNameTypeValue.elementAt( i );
                  }
                catch( ClassCastException cce )
                  {
                    // On a failed cast, the cause is logged first and then wrapped. The thrown
                    // exception names the failing position and the actual class of the element
                    // found there.
                    CATEGORY.logThrowableT(500,  LOCATION, "Index.getDbColumnNameTypeValue()", "ClassCastException. (DbColumnNameTypeValue)this.vDbColumnNameTypeValue.elementAt(i).", new Object[]{}, cce );
                    throw new IllegalArgumentException(   LOCATION
                                                        , "IllArgResourceAccessor_0100"
                                                        , new Object[]{ "IllegalArgumentException"
                                                                      , METHOD
                                                                      , "NOT DbColumnNameTypeValue at position: " + Integer.toString( i )
                                                                      , this.vDbColumnNameTypeValue.elementAt( i ).getClass().getName()
                                                                      }
                                                        , cce
                                                     );
                  }
              }
          }
        return aDbColumnNameTypeValue;
      }
  }
