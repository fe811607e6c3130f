/*
 * Keeps running totals of message size and message count per scenario in a concurrent map, held by
 * one eagerly created instance. Each aggregate call opens a transaction level with
 * TxManager.required. It then adds the message to its scenario's totals, marks the runtime record
 * RUNNING and inserts it through DataAccess. When more than 500 scenarios are cached or the volume
 * limit is passed, it also asks DataAccess to aggregate the cached runtime data, then commits the
 * level. Failures become LicenseException, and the level is left in the finally block whenever a
 * ticket was obtained. A static volatile timestamp, set at class load, records the last
 * aggregation run.
 */
package com.sap.aii.af.service.license.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.license.AggregationStatus;
import com.sap.aii.af.service.license.LicenseDataAggregator;
import com.sap.aii.af.service.license.LicenseException;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  Aggregation job for Data volume and Count of messages which are going to the DB when the max size of the HashMap is reached or when the aggregation job
 * has been started to persist those in DB.
 */
public class ScenarioLicenseDataAggregator implements LicenseDataAggregator {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/license/impl/ScenarioLicenseDataAggregator.java#1 $";
	
	/**
	 * Shared trace used by every method for entry, debug and error output.
	 */
	private static final Trace TRACE 	= new Trace(VERSION_ID);
	//scenario objects
	private Map<String, LicenseAggValuesObject> scenarioObjects = new ConcurrentHashMap<String, LicenseAggValuesObject>();
	/**
	 * Single instance, created when the class loads and returned by getInstance; the private
	 * constructor prevents any other.
	 */
	private static ScenarioLicenseDataAggregator aggregator = new ScenarioLicenseDataAggregator();
	/**Last Time stamp of aggregation run.*/
	private static volatile long lastAggregationRun = System.currentTimeMillis();

	private ScenarioLicenseDataAggregator() {
	}

	/**
	 * method to get instance of aggregator
	 * @return the single aggregator instance
	 */
	public static ScenarioLicenseDataAggregator getInstance() {
		return aggregator;
	}

	/**
	 * method for aggregation one by one
	 */
	public void aggregate(LicenseRuntimeObject obj) throws LicenseException {
		final String SIGNATURE = "aggregate(obj)";
		TRACE.entering(SIGNATURE, new Object[] { obj });
		String key;
		LicenseAggValuesObject scenarioObject;
		boolean aggregateImmediately = false;

		// The scenario ID is the map key, so all messages of one scenario accumulate into the same
		// entry.
		key = obj.getScenarioID();
		TransactionTicket transactionTicket = null;
		try {
			// Joins the current transaction or starts one; the ticket must be handed back to
			// leaveLevel in finally.
			transactionTicket = TxManager.required();
			// Existing scenario: volume grows by the message size and count by one, e.g. 1000
			// bytes/3 messages plus a 200-byte message gives 1200/4.
			if (scenarioObjects.containsKey(key)) {
				scenarioObject = scenarioObjects.get(key);
				// update license aggregate values object
				// set data volume
				scenarioObject.setDataVolume(scenarioObject.getDataVolume() + obj.getMessageSize());
				// The limit is checked on the new total before the count is bumped; passing it
				// forces the cache aggregation below even with few scenarios.
				if (scenarioObject.getDataVolume() > 9_223_372_036_354_775_807L) {
					aggregateImmediately = true;
				}
				// set message count
				scenarioObject.setMessageCount(scenarioObject.getMessageCount() + 1);
			} else {
				// First message of a scenario starts its totals at its own size and a count of 1.
				scenarioObject = new LicenseAggValuesObject(obj.getMessageSize(), 1, key);
				scenarioObjects.put(key, scenarioObject);
			}
			TRACE.debugT(SIGNATURE, "Persisting License Data for Message with ID " + obj.getMessageID());
			DataAccess dataAccess = DataAccess.getDataAccess();
			try {
				// The flag is set before the insert so the stored row carries the RUNNING status.
				obj.setAggFlag(AggregationStatus.RUNNING.value());
				dataAccess.insertLicenseRuntime(obj);
			} catch (LicenseException e) {
				// Insert failures are traced and swallowed, so the in-memory totals still count
				// the message and the transaction still commits.
				TRACE.traceThrowable(500, "Could not insert licensing data for Message with ID: " + obj.getMessageID(), e);
			}
			// Triggers on the 501st distinct scenario key or on the volume flag.
			if (scenarioObjects.size() > 500 || aggregateImmediately) {
				dataAccess.aggregateCacheLicenseRuntime();
			}
			// Reached only when nothing above threw; every failure path skips the commit.
			TxManager.commitLevel(transactionTicket);

		} catch (TxRollbackException e) {
			try {
				// Marks the transaction for rollback; if this itself fails, that failure is thrown
				// instead of the original one.
				TxManager.setRollbackOnly();
				TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
			} catch (Exception eRollback) {
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] { eRollback.getLocalizedMessage(), eRollback.toString() });
				LicenseException exRollback = new LicenseException("Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "TxRollbackException: thrown by any problem related to the DataAccess: " + "Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(),
					e.toString() });
			LicenseException ex = new LicenseException("TxRollbackException in Method: " + SIGNATURE + ". Thrown by any problem related" + " to the DataAccess. Message: "
					+ e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (TxException e) {
			try {
				TxManager.setRollbackOnly();
				TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
			} catch (Exception eRollback) {
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] { eRollback.getLocalizedMessage(), eRollback.toString() });
				LicenseException exRollback = new LicenseException("Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "TxException: thrown by any problem related to the DataAccess: " + "Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });
			LicenseException ex = new LicenseException("TxException in Method: " + SIGNATURE + ". Thrown by any problem related" + " to the DataAccess. Message: " + e.getLocalizedMessage()
					+ "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			// Catches anything else, including a LicenseException from the cache aggregation, and
			// rewraps it without marking the transaction rollback-only.
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Exception: thrown by a general exception related to different reason. Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });
			LicenseException ex = new LicenseException("Exception in Method: " + SIGNATURE + ". Thrown by a general exception related" + " to differend reasond. Message: "
					+ e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// The ticket stays null when TxManager.required threw, in which case there is no level
			// to leave.
			if (transactionTicket != null) {
				try {
					TxManager.leaveLevel(transactionTicket);
				} catch (Exception eRollback) {
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] { eRollback.getLocalizedMessage(), eRollback.toString() });
					LicenseException exRollback = new LicenseException("Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: "
							+ eRollback.toString(), eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					// An exception thrown from finally replaces any exception already propagating
					// from the catch blocks.
					throw exRollback;
				}
			}
		}

	}

	/**
	 * Returns the aggregated data volume and message count per scenario.
	 */
	public Map<String, LicenseAggValuesObject> getAggregatedValues() {
		// Returns the live map itself, so later aggregate or clear calls are visible to the
		// caller.
		return scenarioObjects;
	}
	public static long getLastAggregationTime() {
		return lastAggregationRun;
	}
	
	/**
	 * Static and volatile, so a time written by one thread is seen by readers on others.
	 */
	public static void updateLastAggregationTime(long timestamp) {
			lastAggregationRun = timestamp;
	}
	
	public void clear(){
		final String SIGNATURE = "clear()";
		TRACE.entering(SIGNATURE, new Object[0]);
		// Drops every scenario total; counting restarts from zero with the next aggregate call.
		scenarioObjects.clear();
		TRACE.exiting(SIGNATURE);
	}



}
