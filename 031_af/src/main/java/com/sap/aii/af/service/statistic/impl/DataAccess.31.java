package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;

public class DataAccess{

	// Version Control System Revision value:
	private static final com.sap.aii.af.lib.trace.Trace TRACE =
		new com.sap.aii.af.lib.trace.Trace(
			"$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");
	
	private boolean isGlobalTransaction = false;
	private Connection databaseConnection = null;
	
	/**
	 * Clean performance accumulation data. Executes delete directly in the Db.
     * @throws ProfileException
	 */
	public void cleanPerformanceAccumulator() throws ProfileException	{
		String SIGNATURE = "cleanPerformanceAccumulator()";
		TRACE.entering(SIGNATURE);

		TRACE.errorT(SIGNATURE, "Warning: Cleaning Performance Accumulation Data...");

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ProfileException profileException = null;

		try	{
			// Checked on each call and stored in the field, so toString reports the state seen by
			// the most recent operation.
			this.isGlobalTransaction = DataAccess.isGlobalTransaction();
			connection = this.getConnection();

			String query = "DELETE FROM XI_AF_PROF_PERF_AC";

			// Local mode only: autocommit is switched off so the delete is committed or rolled
			// back as one unit. Under a global transaction the connection's commit mode is left
			// untouched.
			if (!this.isGlobalTransaction)	{
				connection.setAutoCommit(false);
			}

			preparedStatement = connection.prepareStatement(query);
			preparedStatement.executeUpdate();

			if (!this.isGlobalTransaction)	{
				connection.commit();
			}
		}
		catch (SQLException e)	{
			// If the rollback itself fails, that failure is thrown and the original SQLException
			// is only lost, not traced.
			try {
				if (!this.isGlobalTransaction) {
					connection.rollback();
				}
			} catch (SQLException eRollback)	{
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{
						eRollback.getSQLState(),
						Integer.toString(eRollback.getErrorCode()),
						eRollback.getLocalizedMessage(),
						eRollback.toString()});

				profileException = new ProfileException(
					"SQLException in Method: " + SIGNATURE + ". " +
					"SQL-State: " + eRollback.getSQLState() + ". " +
					"Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
					"Message: " + eRollback.getLocalizedMessage() + ". " +
					"To-String: " + eRollback.toString(),
					eRollback);

				TRACE.throwing(SIGNATURE, profileException);
				throw profileException;
			}

			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
				new Object[]{
					e.getSQLState(),
					Integer.toString(e.getErrorCode()),
					e.getLocalizedMessage(),
					e.toString()});

			profileException = new ProfileException(
				"SQLException in Method: " + SIGNATURE + ". " +
				"SQL-State: " + e.getSQLState() + ". " +
				"Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
				"Message: " + e.getLocalizedMessage() + ". " +
				"To-String: " + e.toString(),
				e);

			TRACE.throwing(SIGNATURE, profileException);
			throw profileException;
		}
		finally	{
			try {
				if (preparedStatement != null ) {
					preparedStatement.close();
				}

				if (connection != null)	{
					connection.close();
				}
			}
			catch (SQLException e)	{
				// Reached when closing the statement or connection fails; a rollback is still
				// tried in local mode, though the commit may already have happened.
				try {
					if (connection != null && !this.isGlobalTransaction) {
						connection.rollback();
					}
				} catch (SQLException eRollback)	{
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{
							eRollback.getSQLState(),
							Integer.toString(eRollback.getErrorCode()),
							eRollback.getLocalizedMessage(),
							eRollback.toString()});

					profileException = new ProfileException(
						"SQLException in Method: " + SIGNATURE + ". " +
						"SQL-State: " + eRollback.getSQLState() + ". " +
						"Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
						"Message: " + eRollback.getLocalizedMessage() + ". " +
						"To-String: " + eRollback.toString(),
						eRollback);

					TRACE.throwing(SIGNATURE, profileException);
					throw profileException;
				}

				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{
						e.getSQLState(),
						Integer.toString(e.getErrorCode()),
						e.getLocalizedMessage(),
						e.toString()});

				profileException = new ProfileException(
					"SQLException in Method: " + SIGNATURE + ". " +
					"SQL-State: " + e.getSQLState() + ". " +
					"Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
					"Message: " + e.getLocalizedMessage() + ". " +
					"To-String: " + e.toString(),
					e);

				TRACE.throwing(SIGNATURE, profileException);
				throw profileException;
			}
		}

		TRACE.exiting(SIGNATURE);
	}
	
	private Connection getConnection() throws ProfileException {
		return getConnection(false, false);
	}
	
	/**
	 * Reuses the cached connection unless it is null or closed. forceNewConnection only drops the
	 * reference; the old connection is not closed here.
	 */
	private Connection getConnection(boolean transactionlessConnection, boolean forceNewConnection) throws ProfileException {
		String SIGNATURE = "getConnection()";
		TRACE.entering(SIGNATURE);

		if (forceNewConnection) {
			this.databaseConnection = null;
		}
		
		try	{
			if (this.databaseConnection == null || this.databaseConnection.isClosed()) {
				TRACE.debugT(SIGNATURE, Categories.IPROFILE, "Opening new database connection...");
				ConnectionManager dbConnectionManager = ConnectionManager.getInstance();
				
				// Both connection kinds share one cached field, so a reused connection may be of
				// the other kind than the flag asks for.
				if (transactionlessConnection) {
					this.databaseConnection = dbConnectionManager.getNoTXDBConnection();
				} else {
					this.databaseConnection = dbConnectionManager.getDBConnection();
				}
				
				// A null from the connection manager is turned into a ProfileException so callers
				// never receive a null connection.
				if (this.databaseConnection == null) {
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The connection == NULL. Couldn't get database connection.");
					ProfileException e = new ProfileException(SIGNATURE + ". The Connection == NULL. Couldn't get database connection.");
					TRACE.throwing(SIGNATURE, e);
					throw e;
				}
				
				TRACE.debugT(SIGNATURE, Categories.IPROFILE, "New database connection successfully opened.");
			} else {
				TRACE.debugT(SIGNATURE, Categories.IPROFILE, "Reusing database connection.");
			}
		} catch (SQLException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
				new Object[]{
					e.getSQLState(),
					Integer.toString(e.getErrorCode()),
					e.getLocalizedMessage(),
					e.toString()});

			ProfileException ex = new ProfileException(
				"SQLException in Method: " + SIGNATURE + ". " +
				"SQL-State: " + e.getSQLState() + ". " +
				"Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
				"Message: " + e.getLocalizedMessage() + ". " +
				"To-String: " + e.toString(),
				e);

			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} 

		TRACE.exiting(SIGNATURE);
		
		return this.databaseConnection;
	}
	
	
	/**
	 * Closes database connection.
	 * @return true if the database connection was closed; false if there was
	 * no open database connection or closing it threw an SQLException.
	 */
	public boolean closeConnection() {

		String SIGNATURE = "closeConnection()";
		TRACE.entering(SIGNATURE);

		// Returns false without touching anything when no connection was ever opened or it was
		// already released.
		if (this.databaseConnection == null) {
			return false;
		}
		
		try {
			if (this.databaseConnection.isClosed()) {
				this.databaseConnection = null;
				return false;
			}
			this.databaseConnection.close();
			TRACE.debugT(SIGNATURE, Categories.IPROFILE, "Database connection closed.");
		} catch (SQLException sqle) {
			TRACE.catching(SIGNATURE, sqle);
			TRACE.warningT(SIGNATURE, Categories.IPROFILE, "SQLException while closing database connection. Details: " + sqle.toString());
			return false;
		} finally {
			// The reference is dropped in every case, including a failed close, so the next
			// getConnection always opens a new connection.
			this.databaseConnection = null;
		}
		return true;
	}

	
	/**
	 * Returns whether a transaction is active through TxManager; the callers then leave commit and
	 * rollback to that transaction. Both transaction exception kinds are wrapped in
	 * ProfileException.
	 */
	private static boolean isGlobalTransaction() throws ProfileException
	{
		String SIGNATURE = "isGlobalTransaction()";

		boolean isGlobalTransaction = false;
		ProfileException profileException = null;

		try	{
			isGlobalTransaction = TxManager.isTxActive();
			return isGlobalTransaction;
		}
		catch (TxRollbackException e)	{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
				"TxRollbackException: thrown by any problem related to the TransactionManager: " +
				"Message: {0}; " +
				"To-String: {1}.",
				new Object[]{
					e.getLocalizedMessage(),
					e.toString()});

			profileException = new ProfileException(
				"TxRollbackException in Method: " + SIGNATURE + ". " +
				"Thrown by any problem related to the TransactionManager. " +
				"Message: " + e.getLocalizedMessage() + "; " +
				"To-String: " + e.toString(),
				e);

			TRACE.throwing(SIGNATURE, profileException);
			throw profileException;
		}
		catch (TxException e)	{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
				"TxException: thrown by any problem related to the DataAccess: " +
				"Message: {0}; " +
				"To-String: {1}.",
				new Object[]{
					e.getLocalizedMessage(),
					e.toString()});

			profileException = new ProfileException(
				"TxException in Method: " + SIGNATURE + ". " +
				"Thrown by any problem related to the DataAccess. " +
				"Message: " + e.getLocalizedMessage() + "; " +
				"To-String: " + e.toString(),
				e);

			TRACE.throwing(SIGNATURE, profileException);
			throw profileException;
		}
	}

	@Override
	public String toString()
	{
		String globalTransaction = "Global transaction: " + new Boolean(this.isGlobalTransaction).toString();
		return globalTransaction;
	}
	
	/**
	 * Synchronizes cached statistics data with the database for messages in a non-final state.
	 *  
	 * @return a list of updated cache entries
	 */
	public ArrayList synchronizeProfileCachWithDatabase() throws ProfileException{
		String SIGNATURE = "synchronizeProfileCachWithDatabase()";
		TRACE.entering(SIGNATURE);
		
		ArrayList updatedEntries = new ArrayList();
		// A time range of 0 and a single batch; if more than MAX_MESS_SIZE entries are stale, only
		// the first batch is handled and a warning is traced.
		updatedEntries = synchronizeProfileCachWithDatabase(0, false);
		TRACE.exiting(SIGNATURE);
		return updatedEntries;
	}
	
	/**
	 * Synchronizes cached statistics data with the database for messages in a non-final state,
	 * in batches of at most 1000000 entries.
	 * @param syncStatisticsLastMinutes time range passed on to the selection of the cache entries to check
	 * @param isSyncAllAndReturnOnlyMax_Mess_Size_InResult  if true, batches are processed until a batch is
	 *        not full, and only the entries updated in the last batch are returned;
	 *        if false, only one batch is processed and a warning is traced when it is full
	 * @return a list of updated cache entries
	 */
	public ArrayList synchronizeProfileCachWithDatabase(long syncStatisticsLastMinutes, boolean isSyncAllAndReturnOnlyMax_Mess_Size_InResult) throws ProfileException{
		String SIGNATURE = "synchronizeProfileCachWithDatabase(long syncStatisticsLastMinutes)";
		TRACE.entering(SIGNATURE, new Object[]{syncStatisticsLastMinutes + " milliseconds "});

		// Upper bound on entries selected per pass; a batch of exactly this size is taken to mean
		// more entries may remain.
		int MAX_MESS_SIZE = 1000000;
		Connection connection = null;
		// These statements are never assigned in this method, so the null checks in the finally
		// block always skip them here; the helpers get them only as parameters.
		PreparedStatement selectProfCacheStatement = null;
		PreparedStatement selectDatabaseStatement = null;
		PreparedStatement updateProfCacheStatement = null;
		ArrayList updatedEntries = null;
		// Kept outside the loop because the loop condition and the warning after it read the size
		// of the last batch; if a selection returns null, the previous batch's size stays in
		// place.
		int profCacheEntriesToCheckSize = 0; 
		int totalCountOfUpdatedEntries = 0;
		int totalCountOfEntriesForUpdate = 0;
		long duration, startTime = System.currentTimeMillis();
		String txtResult = "";
		
		// Each pass commits its own batch before the next selection, so a failure in a later pass
		// rolls back only that pass and leaves earlier batches committed.
		TRACE.infoT(SIGNATURE, "Start message sync!");
		do {
			// A fresh list each pass means the returned list holds only the last batch's updates,
			// while the running totals below count every batch.
			updatedEntries = new ArrayList();
	
			try	{
				this.isGlobalTransaction = DataAccess.isGlobalTransaction();
				connection = this.getConnection();
	
				if(!this.isGlobalTransaction)	{
					connection.setAutoCommit(false);
				}
				
				LinkedList profCacheEntriesToCheck = selectMessagesInNonFinalState(connection, 
																						selectProfCacheStatement, 
																						syncStatisticsLastMinutes, 
																						MAX_MESS_SIZE);
				
				if (profCacheEntriesToCheck != null) {
					profCacheEntriesToCheckSize = profCacheEntriesToCheck.size();
					ArrayList entriesForUpdate = getMessagesWithInconsistentStatus(profCacheEntriesToCheck, 
																						connection, 
																						selectDatabaseStatement);
					if (entriesForUpdate != null) {
						updateInconsistentMessages(entriesForUpdate, 
													updatedEntries,
													connection,
													updateProfCacheStatement);
						
						totalCountOfUpdatedEntries += updatedEntries.size();
						totalCountOfEntriesForUpdate += entriesForUpdate.size();
					} else {
						TRACE.errorT(SIGNATURE, "entriesForUpdate is null!");
					}
				} else {
					TRACE.errorT(SIGNATURE, "profCacheEntriesToCheck is null!");
				}
				
				// Inside a global transaction the commit is left to the transaction owner; the
				// batch is then not committed per pass.
				if(!this.isGlobalTransaction)	{
					connection.commit();
				}
			}
			catch (SQLException sqle)	{
				// Clearing here keeps a half-applied batch out of the caller's result even though
				// the exception is thrown anyway.
				updatedEntries.clear();
				try {
					if (!this.isGlobalTransaction) {
						connection.rollback();
					}
				} catch (SQLException eRollback)	{
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{
							eRollback.getSQLState(),
							Integer.toString(eRollback.getErrorCode()),
							eRollback.getLocalizedMessage(),
							eRollback.toString()});
		
					ProfileException exRollback = new ProfileException(
						"SQLException in Method: " + SIGNATURE + ". " +
						"SQL-State: " + eRollback.getSQLState() + ". " +
						"Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
						"Message: " + eRollback.getLocalizedMessage() + ". " +
						"To-String: " + eRollback.toString(),
						eRollback);
			
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}
				
				TRACE.catching(SIGNATURE, sqle);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{sqle.getSQLState(),
						Integer.toString(sqle.getErrorCode()),
						sqle.getLocalizedMessage(),
						sqle.toString()});
			
				ProfileException ex = new ProfileException(
					"SQLException in Method: " + SIGNATURE + ". " +
					"SQL-State: " + sqle.getSQLState() + ". " +
					"Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". " +
					"Message: " + sqle.getLocalizedMessage() + ". " +
					"To-String: " + sqle.toString(),
					sqle);
			
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
			finally	{
				try {
					if (selectProfCacheStatement != null)	{
						selectProfCacheStatement.close();
					}
					if (selectDatabaseStatement != null)	{
						selectDatabaseStatement.close();
					}
					if (updateProfCacheStatement != null)	{
						updateProfCacheStatement.close();
					}
					// Closing the connection here makes getConnection open a new one on the next
					// pass, because it checks isClosed before reusing.
					if (connection != null)	{
						connection.close();
					}
				}
				catch (SQLException e)	{
					// A failure while closing statements or the connection discards this batch's
					// result and rolls back when the transaction is local, even though the commit
					// above may already have run.
					updatedEntries.clear();
					try {
						if (connection != null && !this.isGlobalTransaction)	{
							connection.rollback();
						}
					} catch (SQLException eRollback)	{
						TRACE.catching(SIGNATURE, eRollback);
						TRACE.errorT(SIGNATURE, Categories.IPROFILE,
							"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
							new Object[]{
								eRollback.getSQLState(),
								Integer.toString(eRollback.getErrorCode()),
								eRollback.getLocalizedMessage(),
								eRollback.toString()});
			
						ProfileException exRollback = new ProfileException(
							"SQLException in Method: " + SIGNATURE + ". " +
							"SQL-State: " + eRollback.getSQLState() + ". " +
							"Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
							"Message: " + eRollback.getLocalizedMessage() + ". " +
							"To-String: " + eRollback.toString(),
							eRollback);
				
						TRACE.throwing(SIGNATURE, exRollback);
						throw exRollback;
					}
	
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{e.getSQLState(),
							Integer.toString(e.getErrorCode()),
							e.getLocalizedMessage(),
							e.toString()});
			
					ProfileException ex = new ProfileException(
						"SQLException in Method: " + SIGNATURE + ". " +
						"SQL-State: " + e.getSQLState() + ". " +
						"Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
						"Message: " + e.getLocalizedMessage() + ". " +
						"To-String: " + e.toString(),
						e);
			
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}
			}
		} while (isSyncAllAndReturnOnlyMax_Mess_Size_InResult && profCacheEntriesToCheckSize==MAX_MESS_SIZE) ;
		// In single-batch mode a full batch means entries may have been left unsynchronized, so
		// the caller is told to run the sync again.
		if (!isSyncAllAndReturnOnlyMax_Mess_Size_InResult && profCacheEntriesToCheckSize==MAX_MESS_SIZE) {
			TRACE.warningT(SIGNATURE, "Too many entries in the Message Overview cache data are out-of sync with the PI " +
					"messages in the database. Synchronization will only update the first " + MAX_MESS_SIZE + " " +
					"entries in the cache. Please execute synchronization again to process remaining entries."); 
		} 
		
		duration = System.currentTimeMillis() - startTime;
		String updatedEntriesInResultSize = updatedEntries != null ? String.valueOf(updatedEntries.size()) : "null";
		txtResult = totalCountOfEntriesForUpdate + " messages for update  ; " + 
					totalCountOfUpdatedEntries + " updated messages ; " + 
					updatedEntriesInResultSize + " updated messages returns the method" + 
					" ; duration of the method " + duration + " milliseconds!"; 
		TRACE.infoT(SIGNATURE, txtResult);
		TRACE.exiting(SIGNATURE, new Object[]{txtResult});
		return updatedEntries;
	}
}
