package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.Interval;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.sql.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DataAccess {

	/**
	 * The string is an identifier handed to the Trace constructor; edit it only as a whole.
	 */
	private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

	/* transaction boundary ... default: no global transaction, so NO */
	private boolean isGlobalTransaction = false;

	/**
	 * Delete all performance collector data
	 */
	public void cleanIPerformanceCollectorData() throws ProfileException {
		String SIGNATURE = "cleanIPerformanceCollectorData()";
		Connection connection = null;
		PreparedStatement preparedStatement = null;

		try {
			// The flag is a field, shared by all methods and all threads using this instance; each
			// call refreshes it before opening a connection and reads it again in its catch and
			// finally blocks.
			isGlobalTransaction = isGlobalTransaction();

			connection = getConnection();

			String query = "DELETE FROM XI_AF_PROF_PERF_CA";

			// Commit and rollback are only done here when no global transaction is running; inside
			// one the surrounding transaction owns the boundary and this code must not end it.
			if (!isGlobalTransaction) {
				connection.setAutoCommit(false);
			}

			preparedStatement = connection.prepareStatement(query);
			preparedStatement.executeUpdate();

			if (!isGlobalTransaction) {
				connection.commit();
			}

		} catch (SQLException e) {
			try {
				if (!isGlobalTransaction) {
					// The rollback is attempted before tracing the original error; if the rollback
					// itself fails, that failure is what gets thrown and the original SQLException
					// is only lost.
					connection.rollback();
				}
			} catch (SQLException eRollback) {
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
				ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}

			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
			ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// The statement is closed before the connection; if closing the statement throws, the
			// connection is not closed here.
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				// Reached when closing fails after a commit; the rollback then has nothing to undo
				// but still ends the local transaction.
				try {
					if (connection != null) {
						if (!isGlobalTransaction) {
							connection.rollback();
						}
					}
				} catch (SQLException eRollback) {
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
					ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
				ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}

		// Exit is traced only on success; no matching entering trace is written at the start.
		TRACE.exiting(SIGNATURE);
		return;
	}

	/**
	 * Inserts the given List of PerformanceAccumulatorObject in the Performance Collector DB. If an Entry is
	 * already in the DB the Entry is ignored (not inserted).
	 * 
	 * @param performanceAccumulatorList
	 *            The PerformanceAccumulatorObject List to insert
	 * @return List containing all PerformanceAccumulatorObject that were already in the DB and could not be inserted
	 *         in the DB
	 */
	public List<PerformanceAccumulatorObject> insertPerformanceAccumulator(List<PerformanceAccumulatorObject> performanceAccumulatorList) throws ProfileException {
		String SIGNATURE = "insertPerformanceAccumulator(List)";
		TRACE.entering(SIGNATURE, new Object[] { performanceAccumulatorList });

		// Capacity 1 because usually no entry is rejected; the list grows as needed.
		ArrayList<PerformanceAccumulatorObject> notInsertedEntries = new ArrayList<PerformanceAccumulatorObject>(1);
		Connection connection = null;
		PreparedStatement insertStatement = null;

		try {
			isGlobalTransaction = isGlobalTransaction();

			// The connection is opened after the global transaction check so that the flag is
			// known before auto-commit is switched off.
			connection = getConnection();

			String insertQuery = "INSERT INTO XI_AF_PROF_PERF_AC ( HASH, PROCESSING_HASH, RETRY, PERIOD_TYPE, BEGIN_TIMESTAMP, END_TIMESTAMP, MAX_RETRY_COUNTER, MIN_RETRY_COUNTER, AVG_RETRY_COUNTER, MAX_MESSAGE_SIZE, MIN_MESSAGE_SIZE, AVG_MESSAGE_SIZE, MESSAGE_COUNTER, METADATA ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

			if (!isGlobalTransaction) {
				connection.setAutoCommit(false);
			}

			insertStatement = connection.prepareStatement(insertQuery);

			// A null list throws a NullPointerException here; an empty list commits nothing and
			// returns an empty list.
			Iterator<PerformanceAccumulatorObject> iter = performanceAccumulatorList.iterator();

			while (iter.hasNext()) {
				PerformanceAccumulatorObject performanceAccumulator = iter.next();

				// Entries already marked as persisted are never written again and always end up in
				// the returned list, so two calls with the same list insert each row at most once.
				if (!performanceAccumulator.isAlreadyPersisted()) {
					insertStatement.setBytes(1, performanceAccumulator.getHash());
					insertStatement.setBytes(2, performanceAccumulator.getProcessingHash());
					// RETRY is always written as 0 by this method.
					insertStatement.setInt(3, 0);
					insertStatement.setInt(4, performanceAccumulator.getPeriodType().getPeriodTypeValue());
					insertStatement.setTimestamp(5, performanceAccumulator.getInterval().getBeginTimestamp());
					insertStatement.setTimestamp(6, performanceAccumulator.getInterval().getEndTimestamp());
					insertStatement.setInt(7, performanceAccumulator.getMaxRetryCounter());
					insertStatement.setInt(8, performanceAccumulator.getMinRetryCounter());
					insertStatement.setFloat(9, performanceAccumulator.getAvgRetryCounter());
					insertStatement.setLong(10, performanceAccumulator.getMaxMessageSize());
					insertStatement.setLong(11, performanceAccumulator.getMinMessageSize());
					insertStatement.setLong(12, performanceAccumulator.getAvgMessageSize());
					insertStatement.setLong(13, performanceAccumulator.getMessageCounter());
					insertStatement.setBytes(14, performanceAccumulator.getMetadata());

					try {
						insertStatement.executeUpdate();
					} catch (DuplicateKeyException dke) {
						if (TRACE.beLogged(300)) {
							TRACE.infoT(SIGNATURE, Categories.IPROFILE, "Insert of PerformanceAccumulatorObject failed. Already in DB. Details: " + performanceAccumulator.toString());
						}
						notInsertedEntries.add(performanceAccumulator);
					}

					// The flag is set even when the insert hit a duplicate key, so a later call
					// with the same list reports this entry as not inserted without touching the
					// DB again.
					performanceAccumulator.setAlreadyPersisted(true);
				} else {
					if (TRACE.beLogged(300)) {
						TRACE.infoT(SIGNATURE, Categories.IPROFILE, "PerformanceAccumulatorObject already in DB. Details: " + performanceAccumulator.toString());
					}
					notInsertedEntries.add(performanceAccumulator);
				}
			}
			// The count includes both duplicate-key rejects and entries skipped as already
			// persisted.
			TRACE.debugT(SIGNATURE, Categories.IPROFILE, "End of insert. Number of entries that were not inserted: " + notInsertedEntries.size());

			if (!isGlobalTransaction) {
				connection.commit();
			}
		} catch (SQLException sqle) {
			TRACE.catching(SIGNATURE, sqle);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { sqle.getSQLState(), Integer.toString(sqle.getErrorCode()), sqle.getLocalizedMessage(), sqle.toString() });
			// Unlike the delete method, a failing rollback here is only traced; the original
			// SQLException is still the cause of the thrown ProfileException.
			try {
				if (connection != null) {
					if (!isGlobalTransaction) {
						connection.rollback();
					}
				}
			} catch (SQLException eRollback) {
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
			}
			ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". Message: " + sqle.getLocalizedMessage() + ". To-String: " + sqle.toString(), sqle);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			try {
				if (insertStatement != null) {
					insertStatement.close();
				}
			} catch (SQLException sqle) {
				TRACE.catching(SIGNATURE, sqle);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { sqle.getSQLState(), Integer.toString(sqle.getErrorCode()), sqle.getLocalizedMessage(), sqle.toString() });
				try {
					if (connection != null) {
						if (!isGlobalTransaction) {
							connection.rollback();
						}
					}
				} catch (SQLException eRollback) {
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
				}
				ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". Message: " + sqle.getLocalizedMessage() + ". To-String: " + sqle.toString(), sqle);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} finally {
				// The connection is released through closeConnection rather than connection.close,
				// and this runs even when closing the statement failed.
				closeConnection();
			}
		}

		TRACE.exiting(SIGNATURE);
		return notInsertedEntries;
	}

	/**
	 * Select all PerformanceAccumulatorObject of the given period
	 * 
	 * @param aHash
	 *            The Hash value of the PerformanceAccumulatorObject to select
	 * @param periodType
	 *            The period type value of the PerformanceAccumulatorObject to select
	 * @param beginPeriod
	 *            The begin period interval
	 * @param endPeriod
	 *            The end period interval
	 * @return PerformanceAccumulatorObject[] filled with all PerformanceAccumulatorObject that match the given criteria,
	 *         or <code>null</code> if nothing matches or an argument is <code>null</code>
	 */
	public PerformanceAccumulatorObject[] selectPerformanceAccumulator(byte[] aHash, PeriodType periodType, Timestamp beginPeriod, Timestamp endPeriod) throws ProfileException {
		String SIGNATURE = "selectPerformanceAccumulator( byte[], PeriodType, Timestamp, Timestamp )";
		TRACE.debugT(SIGNATURE, "Entered with period type: {0}; beginPeriod: {1} and endPeriod: {2}.", new Object[] { periodType, beginPeriod, endPeriod });

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		PerformanceAccumulatorObject[] aPerformanceAccumulator = null;

		// Each null argument returns null before any connection is opened, the same result as a
		// query with no matching row.
		if (aHash == null) {
			TRACE.debugT(SIGNATURE, "The hash value was NULL -> return.", new Object[0]);
			return null;
		} else if (periodType == null) {
			TRACE.debugT(SIGNATURE, "The period type value was NULL -> return.", new Object[0]);
			return null;
		} else if (beginPeriod == null) {
			TRACE.debugT(SIGNATURE, "The begin period value was NULL -> return.", new Object[0]);
			return null;
		} else if (endPeriod == null) {
			TRACE.debugT(SIGNATURE, "The end period value was NULL -> return.", new Object[0]);
			return null;
		}
		
		try {
			// No auto-commit change, commit or rollback is made in this read-only path; the flag
			// is still refreshed because it is a shared field.
			isGlobalTransaction = isGlobalTransaction();

			connection = getConnection();

			// All four key columns must match exactly; rows whose interval only overlaps the given
			// period are not returned.
			String query = "SELECT PROCESSING_HASH, MAX_RETRY_COUNTER, MIN_RETRY_COUNTER, AVG_RETRY_COUNTER, MAX_MESSAGE_SIZE, MIN_MESSAGE_SIZE, AVG_MESSAGE_SIZE, MESSAGE_COUNTER, METADATA FROM XI_AF_PROF_PERF_AC WHERE (HASH = ?) AND (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP = ?) AND (END_TIMESTAMP = ?)";

			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setBytes(1, aHash);
			preparedStatement.setInt(2, periodType.getPeriodTypeValue());
			preparedStatement.setTimestamp(3, beginPeriod);
			preparedStatement.setTimestamp(4, endPeriod);

			resultSet = preparedStatement.executeQuery();

			Vector vPerformanceAccumulator = new Vector();

			while (resultSet.next()) {
				// The hash, period type and interval are taken from the arguments rather than read
				// back, since the WHERE clause fixes them to these values.
				PerformanceAccumulatorObject performanceAccumulator = new PerformanceAccumulatorObject(aHash, resultSet.getBytes("PROCESSING_HASH"), periodType, new Interval(beginPeriod, endPeriod), resultSet.getInt("MAX_RETRY_COUNTER"), resultSet.getInt("MIN_RETRY_COUNTER"), resultSet.getFloat("AVG_RETRY_COUNTER"), resultSet.getLong("MAX_MESSAGE_SIZE"), resultSet.getLong("MIN_MESSAGE_SIZE"), resultSet.getLong("AVG_MESSAGE_SIZE"), resultSet.getLong("MESSAGE_COUNTER"), resultSet.getBytes("METADATA"));
				vPerformanceAccumulator.add(performanceAccumulator);
			}

			// An empty result gives null, never an empty array, so callers must check for null;
			// the return still runs the finally block and closes the resources.
			if (vPerformanceAccumulator.isEmpty()) {
				return null;
			} else {
				aPerformanceAccumulator = new PerformanceAccumulatorObject[vPerformanceAccumulator.size()];
				// The Vector is raw, so toArray yields Object[]; arraycopy copies into the typed
				// array and would fail with ArrayStoreException if a non-matching element were
				// present.
				System.arraycopy(vPerformanceAccumulator.toArray(), 0, aPerformanceAccumulator, 0, vPerformanceAccumulator.size());
			}
		} catch (SQLException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
			ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// Resources are closed innermost first: result set, statement, connection. A failure
			// closing one skips the rest and replaces any result or exception from the try block
			// with a ProfileException.
			try {
				if (resultSet != null) {
					resultSet.close();
				}
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
				ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}

		return aPerformanceAccumulator;
	}

}
