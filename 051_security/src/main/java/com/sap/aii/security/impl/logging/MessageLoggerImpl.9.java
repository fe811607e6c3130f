package com.sap.aii.security.impl.logging;

import com.sap.aii.security.MessageLogger;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Reads and moves logged messages between collections, using an optional held connection and
 * optional participation in an outer transaction.
 */
public class MessageLoggerImpl implements MessageLogger {

	private static final Location LOCATION = Location
	       	.getLocation(MessageLoggerImpl.class);
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * When set, this connection is used for the query instead of a new one.
     */
    private Connection connection = null;
	/**
	 * When true, the context is left open after the call so the same connection can serve later
	 * calls.
	 */
	private boolean keepConnection = false;
    /**
     * When true, commit and rollback are left to the enclosing transaction and auto-commit is not
     * touched.
     */
    private boolean isGlobalTransaction = false;

	// *****************************************************************
	// Methods
	// *****************************************************************

	/* 
	 * Moves the logged message with the given MessageKey from the search
	 * collection to the update collection.
	 * 
	 * @return			Returns the logged message with the given MessageKey
	 * 					if exists.
	 * 
	 * @throws			SQLException
	 * @throws			LoggingException
	 */
	public LoggedMessageObject
			updateCollectionEntryForMessageID(
					MessageKey messageKey, 
					String sCollection, 
					String uCollection
			)
			throws SQLException, LoggingException {

		// Used as the method name in trace entries and as an argument of every LoggingException
		// thrown here.
		final String METHOD = 
				"updateCollectionEntryForMessageID( "
						+ "MessageKey, String, String )";

		// **************************************************************
		// Trace parameter
		// **************************************************************

		if ( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, 
					"MessageLoggerImpl" + "."
						+ METHOD,
					"Message-Key: {0}; "
						+ "search collection: {1}; "
						+ "update collection: {2}.",
					new Object[]	{
		                         			messageKey,
											sCollection,
		                         			uCollection
		                 			});
		}

		// **************************************************************
		// Check parameter
		// **************************************************************

		if ( messageKey == null ) {
			// A null key, or a null or empty update collection, returns null before any database
			// access.
			return null;
		}
		if ( uCollection == null ) {
			return null;
		}
		if ( "".equals( uCollection ) ) {
			return null;
		}
		// Collection names may be at most 127 characters; 128 or more is rejected before a
		// connection is opened.
		if ( uCollection.length() 
				> 127 ) {

			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]	{
									"LoggingException",
									METHOD,
		                         	"The length of the Update-Collection exeeds "
										+ Integer.toString( 
												127 )
	                 				},
					null);
		}

		Ctx ctx = null;
		LoggedMessageObject loggedMessage = null;

		try {

			// **********************************************************
			// Create connection's context iterator or use hold
			// connection
			// **********************************************************

			if ( connection == null ) {
				// The context is created after validation, so argument errors never open a
				// connection.
				ctx = new Ctx();
			} else {
				ctx = new Ctx( connection );
			}

			// Auto-commit is switched off so the read and the update below are committed together
			// by the single commit at the end.
			if ( !isGlobalTransaction ) {
				ctx.getConnection().setAutoCommit( false );
			}

			String messageID = 
					messageKey.getMessageID();
			String direction =
					messageKey.getMessageDirection();

			// **********************************************************
			// Reading old collection entry
			// **********************************************************

			String XMLString = null;
			Blob mBlob = null;

			if ( sCollection == null ) {
				// A null search collection is looked up as a single space; the returned object
				// carries " " as its collection, not null.
				sCollection = " ";
				{
					Object sqlStmt =
						MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 22 );
					ConnectionContext dummyCtx =
						ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
					ExecutionContext execCtx =
						ctx.getExecutionContext();
					String arg1 = messageID;
					String arg2 = direction;
					String arg3 = sCollection;
					RTStatement stmt =
						execCtx.registerStatement( dummyCtx, null, 0 );
					RTResultSet rtRs;
					try {
						stmt.setString( 1, arg1 );
						stmt.setString( 2, arg2 );
						stmt.setString( 3, arg3 );
						RTResultSet result =
							execCtx.executeQuery();
						rtRs = result;
					} finally {
						// The statement is released as soon as the query runs; the result set is
						// still read and closed separately below.
						execCtx.releaseStatement();
					}
					try {
						// No matching row raises NoDataException, which the handler below turns
						// into a null result without rethrowing.
						if ( !rtRs.next() ) {
							throw new NoDataException();
						}
						XMLString = rtRs.getString( 1 );
						mBlob = rtRs.getBlob( 2 );
						// The key and collection must match exactly one row; a second row raises
						// CardinalityViolationException.
						if ( rtRs.next() ) {
							throw new CardinalityViolationException();
						}
					} finally {
						rtRs.close();
					}
				}
			} else {
				// Unlike null, an empty search collection is an error rather than being mapped to
				// a space.
				if ( "".equals( sCollection ) ) {
					throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0101",
						new Object[]	{
										"LoggingException",
										METHOD,
										"EMPTY",
										"Search-Collection"
			                 			},
						null);					
				}
				// Same 127-character limit as for the update collection, applied to the search
				// collection.
				if ( sCollection.length() 
						> 127 ) {
					throw new LoggingException(
							LOCATION,
							"LoggingResourceAccessor_0100",
							new Object[]	{
											"LoggingException",
											METHOD,
				                         	"The length of the Update-Collection exeeds "
													+ Integer.toString( 
															127 )
				                 			},
							null);
				}
				{
					Object sqlStmt =
						MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 23 );
					ConnectionContext dummyCtx =
						ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
					ExecutionContext execCtx =
						ctx.getExecutionContext();
					String arg1 = messageID;
					String arg2 = direction;
					String arg3 = sCollection;
					RTStatement stmt =
						execCtx.registerStatement( dummyCtx, null, 0 );
					RTResultSet rtRs;
					try {
						stmt.setString( 1, arg1 );
						stmt.setString( 2, arg2 );
						stmt.setString( 3, arg3 );
						RTResultSet result =
							execCtx.executeQuery();
						rtRs = result;
					} finally {
						execCtx.releaseStatement();
					}
					try {
						if ( !rtRs.next() ) {
							throw new NoDataException();
						}
						XMLString = rtRs.getString( 1 );
						mBlob = rtRs.getBlob( 2 );
						if ( rtRs.next() ) {
							throw new CardinalityViolationException();
						}
					} finally {
						rtRs.close();
					}
				}
			}

			// **********************************************************
			// Create logged message object for update collection
			// **********************************************************

			loggedMessage = new LoggedMessageObject(
					messageKey );
			// The object reports the collection it was read from, not the one it is moved to.
			loggedMessage.setCollection( sCollection );
			loggedMessage.setXMLString( XMLString );

			// The payload stream is obtained from the Blob read above.
			InputStream inputStream = mBlob.getBinaryStream();

			loggedMessage.setMsgStream( inputStream );

			// **********************************************************
			// Update collection entry
			// **********************************************************

			{
				Object sqlStmt =
					MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 24 );
				ConnectionContext dummyCtx =
					ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
				ExecutionContext execCtx =
					ctx.getExecutionContext();
				// Statement 24 takes the new collection first, then message ID and direction,
				// unlike the two queries, which take the search collection last.
				String arg1 = uCollection;
				String arg2 = messageID;
				String arg3 = direction;
				RTStatement stmt =
					execCtx.registerStatement( dummyCtx, null, 0 );
				try {
					stmt.setString( 1, arg1 );
					stmt.setString( 2, arg2 );
					stmt.setString( 3, arg3 );
					execCtx.executeUpdate();
				} finally {
					execCtx.releaseStatement();
				}
			}

			// **********************************************************
			// Commit changes
			// **********************************************************

			if ( !isGlobalTransaction ) {
				// Under a global transaction nothing is committed here; the enclosing transaction
				// decides.
				ctx.getConnection().commit();
			}

		} catch ( com.sap.aii.security.lib.exception.IllegalArgumentException e ) {

			// **********************************************************
			// Rollback changes
			// **********************************************************

			try {
				// ctx is null when creating the context failed, so there is no connection to roll
				// back.
				if ( !isGlobalTransaction && (ctx != null ) ) {
					ctx.getConnection().rollback();
				}
			} catch ( SQLException ex ) {			
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION, 
						"MessageLoggerImpl" + "." + METHOD,
						"SQLException. SQL-State: {0}; "
							+ "Error-Code: {1}", 
						new Object[]	{
											ex.getSQLState(), 
											Integer.toString( ex.getErrorCode() )
		                 				},
						ex );
				// A failed rollback is reported in place of the original error, whose own trace
				// and exception below are then skipped.
				throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0100",
						new Object[]	{
											"LoggingException",
											METHOD,
				                         	"SQLState: " + ex.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( ex.getErrorCode() )
				                 			},
						ex);
			}

			// **********************************************************
			// Trace error
			// **********************************************************

			CATEGORY.logThrowableT(
					Severity.ERROR,
					LOCATION, 
					"MessageLoggerImpl" + "." + METHOD,
					"IllegalArgumentException.", 
					new Object[]	{
		                 			},
					e );
			// Every handler that rethrows wraps the cause in a LoggingException, so callers see
			// only that type for these failures.
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]	{
										"LoggingException",
										METHOD,
			                         	""
			                 			},
					e);
		} catch ( DuplicateKeyException e ) {

			// **********************************************************
			// Rollback changes
			// **********************************************************

			try {
				if ( !isGlobalTransaction && (ctx != null ) ) {
					ctx.getConnection().rollback();
				}
			} catch ( SQLException ex ) {			
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION, 
						"MessageLoggerImpl" + "." + METHOD,
						"SQLException. SQL-State: {0}; "
							+ "Error-Code: {1}", 
						new Object[]	{
											ex.getSQLState(), 
											Integer.toString( ex.getErrorCode() )
		                 				},
						ex );
				throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0100",
						new Object[]	{
											"LoggingException",
											METHOD,
				                         	"SQLState: " + ex.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( ex.getErrorCode() )
				                 			},
						ex);
			}

			// **********************************************************
			// Trace error
			// **********************************************************

			CATEGORY.logThrowableT(
					Severity.ERROR,
					LOCATION, 
					"MessageLoggerImpl" + "." + METHOD,
					"DuplicateKeyException. SQL-State: {0}", 
					new Object[]	{
										e.getSQLState()
		                 			},
					e );
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]	{
										"LoggingException",
										METHOD,
				                         	"SQLState: " + e.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( e.getErrorCode() )
				                 			},
					e);
		} catch ( NoDataException e ) {

			// **********************************************************
			// There is no entry in the search collection
			// **********************************************************

			if ( LOCATION.beDebug() ) {
				// A missing entry is traced only at debug level; loggedMessage is still null here,
				// so the method returns null without commit or rollback.
				LOCATION.debugT( CATEGORY, 
						"MessageLoggerImpl" + "."
						+ METHOD,
						"NoDataException. SQL-State: {0}, "
								+ "Error-Code: {1}.", 
						new Object[]	{
											e.getSQLState(),
											new Integer( e.getErrorCode() )
		                 				});
			}
		} catch ( SQLNullException e ) {

			// **********************************************************
			// Rollback changes
			// **********************************************************

			try {
				if ( !isGlobalTransaction && (ctx != null ) ) {
					ctx.getConnection().rollback();
				}
			} catch ( SQLException ex ) {			
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION, 
						"MessageLoggerImpl" + "." + METHOD,
						"SQLException. SQL-State: {0}; "
							+ "Error-Code: {1}", 
						new Object[]	{
											ex.getSQLState(), 
											Integer.toString( ex.getErrorCode() )
		                 				},
						ex );
				throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0100",
						new Object[]	{
											"LoggingException",
											METHOD,
				                         	"SQLState: " + ex.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( ex.getErrorCode() )
				                 			},
						ex);
			}

			// **********************************************************
			// Trace error
			// **********************************************************

			CATEGORY.logThrowableT(
					Severity.ERROR,
					LOCATION, 
					"MessageLoggerImpl" + "." + METHOD,
					"SQLNullException. SQL-State: {0}", 
					new Object[]	{
										e.getSQLState()
		                 			},
					e );
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]	{
										"LoggingException",
										METHOD,
				                         	"SQLState: " + e.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( e.getErrorCode() )
				                 			},
					e);
		} catch ( SQLException e ) {

			// **********************************************************
			// Rollback changes
			// **********************************************************

			try {
				if ( !isGlobalTransaction && (ctx != null ) ) {
					ctx.getConnection().rollback();
				}
			} catch ( SQLException ex ) {			
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION, 
						"MessageLoggerImpl" + "." + METHOD,
						"SQLException. SQL-State: {0}; "
							+ "Error-Code: {1}", 
						new Object[]	{
											ex.getSQLState(), 
											Integer.toString( ex.getErrorCode() )
		                 				},
						ex );
				throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0100",
						new Object[]	{
											"LoggingException",
											METHOD,
				                         	"SQLState: " + ex.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( ex.getErrorCode() )
				                 			},
						ex);
			}

			// **********************************************************
			// Trace error
			// **********************************************************

			CATEGORY.logThrowableT(
					Severity.ERROR,
					LOCATION, 
					"MessageLoggerImpl" + "." + METHOD,
					"SQLException. SQL-State: {0}", 
					new Object[]	{
										e.getSQLState()
		                 			},
					e );
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]	{
										"LoggingException",
										METHOD,
				                         	"SQLState: " + e.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( e.getErrorCode() )
				                 			},
					e);
		} finally {

			// **********************************************************
			// Release connection and iterator
			// **********************************************************

			try {
				// With keepConnection set, the context and its connection stay open for the next
				// call.
				if ( ( ctx != null ) && !keepConnection ) {
					ctx.close();
				}
			} catch ( SQLException e ) {
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION, 
						"MessageLoggerImpl" + "." + METHOD,
						"SQLException. SQL-State: {0}", 
						new Object[]	{
											e.getSQLState()
		                 				},
						e );
				// A failed close is followed by a rollback, unless a global transaction owns it,
				// before the LoggingException is thrown.
				if ( !isGlobalTransaction && (ctx != null ) ) {
					ctx.getConnection().rollback();
				}
				throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0100",
						new Object[]	{
											"LoggingException",
											METHOD,
			                         		"SQLState: " + e.getSQLState()
			                         			+ ". Error-Code: " 
			                         				+ Integer.toString( e.getErrorCode() )
			                 			},
						e);
			}
		}

		// Null when validation or the lookup found nothing; otherwise the entry as read before its
		// collection was changed.
		return loggedMessage;
	}
}
