package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Reads rows of XI_AF_PROF_RUNTIME with row locks. The isGlobalTransaction field is overwritten on
 * every call, so one instance shared between threads can see another call's value.
 */
public class DataAccess {

	// A trace object that is used for logging and tracing
	private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

	// Flag is true, if the database connection participates in a global transaction
	private boolean isGlobalTransaction = false;

	/***********************************************************************************************************
	 * public ProfileRuntimeObject selectForUpdateProfileRuntime( byte[] aHash, int node, java.sql.Timestamp
	 * processingTimestamp, boolean checkProcessingStatus ) throws ProfileException The purpose of this method is to
	 * select for update a row from table XI_AF_PROF_RUNTIME for a specific profile <aHash> and a specific <node>
	 * whose processing timestamp is older than <processingTimestamp>
	 ***********************************************************************************************************/
	public ProfileRuntimeObject selectForUpdateProfileRuntime(byte[] aHash, int node, Timestamp processingTimestamp, boolean checkProcessingStatus) throws ProfileException {

		// A constant that holds the signature of this method of class DataAccess containing parameter types.
		// It is needed for trace purposes only
		final String SIGNATURE = "selectForUpdateProfileRuntime( byte[], int, Timestamp, boolean )";

		TRACE.debugT(SIGNATURE, "Entered with node: {0}, processing timestamp: {1} and check processing status flag: {2}.", new Object[] {
				Integer.toString(node), processingTimestamp, new Boolean(checkProcessingStatus).toString()
		});

		// Both null checks run before any connection is taken, so invalid input never opens a
		// transaction or takes a lock.
		if (aHash == null) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The aHash == NULL.");
			ProfileException e = new ProfileException(SIGNATURE + ". The aHash == NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		if (processingTimestamp == null) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The processing Timestamp == NULL.");
			ProfileException e = new ProfileException(SIGNATURE + ". The processing Timestamp == NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		ProfileRuntimeObject profileRuntime = null;

		try {
			// Get a database connection
			isGlobalTransaction = isGlobalTransaction();
			connection = getConnection();

			// Compile the SQL query; if the processing status is checked, the column PROC_STATUS must be 0
			String query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?) AND (PROC_TIMESTAMP < ?) AND (PROC_STATUS = ?) FOR UPDATE";
			// Without the status check the query has only three placeholders, so parameter 4 must
			// only be bound when checkProcessingStatus is true; binding it otherwise fails with an
			// SQLException.
			if (!checkProcessingStatus) {
				query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?) AND (PROC_TIMESTAMP < ?) FOR UPDATE";
			}

			// Disable auto-commit so the selected row stays locked
			if (!isGlobalTransaction) {
				connection.setAutoCommit(false); // if it is a local transaction
			}

			// Prepare the SQL query
			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setBytes(1, aHash);
			preparedStatement.setInt(2, node);
			preparedStatement.setTimestamp(3, processingTimestamp);
			if (checkProcessingStatus) {
				preparedStatement.setInt(4, 0);
			}

			// Execute the SQL query and instantiate a ProfileRuntimeObject
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				profileRuntime = new ProfileRuntimeObject(resultSet.getBytes("PROFILE_HASH"), resultSet.getInt("NODE"), resultSet.getInt("ACTIVE"),
						resultSet.getTimestamp("LAST_SUCC_PROC"), resultSet.getTimestamp("PROC_TIMESTAMP"), resultSet.getLong("DURATION"),
						resultSet.getBytes("PROFILE"), resultSet.getInt("PROC_STATUS"), resultSet.getString("PROC_LOG"), resultSet.getString("MODIFIED_BY"),
						resultSet.getTimestamp("MODIFY_TIMESTAMP"));
				TRACE.debugT(SIGNATURE, "Selected for update Profile-Runtime: {0}.", new Object[] { profileRuntime });
				// On success the transaction is left open and the row stays locked; committing or
				// rolling back and releasing the connection are up to the caller, because this
				// method never closes the connection or the result set.
				return profileRuntime;
			} else {
				// If no record was found for the given data (aHash and node) with an older processing timestamp,
				// then search for a record whose processing timestamp lies more than 90 minutes in the future;
				// if found then this record will be returned, otherwise null
				preparedStatement.close();

				// Compile the SQL query; if the processing status is checked, the column PROC_STATUS must be 0
				query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?) AND (PROC_TIMESTAMP > ?) AND (PROC_STATUS = ?) FOR UPDATE";
				if (!checkProcessingStatus) {
					query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?) AND (PROC_TIMESTAMP > ?) FOR UPDATE";
				}

				preparedStatement = connection.prepareStatement(query);
				preparedStatement.setBytes(1, aHash);
				preparedStatement.setInt(2, node);
				// 5400000 ms is 90 minutes, so this second pass only matches rows whose
				// PROC_TIMESTAMP lies more than 90 minutes past the current clock, e.g. now 12:00
				// matches 13:31 but not 13:29. The caller's processingTimestamp is not used here.
				preparedStatement.setTimestamp(3, new Timestamp(System.currentTimeMillis() + 5400000L));
				if (checkProcessingStatus) {
					preparedStatement.setInt(4, 0);
				}

				resultSet = preparedStatement.executeQuery();
				if (resultSet.next()) {
					profileRuntime = new ProfileRuntimeObject(resultSet.getBytes("PROFILE_HASH"), resultSet.getInt("NODE"), resultSet.getInt("ACTIVE"),
							resultSet.getTimestamp("LAST_SUCC_PROC"), resultSet.getTimestamp("PROC_TIMESTAMP"), resultSet.getLong("DURATION"),
							resultSet.getBytes("PROFILE"), resultSet.getInt("PROC_STATUS"), resultSet.getString("PROC_LOG"), resultSet.getString("MODIFIED_BY"),
							resultSet.getTimestamp("MODIFY_TIMESTAMP"));
					TRACE.debugT(SIGNATURE, "Selected for update Profile-Runtime: {0}.", new Object[] { profileRuntime });
					return profileRuntime;
				} else {
					// Null means neither a row older than processingTimestamp nor one more than 90
					// minutes ahead was found; the local transaction stays open even then.
					return null;
				}
			}
		} catch (SQLException e) {
			// If getConnection itself failed, connection is still null here and the rollback
			// throws NullPointerException, which hides the original SQLException.
			try {
				if (!isGlobalTransaction) {
					// if it is a local transaction, rollback to release the lock
					connection.rollback();
				}
			} catch (SQLException eRollback) {
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {
						eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()
				});
				// A failed rollback is reported instead of the original SQL error, which then
				// appears in neither the trace nor the thrown exception.
				ProfileException exRollback = new ProfileException(
						"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode())
								+ ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(),
						eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {
					e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()
			});
			ProfileException ex = new ProfileException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
							+ e.getLocalizedMessage() + ". To-String: " + e.toString(),
					e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// An exception thrown from this finally block replaces any exception or return value
			// from the try block, so a failing close after a successful select turns the result
			// into a ProfileException and rolls back the lock.
			try {
				// Close resources
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				try {
					// Unlike the catch block above, this path guards against a null connection.
					if ((connection != null) && !isGlobalTransaction) {
						// if it is a local transaction, rollback to release the lock
						connection.rollback();
					}
				} catch (SQLException eRollback) {
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {
							eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()
					});
					ProfileException exRollback = new ProfileException(
							"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode())
									+ ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(),
							eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {
						e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()
				});
				ProfileException ex = new ProfileException(
						"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
								+ e.getLocalizedMessage() + ". To-String: " + e.toString(),
						e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}
	}
}
