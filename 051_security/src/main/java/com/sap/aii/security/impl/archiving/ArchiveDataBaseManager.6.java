package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.sql.SQLException;
import java.sql.Timestamp;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Stores archive session settings through precompiled SQLJ statements, fetched by index from
 * ArchiveDataBaseManager_SJStatements, and commits or rolls back itself unless isGlobalTransaction
 * is set.
 */
public class ArchiveDataBaseManager {

	private static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	// when true, commit and rollback are left to the surrounding transaction
	private boolean isGlobalTransaction = false;

	
	/**
	 * Updates the stored archive session with the values of the given ArchiveSessionObject.
	 * 
	 * @param archiveSessionObject - the archive session data to store
	 * @throws SQLException
	 * @throws LoggingException
	 */
	public void updateArchiveSessionObject( ArchiveSessionObject archiveSessionObject ) 
		throws SQLException, LoggingException {
	
		// METHOD only labels log entries and exception messages.
		final String METHOD = "updateArchiveSessionObject( ArchiveSessionObject )";
		
		// A null session object is rejected before any connection is opened, so the finally block
		// has nothing to close.
		if( archiveSessionObject == null ){
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", ArchiveSessionObject.class.getName()}, null);
		}//end of "if( archiveSessionObject == null )"
		
		// It stays null if the Contx constructor throws, which is why every rollback and the close
		// check for null.
		Contx contx = null;
		
		try{
			// get the instance of the connection manager
			contx = new Contx();
			
			
			// read the data from the cob
			int 		key_field 					= archiveSessionObject.getKeyField();
			// The two timestamps are checked only for null; their order or relation is not
			// checked.
			Timestamp 	start_timestamp				= archiveSessionObject.getStartTimestamp();
			Timestamp	next_session_timestamp		= archiveSessionObject.getNextSessionTimestamp();
			String		update						= archiveSessionObject.getUpdate();
			// archiving_interval is stored without any range check.
			int			archiving_interval			= archiveSessionObject.getArchivingInterval();
			String 		archiving_interval_type 	= archiveSessionObject.getArchivingIntervalType();
			int			archiving_parallel_session 	= archiveSessionObject.getArchivingParallelSession();
			String 		arch_index					= archiveSessionObject.getArchiveIndex();
			String		migrate_db					= archiveSessionObject.getMigrateDB();
			String		migrate_arch				= archiveSessionObject.getMigrateArchive();
			
			
			
			
			// perform some checks
			if( start_timestamp == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Start-Timestamp"}, null );
			}//end of "if( start_timestamp == null )"
			if( next_session_timestamp == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Next-Session-Timestamp"}, null );
			}//end of "if( next_session_timestamp == null )"
			if( archiving_interval_type == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Archiving-Interval-Type"}, null );
			}//end of "if( archiving_interval_type == null )"
			else if( archiving_interval_type.length() != 1	){
				// This field must be exactly one character. An empty string fails here too, with
				// the length reported as 0.
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", 
					METHOD, "The Archiving-Interval-Type is not supported. The length is: " + Integer.toString(
							archiving_interval_type.length()) }, null );
			}//end of "else if( archiving_interval_type.length() != 1	)"
			if( update == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Update"}, null );
			}//end of "if( update == null )"
			else if(	update.length() != 1 ){
				// This field must be exactly one character, like the archiving interval type. An
				// empty string fails with length 0.
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", 
						METHOD, "The Update-Type is not supported. The length is: " + Integer.toString( update.length() )}, null );
			}//end of "else if(	update.length() != 1 )"
			
			// a negative archiving_parallel_session is replaced by the default value
			if( archiving_parallel_session < 0 ){
				// Only negative values are replaced; zero and positive values are stored
				// unchanged. For example, -3 becomes 1 and 0 stays 0.
				archiving_parallel_session = 1;
			}//end of "if( archiving_parallel_session < 0 )"
			
			
			if( arch_index == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Archive-Index"}, null );
			}//end of "if( arch_index == null )"
			else if( arch_index.length() != 1 ){
				// This field must be exactly one character, and null is rejected before this
				// check.
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
						METHOD, "The Archive-Index is not supported. The length is: " + Integer.toString( arch_index.length()) }, null );
			}//end of "else if( arch_index.length() != 1 )"
			
			if( migrate_db == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Migrate-DB"}, null );
			}//end of "if( migrate_db == null )"
			else	if( migrate_db.length() != 1 ){
				// This field must be exactly one character, and null is rejected before this
				// check.
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
						METHOD, "The Migrate-DB is not supported. The length is: " + Integer.toString(migrate_db.length())}, null );
			}//end of "else if( migrate_db.length() != 1 )"
			
			if( migrate_arch == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Migrate-ARCH"}, null );
			}//end of "if( migrate_arch == null )"
			else if( migrate_arch.length() != 1 ){
				// This field must be exactly one character, and null is rejected before this
				// check.
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", 
						METHOD, "The Migrate-ARCH is not supported. The length is: " + Integer.toString(
								migrate_arch.length()) }, null );
			}//end of "else if( migrate_arch.length() != 1 )"

			
			
			// The guard keeps the argument array and the boxed Integers from being built when
			// debug tracing is off.
			if( LOCATION.beDebug() ){
				LOCATION.debugT( CATEGORY, "ArchiveDataBaseManager." + 
						"updateArchiveSessionObject( ArchiveSessionObject )", "Key-Field: {0}," +
						" Start-Timestamp: {1}, Next-Session-Timestamp: {2}, Update: {3}, Archiving-Interval: {4}," +
						" Archiving-Interval-Type: {5}, Archive-Parallel-Session: {6}," +
						" Archive-Index: {7}, Migrate-DB-Status: {8}, Migrate-ARCH-Status: {9}.", new Object[]
						 {  new Integer(key_field), start_timestamp, next_session_timestamp, update,
							new Integer(archiving_interval), archiving_interval_type, new Integer(archiving_parallel_session),
							arch_index, migrate_db, migrate_arch });
			}//end of "if( LOCATION.beDebug() )".
			
			
			// check if this is not a global transaction
			if( ! isGlobalTransaction ){
				// set the auto commit (default is "true")
				contx.getConnection().setAutoCommit(false);
			}//end of "if( ! isGlobalTransaction )"
			

			// retrieve the key field (statement 6)
			Object sqlStmt84 = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 6);
			ConnectionContext dummyctx84 = ConnectionContextFactory.createFakeContext(contx, sqlStmt84);
			ExecutionContext execctx84 = contx.getExecutionContext(); 
			// The key is copied before binding, so the local key_field can then be overwritten
			// with the value that was read.
			int _key_field_ = key_field;
			RTStatement stmt84 = execctx84.registerStatement(dummyctx84, null, 0);
			RTResultSet resultSet84;
			try {
				stmt84.setInt(1, _key_field_);
				resultSet84 = execctx84.executeQuery();
			}
			finally {
				// The statement is released as soon as the query has run, but the result set is
				// still read afterwards and closed in its own finally block.
				execctx84.releaseStatement();
			}
			// the select has to return exactly one row
			try {
				// No row raises NoDataException, which is handled by its own catch below; a second
				// row raises CardinalityViolationException and ends in a rollback and a
				// LoggingException.
				if( ! resultSet84.next() ){
					throw new NoDataException();
				}
				// key_field is replaced by the value that statement 6 returns, so statement 7 gets
				// the key read from the database and not the one passed in.
				key_field = resultSet84.getIntNoNull(1);
				if( resultSet84.next() ){
					throw new CardinalityViolationException();
				}
			}
			finally {
				resultSet84.close();
			}

			
			// update the archive session (statement 7)
			Object sqlStmt164 = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 7);
			ConnectionContext dummyctx164 = ConnectionContextFactory.createFakeContext(contx, sqlStmt164);
			{
			   ExecutionContext execctx164 = contx.getExecutionContext(); 
			// Local copies of the int values are bound to the statement. key_field already holds
			// the value read from statement 6.
			int _key_field = key_field;
			int _archiving_interval = archiving_interval;
			int _archiving_parallel_session = archiving_parallel_session;
			   RTStatement stmt164 = execctx164.registerStatement(dummyctx164, null, 0);
			  
			   try {
			   // Parameter positions must match the placeholders of statement 7. The key field is
			   // bound last, as parameter 10.
			   stmt164.setTimestamp(1, start_timestamp);
			   stmt164.setTimestamp(2, next_session_timestamp);
			   stmt164.setString(3, update);
			   stmt164.setInt(4, _archiving_interval);
			   stmt164.setString(5, archiving_interval_type);
			   stmt164.setInt(6, _archiving_parallel_session);
			   stmt164.setString(7, arch_index);
			   stmt164.setString(8, migrate_db);
			   stmt164.setString(9, migrate_arch);
			   stmt164.setInt(10, _key_field);
			   execctx164.executeUpdate();
			   }
			    finally {
			    execctx164.releaseStatement();
			   }
			}

			
			// check if this is not a global transaction
			if( ! isGlobalTransaction ){
				// perform the commit
				contx.getConnection().commit();
			}//end of "if( ! isGlobalTransaction )"
			
		}
		catch( DuplicateKeyException duplicate_key_k ){
			// If the rollback itself fails, the rollback SQLException becomes the cause of the
			// thrown LoggingException, and the duplicate key error is not logged.
			try{
				// check if this is not a global transaction
				if( ! isGlobalTransaction ){
					if( contx != null ){
						// perform the roll back
						contx.getConnection().rollback();
					}
				}
			}//end of "try"
			catch( SQLException sql_e ){
				// Severity 500 is used for every error logged in this method.
				CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
						"SQLException. SQL-State: {0}; Error-Code: {1}", new Object[]{ sql_e.getSQLState(),
						Integer.toString(sql_e.getErrorCode()) }, sql_e );
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
										METHOD, ("SQLState: " + sql_e.getSQLState() + ". Error-Code: " + Integer.toString(
												sql_e.getErrorCode()) )}, sql_e );
			}//end of "catch"
			
			CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
					"DuplicateKeyException. SQL-State: {0}", new Object[]{ duplicate_key_k.getSQLState() }, duplicate_key_k );
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
									METHOD, ("SQLState: " + duplicate_key_k.getSQLState() + ". Error-Code: " + 
											Integer.toString(duplicate_key_k.getErrorCode()) )}, duplicate_key_k );
		}//end of catch( DuplicateKeyException duplicate_key_k )
		catch( NoDataException no_data_ne){
			// Reached when statement 6 finds no row for the key. The rollback undoes nothing
			// written, because the update has not run yet.
			try{
				// check if this is not a global transaction
				if( !isGlobalTransaction ){
					if( contx != null ){
						// perform the roll back
						contx.getConnection().rollback();
					}
				}
			}//end of "try"
			catch( SQLException sql_e ){
				CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
						"SQLException. SQL-State: {0}; Error-Code: {1}", new Object[]{ sql_e.getSQLState(),
						Integer.toString(sql_e.getErrorCode()) }, sql_e );
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
										METHOD, ("SQLState: " + sql_e.getSQLState() + ". Error-Code: " + Integer.toString(
												sql_e.getErrorCode()) )}, sql_e );
			}//end of "catch"
			
			CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
					"NoDataException. SQL-State: {0}", new Object[]{ no_data_ne.getSQLState() }, no_data_ne );
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
									METHOD, ("SQLState: " + no_data_ne.getSQLState() + ". Error-Code: " + 
											Integer.toString(no_data_ne.getErrorCode()) )}, no_data_ne );
		}//end of catch( NoDataException no_data_ne)
		catch( SQLNullException sql_null_e ){
			// SQLNullException is caught separately so it is logged under its own name; a failed
			// rollback replaces it as the cause, as in the other catch blocks.
			try{
				// check if this is not a global transaction
				if( ! isGlobalTransaction ){
					if( contx != null ){
						// perform the roll back
						contx.getConnection().rollback();
					}
				}
			}//end of "try"
			catch( SQLException sql_e ){
				CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
						"SQLException. SQL-State: {0}; Error-Code: {1}", new Object[]{ sql_e.getSQLState(),
						Integer.toString(sql_e.getErrorCode()) }, sql_e );
				
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", 
								METHOD, ("SQLState: " + sql_e.getSQLState() + ". Error-Code: " + 
										Integer.toString(sql_e.getErrorCode()) )}, sql_e );
			}//end of "catch"
			
			CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
					"SQLNullException. SQL-State: {0}", new Object[]{ sql_null_e.getSQLState() }, sql_null_e );
			
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
									METHOD, ("SQLState: " + sql_null_e.getSQLState() + ". Error-Code: " + 
											Integer.toString(sql_null_e.getErrorCode()) )}, sql_null_e );
		}//end of catch( SQLNullException sql_null_e )
		catch( SQLException sql_e ){
			// perform the roll back
			try{
				// Catches every other SQLException, including CardinalityViolationException and
				// failures of commit or setAutoCommit. The more specific catches above must stay
				// before this one.
				if( !isGlobalTransaction ){
					if( contx != null ){
						
						contx.getConnection().rollback();
					}
				}
			}
			catch( SQLException sql_e_2 ){
				// log and throw a new exception
				CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
						"SQLException. SQL-State: {0}; Error-Code: {1}", new Object[]{ sql_e_2.getSQLState(),
						Integer.toString(sql_e_2.getErrorCode()) }, sql_e_2 );
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
									METHOD, ("SQLState: " + sql_e_2.getSQLState() + ". Error-Code: " + Integer.toString(
											sql_e_2.getErrorCode()) ) }, sql_e_2 );
			}//end of "catch"
			
			// log and throw a new exception
			CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
					"SQLException. SQL-State: {0}", new Object[]{ sql_e.getSQLState() }, sql_e );
			
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
								METHOD, ("SQLState: " + sql_e.getSQLState() + ". Error-Code: " + Integer.toString(
											sql_e.getErrorCode()) ) }, sql_e );
		}//end of "catch( SQLException sql_e )"
		finally{
			// close the connection
			try {
				// The connection context is closed on every path, after a commit as well as after
				// a failure.
				if( contx != null ) {
					contx.close();
				}//end of "if( contx != null )"
			} 
			catch( SQLException sql_e ){
				// log and throw a new exception
				CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
						"SQLException. SQL-State: {0}", new Object[]{ sql_e.getSQLState() }, sql_e );
				// perform the roll back
				if( !isGlobalTransaction ){
					// Rollback is tried only for a local transaction, after close has failed.
					if( contx != null ){
						contx.getConnection().rollback();
					}
				}
				// Thrown from finally, this replaces any LoggingException that a catch block above
				// was already throwing.
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
										METHOD, ("SQLState: " + sql_e.getSQLState() + ". Error-Code: " + Integer.toString(
												sql_e.getErrorCode()) )}, sql_e );
			}//end of "catch"
		}//end of "finally" 
	
	}//end of method "updateArchiveSessionObject( ArchiveSessionObject )"


	
}
