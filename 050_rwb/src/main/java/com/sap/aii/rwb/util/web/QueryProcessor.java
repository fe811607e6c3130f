/*
 * Reads, inserts and deletes rows of XI_RWB_QUERY. Each row holds an alias, a numeric id, a data
 * source and 21 attribute columns, and is reached through a DataSource that the constructor looks
 * up by JNDI. Each data method that reaches the database borrows its own connection from that
 * DataSource and closes result set, statements and connection in a finally block, so no connection
 * is kept between calls. The read methods return either an alias list or the attribute array
 * wrapped in a Query or ExtendedQuery. The two write methods first ask whether a global
 * transaction is active; only when none is do they turn off auto-commit, commit, and roll back on
 * failure themselves, and SQL or transaction errors are logged and rethrown as new SQLExceptions
 * carrying the original message and SQL state.
 */
package com.sap.aii.rwb.util.web;

import com.sap.aii.rwb.util.web.model.AppMainModel;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

/**
 * <h1>QueryProcessor</h1> Reads, inserts and deletes stored queries in the XI_RWB_QUERY table.
 */
public class QueryProcessor
{
  /**
   * Shared by all instances; every message is prefixed with the calling method's SIGNATURE label
   * so a log line can be traced back to its method.
   */
  private static final Logger LOGGER = Logger.getLogger( QueryProcessor.class.getName() );
  /**
   * Looked up once per instance in the constructor; the same name is also embedded in the
   * TxException messages built by setQuery and deleteQuery.
   */
  private static final String JNDI_LOOKUP_NAME_DATABASE_CONNECTION = "jdbc/SAP/BC_XIRWB";
  /**
   * Count of attribute columns, QUERY_ATTR_1 through QUERY_ATTR_21, read by the getters and
   * written by setQuery; together with alias, id and data source the insert statement has 3 + 21 =
   * 24 placeholders.
   */
  private static final int MAX_ATTRIBUTE = 21;
  /**
   * A single space written by setQuery into empty or unfilled attribute slots; getExtendedQuery
   * treats such whitespace-only values as absent when reading back, while getQuery returns them as
   * stored.
   */
  private static final String BLANK = " ";

  /**
   * Assigned only in the constructor, which throws rather than leave it null; the data methods
   * draw a fresh Connection from it on each call.
   */
  private DataSource dataSource = null; //NOPMD
  /**
   * Overwritten at the start of each setQuery and deleteQuery call and read again by that call's
   * commit, rollback and cleanup branches, which therefore see the value from the most recent call
   * on this instance.
   */
  private boolean isGlobalTransaction = false;  


  /**
   * <h3>QueryProcessor</h3> Constructs a QueryProcessor.
   * 
   * @throws NamingException javax.naming.NamingException
   */
  public QueryProcessor() throws NamingException
  {
    // Local label prepended to log and exception messages; each method declares its own.
    final String SIGNATURE = "QueryProcessor()";
    //instantiate a DataSource 
    try
    {
      // Created without an environment table, so name resolution relies on the default JNDI
      // configuration of the runtime.
      InitialContext initialContext = new InitialContext();
      
      // A failed lookup throws NamingException straight to the caller; a bound object of another
      // type throws ClassCastException here, which the catch below turns into a NamingException.
      dataSource = ( DataSource ) initialContext.lookup( QueryProcessor.JNDI_LOOKUP_NAME_DATABASE_CONNECTION );
      LOGGER.debug( SIGNATURE + ". Instantiated a DataSource object." );
      
      // A null lookup result is treated like a failed lookup, so a successfully constructed
      // instance holds a usable dataSource reference.
      if ( dataSource == null )
      {
        LOGGER.error( SIGNATURE + "The Data-Source == NULL. Couldn't instantiate javax.sql.DataSource." );

        NamingException e = new NamingException( SIGNATURE + ". The Data-Source == NULL. Couldn't " + 
          "instantiate javax.sql.DataSource." );

        LOGGER.error( SIGNATURE, e );
        
        throw e;
      }
    }
    catch ( ClassCastException e )
    {      
      // Converting the cast failure lets callers handle a single checked exception type,
      // NamingException, for every way the lookup can fail.
      LOGGER.error( SIGNATURE + ". ClassCastException: (DataSource)cont.lookup(" + 
        QueryProcessor.JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "). Couldn't instantiate the " + 
        "javax.sql.DataSource. Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );

      NamingException ex = new NamingException( "NamingException in Method: " + SIGNATURE + ". " + 
        "ClassCastException: (DataSource)cont.lookup(" + QueryProcessor.JNDI_LOOKUP_NAME_DATABASE_CONNECTION + 
        "). Couldn't instantiate the javax.sql.DataSource. Message: " + e.getLocalizedMessage() + ". To-String: " + 
        e.toString() );

      // Keeps the ClassCastException reachable through getRootCause, because the message text
      // alone does not carry its stack trace.
      ex.setRootCause( e );
      
      LOGGER.error( SIGNATURE, ex );
      
      throw ex; 
    }
  }


  /**
   * <h3>getAliases</h3> Fetches and returns a list of all available aliases.
   * 
   * @param mySession the actual HttpSession.
   * @return aList containing all available Alias for the actual System.
   * @throws SQLException
   */
  public ArrayList getAliases( HttpSession mySession ) throws SQLException
  {
    final String SIGNATURE = "QueryProcessor: getAliases( HttpSession )";
    // Returned empty, not null, on every early exit below, so callers can iterate the result
    // without a null check.
    ArrayList aList = new ArrayList();
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    String query;
    
    //if session is NULL, do nothing and return an empty array
    if ( mySession == null ) {
      LOGGER.debug( SIGNATURE + ". The session is NULL! Nothing to do." );
      return aList;
    }

    // The model is read from the session under the key "appMainModel"; the cast throws
    // ClassCastException if an object of another type is stored there.
    AppMainModel appMainModel = ( AppMainModel ) mySession.getAttribute( "appMainModel" );
    
    //if appMainModel is NULL, do nothing and return an empty array
    if ( appMainModel == null ) {
      LOGGER.debug( SIGNATURE + ". The AppMainModel is NULL! Nothing to do." );
      return aList;
    }
    
    //if source is NULL, do nothing and return an empty array
    if ( appMainModel.getSource() == null ) {
      // Without a source there is no value to filter on, so no database call is made.
      LOGGER.debug( SIGNATURE + ". The source is NULL! Nothing to do." );
      return aList;
    }

    try
    {
      // Each call borrows its own connection; the finally block below closes it whether the query
      // succeeds or fails.
      connection = dataSource.getConnection();

      if (connection == null)
      {
        LOGGER.error( SIGNATURE + ". Couldn't get a database connection!" );

        SQLException ex = new SQLException( "Couldn't get a database connection!" );

        LOGGER.error( SIGNATURE, ex );
      }

      // Filtering on QUERY_DATASOURCE limits the list to aliases stored for the session's current
      // source; the value is bound as a parameter, not concatenated into the SQL.
      query = "SELECT QUERY_ALIAS FROM XI_RWB_QUERY WHERE " +
              "QUERY_DATASOURCE = ?";
      
      statement = connection.prepareStatement( query );
      // String.valueOf turns the source object into its string form so it can be bound as a text
      // parameter.
      statement.setString( 1, String.valueOf( appMainModel.getSource() ) );
      resultSet = statement.executeQuery();
      
      // Aliases are appended in whatever order the database returns rows, as the query has no
      // ORDER BY; an alias stored in several rows appears once per row.
      while ( resultSet.next() ) {
        aList.add( resultSet.getString( "QUERY_ALIAS" ) );
      }
     
    }
    catch (SQLException e)
    {
      // Logs SQL state, vendor error code and message of the driver's exception before it is
      // wrapped.
      LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " +
                    Integer.toString( e.getErrorCode() ) + ". Message: " + e.getLocalizedMessage() +
                    ". To-String: " + e.toString(), e );

      // The wrapper keeps the original SQL state, and the original exception is chained through
      // setNextException, so callers can still reach the driver's exception via getNextException.
      SQLException ex = new SQLException( "SQLException in Method: " + SIGNATURE + ". " +
                    "Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: " +
                    e.getLocalizedMessage() + ". To-String: " + e.toString(), e.getSQLState() );

      ex.setNextException(e);
      
      LOGGER.error( SIGNATURE, ex );
      
      throw ex;
    }
    finally
    {
      // Resources are closed in reverse order of opening, result set, then statement, then
      // connection; each is null-checked because an earlier step may have failed before it was
      // created.
      try
      {
        if ( resultSet != null ) {
          resultSet.close();
        }
        
        if ( statement != null ) {
          statement.close();
        }
        
        if (connection != null) {
          connection.close();
        }
      }
      catch (SQLException e)
      {
        // A failure while closing is wrapped like a query failure; since it is thrown from
        // finally, it replaces any exception already propagating from the try block.
        LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " +
                      Integer.toString( e.getErrorCode() ) + ". Message: " + e.getLocalizedMessage() +
                      ". To-String: " + e.toString(), e );

        SQLException ex = new SQLException( "SQLException in Method: " + SIGNATURE + ". " +
                      "Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: " +
                      e.getLocalizedMessage() + ". To-String: " + e.toString(), e.getSQLState() );

        ex.setNextException(e);
        
        LOGGER.error( SIGNATURE, ex );
        
        throw ex;
      }
    }

    // Reached only when both the query and the cleanup succeeded.
    return aList;
  }


  /**
   * <h3>getAliases</h3> Fetches and returns a list of all available aliases for all sources
   * of the actual system.
   * 
   * @return aList containing all available Alias for the actual System.
   * @throws SQLException
   */
  public ArrayList getAliases() throws SQLException
  {
    final String SIGNATURE = "QueryProcessor: getAliases()";
    // Unlike the session variant, this list is not filtered, so it covers every row of the table
    // across all data sources.
    ArrayList aList = new ArrayList();
    Connection connection = null;
    Statement statement = null;
    ResultSet resultSet = null;
    String query;

    try
    {
      connection = dataSource.getConnection();

      if (connection == null)
      {
        LOGGER.error( SIGNATURE + ". Couldn't get a database connection!" );

        SQLException ex = new SQLException( "Couldn't get a database connection!" );

        LOGGER.error( SIGNATURE, ex );
      }

      // The query takes no parameters, so a plain Statement is used instead of a
      // PreparedStatement.
      query = "SELECT QUERY_ALIAS FROM XI_RWB_QUERY";
      
      statement = connection.createStatement();
      resultSet = statement.executeQuery( query );
      
      // One entry per row: the same alias stored under two data sources appears twice.
      while ( resultSet.next() ) {
        aList.add( resultSet.getString( "QUERY_ALIAS" ) );
      }
     
    }
    catch (SQLException e)
    {
      // Same wrapping scheme as the session variant: original SQL state kept, driver exception
      // chained via setNextException.
      LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " +
                    Integer.toString( e.getErrorCode() ) + ". Message: " + e.getLocalizedMessage() +
                    ". To-String: " + e.toString(), e );

      SQLException ex = new SQLException( "SQLException in Method: " + SIGNATURE + ". " +
                    "Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: " +
                    e.getLocalizedMessage() + ". To-String: " + e.toString(), e.getSQLState() );

      ex.setNextException(e);
      
      LOGGER.error( SIGNATURE, ex );
      
      throw ex;
    }
    finally
    {
      try
      {
        // Reverse-order cleanup with null checks for resources that were never created.
        if ( resultSet != null ) {
          resultSet.close();
        }
        
        if ( statement != null ) {
          statement.close();
        }
        
        if (connection != null) {
          connection.close();
        }
      }
      catch (SQLException e)
      {
        // A close failure thrown here replaces any exception already propagating from the try
        // block.
        LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " +
                      Integer.toString( e.getErrorCode() ) + ". Message: " + e.getLocalizedMessage() +
                      ". To-String: " + e.toString(), e );

        SQLException ex = new SQLException( "SQLException in Method: " + SIGNATURE + ". " +
                      "Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: " +
                      e.getLocalizedMessage() + ". To-String: " + e.toString(), e.getSQLState() );

        ex.setNextException(e);
        
        LOGGER.error( SIGNATURE, ex );
        
        throw ex;
      }
    }

    return aList;
  }


  /**
   * <h3>getQuery</h3> Fetches and returns a query identified by its alias.   
   * 
   * @param queryAlias the query alias.
   * @return Query the query identified by its alias and as a query-object.
   * @throws SQLException
   */  
  public Query getQuery( String queryAlias ) throws SQLException
  {
    final String SIGNATURE = "QueryProcessor: getQuery( String )";
    // Slot i - 1 holds column QUERY_ATTR_i; on the early return below all 21 slots are still null.
    String[] attributes = new String[QueryProcessor.MAX_ATTRIBUTE];
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    String query;
    
    //if query is NULL, do nothing and return an empty Query object
    if ( queryAlias == null ) {
      LOGGER.debug( SIGNATURE + ". The query is NULL! Do nothing." );
      // A null alias yields a Query with 21 null attributes instead of an exception or a database
      // call.
      return new Query( attributes );
    }
    
    try
    {
      connection = dataSource.getConnection();

      if (connection == null)
      {
        LOGGER.error( SIGNATURE + ". Couldn't get a database connection!" );

        SQLException ex = new SQLException( "Couldn't get a database connection!" );

        LOGGER.error( SIGNATURE, ex );
      }

      // SELECT * is safe here because each attribute column is then read by name, so column order
      // in the table does not matter.
      query = "SELECT * FROM XI_RWB_QUERY WHERE QUERY_ALIAS = ?";
      
      statement = connection.prepareStatement( query );
      statement.setString( 1, queryAlias );
      resultSet = statement.executeQuery();            
      // The cursor is advanced once, so only the first matching row is read; further rows with the
      // same alias are ignored.
      resultSet.next();
      
      // i runs from 1 to 21: i = 1 reads QUERY_ATTR_1 into attributes[0], i = 21 reads
      // QUERY_ATTR_21 into attributes[20]; values are copied as stored, so the blank filler
      // written by setQuery comes back as " ".
      for ( int i = 1; i < QueryProcessor.MAX_ATTRIBUTE + 1; i++ ) {
        attributes[i - 1] = resultSet.getString( "QUERY_ATTR_" + i);
      }     
    }
    catch (SQLException e)
    {
      // Query failures are logged and rethrown with the original SQL state and the driver
      // exception chained.
      LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " +
                    Integer.toString( e.getErrorCode() ) + ". Message: " + e.getLocalizedMessage() +
                    ". To-String: " + e.toString(), e );

      SQLException ex = new SQLException( "SQLException in Method: " + SIGNATURE + ". " +
                    "Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: " +
                    e.getLocalizedMessage() + ". To-String: " + e.toString(), e.getSQLState() );

      ex.setNextException(e);
      
      LOGGER.error( SIGNATURE, ex );
      
      throw ex;
    }
    finally
    {
      try
      {
        // Cleanup runs before the Query is built, so the returned object depends only on the local
        // attributes array.
        if ( resultSet != null ) {
          resultSet.close();
        }
        
        if ( statement != null ) {
          statement.close();
        }
        
        if (connection != null) {
          connection.close();
        }
      }
      catch (SQLException e)
      {
        LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " +
                      Integer.toString( e.getErrorCode() ) + ". Message: " + e.getLocalizedMessage() +
                      ". To-String: " + e.toString(), e );

        SQLException ex = new SQLException( "SQLException in Method: " + SIGNATURE + ". " +
                      "Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: " +
                      e.getLocalizedMessage() + ". To-String: " + e.toString(), e.getSQLState() );

        ex.setNextException(e);
        
        LOGGER.error( SIGNATURE, ex );
        
        throw ex;
      }
    }

    // Built from the array filled above; any column that held SQL NULL is a null slot.
    return new Query( attributes );
  }
  
  
  /**
   * <h3>getExtendedQuery</h3> Fetches and returns a query identified by its alias,
   * together with its alias and data source.
   * 
   * @param queryAlias the query alias.
   * @return ExtendedQuery the query identified by its alias and as an extended-query-object.
   * @throws SQLException
   */
  public ExtendedQuery getExtendedQuery( String queryAlias ) throws SQLException
  {
    final String SIGNATURE = "QueryProcessor: getExtendedQuery( String )";
    // A slot stays null unless its column holds text that is not blank after trimming.
    String[] attributes = new String[QueryProcessor.MAX_ATTRIBUTE];
    // Both stay null on the early return, so an ExtendedQuery for a null alias carries no
    // identity.
    String alias = null;
    String datasource = null;
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    String query;
    
    //if query is NULL, do nothing and return an empty Query object
    if ( queryAlias == null ) 
    {
      LOGGER.debug( SIGNATURE + ". The query is NULL! Do nothing." );
      // A null alias returns an empty ExtendedQuery without touching the database.
      return new ExtendedQuery( attributes, alias, datasource );
    }
    
    try
    {
      connection = dataSource.getConnection();

      if (connection == null)
      {
        LOGGER.error( SIGNATURE + ". Couldn't get a database connection!" );

        SQLException ex = new SQLException( "Couldn't get a database connection!" );

        LOGGER.error( SIGNATURE, ex );
      }

      query = "SELECT * FROM XI_RWB_QUERY WHERE QUERY_ALIAS = ?";
      
      statement = connection.prepareStatement( query );
      statement.setString( 1, queryAlias );
      resultSet = statement.executeQuery();            
      resultSet.next();

      // Alias and data source are taken from the matched row, not from the argument, so the result
      // reflects the stored values.
      alias = resultSet.getString( "QUERY_ALIAS" );
      datasource = resultSet.getString( "QUERY_DATASOURCE" );
      
      for ( int i = 1; i < QueryProcessor.MAX_ATTRIBUTE + 1; i++ ) 
      {
        // Keeps only non-null values that are not whitespace only: the " " filler written by
        // setQuery trims to "" and leaves the slot null, while " a " passes and is stored
        // untrimmed.
        if ( resultSet.getString( "QUERY_ATTR_" + i) != null 
             && !"".equals( resultSet.getString( "QUERY_ATTR_" + i).trim() ) ) 
        {
          attributes[i - 1] = resultSet.getString( "QUERY_ATTR_" + i);
        }
      }
    }
    catch (SQLException e)
    {
      // Same log-and-wrap handling as getQuery, keeping SQL state and chaining the driver
      // exception.
      LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " +
                    Integer.toString( e.getErrorCode() ) + ". Message: " + e.getLocalizedMessage() +
                    ". To-String: " + e.toString(), e );

      SQLException ex = new SQLException( "SQLException in Method: " + SIGNATURE + ". " +
                    "Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: " +
                    e.getLocalizedMessage() + ". To-String: " + e.toString(), e.getSQLState() );

      ex.setNextException(e);
      
      LOGGER.error( SIGNATURE, ex );
      
      throw ex;      
    }
    finally
    {
      try
      {
        // Reverse-order cleanup; a close failure below replaces any exception from the try block.
        if ( resultSet != null ) {
          resultSet.close();
        }
        
        if ( statement != null ) {
          statement.close();
        }
        
        if (connection != null) {
          connection.close();
        }
      }
      catch (SQLException e)
      {
        LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " +
                      Integer.toString( e.getErrorCode() ) + ". Message: " + e.getLocalizedMessage() +
                      ". To-String: " + e.toString(), e );

        SQLException ex = new SQLException( "SQLException in Method: " + SIGNATURE + ". " +
                      "Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: " +
                      e.getLocalizedMessage() + ". To-String: " + e.toString(), e.getSQLState() );

        ex.setNextException(e);
        
        LOGGER.error( SIGNATURE, ex );
        
        throw ex;
      }
    }

    // Returned only after successful cleanup; alias and datasource come from the row read above.
    return new ExtendedQuery( attributes, alias, datasource );
  }
  
  
  /**
   * <h3>setQuery</h3> Inserts a query to the queries table on the database. 
   * Commits locally unless a global transaction is active.
   * 
   * @param myQuery the new query to set.
   * @param queryDS the data source id where the new query has to be inserted.
   * @param queryAlias the new query's alias.
   * @throws SQLException
   */
  public void setQuery( Query myQuery, String queryDS, String queryAlias ) throws SQLException
  {
    // The three null checks below are nested, so a null query, data source or alias each logs a
    // debug line and returns without touching the database or the transaction flag.
    final String SIGNATURE = "QueryProcessor: setQuery( Query, String, String )";
    
    //if the parameters are NULL, do nothing and return.
    if ( myQuery == null ) 
    {
      LOGGER.debug( SIGNATURE + ". The query is NULL! Do nothing." );
    }
    else 
    {
      if ( queryDS == null )
      {
        LOGGER.debug( SIGNATURE + ". The query data source is NULL! Do nothing.");
      }
      else
      {
        if ( queryAlias == null ) 
        {
          LOGGER.debug( SIGNATURE + ". The query alias is NULL! Do nothing." );
        }
        else
        {
          //do the real work
          Connection connection = null;
          // The plain statement runs the max-id query and the prepared statement runs the insert;
          // both are closed in the finally block.
          PreparedStatement preparedStatement = null;
          Statement statement = null;
          ResultSet resultSet = null;
          // Holds each SQL text in turn: first the max-id select, then the insert statement
          // assembled below.
          String query = "";
          // Number of trailing attribute parameters not covered by the caller's attribute array.
          int filling;
          
          try
          {
            // Decides who owns the transaction: when a global one is active, commit and rollback
            // are left to it; a TxException from this check is handled by the first catch below.
            isGlobalTransaction = TxManager.isTxActive();
            LOGGER.debug( SIGNATURE + ". Transaction runs under: Global-Transaction: "
                + new Boolean(isGlobalTransaction).toString() + "." );            
            
            connection = dataSource.getConnection();
        
            if (connection == null)
            {
              LOGGER.error( SIGNATURE + ". Couldn't get a database connection!" );
        
              SQLException ex = new SQLException( "Couldn't get a database connection!" );

              LOGGER.error( SIGNATURE, ex );
            }
            
          //set auto-commit to false
          if ( !isGlobalTransaction )
          {
            // Turning auto-commit off groups the id lookup and the insert into one local
            // transaction that is committed only after the insert succeeds.
            connection.setAutoCommit( false );
          }
            
          //get the max_id
          query  = "SELECT MAX( QUERY_ID ) FROM XI_RWB_QUERY";
          // The new id is derived from the current maximum QUERY_ID plus one.
          statement = connection.createStatement();
          resultSet = statement.executeQuery( query );
          
          resultSet.next();
          
          // getInt returns 0 for SQL NULL, so on an empty table maxID is 0 and the new row gets id
          // 1; with existing ids 3 and 7 it gets 8.
          int maxID = resultSet.getInt( 1 );
          
          //might be zero
          
          query = "INSERT INTO XI_RWB_QUERY (QUERY_ALIAS, QUERY_ID, QUERY_DATASOURCE";
          
          // Appends ", QUERY_ATTR_1" through ", QUERY_ATTR_21" after the three fixed columns, in
          // the same order as the placeholders built next.
          for ( int i = 1; i < QueryProcessor.MAX_ATTRIBUTE + 1; i++ ) {
            query = query + ", QUERY_ATTR_" + java.lang.Integer.toString( i );
          }
          
          query = query + ") VALUES(?, ?, ?";
          
          // One "?" per attribute after the three fixed ones, giving 24 placeholders that match
          // the 24 listed columns.
          for ( int i = 1; i < QueryProcessor.MAX_ATTRIBUTE + 1; i++ ) {
            query = query + ", ?";
          }
          
          query = query + ")";
          
          preparedStatement = connection.prepareStatement( query );
          
          //set alias
          preparedStatement.setString( 1, queryAlias );
          
          //set id
          preparedStatement.setInt( 2, maxID + 1 );
          
          //set data source
          preparedStatement.setString( 3, queryDS );
          
          // Attributes bind from parameter index 4 on, after alias (1), id (2) and data source
          // (3); the array is expected to hold at most 21 entries, as only 24 placeholders exist.
          String[] attributes = myQuery.getAttributes();          
          int length = attributes.length;          
          
          //set attributes
          for ( int i = 0; i < length; i++ )
          {
            String attr = attributes[i];
            
            // An empty attribute is stored as a single blank; getExtendedQuery later treats that
            // blank as an absent value.
            if ( attr.length() == 0 )
            {
              // Parameter index is i + 4: attributes[0] binds to 4 and attributes[20] to 24.
              preparedStatement.setString( i + 3 + 1, QueryProcessor.BLANK );
            }
            else 
            {
              preparedStatement.setString( i + 3 + 1, attr );
            }
          }
          
          //fill the rest of the attributes set with blanks
          filling = QueryProcessor.MAX_ATTRIBUTE - length;
          
          for ( int i = 0; i < filling; i++ )
          {
            // With 5 attributes, filling is 16 and parameters 9 through 24 receive BLANK, so every
            // placeholder is bound before execution; a 21-entry array gives filling 0 and this
            // loop is skipped.
            preparedStatement.setString( length + i + 3 + 1, QueryProcessor.BLANK );
          }
          
          // Runs inside the local transaction if one was opened, otherwise inside the active
          // global transaction.
          preparedStatement.executeUpdate();
          
          LOGGER.debug( SIGNATURE + "Inserted query.");
          
          if ( !isGlobalTransaction )
          {
            // Commits only the work this method started; under a global transaction the insert
            // becomes durable when that transaction completes.
            connection.commit();
          } 
          } 
          catch ( TxException e )
          {
            // Rollback is attempted only when a connection exists and this method owns the
            // transaction; if the rollback itself fails, that failure is thrown instead of the
            // TxException.
            try
            {
              if ( connection != null && !isGlobalTransaction ) {
                connection.rollback();
              }
            }
            catch ( SQLException eRollback )
            {
              LOGGER.error( SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". " +
                            "Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + ". " +
                            "Message: " + e.getLocalizedMessage() + ". To-String: " +
                            eRollback.toString(), eRollback );

              SQLException exRollback = new SQLException( "SQLException in Method: " +
                            SIGNATURE + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) +
                            ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " +
                            eRollback.toString(), eRollback.getSQLState() );

              exRollback.setNextException(eRollback);

              LOGGER.error( SIGNATURE, exRollback );
              
              throw exRollback;
            }
            
            // Logs the transaction-manager failure before it is converted for the caller.
            LOGGER.error( SIGNATURE + ". A TxException is encountered, couldn't instantiate the " + 
                "com.sap.transaction.TxException: jdbc/SAP/BC_XIRWB. " +
                "Message: " + e.getLocalizedMessage() + ". " +
                "To-String: " + e.toString(), e );

            // TxException is reported as SQLException so the method declares a single exception
            // type; this wrapper carries no SQL state and no chained exception.
            SQLException ex = new SQLException( "TxException in Method: " + SIGNATURE + ". A TxException " +
                "is encountered, couldn't instantiate the com.sap.transaction.TxException: " +
                QueryProcessor.JNDI_LOOKUP_NAME_DATABASE_CONNECTION + ". " +
                "Message: " + e.getLocalizedMessage() + ". " +
                "To-String: " + e.toString() );
            
            LOGGER.error( SIGNATURE, ex );
            
            throw ex; 
          }
          catch (SQLException e)
          {
            // Same rollback rule for database failures: local work is undone before the error is
            // rethrown, while under a global transaction nothing is rolled back here.
            try
            {
              if ( connection != null && !isGlobalTransaction ) {
                connection.rollback();
              }
            }
            catch ( SQLException eRollback )
            {
              LOGGER.error( SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". " +
                            "Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + ". " +
                            "Message: " + e.getLocalizedMessage() + ". To-String: " +
                            eRollback.toString(), eRollback );

              SQLException exRollback = new SQLException( "SQLException in Method: " +
                            SIGNATURE + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) +
                            ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " +
                            eRollback.toString(), eRollback.getSQLState() );

              exRollback.setNextException(eRollback);

              LOGGER.error( SIGNATURE, exRollback );
              
              throw exRollback;
            }
            
            LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " +
                          Integer.toString( e.getErrorCode() ) + ". Message: " + e.getLocalizedMessage() +
                          ". To-String: " + e.toString(), e );

            // The wrapper keeps the driver's SQL state and chains the original exception for
            // callers.
            SQLException ex = new SQLException( "SQLException in Method: " + SIGNATURE + ". " +
                          "Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: " +
                          e.getLocalizedMessage() + ". To-String: " + e.toString(), e.getSQLState() );

            ex.setNextException(e);
            
            LOGGER.error( SIGNATURE, ex );
            
            throw ex;
          }
          finally
          {
            // Closes the max-id result set, the insert statement, the max-id statement and finally
            // the connection, each only if it was created.
            try
            {
              if ( resultSet != null ) {
                resultSet.close();
              }
              
              if ( preparedStatement != null ) {
                preparedStatement.close();
              }
              
              if ( statement != null ) {
                statement.close();
              }
              
              if (connection != null) {
                connection.close();
              }
            }
            catch (SQLException e)
            {
              try
              {
                // A close failure also triggers the local rollback attempt when this method owns
                // the transaction.
                if ( connection != null && !isGlobalTransaction ) {
                  connection.rollback();
                }
              }
              catch ( SQLException eRollback )
              {
                LOGGER.error( SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". " +
                              "Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + ". " +
                              "Message: " + e.getLocalizedMessage() + ". To-String: " +
                              eRollback.toString(), eRollback );

                SQLException exRollback = new SQLException( "SQLException in Method: " +
                              SIGNATURE + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) +
                              ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " +
                              eRollback.toString(), eRollback.getSQLState() );

                exRollback.setNextException(eRollback);

                LOGGER.error( SIGNATURE, exRollback );
                
                throw exRollback;
              }
              
              LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " +
                            Integer.toString( e.getErrorCode() ) + ". Message: " +
                            e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
              
              // Thrown from finally, this wrapped close error replaces any exception already
              // propagating from the try or catch blocks.
              SQLException ex = new SQLException( "SQLException in Method: " + SIGNATURE + ". " +
                            "Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: " +
                            e.getLocalizedMessage() + ". To-String: " + e.toString(), e.getSQLState() );
              
              ex.setNextException(e);
              
              LOGGER.error( SIGNATURE, ex );
              
              throw ex;
            }
          }
        }
      }
    }
  }


  /**
   * <h3>deleteQuery</h3> Deletes a query from the database identified by its given alias.
   * Commits locally unless a global transaction is active.
   * 
   * @param queryAlias the alias of the query to delete.
   * @throws SQLException
   */
  public void deleteQuery( String queryAlias ) throws SQLException
  {
    // A null alias only logs a debug line and returns without contacting the database.
    final String SIGNATURE = "QueryProcessor: deleteQuery( String )";
    
    //if the query is NULL, do nothing and return
    if ( queryAlias == null )
    {
      LOGGER.debug( SIGNATURE + ". The query is NULL! Do nothing." );
    }
    else 
    {
      Connection connection = null;
      PreparedStatement preparedStatement = null;
      ResultSet resultSet = null;
      String query = "";
      
      try
      {
        // Same ownership check as setQuery: local commit and rollback happen only when no global
        // transaction is active.
        isGlobalTransaction = TxManager.isTxActive();
        LOGGER.debug( SIGNATURE + ". Transaction runs under: Global-Transaction: "
            + new Boolean(isGlobalTransaction).toString() + "." );            
        
        connection = dataSource.getConnection();
    
        if (connection == null)
        {
          LOGGER.error( SIGNATURE + ". Couldn't get a database connection!" );
    
          SQLException ex = new SQLException( "Couldn't get a database connection!" );

          LOGGER.error( SIGNATURE, ex );
        }
        
        // Removes every row whose alias matches; a match count of zero is not treated as an error,
        // since the update count is not inspected.
        query = "DELETE FROM XI_RWB_QUERY WHERE QUERY_ALIAS = ?";
        
        //set auto-commit to false
        if ( !isGlobalTransaction )
        {
          // Makes the delete a local transaction committed below, so a failure can still be rolled
          // back.
          connection.setAutoCommit( false );
        }        
        
        preparedStatement = connection.prepareStatement( query );

        preparedStatement.setString( 1, queryAlias );
        
        preparedStatement.executeUpdate();
        
        if ( !isGlobalTransaction )
        {
          // Under a global transaction the delete is committed or rolled back by that transaction
          // instead.
          connection.commit();
        }
      }
      catch ( TxException e )
      {
        try
        {
          // Rolls back only local work; a rollback failure is thrown in place of the TxException.
          if ( connection != null && !isGlobalTransaction ) {
            connection.rollback();
          }
        }
        catch ( SQLException eRollback )
        {
          LOGGER.error( SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". " +
                        "Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + ". " +
                        "Message: " + e.getLocalizedMessage() + ". To-String: " +
                        eRollback.toString(), eRollback );

          SQLException exRollback = new SQLException( "SQLException in Method: " +
                        SIGNATURE + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) +
                        ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " +
                        eRollback.toString(), eRollback.getSQLState() );

          exRollback.setNextException(eRollback);

          LOGGER.error( SIGNATURE, exRollback );
          
          throw exRollback;
        }
        
        LOGGER.error( SIGNATURE + ". A TxException is encountered, couldn't instantiate the " + 
            "com.sap.transaction.TxException: " + QueryProcessor.JNDI_LOOKUP_NAME_DATABASE_CONNECTION + ". " +
            "Message: " + e.getLocalizedMessage() + ". " +
            "To-String: " + e.toString(), e );

        // Converts the transaction-manager failure into the declared SQLException without SQL
        // state or chaining.
        SQLException ex = new SQLException( "TxException in Method: " + SIGNATURE + ". A TxException " +
            "is encountered, couldn't instantiate the com.sap.transaction.TxException: " +
            QueryProcessor.JNDI_LOOKUP_NAME_DATABASE_CONNECTION + ". " +
            "Message: " + e.getLocalizedMessage() + ". " +
            "To-String: " + e.toString() );
        
        LOGGER.error( SIGNATURE, ex );
        
        throw ex; 
      }
      catch (SQLException e)
      {
        try
        {
          // Database failures undo local work before being wrapped and rethrown.
          if ( connection != null && !isGlobalTransaction ) {
            connection.rollback();
          }
        }
        catch ( SQLException eRollback )
        {
          LOGGER.error( SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". " +
                        "Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + ". " +
                        "Message: " + e.getLocalizedMessage() + ". To-String: " +
                        eRollback.toString(), eRollback );

          SQLException exRollback = new SQLException( "SQLException in Method: " +
                        SIGNATURE + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) +
                        ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " +
                        eRollback.toString(), eRollback.getSQLState() );

          exRollback.setNextException(eRollback);

          LOGGER.error( SIGNATURE, exRollback );
          
          throw exRollback;
        }
        
        LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " +
                      Integer.toString( e.getErrorCode() ) + ". Message: " + e.getLocalizedMessage() +
                      ". To-String: " + e.toString(), e );

        // Keeps the original SQL state and chains the driver exception via setNextException.
        SQLException ex = new SQLException( "SQLException in Method: " + SIGNATURE + ". " +
                      "Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: " +
                      e.getLocalizedMessage() + ". To-String: " + e.toString(), e.getSQLState() );

        ex.setNextException(e);
        
        LOGGER.error( SIGNATURE, ex );
        
        throw ex;
      }
      finally
      {
        try
        {
          // Cleanup order is result set, prepared statement, then connection, each only if
          // created.
          if ( resultSet != null ) {
            resultSet.close();
          }
          
          if ( preparedStatement != null ) {
            preparedStatement.close();
          }
          
          if (connection != null) {
            connection.close();
          }
        }
        catch (SQLException e)
        {
          try
          {
            // A close failure also triggers the local rollback attempt when this method owns the
            // transaction.
            if ( connection != null && !isGlobalTransaction ) {
              connection.rollback();
            }
          }
          catch ( SQLException eRollback )
          {
            LOGGER.error( SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". " +
                          "Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + ". " +
                          "Message: " + e.getLocalizedMessage() + ". To-String: " +
                          eRollback.toString(), eRollback );

            SQLException exRollback = new SQLException( "SQLException in Method: " +
                          SIGNATURE + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) +
                          ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " +
                          eRollback.toString(), eRollback.getSQLState() );

            exRollback.setNextException(eRollback);

            LOGGER.error( SIGNATURE, exRollback );
            
            throw exRollback;
          }
          
          LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " +
                        Integer.toString( e.getErrorCode() ) + ". Message: " +
                        e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
          
          // Thrown from finally, this wrapped close error replaces any exception already
          // propagating from the earlier blocks.
          SQLException ex = new SQLException( "SQLException in Method: " + SIGNATURE + ". " +
                        "Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: " +
                        e.getLocalizedMessage() + ". To-String: " + e.toString(), e.getSQLState() );
          
          ex.setNextException(e);
          
          LOGGER.error( SIGNATURE, ex );
          
          throw ex;
        }
      }
    }
  }
}
