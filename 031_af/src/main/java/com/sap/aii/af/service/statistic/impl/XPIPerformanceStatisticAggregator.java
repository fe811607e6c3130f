/*
 * Flushes performance figures gathered in the shared accumulator map from
 * PerformanceMonitorManager to the database. It then refreshes the profile's interval limits from
 * its stored runtime row and, under a cluster-wide lock, deletes aggregated rows that fall outside
 * each period's retention window. The constructor fixes the cutoff timestamp, and the two setters
 * must be called before start() because start() reads both flags. The map is locked only while a
 * snapshot is taken and while entries are removed, so the database work runs without holding it.
 * Intervals ending before the cutoff leave the map once they are stored, while intervals still
 * open stay in it.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IAggregator;
import com.sap.aii.af.service.statistic.IPeriod;
import com.sap.aii.af.service.statistic.IProfile;
import com.sap.aii.af.service.statistic.Interval;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.ProfileManager;
import com.sap.aii.af.service.statistic.ProfileScheduler;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>
 * Description: This Class represents the aggregation logic for XPI Performance
 * Statistics
 * </p>
 */
public class XPIPerformanceStatisticAggregator implements IAggregator {

    /**
     * Constant used as version id for SDI/CVS
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/XPIPerformanceStatisticAggregator.java#1 $";

    /**
     * Trace object to write on the trace file
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Represents the observed IProfile
     */
    private IProfile iProfile = null;

    /**
     * Timestamp to start the aggregation from
     */
    private Timestamp start = null;

    /**
     * Flag for dumping of open intervals in performance accumulator
     */
    private boolean dumpOpenIntervals = false;

    /**
     * Flag for skipping deletion of old Performance data
     */
    private boolean skipDataDeletion = false;

    /**
     * Constructor
     */
    public XPIPerformanceStatisticAggregator(IProfile iProfile, Timestamp start) {
        final String SIGNATURE = "XPIPerformanceStatisticAggregator(IProfile, Timestamp)";
        TRACE.debugT(SIGNATURE,
            "Entered with IProfile: {0} and start timestamp: {1}.", new Object[] {
                iProfile, start });

        this.iProfile = iProfile;
        this.start = start;
        // A null start falls back to the construction time, so the cutoff is when the aggregator
        // was built, not when start() later runs.
        if (start == null) {
            this.start = new Timestamp(System.currentTimeMillis());
        }
    }

    /**
     * When true, start() also writes intervals that have not ended yet. They are still kept in the
     * map, because every removal step checks the end against the cutoff again.
     */
    public void setDumpOpenIntervals(boolean dump) {
        dumpOpenIntervals = dump;
    }

    /**
     * When true, start() still persists the accumulated data and refreshes the profile limits, but
     * skips the retention-based deletion and the lock around it.
     */
    public void setSkipDataDeletion(boolean skip) {
        skipDataDeletion = skip;
    }

    /**
     * Start the Aggregator
     * 
     * @throws ProfileException
     */
    @Override
    public void start() throws ProfileException {
        final String SIGNATURE = "start()";
        TRACE.entering(SIGNATURE);

        // Without a profile nothing happens at all, neither persistence nor deletion, and start()
        // returns without an exception.
        if (iProfile == null) {
            TRACE.debugT(SIGNATURE, "The entered IProfile is NULL.");
            return;
        }

        TRACE.infoT(
            SIGNATURE,
            "Starting XPIPerformanceStatisticAggregator with dumpOpenIntervals={0}, skipDataDeletion={1}, start={2}",
            new Object[] { dumpOpenIntervals, skipDataDeletion, start });

        Timestamp aggregationStartTime = start;
        // The same data access object serves the insert, update, profile select and delete steps
        // below. Its connection is closed in the persistence block's finally.
        DataAccess dataAccess = DataAccess.getDataAccess();

        // Start aggregation
        HashMap<PerformanceAccumulatorObject, PerformanceAccumulatorObject> performanceAccumulatorMap = PerformanceMonitorManager
            .getInstance().getPerformanceAccumulatorMap();
        // A null or empty map only skips persistence; the profile refresh and the deletion further
        // down still run.
        if ((performanceAccumulatorMap == null) || performanceAccumulatorMap.isEmpty()) {
            TRACE.debugT(SIGNATURE,
                "No performance data to write to DB. Accumulation cache is empty.");
        } else {
            TRACE.debugT(SIGNATURE, "Writing asggregated performance data to DB. Start time: "
                + aggregationStartTime);
            // Snapshot of the entries chosen for this run. Entries added to the map after the
            // snapshot wait for a later run.
            LinkedList<PerformanceAccumulatorObject> performanceAccumulatorObjects = new LinkedList<PerformanceAccumulatorObject>();
            // 1. Collect data to be persisted
            synchronized (performanceAccumulatorMap) {
                Iterator<PerformanceAccumulatorObject> iter = performanceAccumulatorMap.keySet()
                    .iterator();
                while (iter.hasNext()) {
                    PerformanceAccumulatorObject performanceAccumulatorObject = iter.next();
                    // The test uses a strict before(). With cutoff 10:05, an interval ending 10:00
                    // is taken, while one ending 10:05 or 10:10 is taken only when
                    // dumpOpenIntervals is set.
                    if (dumpOpenIntervals
                        || performanceAccumulatorObject.getInterval().getEndTimestamp()
                            .before(aggregationStartTime)) {
                        performanceAccumulatorObjects.add(performanceAccumulatorObject);
                    }
                }
            }
            if (!performanceAccumulatorObjects.isEmpty()) {
                // 2. Store entries to DB

                TransactionTicket transactionTicket = null;

                try {

                    try {
                        // If no JTA ticket can be obtained, the writes go ahead without a
                        // transaction, and the commit and leaveLevel calls are skipped because the
                        // ticket stays null.
                        transactionTicket = TxManager.required();
                    } catch (TxException txe) {
                        TRACE.catching(SIGNATURE, txe);
                        TRACE
                            .infoT(SIGNATURE, Categories.IPROFILE,
                                "Cannot create JTA transaction ticket. Continue without transaction.");
                        transactionTicket = null;
                    }

                    // The returned list holds the objects the insert did not store. The code below
                    // treats them as rows that already exist and updates them instead; an empty
                    // list means every object was inserted.
                    List<PerformanceAccumulatorObject> notInsertedObjects = dataAccess
                        .insertPerformanceAccumulator(performanceAccumulatorObjects);
                    // Every object was inserted, so only the closed intervals among them are
                    // pruned from the live map. Open ones remain there and keep accumulating.
                    if (notInsertedObjects.isEmpty()) {
                        // 3. Delete entries from map
                        synchronized (performanceAccumulatorMap) {
                            Iterator<PerformanceAccumulatorObject> iter = performanceAccumulatorObjects
                                .iterator();
                            while (iter.hasNext()) {
                                PerformanceAccumulatorObject performanceAccumulatorObject = iter
                                    .next();
                                if (performanceAccumulatorObject.getInterval().getEndTimestamp()
                                    .before(aggregationStartTime)) {
                                    performanceAccumulatorMap.remove(performanceAccumulatorObject);
                                }
                            }
                        }
                    } else {
                        // Dropping the failed objects leaves only the inserted ones in the
                        // snapshot. Those are pruned from the map by the same end-before-cutoff
                        // rule.
                        performanceAccumulatorObjects.removeAll(notInsertedObjects);

                        synchronized (performanceAccumulatorMap) {
                            Iterator<PerformanceAccumulatorObject> iter = performanceAccumulatorObjects
                                .iterator();
                            while (iter.hasNext()) {
                                PerformanceAccumulatorObject performanceAccumulatorObject = iter
                                    .next();
                                if (performanceAccumulatorObject.getInterval().getEndTimestamp()
                                    .before(aggregationStartTime)) {
                                    performanceAccumulatorMap.remove(performanceAccumulatorObject);
                                }
                            }
                        }

                        // Update already existing intervals in DB and remove
                        // them from the map!
                        Iterator<PerformanceAccumulatorObject> iter = notInsertedObjects.iterator();
                        while (iter.hasNext()) {
                            PerformanceAccumulatorObject performanceAccumulatorObject = iter.next();
                            // The snapshot holds the same objects that are keys in the map. The
                            // persisted flag therefore stays on any open interval that remains in
                            // the map after its update.
                            performanceAccumulatorObject.setAlreadyPersisted(true);
                            dataAccess.updatePerformanceAccumulator(performanceAccumulatorObject);

                            // The map is locked separately for each object, only around its
                            // removal, so the updates themselves run without the lock.
                            synchronized (performanceAccumulatorMap) {
                                if (performanceAccumulatorObject.getInterval().getEndTimestamp()
                                    .before(aggregationStartTime)) {
                                    performanceAccumulatorMap.remove(performanceAccumulatorObject);
                                }
                            }
                        }
                    }

                    // Commits only the level opened by TxManager.required(). Without a ticket the
                    // statements above ran with no transaction.
                    if (transactionTicket != null) {
                        TxManager.commitLevel(transactionTicket);
                    }

                } catch (TxRollbackException txre) {
                    // Each transaction failure marks the transaction rollback-only, logs, and
                    // rethrows the failure wrapped in a ProfileException. The database rows for
                    // this run are then not committed, and no entry has been removed from the map
                    // unless the removal step had already run.
                    TRACE.catching(SIGNATURE, txre);
                    TRACE
                        .errorT(
                            SIGNATURE,
                            Categories.IPROFILE,
                            "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                            new Object[] { txre.getLocalizedMessage(), txre.toString() });

                    // do a clean rollback.
                    try {
                        // A failure to mark rollback is only logged, so the original transaction
                        // exception still reaches the caller.
                        TxManager.setRollbackOnly();
                        TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
                    } catch (Exception eRollback) {
                        TRACE.catching(SIGNATURE, eRollback);
                        TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                            "Exception - Message: {0}; To-String: {1}.", new Object[] {
                                eRollback.getLocalizedMessage(), eRollback.toString() });
                    }

                    ProfileException ex = new ProfileException(
                        "TxRollbackException in Method: start(). Thrown by any problem related to the DataAccess. Message: "
                            + txre.getLocalizedMessage() + "; To-String: " + txre.toString(), txre);
                    TRACE.throwing(SIGNATURE, ex);
                    throw ex;
                } catch (TxException txe) {
                    TRACE.catching(SIGNATURE, txe);
                    TRACE
                        .errorT(
                            SIGNATURE,
                            Categories.IPROFILE,
                            "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                            new Object[] { txe.getLocalizedMessage(), txe.toString() });

                    // do a clean rollback.
                    try {
                        // Same rollback handling as above, for transaction failures that are not
                        // rollback exceptions.
                        TxManager.setRollbackOnly();
                        TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
                    } catch (Exception eRollback) {
                        TRACE.catching(SIGNATURE, eRollback);
                        TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                            "Exception - Message: {0}; To-String: {1}.", new Object[] {
                                eRollback.getLocalizedMessage(), eRollback.toString() });
                    }

                    ProfileException ex = new ProfileException(
                        "TxException in Method: start(). Thrown by any problem related to the DataAccess. Message: "
                            + txe.getLocalizedMessage() + "; To-String: " + txe.toString(), txe);
                    TRACE.throwing(SIGNATURE, ex);
                    throw ex;
                } catch (ProfileException pe) {
                    // Rethrown as-is so the general Exception handler below does not wrap it a
                    // second time.
                    throw pe;
                } catch (Exception e) {
                    // Any other failure is wrapped and rethrown without being marked
                    // rollback-only; the finally block still closes the connection and leaves the
                    // ticket level.
                    TRACE.catching(SIGNATURE, e);
                    TRACE
                        .errorT(
                            SIGNATURE,
                            Categories.IPROFILE,
                            "Exception: thrown by a general exception related to differend reasons. Message: {0}; To-String: {1}.",
                            new Object[] { e.getLocalizedMessage(), e.toString() });

                    ProfileException ex = new ProfileException(
                        "Exception in Method: start(). Thrown by a general exception related to differend reasons. Message: "
                            + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
                    TRACE.throwing(SIGNATURE, ex);
                    throw ex;
                } finally {
                    // Runs on every exit from the persistence block. An exception thrown by
                    // leaveLevel replaces any exception already propagating from the try.
                    if (dataAccess != null) {
                        dataAccess.closeConnection();
                    }
                    // clear the ticket
                    if (transactionTicket != null) {
                        try {
                            TxManager.leaveLevel(transactionTicket);
                        } catch (Exception eRollback) {
                            TRACE.catching(SIGNATURE, eRollback);
                            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                                "Exception - Message: {0}; To-String: {1}.", new Object[] {
                                    eRollback.getLocalizedMessage(), eRollback.toString() });
                            ProfileException exRollback = new ProfileException(
                                "Exception in Method: start(). Message: "
                                    + eRollback.getLocalizedMessage() + ". To-String: "
                                    + eRollback.toString(), eRollback);
                            TRACE.throwing(SIGNATURE, exRollback);
                            throw exRollback;
                        }
                    }
                }
            }
        }

        // Update profile from DB
        ProfileRuntimeObject[] profileRuntime = dataAccess.selectProfileRuntime(iProfile.getHash(),
            ProfileScheduler.CLUSTER_NODE);
        // Takes the first runtime row stored for this profile hash on this cluster node and copies
        // only its max-interval-per-period-type settings. The cast throws ClassCastException when
        // the profile is a different IProfile type, and with no row the current limits stay in
        // place.
        if ((profileRuntime != null) && (profileRuntime.length > 0)) {
            Profile profile = ProfileManager.getProfile(new ByteArrayInputStream(
                profileRuntime[0].getProfile()));
            ((XPIPerformanceStatisticProfile) iProfile)
                .setMaxIntervalsForPeriodTypes(profile.getMaxIntervalsForPeriodTypes());
        }

        // Now we have the latest IProfile and can analyze,when we have to delete
        // data
        if (!skipDataDeletion) {
            // Stays false unless the lock is really obtained. The finally block relies on it to
            // release only a lock this call holds.
            boolean lockAqcuired = false;

            // The following region is to lock agains simultanious deletion of
            // Performance Data - does not matter, if synchronization fails

            try {
                try {
                    LockManager lockManager = ProfileScheduler.getInstance().getLockManager();
                    if (lockManager != null) {
                        // Callers that use the name PERF_ACC_DEL_JOB share the same lock, so only
                        // one of them deletes at a time. If the lock is not granted, deletion is
                        // skipped for this run.
                        lockAqcuired = lockManager.blockAndSetLock("PERF_ACC_DEL_JOB", 10000);
                    }
                } catch (Exception e) {
                    // A missing lock provider is logged, not thrown. lockAqcuired stays false, so
                    // no deletion happens.
                    TRACE.errorT(SIGNATURE,
                        "Unable to get lock provider for old Performance Data deletion. Skipping deletion");
                }

                if (lockAqcuired) {
                    // The retention arithmetic runs in UTC. The containing interval computed later
                    // uses the profile's aggregation timezone instead.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"),
                        Locale.UK);

                    IPeriod[] periods = iProfile.getIPeriods();

                    for (int i = 0; i < periods.length; i++) {
                        IPeriod period = periods[i];
                        PeriodType periodType = period.getType();

                        // Reset on every pass because add() changes the calendar. Without the
                        // reset, the subtractions for several periods would pile up.
                        calendar.setTime(aggregationStartTime);

                        // Maps each period type to the Calendar field it is counted in. DAILY
                        // counts in DAY_OF_YEAR, which add() carries across year ends.
                        int field = 0;
                        if (PeriodType.MINUTE.equals(periodType)) {
                            field = Calendar.MINUTE;
                        } else if (PeriodType.HOURLY.equals(periodType)) {
                            field = Calendar.HOUR_OF_DAY;
                        } else if (PeriodType.DAILY.equals(periodType)) {
                            field = Calendar.DAY_OF_YEAR;
                        } else if (PeriodType.MONTHLY.equals(periodType)) {
                            field = Calendar.MONTH;
                        } else if (PeriodType.ANNUALLY.equals(periodType)) {
                            field = Calendar.YEAR;
                        } else {
                            // Period types other than the five listed are skipped, so no data of
                            // those types is deleted.
                            continue;
                        }

                        // Substract interval max from start time - we only save
                        // the last x aggregated values in the DB
                        calendar.add(field, (int) (-1L * period.getMaxInterval() * period
                            .getInterval()));

                        // Example: HOURLY with maxInterval 24 and interval 1 moves a 12:30 cutoff
                        // back 24 hours, to 12:30 the day before. The containing hour starts at
                        // 12:00 that day, and that begin timestamp becomes the boundary handed to
                        // deletePerformanceAccumulator for HOURLY.
                        Interval interval = Interval.calculateContainingInterval(periodType,
                            new Timestamp(calendar.getTime().getTime()), iProfile
                                .getAggregationTimezone());

                        // Delete old aggregated entries
                        dataAccess.deletePerformanceAccumulator(periodType, interval
                            .getBeginTimestamp());
                    }
                }
            } finally {
                // The lock manager is looked up again here because the one from the try block is
                // out of scope. A release failure only produces a warning, so start() still
                // returns normally.
                LockManager lockManager = ProfileScheduler.getInstance().getLockManager();
                if (lockAqcuired && (lockManager != null)) {
                    try {
                        lockManager.releaseLock("PERF_ACC_DEL_JOB");
                    } catch (Exception e) {
                        TRACE.catching(SIGNATURE, e);
                        TRACE.warningT(SIGNATURE, "Can't release lock PERF_ACC_DEL_JOB. Details: "
                            + e.toString());
                    }
                }
            }
        }

        // Reached on the normal path only. Every failure during persistence leaves start() earlier
        // through a ProfileException.
        TRACE.exiting(SIGNATURE);
    }

    /**
     * @see java.lang.Object.toString()
     */
    @Override
    public String toString() {
        // Shows only the profile and the cutoff timestamp; the two flags are not included.
        StringBuilder sb = new StringBuilder();

        sb.append("IProfile: ").append(iProfile);
        sb.append("\r\nStart timestamp: ").append(start);

        return sb.toString();
    }

}
