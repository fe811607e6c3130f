/*
 * Describes one database column by name and type, plus a string value supplied later. The
 * constructor checks its arguments in this order: name null, name empty, type null, type empty.
 * The first check that fails decides which arguments the IllegalArgumentException carries. Name
 * and type have no setters and cannot change after construction. The value can be set any number
 * of times, and each call overwrites the last. Index collects instances of this class.
 */
package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;

public class DbColumnNameTypeValue implements Serializable
  {
    private static final Location LOCATION = Location.getLocation(  DbColumnNameTypeValue.class );
    private static final Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * Both name and type are non-null and non-empty once the constructor returns.
     */
    private String dbColumnName = null;
    private String dbColumnType = null;
    /**
     * Stays null until setValue is first called. setValue never stores null, but it does accept an
     * empty string.
     */
    private String value        = null;

    public DbColumnNameTypeValue( final String dbColumnName, final String dbColumnType )throws IllegalArgumentException
      {
        final String METHOD = "DbColumnNameTypeValue( String, String )";

        if( dbColumnName == null )
          {
            throw new IllegalArgumentException(    LOCATION
                                                 , "IllArgResourceAccessor_0100"
                                                 , new Object[]{ "IllegalArgumentException"
                                                               , METHOD
                                                               , "NULL"
                                                               , "Db-Column-Name"
                                                               }
                                                 , null
                                              );
          }

        // The null case was already rejected above, so this branch catches only the exact empty
        // string; a name made only of spaces still passes.
        if( "".equals( dbColumnName ) )
          {
            throw new IllegalArgumentException(    LOCATION
                                                 , "IllArgResourceAccessor_0100"
                                                 , new Object[]{ "IllegalArgumentException"
                                                               , METHOD
                                                               , "EMPTY"
                                                               , "Db-Column-Name"
                                                               }
                                                 , null
                                              );
          }

        if( dbColumnType == null )
          {
            throw new IllegalArgumentException(    LOCATION
                                                 , "IllArgResourceAccessor_0100"
                                                 , new Object[]{ "IllegalArgumentException"
                                                               , METHOD
                                                               , "NULL"
                                                               , "Db-Column-Type"
                                                               }
                                                 , null
                                              );
          }

        if( "".equals( dbColumnType ) )
          {
            throw new IllegalArgumentException(    LOCATION
                                                 , "IllArgResourceAccessor_0100"
                                                 , new Object[]{ "IllegalArgumentException"
                                                               , METHOD
                                                               , "EMPTY"
                                                               , "Db-Column-Type"
                                                               }
                                                 , null
                                              );
          }

        // Logging happens only after all four checks pass, so a rejected argument is never traced
        // here.
        if( LOCATION.beDebug() )
          {
            LOCATION.debugT(CATEGORY,  "DbColumnNameTypeValue DbColumnNameTypeValue( String, String )", "Db-Column-Name: {0}; Db-Column-Type: {1}.", new Object[]{dbColumnName, dbColumnType} );
          }

        // Assignment comes after all validation, and an exception thrown from a constructor leaves
        // the caller with no instance at all.
        this.dbColumnName = dbColumnName;
        this.dbColumnType = dbColumnType;
      }

    public String getDbColumnName()
      {
        return dbColumnName;
      }

    public String getDbColumnType()
      {
        return dbColumnType;
      }

    /**
     * Unlike the constructor, this rejects only null. An empty value is stored as it is, and
     * nothing is logged.
     */
    public void setValue( final String value )throws IllegalArgumentException
      {
        final String METHOD = "setValue()";
        if( value == null )
          {
            throw new IllegalArgumentException(    LOCATION
                                                 , "IllArgResourceAccessor_0100"
                                                 , new Object[]{ "IllegalArgumentException"
                                                               , METHOD
                                                               , "NULL"
                                                               , "Value"
                                                               }
                                                 , null
                                              );
          }
        this.value = value;
      }

    /**
     * Returns null if setValue has not been called yet.
     */
    public String getValue()
      {
        return value;
      }
  }
