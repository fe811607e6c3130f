/*
 * Stores and loads named selection filters in two tables reached through a JNDI DataSource: a
 * header table with one row per filter (name, category, comment, change user, timestamp) and a
 * body table with one row per filter attribute. Read methods run one prepared query each, build
 * header or attribute objects from the rows, and close result set, statement and connection in
 * that order. Single-table writes commit or roll back on their own connection only when no global
 * transaction is active. saveSelFilter and deleteSelFilter run their two single-table calls inside
 * one TxManager level. Failures are logged, wrapped with their cause in a SelectionFilterException
 * and rethrown.
 */
package com.sap.aii.rwb.util.filter;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.sql.DuplicateKeyException;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Instances come only from getFilterPersistenceService, because the constructor is private. Each
 * instance holds its own DataSource and a transaction flag. The write methods overwrite that flag
 * on every call, so it reflects the instance's most recent write or, before any write, its
 * construction.
 */
public class FilterPersistenceServiceImpl implements FilterPersistenceService {
	
	private static final Logger LOGGER = Logger.getLogger( FilterPersistenceServiceImpl.class.getName() );
	
	/**
	 * Header table and column names. The same constants feed both the SQL text and the by-label
	 * ResultSet lookups, so a rename has to match the schema in both places. The SELECT statements
	 * spell FILTER_NAME as a literal in their column list and ORDER BY clause, so changing the
	 * FILTER_NAME constant alone does not change those clauses.
	 */
	private static final String DATABASE_TABLE_XI_RWB_FILTER_HDR = "XI_RWB_FILTER_HDR";
	private static final String XI_RWB_FILTER_HDR_COLUMN_FILTER_NAME = "FILTER_NAME";
	private static final String XI_RWB_FILTER_HDR_COLUMN_FILTER_CATEGORY = "FILTER_CATEGORY";
	private static final String XI_RWB_FILTER_HDR_COLUMN_FILTER_COMMENT = "FILTER_COMMENT";
	private static final String XI_RWB_FILTER_HDR_COLUMN_CHANGE_USER = "CHANGE_USER";
	private static final String XI_RWB_FILTER_HDR_COLUMN_CHANGE_TIMESTAMP = "CHANGE_TIMESTAMP"; 
		
	/**
	 * Body table and column names. FILTER_NAME appears in both tables and links each attribute row
	 * to its header row: openSelFilter joins on it, and the body inserts and deletes address rows
	 * by it.
	 */
	private static final String DATABASE_TABLE_XI_RWB_FILTER_BODY = "XI_RWB_FILTER_BODY";
	private static final String XI_RWB_FILTER_BODY_COLUMN_FILTER_NAME = "FILTER_NAME";
	private static final String XI_RWB_FILTER_BODY_COLUMN_FILTER_ATTR_NAME = "FILTER_ATTR_NAME";
	private static final String XI_RWB_FILTER_BODY_COLUMN_FILTER_ATTR_VALUE = "FILTER_ATTR_VALUE";
	private static final String XI_RWB_FILTER_BODY_COLUMN_ORIGINAL_TYPE = "ORIGINAL_TYPE";
	
	/**
	 * JNDI name resolved once per instance, in the constructor. The object bound there has to
	 * implement javax.sql.DataSource, or construction fails with a wrapped ClassCastException.
	 */
	private static final String JNDI_LOOKUP_NAME_DATABASE_CONNECTION = "jdbc/SAP/BC_XIRWB";
	
	/**
	 * Set by the constructor and non-null afterwards, because a null lookup result aborts
	 * construction. Every method takes a fresh connection from it and closes that connection
	 * before returning.
	 */
	private DataSource dataSource = null;
	
	/**
	 * Holds what TxManager.isTxActive last reported. When true, a write method leaves auto-commit
	 * alone and issues no commit or rollback, leaving completion to the surrounding transaction.
	 * When false, the write method switches auto-commit off and commits or rolls back itself. The
	 * read methods never consult it.
	 */
	private boolean isGlobalTransaction = false;
	
	// Disable Default Constructor
	private FilterPersistenceServiceImpl() throws SelectionFilterException {
		// Looks up the DataSource and records the transaction state. Any failure, including a
		// lookup that returns null, ends construction with a SelectionFilterException, so the
		// factory either returns a usable instance or throws.
		final String SIGNATURE = "FilterPersistenceServiceImpl()";

		//Get JNDI-DataSource
		try {
			// A fresh InitialContext is built for each construction. The cast runs inside the try,
			// so a lookup result of the wrong type lands in the ClassCastException branch below
			// instead of escaping unwrapped.
			InitialContext cont = new InitialContext();	
			this.dataSource = (DataSource) cont.lookup( FilterPersistenceServiceImpl.JNDI_LOOKUP_NAME_DATABASE_CONNECTION );
			// The explicit null check is needed because casting null succeeds. Without it,
			// construction would pass, and the first getConnection call in a later method would
			// throw a NullPointerException instead.
			if ( this.dataSource == null ) {
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + "" + "The Data-Source == NULL. Couldn't instantiate javax.sql.DataSource." );
				SelectionFilterException e = new SelectionFilterException( 
					"FilterPersistenceServiceImpl()" + ". The Data-Source == NULL. Couldn't instantiate javax.sql.DataSource." );
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, e );
				throw e;
			} 		
			FilterPersistenceServiceImpl.LOGGER.debug( "FilterPersistenceServiceImpl()" + ". Instantiated a DataSource object." );
			
			// Check whether current TX is executed on Global TX or not
			isGlobalTransaction = TxManager.isTxActive();
			// The value logged here only reflects construction time. Each write method calls
			// isTxActive again before it writes, so this line says nothing about the state during
			// later calls.
			FilterPersistenceServiceImpl.LOGGER.debug( "FilterPersistenceServiceImpl()" + ". Transaction runs under: Global-Transaction: " + 
				( new Boolean( isGlobalTransaction ) ).toString() + "." );
			
		} catch( TxRollbackException e ) {
			// Each catch branch follows the same pattern: log the cause with its message, build a
			// SelectionFilterException that carries the cause, log that wrapper, and throw it.
			// Callers therefore see one exception type whatever the underlying failure was.
			FilterPersistenceServiceImpl.LOGGER.error( "FilterPersistenceServiceImpl()"
				+ ". A TxRollbackException is encountered, couldn't instantiate the com.sap.transaction.TxManager: " + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			SelectionFilterException ex = new SelectionFilterException(
				"TxRollbackException in Method: " + "FilterPersistenceServiceImpl()" 
				+ ". A TxRollbackException is encountered, couldn't instantiate the com.sap.transaction.TxManager: "
				+ JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
			throw ex;			
		} catch( TxException e ) {
			FilterPersistenceServiceImpl.LOGGER.error( "FilterPersistenceServiceImpl()"
				+ ". A TxException is encountered, couldn't instantiate the com.sap.transaction.TxManager: " + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			SelectionFilterException ex = new SelectionFilterException(
				"TxException in Method: " + "FilterPersistenceServiceImpl()" 
				+ ". A TxException is encountered, couldn't instantiate the com.sap.transaction.TxManager: "
				+ JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
			throw ex;			
		} catch( NamingException e ) {
			// NamingException also offers getExplanation, which is appended to both the log entry
			// and the wrapper message.
			FilterPersistenceServiceImpl.LOGGER.error( "FilterPersistenceServiceImpl()"
				+ ".  A naming exception is encountered, couldn't instantiate the javax.sql.DataSource: " + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "."
				+ " Message: " + e.getLocalizedMessage() + ". Explanation: " + e.getExplanation() + ". To-String: " 
				+ e.toString(), e);
			SelectionFilterException ex = new SelectionFilterException(
				"NamingException in Method: " + "FilterPersistenceServiceImpl()" 
				+ ". A naming exception is encountered, couldn't instantiate the javax.sql.DataSource: " + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "."
				+ " Message: " + e.getLocalizedMessage() + ". Explanation: " + e.getExplanation() + ". To-String: " 
				+ e.toString(), e);
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
			throw ex;
		} catch( ClassCastException e ) {
			// Reached when the JNDI object is not a DataSource; the cast on the lookup line raises
			// it.
			FilterPersistenceServiceImpl.LOGGER.error( "FilterPersistenceServiceImpl()"
				+ ". ClassCastException: (DataSource)cont.lookup(" + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "). Couldn't instantiate the javax.sql.DataSource."
				+ " Message: " + e.getLocalizedMessage() + ". To-String: " 
				+ e.toString(), e);
			SelectionFilterException ex = new SelectionFilterException(
				"ClassCastException in Method: " + "FilterPersistenceServiceImpl()" 
				+ ". ClassCastException: (DataSource)cont.lookup(" + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "). Couldn't instantiate the javax.sql.DataSource."
				+ " Message: " + e.getLocalizedMessage() + ". To-String: " 
				+ e.toString(), e);			
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
			throw ex;
		}
	}
	
	/**
	 * Each call builds a new instance, so each call repeats the JNDI lookup and the transaction
	 * check. Nothing is cached or shared between callers.
	 */
	public static FilterPersistenceService getFilterPersistenceService() throws SelectionFilterException {
		return new FilterPersistenceServiceImpl();
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.rwb.util.filter.FilterPersistenceService#getFilterNames(java.lang.String, boolean)
	 */
	public ArrayList getFilterNames( String category, boolean global ) throws SelectionFilterException {
				
		// Returns filter names in ascending order. A null category yields null rather than an
		// empty list, even when global is true. Otherwise the result is a list, empty when no row
		// matches, and with global true the category value is not used in the query. Example:
		// category X with global false, and rows B and A in category X, returns [A, B]. The same
		// call with global true returns every name in the table.
		final String SIGNATURE = "FilterPersistenceServiceImpl: getFilterNames( String, boolean )";
		FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + "Entered with Category: " + category + " and global: " + global + "." );
		
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList myArrayList = null;
		
		// A null category skips all database work and leaves myArrayList null, which is what the
		// caller receives.
		if ( category == null ) {
			FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + " Category == NULL." );
		} else {
			try {
				con = this.dataSource.getConnection();
				
				// A null connection is turned into a SelectionFilterException. The finally block
				// then finds rs, stmt and con all null and closes nothing.
				if ( con == null ) {
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + "The Connection == NULL. Couldn't get database connection." );
					SelectionFilterException e = new SelectionFilterException( 
						"The Connection == NULL. Couldn't get database connection." );
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, e );
					throw e;
				} 		
					
				// Two query texts. The first filters by category through one placeholder; the
				// global one reads every header row and has no placeholder. Both sort by name
				// ascending.
				final String sql = "SELECT FILTER_NAME FROM " + DATABASE_TABLE_XI_RWB_FILTER_HDR
						+ " WHERE " + XI_RWB_FILTER_HDR_COLUMN_FILTER_CATEGORY + " = ?"
						+ " ORDER BY FILTER_NAME ASC";
				final String sqlGlobal = "SELECT FILTER_NAME FROM " + DATABASE_TABLE_XI_RWB_FILTER_HDR
					+ " ORDER BY FILTER_NAME ASC";
				
				String query = sql;
				// global decides which text is prepared, so the category only narrows the result
				// when global is false.
				if ( global ) {
					query = sqlGlobal;
				}
	
				stmt = con.prepareStatement( query );

				// Binding is skipped for the global query because it has no parameter; setting
				// index 1 on it would raise an SQLException.
				if ( !global ) {
					stmt.setString( 1, category );
				}
				
				rs = stmt.executeQuery();
				
				// The list is created only after the query ran, so a failed query never returns a
				// partial list. With no rows the loop does not run and an empty list comes back.
				myArrayList = new ArrayList();
	
				while ( rs.next() ) {
					// Reads by column label, so any change to the select list has to keep
					// FILTER_NAME in it.
					myArrayList.add( rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_HDR_COLUMN_FILTER_NAME ) );
				}		
			} catch (  SQLException e ) {
				
				// SQL failures keep their SQL state and vendor error code in both the log entry
				// and the wrapper message, so the database cause stays traceable after wrapping.
				FilterPersistenceServiceImpl.LOGGER.error( 
					SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
				
				SelectionFilterException ex = new SelectionFilterException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
					+ Integer.toString( e.getErrorCode() ) +
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
				
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
								
				throw ex;
									
			} finally {
				// Closes in reverse order of opening: result set, then statement, then connection.
				// A failure while closing throws a new SelectionFilterException from this finally
				// block. By Java's rules, that exception replaces any exception already leaving
				// the try or catch blocks.
				try {
					if ( rs != null ) {
						rs.close();
					}
					
					if ( stmt != null ) {
						stmt.close();
					}	
	
					if ( con != null ) {
						con.close();
					}				
				} catch (  SQLException e ) {
					FilterPersistenceServiceImpl.LOGGER.error( 
						SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
						". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
					
					SelectionFilterException ex = new SelectionFilterException(
						"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
						+ Integer.toString( e.getErrorCode() ) +
						". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
					
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
									
					throw ex;
										
				}

			}	
		}
		
		// Null only for a null category; an SQL failure never reaches this return.
		return myArrayList;
		
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.rwb.util.filter.FilterPersistenceService#getSelFilterHeaders(java.lang.String, boolean)
	 */
	public ArrayList getSelFilterHeaders( String category, boolean global ) throws SelectionFilterException {
		
		// Uses the same query choice and null handling as getFilterNames, but turns each row into
		// a full SelectionFilterHeader with category, comment, change user and change timestamp.
		// Example: category X with two matching rows yields two headers ordered by name; a null
		// category yields null.
		final String SIGNATURE = "FilterPersistenceServiceImpl: getSelFilterHeaders( String, boolean )";
		FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + "Entered with Category: " + category + " and global: " + global + "." );
		
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList myArrayList = null;
		SelectionFilterHeader selFilterHeader = null;
		
		if ( category == null ) {
			FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + " Category == NULL." );
		} else {
			try {
				con = this.dataSource.getConnection();
				
				if ( con == null ) {
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + "The Connection == NULL. Couldn't get database connection." );
					SelectionFilterException e = new SelectionFilterException( 
						"The Connection == NULL. Couldn't get database connection." );
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, e );
					throw e;
				} 		
					
				// SELECT * is read by column label below. Extra columns are ignored, while a
				// missing one among the five that are read makes the getter throw, and that
				// surfaces as a SelectionFilterException.
				final String sql = "SELECT * FROM " + DATABASE_TABLE_XI_RWB_FILTER_HDR
						+ " WHERE " + XI_RWB_FILTER_HDR_COLUMN_FILTER_CATEGORY + " = ?"
						+ " ORDER BY FILTER_NAME ASC";
				final String sqlGlobal = "SELECT * FROM " + DATABASE_TABLE_XI_RWB_FILTER_HDR
					+ " ORDER BY FILTER_NAME ASC";
				
				String query = sql;
				if ( global ) {
					query = sqlGlobal;
				}
	
				stmt = con.prepareStatement( query );

				if ( !global ) {
					stmt.setString( 1, category );
				}
				
				rs = stmt.executeQuery();
				
				myArrayList = new ArrayList();
	
				while ( rs.next() ) {
					// Constructor arguments follow the order name, category, comment, change user,
					// timestamp. The timestamp is read with getTimestamp, so it keeps its SQL
					// timestamp type.
					selFilterHeader = new SelectionFilterHeader( 
						rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_HDR_COLUMN_FILTER_NAME ),
						rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_HDR_COLUMN_FILTER_CATEGORY ),
						rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_HDR_COLUMN_FILTER_COMMENT ),
						rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_HDR_COLUMN_CHANGE_USER ),
						rs.getTimestamp( FilterPersistenceServiceImpl.XI_RWB_FILTER_HDR_COLUMN_CHANGE_TIMESTAMP ) );
					myArrayList.add( selFilterHeader );
				}		
			} catch (  SQLException e ) {
				
				FilterPersistenceServiceImpl.LOGGER.error( 
					SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
				
				SelectionFilterException ex = new SelectionFilterException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
					+ Integer.toString( e.getErrorCode() ) +
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
				
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
								
				throw ex;
									
			} finally {
				try {
					if ( rs != null ) {
						rs.close();
					}
					
					if ( stmt != null ) {
						stmt.close();
					}	
	
					if ( con != null ) {
						con.close();
					}				
				} catch (  SQLException e ) {
					FilterPersistenceServiceImpl.LOGGER.error( 
						SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
						". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
					
					SelectionFilterException ex = new SelectionFilterException(
						"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
						+ Integer.toString( e.getErrorCode() ) +
						". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
					
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
									
					throw ex;
										
				}

			}	
		}
		
		return myArrayList;
		
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.rwb.util.filter.FilterPersistenceService#openSelFilter(java.lang.String)
	 */
	public SelectionFilter openSelFilter( String filterName ) throws SelectionFilterException {
		
		// Loads one filter with its header and attributes from a single join query. A null name
		// returns null. A name with no joined rows returns an empty SelectionFilter, not null,
		// with neither header nor attributes set.
		final String SIGNATURE = "FilterPersistenceServiceImpl: openSelFilter( String )";
		FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + "Entered with FilterName: " + filterName + "." );
		
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SelectionFilter selFilter = null;
		SelectionFilterHeader selFilterHeader = null;
		HashMap selFilterAttributes = null;
		
		// A null name skips the database and returns null. Callers have to tell this apart from
		// the empty filter returned for an unknown name.
		if ( filterName == null ) {
			FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + " Filter-Name == NULL." );
		} else {
			try {
				con = this.dataSource.getConnection();
				
				// Check whether Connection is not null  
				if ( con == null ) {
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + "The Connection == NULL. Couldn't get database connection." );
					SelectionFilterException e = new SelectionFilterException( 
						"The Connection == NULL. Couldn't get database connection." );
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, e );
					throw e;
				} 		
					
				// Inner join of header and body on FILTER_NAME, restricted to the requested name.
				// A header with no body rows produces no joined rows, so such a filter comes back
				// without its header as well. Example: header F with body rows a1 and a2 gives two
				// joined rows, both carrying the same header columns.
				final String sql = "SELECT * FROM " + DATABASE_TABLE_XI_RWB_FILTER_HDR + ", " + DATABASE_TABLE_XI_RWB_FILTER_BODY
						+ " WHERE " + DATABASE_TABLE_XI_RWB_FILTER_HDR + "." +	XI_RWB_FILTER_HDR_COLUMN_FILTER_NAME + " = " + DATABASE_TABLE_XI_RWB_FILTER_BODY + "." 
						+ XI_RWB_FILTER_BODY_COLUMN_FILTER_NAME + " AND " + DATABASE_TABLE_XI_RWB_FILTER_HDR + "." +	XI_RWB_FILTER_HDR_COLUMN_FILTER_NAME + " = ?" ;
				
				// Get a PreparedStatement
				stmt = con.prepareStatement( sql );

				stmt.setString( 1, filterName );
				
				// Execute the PreparedStatement
				rs = stmt.executeQuery();
				
				// Every joined row repeats the header columns and adds one attribute. The header
				// is therefore built once, and each row contributes one map entry.
				while ( rs.next() ) {
					// Add to Header
					if ( selFilterHeader == null ) {
						// Built from the first row only. Later rows carry the same header values
						// because of the join condition.
						selFilterHeader = new SelectionFilterHeader( 
							rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_HDR_COLUMN_FILTER_NAME ),
							rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_HDR_COLUMN_FILTER_CATEGORY ),
							rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_HDR_COLUMN_FILTER_COMMENT ),
							rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_HDR_COLUMN_CHANGE_USER ),
							rs.getTimestamp( FilterPersistenceServiceImpl.XI_RWB_FILTER_HDR_COLUMN_CHANGE_TIMESTAMP ) );
					}
						
					// Add to Attributes
					if ( selFilterAttributes == null ) {
						// Created lazily, so with zero rows the map stays null and
						// setSelFilterAttributes is not called.
						selFilterAttributes = new HashMap();
					}
																	  
					// Keyed by attribute name; if two body rows of the filter share a name, the
					// later row replaces the earlier one. The unqualified FILTER_NAME label exists
					// in both tables, but the join condition makes both values equal, so either
					// column yields the same filter name.
					selFilterAttributes.put( rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_BODY_COLUMN_FILTER_ATTR_NAME ), 
						new SelectionFilterAttribute( 
							rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_BODY_COLUMN_FILTER_NAME ),
							rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_BODY_COLUMN_FILTER_ATTR_NAME ),
							rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_BODY_COLUMN_FILTER_ATTR_VALUE ),
							rs.getString( FilterPersistenceServiceImpl.XI_RWB_FILTER_BODY_COLUMN_ORIGINAL_TYPE ) ) );

				}
				
				// Place the Header and attributes into an complete Filter
				selFilter = new SelectionFilter();
				// Only the non-null parts are set, so the SelectionFilter keeps its own defaults
				// when no row matched.
				if ( selFilterHeader != null ) {
					selFilter.setSelFilterHeader( selFilterHeader );
				}
				
				if ( selFilterAttributes != null ) {
					selFilter.setSelFilterAttributes( selFilterAttributes );
				} 
				
			} catch (  SQLException e ) {
				
				FilterPersistenceServiceImpl.LOGGER.error( 
					SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
				
				SelectionFilterException ex = new SelectionFilterException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
					+ Integer.toString( e.getErrorCode() ) +
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
				
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
								
				throw ex;
									
			} finally {
				try {
					if ( rs != null ) {
						rs.close();
					}
					
					if ( stmt != null ) {
						stmt.close();
					}	
	
					if ( con != null ) {
						con.close();
					}				
				} catch (  SQLException e ) {
					FilterPersistenceServiceImpl.LOGGER.error( 
						SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
						". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
					
					SelectionFilterException ex = new SelectionFilterException(
						"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
						+ Integer.toString( e.getErrorCode() ) +
						". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
					
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
									
					throw ex;
										
				}

			}	
		}
		
		return selFilter;
		
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.rwb.util.filter.FilterPersistenceService#saveSelFilterHeader(com.sap.aii.rwb.util.filter.SelectionFilterHeader)
	 */
	public void saveSelFilterHeader( SelectionFilterHeader selFilterHeader ) 
	throws SelectionFilterException, SelectionFilterDuplicateKeyException {
		// Inserts one header row. A null header returns silently without touching the database.
		// Outside a global transaction, the insert runs with auto-commit off and is committed
		// here, or rolled back on failure; inside one, completion is left to that transaction. A
		// key clash surfaces as SelectionFilterDuplicateKeyException, and every other failure as
		// SelectionFilterException.
		final String SIGNATURE = "FilterPersistenceServiceImpl: saveSelFilterHeader( SelectionFilterHeader )";
		FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + "Entered with SelectionFilterHeader: " + selFilterHeader + "." );
	
		if ( selFilterHeader == null ) {
			return;
		}
		
		Connection con = null;
		PreparedStatement stmt = null;
		
		try {	
			// Find out whether in TX-context or not.
			isGlobalTransaction = TxManager.isTxActive();
				
			// The flag was just refreshed from TxManager, and it decides every commit and rollback
			// step in the rest of this method.
			con = this.dataSource.getConnection();
			
			if ( con == null ) {
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + "The Connection == NULL. Couldn't get database connection." );
				SelectionFilterException e = new SelectionFilterException( 
					"The Connection == NULL. Couldn't get database connection." );
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, e );
				throw e;
			} 		
										
			// Five placeholders in the order name, category, comment, change user, timestamp. The
			// bind calls below have to keep that order.
			final String sql = "INSERT INTO " + DATABASE_TABLE_XI_RWB_FILTER_HDR + " ( "
				+ XI_RWB_FILTER_HDR_COLUMN_FILTER_NAME + ", "
				+ XI_RWB_FILTER_HDR_COLUMN_FILTER_CATEGORY + ", "
				+ XI_RWB_FILTER_HDR_COLUMN_FILTER_COMMENT + ", "
				+ XI_RWB_FILTER_HDR_COLUMN_CHANGE_USER + ", "
				+ XI_RWB_FILTER_HDR_COLUMN_CHANGE_TIMESTAMP + " ) VALUES ( ?, ?, ?, ?, ? )";
			
			// Set to false for NONE TX-context
			if ( !isGlobalTransaction ) {
				// Auto-commit is switched off only for a local transaction, which is what makes
				// the explicit commit and rollback calls below take effect. Under a global
				// transaction the connection's settings are left as they are.
				con.setAutoCommit( false );
			}				
			
			stmt = con.prepareStatement( sql );
			 
			// Parameter indexes start at 1 and follow the placeholder positions in the INSERT
			// text. The values come straight from the header's getters.
			stmt.setString( 1,  selFilterHeader.getName() );
			stmt.setString( 2,  selFilterHeader.getCategory() );
			stmt.setString( 3,  selFilterHeader.getComment() );
			stmt.setString( 4,  selFilterHeader.getChangeUser() );
			stmt.setTimestamp( 5, selFilterHeader.getChangeTimestamp() );
						
			// Exec the prepared Statement
			stmt.executeUpdate();
			
			FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + "Inserted SelectionFilterHeader: " + selFilterHeader + "." );

			// Commits only this method's work on its own connection. Under a global transaction
			// the row stays pending until that transaction completes.
			if ( !isGlobalTransaction ) {
				con.commit();
			}
							
			// Track down according Java Exception: TxRollbackException
		} catch( TxRollbackException e ) {
			// Transaction-manager failures are wrapped without any rollback step here; the finally
			// block still closes whatever was opened.
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
				+ ". A TxRollbackException is encountered, couldn't instantiate the com.sap.transaction.TxManager: " + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			SelectionFilterException ex = new SelectionFilterException(
				"TxRollbackException in Method: " + SIGNATURE 
				+ ". A TxRollbackException is encountered, couldn't instantiate the com.sap.transaction.TxManager: "
				+ JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
			throw ex;			
		// Track down according Java Exception: TxException
		} catch( TxException e ) {
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
				+ ". A TxException is encountered, couldn't instantiate the com.sap.transaction.TxManager: " + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			SelectionFilterException ex = new SelectionFilterException(
				"TxException in Method: " + SIGNATURE 
				+ ". A TxException is encountered, couldn't instantiate the com.sap.transaction.TxManager: "
				+ JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
			throw ex;			
		// Track down according Java Exception: DuplicateKeyException
		} catch ( DuplicateKeyException e ) {

			// A duplicate key first undoes the local transaction. It is then rethrown as
			// SelectionFilterDuplicateKeyException, so callers such as saveSelFilter can tell a
			// name that already exists apart from other failures. If the rollback itself fails,
			// that failure is thrown as a plain SelectionFilterException instead.
			try {
				if ( !isGlobalTransaction ) {
					con.rollback();
				}				
										
			} catch (  SQLException eRollback ) {
				FilterPersistenceServiceImpl.LOGGER.error( 
					SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + 
					". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback  );
				
				SelectionFilterException exRollback = new SelectionFilterException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " 
					+ Integer.toString( eRollback.getErrorCode() ) +
					". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback );
				
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
								
				throw exRollback;	
			}
						
			// The duplicate is logged only after the rollback step succeeded. Its SQL state and
			// error code are copied into the new exception's message.
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
				". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
			
			SelectionFilterDuplicateKeyException ex = new SelectionFilterDuplicateKeyException(
				"DuplicateKeyException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
				+ Integer.toString( e.getErrorCode() ) +
				". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
			
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
							
			throw ex;
			
			// Track down according Java Exception: SQLException		
		} catch (  SQLException e ) {
			
			// con can still be null here when getConnection itself failed, so the rollback is
			// guarded. The caught SQL error is then wrapped and thrown.
			try {
				if ( con != null && !isGlobalTransaction ) {
					con.rollback();
				}				
										
			} catch (  SQLException eRollback ) {
				FilterPersistenceServiceImpl.LOGGER.error( 
					SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + 
					". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback  );
				
				SelectionFilterException exRollback = new SelectionFilterException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " 
					+ Integer.toString( eRollback.getErrorCode() ) +
					". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback );
				
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
								
				throw exRollback;	
			}
						
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
				". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
			
			SelectionFilterException ex = new SelectionFilterException(
				"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
				+ Integer.toString( e.getErrorCode() ) +
				". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
			
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
							
			throw ex;
							
		} finally {
			// Closes the statement, then the connection. If closing fails, a rollback is tried on
			// the connection and the close failure is then thrown. Because it is thrown from
			// finally, it replaces any exception already propagating from above.
			try {								
				if ( stmt != null ) {
					stmt.close();
				}	
				
				if ( con != null ) {
					con.close();
				}					
			} catch (  SQLException e ) {

				try {
					if ( con != null && !isGlobalTransaction  ) {
						con.rollback();
					}
											
				} catch (  SQLException eRollback ) {
					FilterPersistenceServiceImpl.LOGGER.error( 
						SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + 
						". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback  );
					
					SelectionFilterException exRollback = new SelectionFilterException(
						"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " 
						+ Integer.toString( eRollback.getErrorCode() ) +
						". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback );
					
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
									
					throw exRollback;	
				}
										
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
				
				SelectionFilterException ex = new SelectionFilterException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
					+ Integer.toString( e.getErrorCode() ) +
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
				
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
								
				throw ex;
												
			}

		}			
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.rwb.util.filter.FilterPersistenceService#saveSelFilterAttributes(com.sap.aii.rwb.util.filter.SelectionFilterAttribute[])
	 */
	public void saveSelFilterAttributes( SelectionFilterAttribute[] selFilterAttributes )
	throws SelectionFilterException, SelectionFilterDuplicateKeyException {
		// Inserts all given attribute rows in one JDBC batch. Outside a global transaction it
		// commits them together, so either every row is stored or, after the rollback, none are. A
		// null array returns silently; an empty array executes an empty batch and then commits.
		final String SIGNATURE = "FilterPersistenceServiceImpl: saveSelFilterAttributes( SelectionFilterAttribute[] )";
		
		FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + "Entered with SelectionFilterAttribute[]: " + selFilterAttributes + "." );		

		if ( selFilterAttributes == null ) {
			return;
		}
		
		Connection con = null;
		PreparedStatement stmt = null;
		//Check the batch inserts.
		int expectedInserts = 0;
		
		try {	
			// Find out whether in TX-context or not.
			isGlobalTransaction = TxManager.isTxActive();

			con = this.dataSource.getConnection();
			
			if ( con == null ) {
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + "The Connection == NULL. Couldn't get database connection." );
				SelectionFilterException e = new SelectionFilterException( 
					"The Connection == NULL. Couldn't get database connection." );
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, e );
				throw e;
			} 		
										
			// Four placeholders in the order filter name, attribute name, value, ORIGINAL_TYPE.
			// Each array element fills them once per batch entry.
			final String sql = "INSERT INTO " + DATABASE_TABLE_XI_RWB_FILTER_BODY + " ( "
				+ XI_RWB_FILTER_BODY_COLUMN_FILTER_NAME + ", "
				+ XI_RWB_FILTER_BODY_COLUMN_FILTER_ATTR_NAME + ", "
				+ XI_RWB_FILTER_BODY_COLUMN_FILTER_ATTR_VALUE + ", "
				+ XI_RWB_FILTER_BODY_COLUMN_ORIGINAL_TYPE + " ) VALUES ( ?, ?, ?, ? )";
			
			// Set to false for NONE TX-context
			if ( !isGlobalTransaction ) {
				con.setAutoCommit( false );
			}				
			
			// Get the PreparedStatement
			stmt = con.prepareStatement( sql );
			
			// Add the batch data.
			for ( int i = 0; i < selFilterAttributes.length; i++ ) {
				// Parameters are overwritten for each element and captured by addBatch, so one
				// PreparedStatement serves the whole array.
				stmt.setString( 1, selFilterAttributes[i].getFilter_name() );
				stmt.setString( 2, selFilterAttributes[i].getName() );
				stmt.setString( 3, selFilterAttributes[i].getValue() );
				stmt.setString( 4, selFilterAttributes[i].getOriginalType() );
				
				stmt.addBatch();
				
				// Debug and trace
				if ( selFilterAttributes[i] != null ) {
					FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + "Batch inserted SelectionFilterAttribute: " + selFilterAttributes[i].toString() + "." );
				} else {
					FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + "Batch inserted SelectionFilterAttribute: NULL." );
				}
				
				// Counts the entries added to the batch. The BatchUpdateException handler compares
				// this count with the length of the update-count array. Example: an array of 4
				// elements leaves expectedInserts at 4 when executeBatch runs.
				expectedInserts++;
				
			}
			
			// Exec the prepared Statement
			stmt.executeBatch();

			// The commit comes only after executeBatch returned, so a local batch is kept whole. A
			// failure during executeBatch goes to a handler below, which rolls back.
			if ( !isGlobalTransaction ) {
				con.commit();
			}
			
			// Track down according Java Exception: TxRollbackException
		} catch( TxRollbackException e ) {
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
				+ ". A TxRollbackException is encountered, couldn't instantiate the com.sap.transaction.TxManager: " + JNDI_LOOKUP_NAME_DATABASE_CONNECTION 
				+ "." + " Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			SelectionFilterException ex = new SelectionFilterException(
				"TxRollbackException in Method: " + SIGNATURE 
				+ ". A TxRollbackException is encountered, couldn't instantiate the com.sap.transaction.TxManager: "
				+ JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
			throw ex;			
		// Track down according Java Exception: TxException
		} catch( TxException e ) {
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
				+ ". A TxException is encountered, couldn't instantiate the com.sap.transaction.TxManager: " + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			SelectionFilterException ex = new SelectionFilterException(
				"TxException in Method: " + SIGNATURE 
				+ ". A TxException is encountered, couldn't instantiate the com.sap.transaction.TxManager: "
				+ JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
			throw ex;	
			
		} catch( BatchUpdateException e ) {
			// The update counts show how far the driver got. An array of the same length as
			// expectedInserts means every entry was tried, with failed ones marked
			// Statement.EXECUTE_FAILED; a shorter array means the driver stopped early. Example:
			// with 4 entries, counts [1, EXECUTE_FAILED, 1, 1] log index 1, and counts of length 2
			// log that only the first 2 of 4 were done. A longer or null array adds no log line.
			int[] aInsert = e.getUpdateCounts();

			// Check update counts for duplicate insert
			if ( aInsert != null ) {
				// All insert are tried
				if ( aInsert.length == expectedInserts ) {
					// Log all failed inserts
					for ( int i = 0; i < aInsert.length; i++ ) {
						// Index i in the counts lines up with element i of the input array,
						// because entries were added to the batch in array order.
						if ( aInsert[i] == Statement.EXECUTE_FAILED ) {
							FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE 
								+ "BatchUpdateException - Couldn't insert SelectionFilterAttribute[" + Integer.toString( i ) + "]: " 
								+ selFilterAttributes[i].toString() + "." );
						}
					}
				} else if ( aInsert.length < expectedInserts ) {
					// Not all inserts are tried
					FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE 
						+ "BatchUpdateException - Only the first " + Integer.toString( aInsert.length ) + "SelectionFilterAttributes are inserted. Expected: "
						+ Integer.toString( expectedInserts ) + "." );
				}
			}

			// Whatever the counts say, the local transaction is rolled back, so rows that did
			// insert within the batch are not kept.
			try {
				if ( !isGlobalTransaction ) {
					con.rollback();
				}				
										
			} catch (  SQLException eRollback ) {
				FilterPersistenceServiceImpl.LOGGER.error( 
					SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + 
					". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback  );
				
				SelectionFilterException exRollback = new SelectionFilterException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " 
					+ Integer.toString( eRollback.getErrorCode() ) +
					". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback );
				
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
								
				throw exRollback;	
			}
									
			FilterPersistenceServiceImpl.LOGGER.error( 
				SIGNATURE + ". BatchUpdateException - SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
				". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
			
			// BatchUpdateException is a SQLException subclass and is caught ahead of the
			// duplicate-key and general SQL branches. Any batch failure therefore reaches the
			// caller as SelectionFilterException, not as the duplicate-key type, even if the
			// failed entries were key clashes.
			SelectionFilterException ex = new SelectionFilterException(
				"BatchUpdateException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
				+ Integer.toString( e.getErrorCode() ) +
				". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
			
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
							
			throw ex;
					
		// Track down according Java Exception: DuplicateKeyException
		} catch ( DuplicateKeyException e ) {

			// A DuplicateKeyException that does not come as a batch exception is rolled back and
			// rethrown with the duplicate-key type, as in saveSelFilterHeader.
			try {
				if ( !isGlobalTransaction ) {
					con.rollback();
				}				
										
			} catch (  SQLException eRollback ) {
				FilterPersistenceServiceImpl.LOGGER.error( 
					SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + 
					". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback  );
				
				SelectionFilterException exRollback = new SelectionFilterException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " 
					+ Integer.toString( eRollback.getErrorCode() ) +
					". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback );
				
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
								
				throw exRollback;	
			}
						
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
				". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
			
			SelectionFilterDuplicateKeyException ex = new SelectionFilterDuplicateKeyException(
				"DuplicateKeyException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
				+ Integer.toString( e.getErrorCode() ) +
				". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
			
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
							
			throw ex;
			
			// Track down according Java Exception: SQLException		
		} catch (  SQLException e ) {
			
			// Guarded against a null connection, since getConnection may be the call that failed.
			try {
				if ( con != null && !isGlobalTransaction ) {
					con.rollback();
				}				
										
			} catch (  SQLException eRollback ) {
				FilterPersistenceServiceImpl.LOGGER.error( 
					SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + 
					". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback  );
				
				SelectionFilterException exRollback = new SelectionFilterException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " 
					+ Integer.toString( eRollback.getErrorCode() ) +
					". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback );
				
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
								
				throw exRollback;	
			}
						
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
				". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
			
			SelectionFilterException ex = new SelectionFilterException(
				"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
				+ Integer.toString( e.getErrorCode() ) +
				". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
			
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
							
			throw ex;
							
		} finally {
			// Same close-then-rollback sequence as in saveSelFilterHeader: a close failure
			// triggers a rollback attempt and is then thrown in place of any pending exception.
			try {								
				if ( stmt != null ) {
					stmt.close();
				}	
				
				if ( con != null ) {
					con.close();
				}					
			} catch (  SQLException e ) {
				try {
					if ( con != null && !isGlobalTransaction ) {
						con.rollback();
					}
											
				} catch (  SQLException eRollback ) {
					FilterPersistenceServiceImpl.LOGGER.error( 
						SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + 
						". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback  );
					
					SelectionFilterException exRollback = new SelectionFilterException(
						"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " 
						+ Integer.toString( eRollback.getErrorCode() ) +
						". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback );
					
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
									
					throw exRollback;	
				}
										
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
				
				SelectionFilterException ex = new SelectionFilterException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
					+ Integer.toString( e.getErrorCode() ) +
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
				
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
								
				throw ex;
									
			}

		}			
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.rwb.util.filter.FilterPersistenceService#saveSelFilter(com.sap.aii.rwb.util.filter.SelectionFilter)
	 */
	public void saveSelFilter( SelectionFilter selFilter ) throws SelectionFilterException, SelectionFilterDuplicateKeyException {
		
		// Saves a complete filter: its header row, then its attribute rows, inside one TxManager
		// level obtained here. commitLevel is reached only if both inserts return normally. On any
		// failure the handlers call setRollbackOnly, log the failure and rethrow it wrapped, and
		// finally leaves the level in every case. A null filter returns without opening a level.
		final String SIGNATURE = "FilterPersistenceServiceImpl: saveSelFilter( SelectionFilter )";
		FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + "Entered with SelectionFilter: " + selFilter + "." );
		// Header and attributes are saved within one transaction level
		TransactionTicket ticket = null;
		
		// Returning before TxManager.required keeps ticket null, so the finally block skips
		// leaveLevel.
		if ( selFilter == null ) {
			return;
		}
		
		try {
			// The ticket has to be handed back to leaveLevel, which the finally block does
			// whenever required succeeded. If isTxActive reports a transaction inside this level,
			// the two save methods skip their own auto-commit, commit and rollback handling and
			// leave the outcome to this level.
			ticket = TxManager.required();
			
			// Header first, then attributes; if the header insert throws, saveSelFilterAttributes
			// is never called.
			saveSelFilterHeader( selFilter.getSelFilterHeader() );
			saveSelFilterAttributes( selFilter.getSelFilterAttributesArray() );

			// Reached only after both calls returned; an exception from either skips this line and
			// goes to a handler.
			TxManager.commitLevel( ticket );
		} catch( TxRollbackException e ) {
			// Each handler calls setRollbackOnly first and only then logs and wraps the caught
			// failure. If setRollbackOnly throws, that exception is wrapped and thrown in its
			// place.
			try {
				TxManager.setRollbackOnly();
			} catch ( Exception eRollback ) {
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
					+ ". Message: "
					+ eRollback.getLocalizedMessage() + ". To-String: "
					+ eRollback.toString(), eRollback);
				SelectionFilterException exRollback = new SelectionFilterException(
					"Exception in Method: " + SIGNATURE 
					+ ". Message: "
					+ eRollback.getLocalizedMessage() + ". To-String: "
					+ eRollback.toString(), eRollback);
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
				throw exRollback;									
			}
			
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
				+ ". Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			SelectionFilterException ex = new SelectionFilterException(
				"TxRollbackException in Method: " + SIGNATURE 
				+ ". Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
			throw ex;
		} catch( TxException e ) {
			try {
				TxManager.setRollbackOnly();
			} catch ( Exception eRollback ) {
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE 
					+ ". Message: "
					+ eRollback.getLocalizedMessage() + ". To-String: "
					+ eRollback.toString(), eRollback);
				SelectionFilterException exRollback = new SelectionFilterException(
					"Exception in Method: " + SIGNATURE 
					+ ". Message: "
					+ eRollback.getLocalizedMessage() + ". To-String: "
					+ eRollback.toString(), eRollback);
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
				throw exRollback;									
			}
			
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE 
				+ ". Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			
			SelectionFilterException ex = new SelectionFilterException(
				"TxException in Method: " + SIGNATURE 
				+ ". Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
			throw ex;			
		} catch ( SelectionFilterDuplicateKeyException e ) {
			// This branch sits before the SelectionFilterException branch, so a duplicate key
			// keeps its own type. It is wrapped again as SelectionFilterDuplicateKeyException, and
			// callers can still react to a name that already exists.
			try {
				TxManager.setRollbackOnly();
			} catch ( Exception eRollback ) {
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE 
					+ ". Message: "
					+ eRollback.getLocalizedMessage() + ". To-String: "
					+ eRollback.toString(), eRollback);
				SelectionFilterException exRollback = new SelectionFilterException(
					"Exception in Method: " + SIGNATURE 
					+ ". Message: "
					+ eRollback.getLocalizedMessage() + ". To-String: "
					+ eRollback.toString(), eRollback);
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
				throw exRollback;									
			}
			
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
				+ ". Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			SelectionFilterDuplicateKeyException ex = new SelectionFilterDuplicateKeyException( 
				"SelectionFilterDuplicateKeyException in Method: " + SIGNATURE
				+ ". Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
			throw ex;

		} catch ( SelectionFilterException e ) {
			// Other failures from the two save calls end up here, including rollback or close
			// problems inside them. They are wrapped once more, so the cause chain nests the inner
			// wrapper.
			try {
				TxManager.setRollbackOnly();
			} catch ( Exception eRollback ) {
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE 
					+ ". Message: "
					+ eRollback.getLocalizedMessage() + ". To-String: "
					+ eRollback.toString(), eRollback);
				SelectionFilterException exRollback = new SelectionFilterException(
					"Exception in Method: " + SIGNATURE 
					+ ". Message: "
					+ eRollback.getLocalizedMessage() + ". To-String: "
					+ eRollback.toString(), eRollback);
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
				throw exRollback;									
			}
			
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE 
				+ ". Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			
			SelectionFilterException ex = new SelectionFilterException(
				"SelectionFilterException in Method: " + SIGNATURE 
				+ ". Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
			throw ex;			
		} catch ( Exception e ) {
			// Catches anything not matched above, runtime exceptions included, so those also mark
			// the level rollback-only before leaving as a SelectionFilterException.
			try {
				TxManager.setRollbackOnly();
			} catch ( Exception eRollback ) {
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
					+ ". Message: "
					+ eRollback.getLocalizedMessage() + ". To-String: "
					+ eRollback.toString(), eRollback);
				SelectionFilterException exRollback = new SelectionFilterException(
					"Exception in Method: " + SIGNATURE 
					+ ". Message: "
					+ eRollback.getLocalizedMessage() + ". To-String: "
					+ eRollback.toString(), eRollback);
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
				throw exRollback;
			}
			
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
				+ ". Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			SelectionFilterException ex = new SelectionFilterException(
				"Exception in Method: " + SIGNATURE 
				+ ". Message: "
				+ e.getLocalizedMessage() + ". To-String: "
				+ e.toString(), e);
			FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
			throw ex;
		} finally {
			// TX-context
			if ( ticket != null ) {
				// Runs on success and on failure alike once a ticket exists. An exception from
				// leaveLevel is thrown from finally and replaces any exception the handlers threw.
				try {
					TxManager.leaveLevel( ticket );
				} catch ( Exception eRollback ) {
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
						+ ". Message: "
						+ eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
					SelectionFilterException exRollback = new SelectionFilterException(
						"Exception in Method: " + SIGNATURE 
						+ ". Message: "
						+ eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
					throw exRollback;									
				}
			}
		}			
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.rwb.util.filter.FilterPersistenceService#deleteSelFilterHeader(java.lang.String)
	 */
	public void deleteSelFilterHeader( String filterName ) throws SelectionFilterException {
		// Deletes the header row for the name. Unlike the save methods, it rejects a null name
		// with a NullPointerException instead of ignoring it. A name with no row is not an error,
		// because the update count is not checked. Local commit and rollback follow the same
		// isGlobalTransaction rule as the inserts.
		final String SIGNATURE = "FilterPersistenceServiceImpl: deleteSelFilterHeader( String )";
		FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + "Entered with FilterName: " + filterName + "." );
	
		Connection con = null;
		PreparedStatement stmt = null;

		// Throws a plain NullPointerException, not the declared SelectionFilterException, so a
		// caller that catches only the declared type will not catch it.
		if ( filterName == null ) {
			FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + " Nothing to delete filter-Name == NULL." );
			
			throw new NullPointerException( SIGNATURE + " Filter-Name == Null" ); 
			
		} else {

			// The wrapper variables are declared outside the try so that each catch block and the
			// finally block can assign them. Each one is thrown right after it is assigned.
			SelectionFilterException exRollback = null;
			SelectionFilterException ex = null;

			try {	
				// Find out whether in TX-context or not.
				isGlobalTransaction = TxManager.isTxActive();
				
				con = this.dataSource.getConnection();
				
				if ( con == null ) {
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + "The Connection == NULL. Couldn't get database connection." );
					SelectionFilterException e = new SelectionFilterException( 
						"The Connection == NULL. Couldn't get database connection." );
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, e );
					throw e;
				} 		
					
				// Deletes by name only; the matching body rows are left to
				// deleteSelFilterAttributes, which deleteSelFilter calls right after this method.
				final String sql = "DELETE FROM " + DATABASE_TABLE_XI_RWB_FILTER_HDR
					+ " WHERE " + XI_RWB_FILTER_HDR_COLUMN_FILTER_NAME + " = ?";				
				
				// Set to false for NONE TX-context
				if ( !isGlobalTransaction ) {
					con.setAutoCommit( false );
				}				
				
				// Get the PreparedStatement
				stmt = con.prepareStatement( sql );

				stmt.setString( 1, filterName );
				
				// Execute the PreparedStatement
				stmt.executeUpdate();

				// Commits the delete only for a local transaction; under a global one it stays
				// pending until that transaction completes.
				if ( !isGlobalTransaction ) {
					con.commit();
				}
							
			} catch( TxRollbackException e ) {
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
					+ ". A TxRollbackException is encountered, couldn't instantiate the com.sap.transaction.TxManager: " + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
				ex = new SelectionFilterException(
					"TxRollbackException in Method: " + SIGNATURE 
					+ ". A TxRollbackException is encountered, couldn't instantiate the com.sap.transaction.TxManager: " 
					+ JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
				throw ex;			
			// Track down according Java Exception: TxException
			} catch( TxException e ) {
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE 
					+ ". A TxException is encountered, couldn't instantiate the com.sap.transaction.TxManager: " 
					+ JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
				ex = new SelectionFilterException(
						"TxException in Method: " + SIGNATURE 
						+ ". A TxException is encountered, couldn't instantiate the com.sap.transaction.TxManager: " 
						+ JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
						+ e.getLocalizedMessage() + ". To-String: "
						+ e.toString(), e);
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
				throw ex;			
			// Track down according Java Exception: SQLException
			} catch (  SQLException e ) {
				// There is no duplicate-key branch here. Any SQL failure is rolled back locally
				// when a connection exists, then wrapped and thrown.
				try {
					if ( con != null && !isGlobalTransaction ) {
						con.rollback();
					}				
											
				} catch (  SQLException eRollback ) {
					FilterPersistenceServiceImpl.LOGGER.error( 
						SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + 
						". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback  );
					
					exRollback = new SelectionFilterException(
						"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " 
						+ Integer.toString( eRollback.getErrorCode() ) +
						". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback );
					
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
									
					throw exRollback;	
				}
							
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
				
				ex = new SelectionFilterException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
					+ Integer.toString( e.getErrorCode() ) +
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
				
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
								
				throw ex;
								
			} finally {
				// Same close sequence, with a rollback when closing fails, as in the insert
				// methods.
				try {								
					if ( stmt != null ) {
						stmt.close();
					}	
					
					if ( con != null ) {
						con.close();
					}					
				} catch (  SQLException e ) {
					try {
						if ( con != null && !isGlobalTransaction  ) {
							con.rollback();
						}
												
					} catch (  SQLException eRollback ) {
						FilterPersistenceServiceImpl.LOGGER.error( 
							SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + 
							". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback  );
						
						exRollback = new SelectionFilterException(
							"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " 
							+ Integer.toString( eRollback.getErrorCode() ) +
							". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback );
						
						FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
										
						throw exRollback;	
					}
											
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
						". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
					
					ex = new SelectionFilterException(
						"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
						+ Integer.toString( e.getErrorCode() ) +
						". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
					
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
									
					throw ex;
														
				}

			}			
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.rwb.util.filter.FilterPersistenceService#deleteSelFilterAttributes(java.lang.String)
	 */
	public void deleteSelFilterAttributes( String filterName ) throws SelectionFilterException {
		// Deletes every body row for the name, zero or more. No count is checked, so deleting the
		// attributes of an unknown filter succeeds silently. A null name is rejected with a
		// NullPointerException, as for the header.
		final String SIGNATURE = "FilterPersistenceServiceImpl: deleteSelFilterAttributes( String )";
		FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + "Entered with FilterName: " + filterName + "." );
			
		Connection con = null;
		PreparedStatement stmt = null;
	
		if ( filterName == null ) {
			FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + " Nothing to delete filter-Name == NULL." );
			
			throw new NullPointerException( SIGNATURE + " Filter-Name == Null" ); 
			
		} else {
			
			SelectionFilterException exRollback = null;
			SelectionFilterException ex = null;
			
			try {	
				// Find out whether in TX-context or not.
				isGlobalTransaction = TxManager.isTxActive();

				con = this.dataSource.getConnection();
				
				if ( con == null ) {
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + "The Connection == NULL. Couldn't get database connection." );
					SelectionFilterException e = new SelectionFilterException( 
						"The Connection == NULL. Couldn't get database connection." );
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, e );
					throw e;
				} 		
						
				// One statement removes all attribute rows that share the filter name, so no batch
				// is needed here.
				final String sql = "DELETE FROM " + DATABASE_TABLE_XI_RWB_FILTER_BODY 
					+ " WHERE " + XI_RWB_FILTER_BODY_COLUMN_FILTER_NAME + " = ?";			
				
				// Set to false for NONE TX-context
				if ( !isGlobalTransaction ) {
					con.setAutoCommit( false );
				}				
				
				// Get the PreparedStatement
				stmt = con.prepareStatement( sql );

				stmt.setString( 1, filterName );
				
				// Exec the prepared Statement
				stmt.executeUpdate();

				if ( !isGlobalTransaction ) {
					con.commit();
				}
								
			} catch( TxRollbackException e ) {
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
					+ ". A TxRollbackException is encountered, couldn't instantiate the com.sap.transaction.TxManager: "
					+ JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
				ex = new SelectionFilterException(
					"TxRollbackException in Method: " + SIGNATURE 
					+ ". A TxRollbackException is encountered, couldn't instantiate the com.sap.transaction.TxManager: " 
					+ JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
				throw ex;			
			// Track down according Java Exception: TxException
			} catch( TxException e ) {
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE 
					+ ". A TxException is encountered, couldn't instantiate the com.sap.transaction.TxManager: " 
					+ JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
				ex = new SelectionFilterException(
					"TxException in Method: " + SIGNATURE 
					+ ". A TxException is encountered, couldn't instantiate the com.sap.transaction.TxManager: " 
					+ JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "." + " Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
				throw ex;			
			// Track down according Java Exception: SQLException
			} catch (  SQLException e ) {
	
				try {
					if ( con != null && !isGlobalTransaction ) {
						con.rollback();
					}				
											
				} catch (  SQLException eRollback ) {
					FilterPersistenceServiceImpl.LOGGER.error( 
						SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + 
						". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback  );
					
					exRollback = new SelectionFilterException(
						"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " 
						+ Integer.toString( eRollback.getErrorCode() ) +
						". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback );
					
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
									
					throw exRollback;	
				}
							
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
				
				ex = new SelectionFilterException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
					+ Integer.toString( e.getErrorCode() ) +
					". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
				
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
								
				throw ex;				
								
			} finally {
				try {							
					if ( stmt != null ) {
						stmt.close();
					}	
					
					if ( con != null ) {
						con.close();
					}					
				} catch (  SQLException e ) {

					try {
						if ( con != null && !isGlobalTransaction ) {
							con.rollback();
						}
												
					} catch (  SQLException eRollback ) {
						FilterPersistenceServiceImpl.LOGGER.error( 
							SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString( eRollback.getErrorCode() ) + 
							". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback  );
						
						exRollback = new SelectionFilterException(
							"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " 
							+ Integer.toString( eRollback.getErrorCode() ) +
							". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback );
						
						FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
										
						throw exRollback;	
					}
											
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + 
						". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e  );
					
					ex = new SelectionFilterException(
						"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " 
						+ Integer.toString( e.getErrorCode() ) +
						". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e );
					
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
									
					throw ex;
										
				}
	
			}	
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.rwb.util.filter.FilterPersistenceService#deleteSelFilter(java.lang.String)
	 */
	public void deleteSelFilter( String filterName ) throws SelectionFilterException {
		// Deletes a filter's header and then its attributes inside one TxManager level. A null
		// name throws NullPointerException before any level is opened, so it reaches the caller
		// unwrapped. Any failure during the level marks it rollback-only and is logged and
		// rethrown as SelectionFilterException; the level is left in finally.
		final String SIGNATURE = "FilterPersistenceServiceImpl: deleteSelFilter( String )";
		FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + "Entered with FilterName: " + filterName + "." );

		// Header and attributes are deleted within one transaction level
		TransactionTicket ticket = null;		
		
		if ( filterName == null ) {
			FilterPersistenceServiceImpl.LOGGER.debug( SIGNATURE + " Nothing to delete filter-Name == NULL." );
			
			throw new NullPointerException( SIGNATURE + " Filter-Name == Null" ); 
		} else {
			try {
				// The ticket pairs with leaveLevel in finally; commitLevel below runs only if both
				// deletes returned.
				ticket = TxManager.required();
				
				// Header before attributes. Neither delete checks a row count, so a filter that
				// has attributes but no header, or a header but no attributes, is still cleared
				// without error.
				deleteSelFilterHeader( filterName );
				deleteSelFilterAttributes( filterName );

				TxManager.commitLevel( ticket );

			} catch( TxRollbackException e ) {
				try {
					TxManager.setRollbackOnly();
				} catch ( Exception eRollback ) {
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
						+ ". Message: "
						+ eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
					SelectionFilterException exRollback = new SelectionFilterException(
						"Exception in Method: " + SIGNATURE 
						+ ". Message: "
						+ eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
					throw exRollback;									
				}
								
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
					+ ". Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
				SelectionFilterException ex = new SelectionFilterException(
					"TxRollbackException in Method: " + SIGNATURE 
					+ ". Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);		
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
				throw ex;
			} catch( TxException e ) {
				try {
					TxManager.setRollbackOnly();
				} catch ( Exception eRollback ) {
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE 
						+ ". Message: "
						+ eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
					SelectionFilterException exRollback = new SelectionFilterException(
						"Exception in Method: " + SIGNATURE 
						+ ". Message: "
						+ eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
					throw exRollback;									
				}
								
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE 
					+ ". Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
				SelectionFilterException ex = new SelectionFilterException(
					"TxException in Method: " + SIGNATURE 
					+ ". Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);		
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
				throw ex;			
			} catch ( SelectionFilterException e ) {
				// A SelectionFilterException from either delete call lands here; the level is
				// marked rollback-only before the exception is wrapped again.
				try {
					TxManager.setRollbackOnly();
				} catch ( Exception eRollback ) {
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE 
						+ ". Message: "
						+ eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
					SelectionFilterException exRollback = new SelectionFilterException(
						"Exception in Method: " + SIGNATURE 
						+ ". Message: "
						+ eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
					throw exRollback;									
				}
								
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE 
					+ ". Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
				SelectionFilterException ex = new SelectionFilterException(
					"SelectionFilterException in Method: " + SIGNATURE 
					+ ". Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);		
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
				throw ex;			
			} catch ( Exception e ) {
				// Catches everything else, runtime exceptions included, so those also mark the
				// level rollback-only before being wrapped.
				try {
					TxManager.setRollbackOnly();
				} catch ( Exception eRollback ) {
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE 
						+ ". Message: "
						+ eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
					SelectionFilterException exRollback = new SelectionFilterException(
						"Exception in Method: " + SIGNATURE 
						+ ". Message: "
						+ eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
					FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
					throw exRollback;									
				}
								
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE 
					+ ". Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
				SelectionFilterException ex = new SelectionFilterException(
					"Exception in Method: " + SIGNATURE 
					+ ". Message: "
					+ e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);		
				FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, ex );
				throw ex;
			} finally {
				// TX-context
				if ( ticket != null ) {
					// Leaves the level whenever required returned a ticket. A failure here is
					// thrown from finally and takes the place of any exception thrown above.
					try {
						TxManager.leaveLevel( ticket );
					} catch ( Exception eRollback ) {
						FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE
							+ ". Message: "
							+ eRollback.getLocalizedMessage() + ". To-String: "
							+ eRollback.toString(), eRollback);
						SelectionFilterException exRollback = new SelectionFilterException(
							"Exception in Method: " + SIGNATURE 
							+ ". Message: "
							+ eRollback.getLocalizedMessage() + ". To-String: "
							+ eRollback.toString(), eRollback);
						FilterPersistenceServiceImpl.LOGGER.error( SIGNATURE, exRollback );
						throw exRollback;									
					}
				}
			}			
		}
	}
}
