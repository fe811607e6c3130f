package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IAggregator;
import com.sap.aii.af.service.statistic.IPeriod;
import com.sap.aii.af.service.statistic.IProfile;
import com.sap.aii.af.service.statistic.Interval;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.ProfileRuntime;
import com.sap.aii.af.service.statistic.ProfileScheduler;
import com.sap.aii.af.service.statistic.UIPeriod;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.sql.DuplicateKeyException;
import com.sap.tc.logging.Location;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Realizes the IAggregator interface.
 */
public class XPIStatisticAggregator implements IAggregator {
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/XPIStatisticAggregator.java#1 $";

	/**
	 * Trace object.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	public static final String LOCK_NAME = "PROF_AGG_JOB";

	/**
	 * Lock name for the monitoring view.
	 */
	public static final String MONITORING_LOCK_NAME = "PROF_AGG_JOB_MON";

	private IProfile iProfile = null;

	private Timestamp start = null;

	/** When set, the run aggregates but deletes no old accumulator data. */
	private boolean skipDataDeletion = false;

	/**
	 * Constructor.
	 * <p>
	 * If the start timestamp is <code>null</code>, the current time of this
	 * node is used.
	 * <p>
	 * 
	 * @param iProfile
	 *            - IProfile.
	 * @param start
	 *            - Start timestamp.
	 */
	public XPIStatisticAggregator(IProfile iProfile, Timestamp start) {
		// A null start timestamp is replaced by the current time of this node, so after
		// construction start is never null. Later steps rely on that, because start is passed on
		// as the cutoff for which cache entries are aggregated.
		final String SIGNATURE = "XPIStatisticAggregator: ( IProfile, Timestamp )";

		TRACE.debugT(SIGNATURE, "Entered with IProfile: {0} and start timestamp: {1}.", new Object[] { iProfile,
				start });

		this.iProfile = iProfile;
		this.start = start;

		//time to be used is now (on the current AF node)
		if (this.start == null) {
			this.start = new Timestamp(System.currentTimeMillis());
		}
	}

	/**
	 * Start the aggregation job based on the IProfile and the "start"
	 * timestamp.
	 * 
	 * @throws ProfileException
	 *             Any problem in persisting the aggregation results.
	 */
	/**
	 * The message statistics keep no open measuring intervals, so there is nothing to dump.
	 */
	public void setDumpOpenIntervals(boolean dump) {
	}

	public void setSkipDataDeletion(boolean skip) {
		skipDataDeletion = skip;
	}

	public void start() throws ProfileException {
		final String SIGNATURE = "XPIStatisticAggregator: start()";

		TRACE.entering(SIGNATURE);

		if (iProfile == null) {
			TRACE.debugT(SIGNATURE, "The entered IProfile is NULL.", new Object[0]);
			return;
		}

		//get iPeriods
		IPeriod[] aIPeriod = iProfile.getIPeriods();

		if (aIPeriod == null) {
			TRACE.debugT(
					SIGNATURE,
					"No IPeriods configured. No aggregation job running for IProfile: {0} -----------------.",
					new Object[] { iProfile.getName() });
			return;
		}

		//get the corresponding UIPeriods
		UIPeriod[] aUIPeriod = ProfileRuntime.getUIPeriods(aIPeriod, iProfile.getActivationTimestamp(), start);

		// An empty array is only logged. It leads to an empty map, so no level is aggregated and
		// nothing is deleted.
		if (aUIPeriod == null || aUIPeriod.length == 0) {
			TRACE.debugT(SIGNATURE, "No UIPeriods configured. No aggregation job running for IProfile: {0} -----------------.",
					new Object[] { iProfile.getName() });
		}

		//no UIPeriods - nothing to aggregate
		if (aUIPeriod == null) {
			TRACE.debugT(SIGNATURE, "The UI period array is NULL. Skip processing.", new Object[0]);
			return;
		}

		//put into Map
		Map<PeriodType, UIPeriod> periodMap = new HashMap<PeriodType, UIPeriod>();
		// The map holds one UIPeriod per period type. If two UIPeriods share a type, the later one
		// in the array replaces the earlier one.
		for (int i = 0; i < aUIPeriod.length; i++) {
			periodMap.put(aUIPeriod[i].getIPeriod().getType(), aUIPeriod[i]);
		}

		final DataAccess dataAccess = DataAccess.getDataAccess();
		boolean lockAqcuired = false;

		//get lock manager
		LockManager lockManager = ProfileScheduler.getInstance().getLockManager();

		//remember the trace severities to restore them afterwards
		int logSeverity = TRACE.getLocation().getEffectiveSeverity();
		int dbAccessSeverity = Location.getLocation(DataAccess.class).getEffectiveSeverity();

		try {
			try {
				if (lockManager != null) {
					// The lock makes sure only one aggregation job runs at a time. If the lock
					// manager is missing, throws, or the lock is not granted within the given wait
					// value, lockAqcuired stays false. In that case all five period levels are
					// skipped, but the deletion of old accumulator rows after the finally block
					// still runs.
					lockAqcuired = lockManager.blockAndSetLock(LOCK_NAME, 10000);
				}
			} catch (Exception e) {
				TRACE.errorT(SIGNATURE, "Unable to get lock provider for Profile Data aggregation. Skipping deletion");
			}
			// The levels are aggregated in a fixed order: hourly, daily, weekly, monthly, annual.
			// Each level reads and deletes its own cache rows for its period type. A finer level
			// also adds its counts into the containing intervals of every coarser level.
			if (lockAqcuired) {
				//trace
				if (ProfileRuntimeAggregationTrace.isDebugTraceEnabled()) {
					// Both trace locations are raised to severity 100 only for this run. The
					// finally block sets them back to the values saved before the try. The restore
					// is guarded by the same flag, so it only happens if debug tracing is still
					// enabled at that point.
					TRACE.getLocation().setEffectiveSeverity(100);
					Location.getLocation(DataAccess.class).setEffectiveSeverity(100);
				}

				long startTime = System.currentTimeMillis();

				TRACE.infoT(SIGNATURE, "Begin of aggregateHPeriod");
				aggregateHPeriod(dataAccess, periodMap);
				TRACE.infoT(SIGNATURE, "End of aggregateHPeriod after " + (System.currentTimeMillis() - startTime) + " ms");

				//trace
				startTime = System.currentTimeMillis();
				TRACE.infoT(SIGNATURE, "Begin of aggregateDPeriod");
				aggregateDPeriod(dataAccess, periodMap);
				TRACE.infoT(SIGNATURE, "End of aggregateDPeriod after " + (System.currentTimeMillis() - startTime) + " ms");

				//trace
				startTime = System.currentTimeMillis();
				TRACE.infoT(SIGNATURE, "Begin of aggregateWPeriod");
				aggregateWPeriod(dataAccess, periodMap);
				TRACE.infoT(SIGNATURE, "End of aggregateWPeriod after " + (System.currentTimeMillis() - startTime) + " ms");

				//trace
				startTime = System.currentTimeMillis();
				TRACE.infoT(SIGNATURE, "Begin of aggregateMPeriod");
				aggregateMPeriod(dataAccess, periodMap);
				TRACE.infoT(SIGNATURE, "End of aggregateMPeriod after " + (System.currentTimeMillis() - startTime) + " ms");

				//trace
				startTime = System.currentTimeMillis();
				TRACE.infoT(SIGNATURE, "Begin of aggregateAPeriod");
				aggregateAPeriod(dataAccess, periodMap);
				TRACE.infoT(SIGNATURE, "End of aggregateAPeriod after " + (System.currentTimeMillis() - startTime) + " ms");
			}
		} finally {
			if (ProfileRuntimeAggregationTrace.isDebugTraceEnabled()) {
				Location.getLocation(DataAccess.class).setEffectiveSeverity(dbAccessSeverity);
				TRACE.getLocation().setEffectiveSeverity(logSeverity);
			}
			//release lock
			if (lockAqcuired) {
				try {
					lockManager.releaseLock(LOCK_NAME);
				} catch (Exception e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.warningT(SIGNATURE, "Can't release lock " + LOCK_NAME + ". Details: " + e.toString());
				}
			}
		}
		//delete the old records from the accumulator table

		long startTime = System.currentTimeMillis();
		TRACE.infoT(SIGNATURE, "Begin of deletion of old Profile data");

		// For every configured period type, accumulator rows are deleted using the begin timestamp
		// of the last interval as the limit. A period type with a null or empty interval array is
		// left untouched.
		Collection<UIPeriod> collection = periodMap.values();
		if (!skipDataDeletion && collection != null && !collection.isEmpty()) {
			Iterator<UIPeriod> iterator = collection.iterator();

			while (iterator.hasNext()) {
				UIPeriod uIPeriod = iterator.next();

				Interval[] aInterval = uIPeriod.getIntervals();
				if (aInterval != null && aInterval.length > 0) {
					dataAccess.deleteProfileAccumulator(uIPeriod.getIPeriod().getType(),
							aInterval[aInterval.length - 1].getBeginTimestamp());
				}
			}
		}
		//trace
		TRACE.infoT(SIGNATURE, "End of deletion of old Profile data after " + (System.currentTimeMillis() - startTime)
				+ " ms");

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Check if an entry of ProfileAccumulatorObject with the same entry
	 * information exists (select for update).
	 * <p>
	 * If no such exists, then it is inserted (with the entry information and
	 * the counter set to the given count).
	 * <p>
	 * If such an object exists (no exception is thrown), then the returned
	 * value is used to increase the counter by the given value.
	 * <p>
	 * 
	 * @param dataAccess
	 *            - Database access layer.
	 * @param aHash
	 *            - Hash
	 * @param status
	 *            - Status.
	 * @param periodType
	 *            - Period type.
	 * @param beginTime
	 *            - Begin timestamp.
	 * @param endTime
	 *            - End timestamp.
	 * @param errorLabelId
	 *            - Error label id.
	 * @param firstSentReceiveTimestamp
	 *            - First sent/receive timestamp.
	 * @param lastSentReceiveTimestamp
	 *            - Last sent/receive timestamp.
	 * @param counter
	 *            - Number of entries found in the profile cache.
	 * @throws ProfileException
	 *             Any problem in persisting the aggregation results.
	 */
	private static void upsertProfileAccumulator(DataAccess dataAccess, byte[] aHash, String status,
			PeriodType periodType, Timestamp beginTime, Timestamp endTime, int errorLabelId,
			Timestamp firstSentReceiveTimestamp, Timestamp lastSentReceiveTimestamp, long counter)
			throws ProfileException {
		final String SIGNATURE = "XPIStatisticAggregator: upsertProfileAccumulator(DataAccess, byte[], String, PeriodType, Timestamp, Timestamp ,int, Timestamp, Timestamp, int)";

		// This is an upsert. First a row matching all six key values is selected for update. If
		// none exists, a new row is inserted with the given counter. If one exists, the counter is
		// added to it. For example, a stored counter of 5 plus a counter of 3 gives 8. The first
		// and last sent/receive timestamps are overwritten with the given values, not merged.
		ProfileAccumulatorObject profileAccumulator = dataAccess.selectForUpdateProfileAccumulator(aHash, status,
				periodType, beginTime, endTime, errorLabelId);

		if (profileAccumulator == null) {
			TRACE.debugT(
					SIGNATURE,
					"No result for select of ProfileAccumulator with hash={0}; status={1}; periodType={2}; beginTime={3}; endTime={4}; errorLabelId={5}",
					new Object[] { Base64.encode(aHash), status, periodType.toString(), beginTime, endTime,
							Integer.valueOf(errorLabelId) });
			//not exists - insert
			profileAccumulator = new ProfileAccumulatorObject(aHash, status, periodType, beginTime, endTime, //aHash, status, and period
					counter, //counter
					firstSentReceiveTimestamp, //first timestamp
					lastSentReceiveTimestamp, //last timestamp
					errorLabelId);
			try {
				dataAccess.insertProfileAccumulator(profileAccumulator);
			} catch (ProfileException pe) {
				//check if DuplicateKeyException was thrown
				if (pe._getThrowable() == null || !(pe._getThrowable() instanceof DuplicateKeyException)) {
					//another exception
					TRACE.throwing(SIGNATURE, pe);
					throw pe;
				} else {
					TRACE.errorT(SIGNATURE, "The INSERT produced a DuplicateKeyException, although we first tried a select for update.", pe);
						
					//try to fallback to the simple select instead of the select for update
					List<ProfileAccumulatorObject> profAccFallbackList = dataAccess.selectProfileAccumulator(aHash, status,
							periodType, errorLabelId);
					if (profAccFallbackList != null && profAccFallbackList.size() > 0) {
						for(ProfileAccumulatorObject pa: profAccFallbackList){
							if(beginTime.equals(pa.getBeginPeriod()) && endTime.equals(pa.getEndPeriod())){
								TRACE.debugT(SIGNATURE, "The ProfileAccumulator was found in the fallback list.");
								profileAccumulator=pa;
								profileAccumulator.setCounter(counter + profileAccumulator.getCounter());
								profileAccumulator.setFirstSentReceiveTimestamp(firstSentReceiveTimestamp);
								profileAccumulator.setLastSentReceiveTimestamp(lastSentReceiveTimestamp);
								break;
							}
						}
						
					} else {
						//fallback failed
						TRACE.debugT(SIGNATURE, "The ProfileAccumulator fallback list is empty.");
					}
					// The update runs whether or not a match was found. If nothing matched, the
					// object built for the insert is passed, and it carries only the counter given
					// to this call.
					dataAccess.updateProfileAccumulator(profileAccumulator);
				}
			}
		} else {
			//update
			profileAccumulator.setCounter(counter + profileAccumulator.getCounter()); //add the result
			profileAccumulator.setFirstSentReceiveTimestamp(firstSentReceiveTimestamp);
			profileAccumulator.setLastSentReceiveTimestamp(lastSentReceiveTimestamp);
			dataAccess.updateProfileAccumulator(profileAccumulator);
		}
	}

	/**
	 * Aggregate HOURLY period level.
	 * 
	 * @param dataAccess
	 *            - Database access layer.
	 * @param periodMap
	 *            - The map with the period types and the UIPeriod objects.
	 * @throws ProfileException
	 *             Any problem in persisting the aggregation results.
	 */
	private void aggregateHPeriod(DataAccess dataAccess, Map<PeriodType, UIPeriod> periodMap) throws ProfileException {
		final String SIGNATURE = "XPIStatisticAggregator: aggregateHPeriod( DataAccess, Map )";
		TRACE.entering(SIGNATURE, new Object[] { "Entered with period map: {0}.", new Object[] { periodMap } });

		aggregatePeriod(dataAccess, periodMap, PeriodType.HOURLY);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Aggregate DAILY period level.
	 * 
	 * @param dataAccess
	 *            - Database access layer.
	 * @param periodMap
	 *            - The map with the period types and the UIPeriod objects.
	 * @throws ProfileException
	 *             Any problem in persisting the aggregation results.
	 */
	private void aggregateDPeriod(DataAccess dataAccess, Map<PeriodType, UIPeriod> periodMap) throws ProfileException {
		final String SIGNATURE = "XPIStatisticAggregator: aggregateDPeriod( DataAccess, Map )";
		TRACE.entering(SIGNATURE, new Object[] { "Entered with period map: {0}.", new Object[] { periodMap } });

		aggregatePeriod(dataAccess, periodMap, PeriodType.DAILY);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Aggregate WEEKLY period level.
	 * 
	 * @param dataAccess
	 *            - Database access layer.
	 * @param periodMap
	 *            - The map with the period types and the UIPeriod objects.
	 * @throws ProfileException
	 *             Any problem in persisting the aggregation results.
	 */
	private void aggregateWPeriod(DataAccess dataAccess, Map<PeriodType, UIPeriod> periodMap) throws ProfileException {
		final String SIGNATURE = "XPIStatisticAggregator: aggregateWPeriod( DataAccess, Map )";
		TRACE.entering(SIGNATURE, new Object[] { "Entered with period map: {0}.", new Object[] { periodMap } });

		aggregatePeriod(dataAccess, periodMap, PeriodType.WEEKLY);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Aggregate MONTHLY period level.
	 * 
	 * @param dataAccess
	 *            - Database access layer.
	 * @param periodMap
	 *            - The map with the period types and the UIPeriod objects.
	 * @throws ProfileException
	 *             Any problem in persisting the aggregation results.
	 */
	private void aggregateMPeriod(DataAccess dataAccess, Map<PeriodType, UIPeriod> periodMap) throws ProfileException {
		final String SIGNATURE = "XPIStatisticAggregator: aggregateMPeriod( DataAccess, Map )";
		TRACE.entering(SIGNATURE, new Object[] { "Entered with period map: {0}.", new Object[] { periodMap } });

		aggregatePeriod(dataAccess, periodMap, PeriodType.MONTHLY);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Aggregate ANNUAL period level.
	 * 
	 * @param dataAccess
	 *            - Database access layer.
	 * @param periodMap
	 *            - The map with the period types and the UIPeriod objects.
	 * @throws ProfileException
	 *             Any problem in persisting the aggregation results.
	 */
	private void aggregateAPeriod(DataAccess dataAccess, Map<PeriodType, UIPeriod> periodMap) throws ProfileException {
		final String SIGNATURE = "XPIStatisticAggregator: aggregateAPeriod( DataAccess, Map )";
		TRACE.entering(SIGNATURE, new Object[] { "Entered with period map: {0}.", new Object[] { periodMap } });

		aggregatePeriod(dataAccess, periodMap, PeriodType.ANNUALLY);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Aggregate a period level.
	 * 
	 * @param dataAccess
	 *            - Database access layer.
	 * @param periodMap
	 *            - The map with the period types and the UIPeriod objects.
	 * @param periodType
	 *            - The period type to aggregate.
	 * @throws ProfileException
	 *             Any problem in persisting the aggregation results.
	 */
	private void aggregatePeriod(DataAccess dataAccess, Map<PeriodType, UIPeriod> periodMap, PeriodType periodType)
			throws ProfileException {
		final String SIGNATURE = "XPIStatisticAggregator: aggregatePeriod( DataAccess, Map ,PeriodType )";
		TRACE.entering(SIGNATURE, new Object[] { "Entered with period map: {0}.", new Object[] { periodMap, periodType } });

		long startTime = System.currentTimeMillis();

		// The method returns quietly when the map is null, when the map has no entry for this
		// type, or when the type has no intervals. A null data access object, however, is an error
		// and is thrown.
		if (periodMap == null) {
			//no map - nothing to aggregate for this period
			TRACE.debugT(SIGNATURE, "The period map is NULL. Skip processing.", new Object[0]);
			return;
		}

		if (!periodMap.containsKey(periodType)) {
			//the map contains no entry for this given period
			TRACE.debugT(SIGNATURE, "The period map does not contain any " + periodType + " processing periods. Skip processing.",
					new Object[0]);
			return;
		}

		//get UIPeriod and intervals
		UIPeriod uIPeriod = periodMap.get(periodType);

		Interval[] aInterval = uIPeriod.getIntervals();

		if (aInterval == null || aInterval.length == 0) {
			//empty - there are no intervals to be processed!
			TRACE.debugT(SIGNATURE, "The UIPeriod map does not contain any intervals. Skip processing.", new Object[0]);
			return;
		}

		if (dataAccess == null) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Data access object is NULL.");
			ProfileException e = new ProfileException(SIGNATURE + ". The Data access object is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		//get lock manager
		LockManager lockManager = ProfileScheduler.getInstance().getLockManager();

		TransactionTicket transactionTicket = null;
		try {
			TRACE.debugT(SIGNATURE, "Start updating period type: {0} -----------------.", new Object[] { periodType });

			//go through each interval
			for (int curInterval = 0; curInterval < aInterval.length; curInterval++) {
				long startTimeExecution = System.currentTimeMillis();

				//statuses of the cache entries to be aggregated
				String[] aStatus = { "FAIL", "DLVD", "COMPLETED", "ESCALATED", "CANCELLED", "FAILED" };
				Object[] arrEndIntervalInfo = null;
				boolean isLastEndTimeInterval = true;
				int numberOfChunk = 0;
				// Each interval is processed in chunks. Every pass asks for the end time of the
				// last entry in a batch of COUNT_DELETE_BATCH_SIZE - 1 entries. Every chunk starts
				// again at the interval begin, because the entries of earlier chunks have already
				// been deleted by countAndDeleteProfileCacheWithErrorId. The loop ends when the
				// returned flag says the chunk reaches the last entry, or when a chunk finds no
				// entries.
				do {
					long startTimeChunkExection = System.currentTimeMillis();
					arrEndIntervalInfo = dataAccess.getLastEndTimeInTheBatchForTimeInterval(
							aInterval[curInterval].getBeginTimestamp(), aInterval[curInterval].getEndTimestamp(), start,
							aStatus, (DataAccess.COUNT_DELETE_BATCH_SIZE - 1), periodType);

					Timestamp endTimeInInterval = null;
					// If the batch info is missing or does not have two elements, the chunk covers
					// the whole interval. In that case isLastEndTimeInterval keeps its previous
					// value: true on the first pass, otherwise whatever the last valid result set.
					if (arrEndIntervalInfo == null) {
						TRACE.errorT(SIGNATURE, "Missing info for the last entry in the batch of "
								+ (DataAccess.COUNT_DELETE_BATCH_SIZE - 1) + " entries in the time interval from : "
								+ aInterval[curInterval].getBeginTimestamp() + " to: "
								+ aInterval[curInterval].getEndTimestamp());
						endTimeInInterval = aInterval[curInterval].getEndTimestamp();
					} else {
						if (arrEndIntervalInfo.length != 2) {
							TRACE.errorT(SIGNATURE, "Inconsistent  info for the last entry in the batch of "
									+ (DataAccess.COUNT_DELETE_BATCH_SIZE - 1) + " entries in the time interval from : "
									+ aInterval[curInterval].getBeginTimestamp() + " to: "
									+ aInterval[curInterval].getEndTimestamp());
							endTimeInInterval = aInterval[curInterval].getEndTimestamp();
						} else {
							// The expected layout is element 0 as the Timestamp chunk end and
							// element 1 as a Boolean "last chunk" flag. Any other element types
							// cause a ClassCastException.
							endTimeInInterval = (Timestamp) arrEndIntervalInfo[0];
							isLastEndTimeInterval = ((Boolean) arrEndIntervalInfo[1]).booleanValue();
						}
					}
					boolean monitoringLockAqcuired = false;
					try {
						if (lockManager != null) {
							// The monitoring lock is held while cache rows are counted, deleted
							// and added to the accumulator. The wait value is Integer.MAX_VALUE.
							// If the lock is not obtained, this chunk is skipped and the loop
							// repeats as long as isLastEndTimeInterval is false.
							monitoringLockAqcuired = lockManager.blockAndSetLock(MONITORING_LOCK_NAME, Integer.MAX_VALUE);
						}
					} catch (Exception e) {
						TRACE.errorT(SIGNATURE, "Unable to get lock provider for Profile Data aggregation. Skipping deletion");
					}
					if (monitoringLockAqcuired) {
						TRACE.infoT(SIGNATURE, "Monitoring lock in aggregation of " + periodType + " period acquired.");
						try {
							Map<ProfileCacheObject, Integer> profileCacheMap = dataAccess
									.countAndDeleteProfileCacheWithErrorId(aInterval[curInterval].getBeginTimestamp(),
											endTimeInInterval, start, aStatus, periodType);

							if (!profileCacheMap.isEmpty()) {
								// A transaction level is opened only when there is something to
								// write. After commit and leave, the ticket is set to null so that
								// the outer finally does not leave the level a second time.
								transactionTicket = TxManager.required();
								//process each entry from the cache
								Set<ProfileCacheObject> set = profileCacheMap.keySet();
								Iterator<ProfileCacheObject> iterator = set.iterator();

								while (iterator.hasNext()) {
									//get the period head object
									ProfileCacheObject profileCache = iterator.next();
									//get the counter
									long counter = profileCacheMap.get(profileCache).longValue();
									if (ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
										TRACE.errorT(SIGNATURE, "Adding to accumulator " + periodType + counter + " for hash "
												+ Util.byteArraytoHexString(profileCache.getHash()));
									}
									byte[] aHash = profileCache.getHash();
									String status = profileCache.getStatus();
									int errorLabelId = profileCache.getErrorLabelId();
									Timestamp firstSentReceiveTimestamp = profileCache.getSentReceiveTimestamp();
									// The last sent/receive timestamp is the current time for each
									// entry, not a value taken from the cache.
									Timestamp lastSentReceiveTimestamp = new Timestamp(System.currentTimeMillis());

									// The count goes into the interval being processed and,
									// through upsertSubIntervals, into the containing intervals of
									// all coarser levels present in the map.
									upsertProfileAccumulator(dataAccess, aHash, status, uIPeriod.getIPeriod().getType(),
											aInterval[curInterval].getBeginTimestamp(),
											aInterval[curInterval].getEndTimestamp(), errorLabelId,
											firstSentReceiveTimestamp, lastSentReceiveTimestamp, counter);

									//aggregate also on the corresponding sub intervals
									upsertSubIntervals(dataAccess, periodMap, periodType, aInterval, aHash, status,
											curInterval, counter, errorLabelId, firstSentReceiveTimestamp,
											lastSentReceiveTimestamp);
								}

								TxManager.commitLevel(transactionTicket);
								TxManager.leaveLevel(transactionTicket);
								transactionTicket = null;
							} else {
								// An empty result forces the end of the chunk loop. Without this,
								// a stale false flag could repeat the loop forever on an interval
								// that has no entries left.
								isLastEndTimeInterval = true;
							}
						} finally {
							try {
								if (lockManager != null) {
									lockManager.releaseLock(MONITORING_LOCK_NAME);
								}
								TRACE.infoT(SIGNATURE, "Monitoring lock in aggregation of " + periodType + " period released.");
								// After the release, the method pauses for one second before the
								// next chunk. An interruption here is caught together with
								// lock-release failures and is only logged as a warning.
								Thread.sleep(1000);
							} catch (Exception e) {
								TRACE.catching(SIGNATURE, e);
								TRACE.warningT(SIGNATURE, "Can't release lock " + MONITORING_LOCK_NAME + ". Details: "
										+ e.toString());
							}
						}
					} else {
						TRACE.infoT(SIGNATURE, "Unable to get monitoring lock for Profile Data.");
					}

					long endTimeChukExecution = System.currentTimeMillis() - startTimeChunkExection;
					TRACE.infoT(SIGNATURE, "In " + endTimeChukExecution + " ms aggregated data for chunk number "
							+ (++numberOfChunk) + " for time period  " + periodType + " for interval from: "
							+ aInterval[curInterval].getBeginTimestamp() + " to: "
							+ aInterval[curInterval].getEndTimestamp() + " chunk interval from "
							+ aInterval[curInterval].getBeginTimestamp() + " to " + endTimeInInterval
							+ " ; isLastEndTimeInterval = " + isLastEndTimeInterval);

				} while (!isLastEndTimeInterval);
				long endTimeExecution = System.currentTimeMillis() - startTimeExecution;

				TRACE.infoT(SIGNATURE, "In " + endTimeExecution + " ms aggregated data for time period  " + periodType
						+ " for interval from: " + aInterval[curInterval].getBeginTimestamp() + " to: "
						+ aInterval[curInterval].getEndTimestamp());

			}

			TRACE.debugT(SIGNATURE, "End updating period type: {0} -----------------.", new Object[] { periodType });
		} catch (TxRollbackException e) {
			try {
				TxManager.setRollbackOnly();
				TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
			} catch (Exception eRollback) {
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
						eRollback.getLocalizedMessage(), eRollback.toString() });

				ProfileException exRollback = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
						+ eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}

			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });

			ProfileException ex = new ProfileException("TxRollbackException in Method: " + SIGNATURE
					+ ". Thrown by any problem related to the DataAccess." + " Message: " + e.getLocalizedMessage()
					+ "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;

		} catch (TxException e) {
			try {
				TxManager.setRollbackOnly();
				TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
			} catch (Exception eRollback) {
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
						eRollback.getLocalizedMessage(), eRollback.toString() });

				ProfileException exRollback = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
						+ eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}

			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });

			ProfileException ex = new ProfileException("TxException in Method: " + SIGNATURE
					+ ". Thrown by any problem related to the DataAccess." + " Message: " + e.getLocalizedMessage()
					+ "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;

		} catch (ProfileException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"ProfileException: thrown by any problem related to the IProfile: Message: {0}.",
					new Object[] { e.toString() });

			ProfileException ex = new ProfileException("ProfileException in Method: " + SIGNATURE
					+ ". Thrown by any problem related to the IProfile." + " Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;

		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(
					SIGNATURE,
					Categories.IPROFILE,
					"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });

			ProfileException ex = new ProfileException("Exception in Method: "
					+ SIGNATURE
					+ ". Thrown by a general exception related to differend reasond. Message: "
					+ e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;

		} finally {
			//Release the connection
			if (dataAccess != null) {
				// The connection is closed after every call for a period level, including after
				// errors. A ticket that is still set means commit did not complete, so the level
				// is left here.
				dataAccess.closeConnection();
			}
			if (transactionTicket != null) {
				try {
					TxManager.leaveLevel(transactionTicket);
				} catch (Exception eRollback) {
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception - Message: {0}; To-String: {1}.",
							new Object[] { eRollback.getLocalizedMessage(), eRollback.toString() });

					ProfileException exRollback = new ProfileException("Exception in Method: " + SIGNATURE
							+ ". Message: " + eRollback.getLocalizedMessage() + ". To-String: "
							+ eRollback.toString(), eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}
			}
		}

		//trace
		long methodTime = System.currentTimeMillis() - startTime;
		TRACE.exiting(SIGNATURE, new Object[] { "In " + methodTime + " ms. Aggregated messages for period " + periodType });
	}

	/**
	 * Adds the count to the containing intervals of all period levels above
	 * the given period type.
	 * 
	 * @throws ProfileException
	 *             Any problem in persisting the aggregation results.
	 */
	private void upsertSubIntervals(DataAccess dataAccess, Map<PeriodType, UIPeriod> periodMap, PeriodType periodType,
			Interval[] aInterval, byte[] aHash, String status, int curInterval, long counter, int errorLabelId,
			Timestamp firstSentReceiveTimestamp, Timestamp lastSentReceiveTimestamp) throws ProfileException {
		//propagate to every upper period level
		if (PeriodType.HOURLY.equals(periodType)) {
			upsertInterval(dataAccess, periodMap, PeriodType.DAILY, aInterval, aHash, status, curInterval, counter,
					errorLabelId, firstSentReceiveTimestamp, lastSentReceiveTimestamp);

			upsertInterval(dataAccess, periodMap, PeriodType.WEEKLY, aInterval, aHash, status, curInterval, counter,
					errorLabelId, firstSentReceiveTimestamp, lastSentReceiveTimestamp);

			upsertInterval(dataAccess, periodMap, PeriodType.MONTHLY, aInterval, aHash, status, curInterval, counter,
					errorLabelId, firstSentReceiveTimestamp, lastSentReceiveTimestamp);

			upsertInterval(dataAccess, periodMap, PeriodType.ANNUALLY, aInterval, aHash, status, curInterval, counter,
					errorLabelId, firstSentReceiveTimestamp, lastSentReceiveTimestamp);
		} else if (PeriodType.DAILY.equals(periodType)) {
			upsertInterval(dataAccess, periodMap, PeriodType.WEEKLY, aInterval, aHash, status, curInterval, counter,
					errorLabelId, firstSentReceiveTimestamp, lastSentReceiveTimestamp);

			upsertInterval(dataAccess, periodMap, PeriodType.MONTHLY, aInterval, aHash, status, curInterval, counter,
					errorLabelId, firstSentReceiveTimestamp, lastSentReceiveTimestamp);

			upsertInterval(dataAccess, periodMap, PeriodType.ANNUALLY, aInterval, aHash, status, curInterval, counter,
					errorLabelId, firstSentReceiveTimestamp, lastSentReceiveTimestamp);
		} else if (PeriodType.WEEKLY.equals(periodType)) {
			upsertInterval(dataAccess, periodMap, PeriodType.MONTHLY, aInterval, aHash, status, curInterval, counter,
					errorLabelId, firstSentReceiveTimestamp, lastSentReceiveTimestamp);

			upsertInterval(dataAccess, periodMap, PeriodType.ANNUALLY, aInterval, aHash, status, curInterval, counter,
					errorLabelId, firstSentReceiveTimestamp, lastSentReceiveTimestamp);
		} else if (PeriodType.MONTHLY.equals(periodType)) {
			upsertInterval(dataAccess, periodMap, PeriodType.ANNUALLY, aInterval, aHash, status, curInterval, counter,
					errorLabelId, firstSentReceiveTimestamp, lastSentReceiveTimestamp);
		}
	}

	/**
	 * Adds the count to those intervals of the given period type that contain
	 * the current interval.
	 * 
	 * @throws ProfileException
	 *             Any problem in persisting the aggregation results.
	 */
	private void upsertInterval(DataAccess dataAccess, Map<PeriodType, UIPeriod> periodMap, PeriodType periodType,
			Interval[] aInterval, byte[] aHash, String status, int curInterval, long counter, int errorLabelId,
			Timestamp firstSentReceiveTimestamp, Timestamp lastSentReceiveTimestamp) throws ProfileException {
		// A period type that is not in the map is skipped. When getContainingIntervals returns
		// null, nothing is written either. Each returned containing interval gets its own upsert
		// with the same counter.
		if (periodMap.containsKey(periodType)) {
			UIPeriod uIPeriod = periodMap.get(periodType);
			Interval[] interval = uIPeriod.getIntervals();

			Interval[] aContainingInterval = aInterval[curInterval].getContainingIntervals(interval);

			if (aContainingInterval != null) {
				for (int k = 0; k < aContainingInterval.length; k++) {
					upsertProfileAccumulator(dataAccess, aHash, status, uIPeriod.getIPeriod().getType(),
							aContainingInterval[k].getBeginTimestamp(), aContainingInterval[k].getEndTimestamp(),
							errorLabelId, firstSentReceiveTimestamp, lastSentReceiveTimestamp, counter);
				}
			}
		}
	}

	public String toString() {
		// The two parts are separated by CRLF.
		return "IProfile: " + iProfile
				+ "\r\n"
				+ "Start timestamp: " + start;
	}
}
