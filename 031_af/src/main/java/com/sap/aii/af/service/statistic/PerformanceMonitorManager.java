/*
 * Tracks each message's performance data from start to stop, merges finished messages into
 * in-memory accumulators, and runs or triggers the database-backed aggregation for the
 * XPI_PERFORMANCE profile. A message's collector data enters the PerformanceDataCache through
 * start, or through getPerformanceCollectorData with implicit start, and leaves through cancel or
 * stop. stop finalizes the data and passes it to updateAccumulationCache, which merges it into
 * performanceAccumulatorMap once per configured period type. startAggregator claims this node's
 * profile runtime row, sets aggregationRunning and lastAggregationTime, and runs the profile's
 * aggregator; getAggregatedData waits on that flag, then reads the database or the map. The
 * remaining methods read and write per-node max-interval settings kept in profile runtime rows,
 * and the static ACTIVE flag gates most entry points.
 */
package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.statistic.impl.DataAccess;
import com.sap.aii.af.service.statistic.impl.PerformanceAccumulatorObject;
import com.sap.aii.af.service.statistic.impl.PerformanceCollectorData;
import com.sap.aii.af.service.statistic.impl.Profile;
import com.sap.aii.af.service.statistic.impl.ProfileHashCache;
import com.sap.aii.af.service.statistic.impl.ProfileHashObject;
import com.sap.aii.af.service.statistic.impl.ProfilePerformanceRuntimeAuditLogTrace;
import com.sap.aii.af.service.statistic.impl.ProfileRuntimeObject;
import com.sap.aii.af.service.statistic.impl.XPIApplication;
import com.sap.aii.af.service.statistic.impl.XPIPerformanceStatisticAggregator;
import com.sap.aii.af.service.statistic.impl.XPIPerformanceStatisticProfile;
import com.sap.aii.af.service.statistic.impl.cluster.ClusterManager;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.Pair;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.lib.time.SystemTime;
import com.sap.sql.DuplicateKeyException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * A singleton reached through getInstance; the private constructor means every caller shares one
 * accumulator map, one set of aggregation flags and one cached period-type array.
 */
public class PerformanceMonitorManager {
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/PerformanceMonitorManager.java#1 $";
    public static final Trace TRACE = new Trace(VERSION_ID);
    /**
     * Starts from ProfileScheduler.RUN_PERFORMANCE and is public, static and mutable.
     * startAggregator, setMaxIntervalsForPeriodTypes and
     * getMaxIntervalsForPeriodTypesFromAllServerNodes set it to false when the profile is
     * inactive, and clean sets it to false as well. Nothing in this class sets it back to true, so
     * once it is off, start, cancel and stop do nothing.
     */
    public static boolean ACTIVE = ProfileScheduler.RUN_PERFORMANCE;
    
    /**
     * Created lazily by getInstance on the first call.
     */
    private static PerformanceMonitorManager INSTANCE = null;
    /**
     * Filled by getProfilePeriodTypes on the first lookup that finds the profile. While the
     * profile is not registered the field stays null and the lookup is repeated on each call.
     */
    private PeriodType[] profilePeriodTypes = null;
    /**
     * Static, so all instances share it. getClusterCommunicationManager creates it and registers
     * its events, shutdown unregisters and drops it, and a failed registration resets it to null
     * so the next call tries again.
     */
    private static ClusterManager clusterCommunicationManager = null;
    /**
     * Holds the collector data of messages that are in flight, looked up by message key; start,
     * cancel, stop and getPerformanceCollectorData all go through it.
     */
    private PerformanceDataCache performanceDataCache = PerformanceDataCache.getInstance();
    
    /**
     * Key and value are the same object, so the map works as a set that can hand back the stored
     * instance. updateAccumulationCache builds a new accumulator per message and period type and
     * uses get to find an equal one to merge into. All access in this class synchronizes on the
     * map itself.
     */
    private HashMap<PerformanceAccumulatorObject, PerformanceAccumulatorObject> performanceAccumulatorMap = new HashMap<PerformanceAccumulatorObject, PerformanceAccumulatorObject>();

    private  PerformanceMonitorManager() {
        //empty
    }
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PerformanceMonitorManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PerformanceMonitorManager();
        }
        
        return INSTANCE;
    }

    /**
     * Reads the period types of the registered XPI_PERFORMANCE profile. When the profile is not
     * registered, a new empty array is returned and nothing is cached, so a later call can still
     * find the profile. Once cached, the array is returned as it is, even if the profile's period
     * types change later.
     */
    public PeriodType[] getProfilePeriodTypes() {
        if(profilePeriodTypes == null) {
            IProfile performanceStatisticProfile = IProfileFactory.getInstance().getRegisteredIProfile(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION, "XPI_PERFORMANCE");
            if (performanceStatisticProfile == null) {
                return new PeriodType[0];
            } 
            profilePeriodTypes = performanceStatisticProfile.getPeriodTypes();
        }
        
        return profilePeriodTypes;
    }
    
    /**
     * Unlike getProfilePeriodTypes, this looks the profile up again on every call and caches
     * nothing; it returns an empty array when the profile is not registered.
     */
    public IPeriod[] getProfilePeriods() {
        IPeriod[] periods;
    	IProfile performanceStatisticProfile = IProfileFactory.getInstance().getRegisteredIProfile(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION, "XPI_PERFORMANCE");
        if (performanceStatisticProfile != null) {
            periods = performanceStatisticProfile.getIPeriods();
        } else {
            periods = new IPeriod[0];
        }
        
        return periods;
    }
    
    /**
     * Returns null when the profile is not registered; updateAccumulationCache handles that case
     * by falling back to UTC.
     */
    protected IProfile getPerformanceProfile() {
        return IProfileFactory.getInstance().getRegisteredIProfile(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION, "XPI_PERFORMANCE");            
    }
    
    /**
     * Only makes sure the cluster manager exists and has registered its events; the returned
     * manager is not used here.
     */
    protected void init() {
        getClusterCommunicationManager();
    }
    
    /**
     * Unregisters the cluster events and clears the static field, so a later init builds a new
     * manager. It then empties the in-memory part of the data cache.
     */
    protected void shutdown() {
        if (clusterCommunicationManager != null) {
            clusterCommunicationManager.unregisterClusterEvents();
            clusterCommunicationManager = null;
        }
        
        this.performanceDataCache.cleanMemCache();
    }
    
    /**
     * Registers a new, empty PerformanceCollectorData under the key. Nothing is stored when the
     * monitor is inactive or the key is null.
     */
    public void start(MessageKey messageKey) throws ProfileException {
        final String SIGNATURE = "start(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[]{messageKey});
        
        if (!ACTIVE) {
            TRACE.infoT(SIGNATURE, "The performance monitor is INACTIVE!");
            TRACE.exiting(SIGNATURE);
            return;
        }
        
        if (messageKey == null) {
            TRACE.debugT(SIGNATURE, "The entered message key is NULL. No cache data written!");
            TRACE.exiting(SIGNATURE);
            return;
        }
        
        this.performanceDataCache.addCacheEntry(new PerformanceCollectorData(messageKey));
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Drops a message's collector data without aggregating it. The lookup passes false for
     * startImplicit, and a key with no entry yields null, which ends in the trace branch.
     */
    public void cancel(MessageKey messageKey) throws ProfileException {
        final String SIGNATURE = "cancel(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[]{messageKey});
        
        if (!ACTIVE) {
            TRACE.infoT(SIGNATURE, "The performance monitor is INACTIVE!");
            TRACE.exiting(SIGNATURE);
            return;
        }

        IPerformanceCollectorData iPerformanceCollectorData = getPerformanceCollectorData(messageKey, false);
        if (iPerformanceCollectorData != null) {
            performanceDataCache.removeCacheEntry(iPerformanceCollectorData);
        }
        else {
                TRACE.debugT(SIGNATURE, "Nothing to cancel! No related IPerformanceCollectorData with message key: {0}.", new Object[]{messageKey});
        }

        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Ends measurement for one message. Data that is not BestEffort is finalized, aggregated if it
     * has points, and always removed. BestEffort data without a reference ID is aggregated and
     * removed only once the response stop point is present; until then it stays cached. A
     * BestEffort sync response copies its renamed points into the request's data and finalizes the
     * request once the request's own stop point is present. If no data exists for the key, the
     * method only traces and returns.
     */
    public void stop(MessageKey messageKey) throws ProfileException {
        final String SIGNATURE = "stop(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[]{messageKey});
        
        if (!ACTIVE) {
            TRACE.infoT(SIGNATURE, "The performance monitor is INACTIVE!");
            TRACE.exiting(SIGNATURE);
            return;
        }

        IPerformanceCollectorData iPerformanceCollectorData = getPerformanceCollectorData(messageKey, false);
        if (iPerformanceCollectorData == null) {
            TRACE.warningT(SIGNATURE, "Nothing to stop! No related IPerformanceCollectorData with message key: {0}.", new Object[]{messageKey});
            TRACE.exiting(SIGNATURE);
            return;
        }
        
        // Stamps the delivery time with the current time if none was set. updateAccumulationCache
        // uses this timestamp to choose the interval, and the sync-response branch compares it
        // with the request's timestamp.
        if(iPerformanceCollectorData.getTransDeliveryTimestamp()==null) {
        	iPerformanceCollectorData.setTransDeliveryTimestamp(new Timestamp(System.currentTimeMillis()));
        }
        
        synchronized (iPerformanceCollectorData) { // synchronize on the collector data to avoid parallel finalization
            // A null delivery semantics, or any value other than the string form of BestEffort,
            // takes the asynchronous path.
            if (iPerformanceCollectorData.getDeliverySemantics() == null || !iPerformanceCollectorData.getDeliverySemantics().equals(DeliverySemantics.BestEffort.toString())) {
                // The finally block removes the entry even when finalization or aggregation
                // throws, so data on this path never stays cached after stop.
                try {
                    if (!iPerformanceCollectorData.hasIMeasuringPoints()) {
                        TRACE.infoT(SIGNATURE, "For message key: {0} were NO performance measuring points evaluated! No aggregation Object build.", new Object[]{messageKey});
                    } else {
                        TRACE.debugT(SIGNATURE, "Finalizing and aggregating performance data for async message with key {0}.", new Object[]{messageKey});
                        iPerformanceCollectorData.finalizeTimePeriodCalculation();
                        iPerformanceCollectorData.finalizeMeasurement();
                        this.updateAccumulationCache(iPerformanceCollectorData);
                    }
                } finally {
                    performanceDataCache.removeCacheEntry(iPerformanceCollectorData);
                }
            }
            else {
                // A BestEffort message counts as a request here unless it is a sync response with
                // a non-empty reference message ID.
                if (!iPerformanceCollectorData.isSyncResponse() ||
                    iPerformanceCollectorData.getRefToMessageID() == null ||
                    iPerformanceCollectorData.getRefToMessageID().length() <= 0) {
                    // not a sync response referring to a request message
                    if(!iPerformanceCollectorData.hasIMeasuringPoints()) {
                        // The entry is not removed in this case, so it stays cached.
                        TRACE.infoT(SIGNATURE, "For message key: {0} were NO performance measuring points evaluated! No aggregation Object build.", new Object[]{messageKey});
                    }
                    else if(iPerformanceCollectorData.containsMeasuringPoint("MS:Resp:Message_Processing_Stop")) { // check if this contains the actual response
                        // Only this sub-branch removes the entry; the no-points case above and the
                        // no-response case below both leave it in the cache.
                        try {
                            TRACE.debugT(SIGNATURE, "Finalizing and aggregating performance data for sync message with key {0}.", new Object[]{messageKey});
                            iPerformanceCollectorData.finalizeTimePeriodCalculation();
                            iPerformanceCollectorData.finalizeMeasurement();
                            this.updateAccumulationCache(iPerformanceCollectorData);
                        } finally {
                            performanceDataCache.removeCacheEntry(iPerformanceCollectorData);
                        }
                    }
                    else  {
                        // The entry stays cached, so the response's points, renamed with "Resp:"
                        // in the sync-response branch, can be added to it before a later stop.
                        TRACE.debugT(SIGNATURE, "No response data yet in the message with key {0}.", new Object[]{messageKey});
                    }
                }
                else { // sync response 
                    // The response's own entry is always removed in the finally block. The
                    // request's entry is removed only if this variable is still non-null at the
                    // end, which happens only when the request was finalized here.
                    IPerformanceCollectorData requestPerformanceCollectorData = null;
                    try {
                        if (iPerformanceCollectorData.hasIMeasuringPoints()) {
                            iPerformanceCollectorData.finalizeTimePeriodCalculation();
                            // For a loopback message the request is first looked up as OUTBOUND;
                            // otherwise the direction opposite to the response's is used. Example:
                            // a response key with INBOUND direction first looks for the request
                            // under OUTBOUND.
                            MessageDirection requestDirection;
                            if(iPerformanceCollectorData.isLoopback()) {
                            	requestDirection = MessageDirection.OUTBOUND;
                            } else {
                            	requestDirection = messageKey.getDirection().equals(MessageDirection.INBOUND)? MessageDirection.OUTBOUND : MessageDirection.INBOUND;
                            }
                            MessageKey requestMessageKey = new MessageKey(iPerformanceCollectorData.getRefToMessageID(), requestDirection);
                            requestPerformanceCollectorData = getPerformanceCollectorData(requestMessageKey, false);
                            // If not found try again with opposite direction
                            if(requestPerformanceCollectorData == null) {
                            	// The second try flips the direction, for example OUTBOUND to
                            	// INBOUND. A hit is kept only if that data is marked loopback.
                            	requestDirection = requestDirection.equals(MessageDirection.INBOUND)? MessageDirection.OUTBOUND : MessageDirection.INBOUND;
                                requestMessageKey = new MessageKey(iPerformanceCollectorData.getRefToMessageID(), requestDirection);
                                requestPerformanceCollectorData = getPerformanceCollectorData(requestMessageKey, false);
                                if(requestPerformanceCollectorData != null &&  !requestPerformanceCollectorData.isLoopback()) { // check that it really was a loopback message, otherwise we have reached a false request data here.
                                        requestPerformanceCollectorData = null;
                                }
                            }
                            if (requestPerformanceCollectorData != null) {
                            	List<IMeasuringPoint> measuringPoints = iPerformanceCollectorData.getMeasuringPoints();
                                Iterator<IMeasuringPoint> iter = measuringPoints.iterator();
                                while(iter.hasNext()) {
                                    IMeasuringPoint measuringPoint = iter.next();
                                    String mpName = measuringPoint.getName();
                                    // Inserts "Resp:" right after the first "MS:", or puts it in
                                    // front when there is none. Example:
                                    // "MS:Message_Processing_Stop" becomes
                                    // "MS:Resp:Message_Processing_Stop", the name the request
                                    // branch checks with containsMeasuringPoint; "X" becomes
                                    // "Resp:X". The measuring point objects themselves are
                                    // renamed, so the response's own list ends up holding the new
                                    // names too.
                                    int insertPos = mpName.indexOf("MS:");
                                    if(insertPos>=0)
                                        mpName = mpName.substring(0, insertPos+3)+ "Resp:"+ mpName.substring(insertPos+3);
                                    else
                                        mpName = "Resp:" + mpName;
                                    measuringPoint.setName(mpName);
                                    requestPerformanceCollectorData.addIMeasuringPoint(measuringPoint, false);
                                }
                                // The merged data keeps the larger message size, the larger retry
                                // counter and the later delivery timestamp of request and
                                // response. The accumulator interval therefore follows the later
                                // of the two deliveries.
                                requestPerformanceCollectorData.setMessageSize(Math.max(requestPerformanceCollectorData.getMessageSize(), iPerformanceCollectorData.getMessageSize()));
                                requestPerformanceCollectorData.setRetryCounter(Math.max(requestPerformanceCollectorData.getRetryCounter(), iPerformanceCollectorData.getRetryCounter()));
                                requestPerformanceCollectorData.setTransDeliveryTimestamp((requestPerformanceCollectorData.getTransDeliveryTimestamp().after(iPerformanceCollectorData.getTransDeliveryTimestamp()))? requestPerformanceCollectorData.getTransDeliveryTimestamp() : iPerformanceCollectorData.getTransDeliveryTimestamp());
                                // The request is aggregated only once its own processing-stop
                                // point has arrived. Otherwise the variable is set to null, so the
                                // finally block keeps the request's entry, now holding the
                                // response points, in the cache.
                                if(requestPerformanceCollectorData.containsMeasuringPoint("MS:Message_Processing_Stop")) {
                                    requestPerformanceCollectorData.finalizeTimePeriodCalculation();
                                    requestPerformanceCollectorData.finalizeMeasurement();
                                    updateAccumulationCache(requestPerformanceCollectorData);
                                } 
                                else {
                                    requestPerformanceCollectorData = null;
                                }
                            }
                            else {
                                TRACE.debugT(SIGNATURE, "Can't find request message performance data for response message with key {0}.", new Object[]{messageKey});
                            }
                        }
                    }
                    finally {
                        // This removal runs whether or not the request was found or finalized.
                        performanceDataCache.removeCacheEntry(iPerformanceCollectorData);
                        if(requestPerformanceCollectorData != null) {
                            performanceDataCache.removeCacheEntry(requestPerformanceCollectorData);
                        }
                    }
                }
            }
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Builds a ProfileHashObject from the finished data and registers it in ProfileHashCache. It
     * then creates one accumulator per configured period type, each with the interval that
     * contains the delivery timestamp in the aggregation time zone. Each accumulator is merged
     * into an equal one already in performanceAccumulatorMap, or stored if none exists. Example:
     * with two period types, one message touches two map entries.
     */
    private void updateAccumulationCache(IPerformanceCollectorData iPerformanceCollectorData) throws ProfileException {
        final String SIGNATURE = "updateAccumulationCache(IPerformanceCollectorData)";
        TRACE.entering(SIGNATURE, new Object[]{iPerformanceCollectorData});

        // Returns without touching either cache when the data has no measuring points.
        if (!iPerformanceCollectorData.hasIMeasuringPoints()) {
            TRACE.infoT(SIGNATURE, "For message key {0} were no performance measuring points evaluated! Do not add it to the accumulation cache.", new Object[]{iPerformanceCollectorData.getMessageKey().toString()});
            TRACE.exiting(SIGNATURE);
            return;
        }

        // get profile hash object for the CollectorData
        ProfileHashObject performanceProfileHashObject = new ProfileHashObject(iPerformanceCollectorData);
        // The metadata check runs only while audit-log tracing is enabled. Null metadata, or an
        // array shorter than 100 entries, is reported to the trace and to the message's audit log,
        // but processing continues and the hash is still stored.
        if (ProfilePerformanceRuntimeAuditLogTrace.isTraceEnabled()) {
            if (performanceProfileHashObject.getMetadata() == null || performanceProfileHashObject.getMetadata().length < 100) {
                TRACE.errorT(SIGNATURE, "Found a performance profile hash without metadata for message key " + StringUtil.asString(iPerformanceCollectorData.getMessageKey(), true));
                ProfilePerformanceRuntimeAuditLogTrace.traceToAuditLog(iPerformanceCollectorData.getMessageKey(), AuditLogStatus.ERROR, "Found a performance profile hash without metadata for this message key", null);
            }
        }
        // store the profile hash object in the cache
        ProfileHashCache.getInstance().addProfileHash(performanceProfileHashObject);

        // When the profile is not registered, intervals are computed in UTC.
        IProfile performanceProfile = getPerformanceProfile();

        TimeZone aggregationTimezone;
        if (performanceProfile != null) {
            aggregationTimezone = performanceProfile.getAggregationTimezone();
        } else {
            aggregationTimezone = TimeZone.getTimeZone("UTC");
        }

        // If no period types are available, the loop does nothing; the profile hash has already
        // been added to ProfileHashCache by then.
        PeriodType[] periodTypes = this.getProfilePeriodTypes();
        for (int i = 0; i < periodTypes.length; i++) {
            PeriodType periodType = periodTypes[i];
            // A new accumulator is built for every period type because each one is stored with its
            // own period type and interval.
            PerformanceAccumulatorObject performanceAccumulator = new PerformanceAccumulatorObject(performanceProfileHashObject, iPerformanceCollectorData);
            performanceAccumulator.setPeriodType(periodType);
            // The interval depends on the period type, the delivery timestamp and the time zone,
            // so the same message lands in a different interval for each period type.
            Interval interval = Interval.calculateContainingInterval(periodType, iPerformanceCollectorData.getTransDeliveryTimestamp(), aggregationTimezone);
            performanceAccumulator.setInterval(interval);
            // now check, if there is an already existing performance accumulator for the same period type, hash and interval
            synchronized(this.performanceAccumulatorMap) {
                PerformanceAccumulatorObject _PerformanceAccumulator = this.performanceAccumulatorMap.get(performanceAccumulator);
                if (_PerformanceAccumulator != null) {
                    synchronized (_PerformanceAccumulator) {
                        _PerformanceAccumulator.addPerformanceAccumulator(performanceAccumulator, false);
                    } 
                } else {
                    this.performanceAccumulatorMap.put(performanceAccumulator, performanceAccumulator);
                }
            }            
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Same as the two-argument form with startImplicit true.
     */
    public IPerformanceCollectorData getPerformanceCollectorData(MessageKey messageKey) throws ProfileException {
        return getPerformanceCollectorData(messageKey, true);
    }
    
    /**
     * When the monitor is inactive, returns a new PerformanceCollectorData that is never cached,
     * so callers can record into it without null checks and nothing is kept. Otherwise the cache
     * lookup decides, through startImplicit, what happens when the key has no entry.
     */
    public IPerformanceCollectorData getPerformanceCollectorData(MessageKey messageKey, boolean startImplicit) throws ProfileException {
        final String SIGNATURE = "getPerformanceCollectorData(MessageKey, boolean)";
        TRACE.debugT(SIGNATURE, "Entered with message key: {0} and start mode: {1}.", new Object[]{messageKey,  String.valueOf(startImplicit)});

        if (!ACTIVE) {
            TRACE.infoT(SIGNATURE, "The performance monitor is INACTIVE! Return DUMMY!", new Object[0]);
            TRACE.exiting(SIGNATURE);
            // now return a dummy 
            return new PerformanceCollectorData(messageKey);
        }

        // Callers such as cancel and stop pass false and treat a null result as "no data for this
        // key".
        IPerformanceCollectorData iPerformanceCollectorData = performanceDataCache.getCacheData(messageKey, startImplicit);
        TRACE.exiting(SIGNATURE, iPerformanceCollectorData);
        return iPerformanceCollectorData;
    }
    
    /**
     * Time in microseconds from SystemTime, as opposed to the millisecond timestamps used
     * elsewhere in this class.
     */
    public static long getSystemTimeInMicros() {
        return SystemTime.currentTimeMicros();
    }

    /**
     * Cleans the performance runtime data cache.
     */
    public static void cleanCache() {
        // Static and working on the cache singleton directly, so no manager instance is needed.
        final String SIGNATURE = "cleanCache()";
        TRACE.entering(SIGNATURE);
        PerformanceDataCache.getInstance().cleanCache();
        TRACE.debugT(SIGNATURE, "Performance runtime data cache cleaned -----------------------.", new Object[0]);
        TRACE.exiting(SIGNATURE);
    } 

    /**
     * Deletes performance collector cache data from the database using a timestamp of 5 minutes before now.
     * 
     * @throws ProfileException
     */
    public static void cleanDBCache() throws ProfileException {
        // The cutoff is the current time minus 300000 ms, that is 5 minutes. The 500 is passed to
        // deleteIPerformanceCollectorData unchanged. A ProfileException is traced and then
        // rethrown as it is.
        final String SIGNATURE = "cleanDBCache()";
        TRACE.entering(SIGNATURE);
        
        try {
            DataAccess dataAccess = DataAccess.getDataAccess();
            // 5 minutes before now
            dataAccess.deleteIPerformanceCollectorData(new Timestamp(System.currentTimeMillis() - 300000), 500);
        } catch (ProfileException pe) {
            TRACE.catching(SIGNATURE, pe);
            TRACE.errorT(SIGNATURE, "Error cleaning performance collector cache data from database. Details: " + pe.toString());
            throw pe;
        }
        
        TRACE.debugT(SIGNATURE, "Performance runtime database cache cleaned -----------------------.", new Object[0]);
        TRACE.exiting(SIGNATURE);
    }
    
    // time stamp for the las aggregation run
    private Timestamp lastAggregationTime = new Timestamp(0); 
    // flag if an aggregation is currently running
    private boolean aggregationRunning = false;
    
    /*
     * Starts the aggregation with the current time as start time.
     * 
     * @throws ProfileException
     */
    public void startAggregator(boolean force) throws ProfileException {
        // Uses the current time as the start, does not dump open intervals and does not skip data
        // deletion.
        Timestamp startTime = new Timestamp(System.currentTimeMillis());
        startAggregator(force, startTime, false, false);
    }
    
    /**
     * lastAggregationTime starts at 0 and is only changed in place with setTime, so it also serves
     * as a stable lock object. This method sets both it and aggregationRunning while holding that
     * lock, and getAggregatedData waits under the same lock. The runtime row of this cluster node
     * is selected for update first; if that fails, the aggregation stops quietly.
     */
    public void startAggregator(boolean force, Timestamp startTime, boolean dumpOpenIntervals, boolean skipDataDeletion) throws ProfileException {
        final String SIGNATURE = "startAggregator(boolean, Timestamp, boolean)";
        TRACE.entering(SIGNATURE, new Object[]{Boolean.valueOf(force), startTime, Boolean.valueOf(dumpOpenIntervals), Boolean.valueOf(skipDataDeletion)});
        TRACE.debugT(SIGNATURE, "Force aggregation {0}.", new Object[]{new Boolean(force).toString()});

        // A null start time means the current time.
        long startLong = 0;
        if (startTime != null) {
            startLong = startTime.getTime();
        } else {
            startLong = System.currentTimeMillis();
        }

        byte[] aProfileHash = null;
        DataAccess dataAccess = null;
        try {
            // This check sits inside the try, so the finally block still clears the flag;
            // dataAccess is still null at this point.
            if (!ACTIVE) {
                TRACE.infoT(SIGNATURE, "The Profile performance runtime is inactive. No aggregation process running -----------------.", new Object[0]);
                return;
            }

            IProfile iProfile = ProfileManager.getActiveIProfile(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION, "XPI_PERFORMANCE");
            if (iProfile == null) {
                TRACE.infoT(SIGNATURE, "The IProfile: {0} is inactive. No performance aggregation process running -----------------.", new Object[] { "XPI_PERFORMANCE" });
                // An inactive profile switches ACTIVE off for the whole class, which turns start,
                // cancel and stop into no-ops from then on.
                ACTIVE = false;
                return;
            }
            aProfileHash = iProfile.getHash();
            
            dataAccess = DataAccess.getDataAccess();
            ProfileRuntimeObject profileRuntime = null;
            // Only the cutoff timestamp differs: without force it is the start time minus
            // ProfileScheduler.INTERVAL, with force it is the start time itself.
            if (!force) {
                profileRuntime = dataAccess.selectForUpdateProfileRuntime(aProfileHash, ProfileScheduler.CLUSTER_NODE, new Timestamp(startLong - ProfileScheduler.INTERVAL), true);
            } else {
                profileRuntime = dataAccess.selectForUpdateProfileRuntime(aProfileHash, ProfileScheduler.CLUSTER_NODE, new Timestamp(startLong), true);
            }
            // check if the Profile Runtime got blocked by an other thread within the check interval, otherwise execute the update
            if (profileRuntime == null) {
                // The fallback select uses a cutoff of the start time minus
                // ProfileScheduler.CHECK_INTERVAL and passes false as its last argument.
                profileRuntime = dataAccess.selectForUpdateProfileRuntime(aProfileHash, ProfileScheduler.CLUSTER_NODE, new Timestamp(startLong - ProfileScheduler.CHECK_INTERVAL), false);
                // check if another process is currently executing
                if (profileRuntime == null) {
                    TRACE.debugT(SIGNATURE, "A parallel thread is already processing the performance aggregation -----------------.", new Object[0]);
                    return;
                }
            }

            // Example: last success at 1,000,000 ms and start at 1,004,000 ms gives 1,005,000 >
            // 1,004,000, so this run is skipped; a start at 1,006,000 ms goes ahead.
            if ((profileRuntime.getLastSuccessfulProcessingTimestamp().getTime() + 5000) > startLong) {
                TRACE.debugT(SIGNATURE, "Previous aggregation was done less than 5 seconds ago. Skipping this invocation.");
                return;
            }
            
            // With skipDataDeletion the processing timestamp is left unchanged; getPerformanceData
            // compares that timestamp with the selection end time.
            if (!skipDataDeletion) {
                // update the processing timestamp
                profileRuntime.updateProcessingTimestamp(startLong);
            }
            
            // Status 1 is written before the aggregator runs. Each exit after this point tries to
            // write status 0 back: the no-aggregator return, the success path and both catch
            // blocks.
            profileRuntime.setProcessStatus(1); // set processing
            dataAccess.updateProfileRuntime(profileRuntime, false);
            
            // Setting the flag under this lock orders the run against readers in
            // getAggregatedData, which check the flag under the same lock.
            synchronized (this.lastAggregationTime) {
                this.aggregationRunning = true;
                this.lastAggregationTime.setTime(startLong);
            }
            
            AggregatorManager aggregatorManager = AggregatorManager.getAggregatorManager();
            // The aggregator receives the shared lastAggregationTime object itself, which now
            // holds this run's start time.
            IAggregator iAggregator = aggregatorManager.getIAggregator(iProfile, lastAggregationTime);
            if (iAggregator == null) {
                TRACE.debugT(SIGNATURE, "There is no IAggregator defined for the IProfile: {0} -----------------.", new Object[] { "XPI_PERFORMANCE" });
                profileRuntime.setProcessStatus(0);
                dataAccess.updateProfileRuntime(profileRuntime, false);
                return; // aggregationRunning is reset in the finally block
            }
            ((XPIPerformanceStatisticAggregator) iAggregator).setDumpOpenIntervals(dumpOpenIntervals);
            ((XPIPerformanceStatisticAggregator) iAggregator).setSkipDataDeletion(skipDataDeletion);
            // The two casts above require an XPIPerformanceStatisticAggregator; any other type
            // throws a ClassCastException, which the general catch wraps in a ProfileException.
            iAggregator.start();
            // Cleared as soon as aggregation ends, so waiting readers can go on before the
            // bookkeeping below. The finally block clears it again for every other exit.
            aggregationRunning = false;
            
            long endLong = System.currentTimeMillis();
            // The duration is end minus start in milliseconds, measured from the start time passed
            // in, which may differ from the current time.
            profileRuntime.updateProcessDuration(endLong - startLong);
            profileRuntime.setProcessStatus(0);
            dataAccess.updateProfileRuntime(profileRuntime, false);
        } catch (ProfileException e) {
            
            // The row is read again with the two-argument select, set to status 0 and given an
            // error log. If this bookkeeping fails, its own exception is thrown instead of the
            // original one.
            if (dataAccess != null) {
                try {
                    ProfileRuntimeObject profileRuntime = dataAccess.selectForUpdateProfileRuntime(aProfileHash,ProfileScheduler.CLUSTER_NODE);
                    if (profileRuntime != null) {
                        profileRuntime.setProcessStatus(0);
                        profileRuntime.writeErrorLog(e.toString(), startLong-System.currentTimeMillis());
                        dataAccess.updateProfileRuntime(profileRuntime, false);
                    }
                } catch (Exception ex) {
                    TRACE.catching(SIGNATURE, ex);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception by trying to update the profile runtime with en error processing log. Message: {0}; To-String: {1}.", new Object[] { ex.getLocalizedMessage(), ex.toString() });
                    ProfileException enew =  new ProfileException("Exception in Method: "+SIGNATURE+". Exception by trying to update the profile runtime with en error processing log. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(), ex);
                    TRACE.throwing(SIGNATURE, enew);
                    throw enew;
                }
            }
            
            TRACE.catchingFatal(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "ProfileException: thrown by any problem related to the IProfile: Message: {0}.", new Object[] { e.toString() });
            ProfileException ex =  new ProfileException("ProfileException in Method: "+SIGNATURE+". Thrown by any problem related to the IProfile. Message: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (Exception e) {
            
            // Same bookkeeping as the ProfileException case, so callers of startAggregator only
            // ever see a ProfileException.
            if (dataAccess != null) {
                try {
                    ProfileRuntimeObject profileRuntime = dataAccess.selectForUpdateProfileRuntime(aProfileHash,ProfileScheduler.CLUSTER_NODE);
                    if (profileRuntime != null) {
                        profileRuntime.setProcessStatus(0);
                        profileRuntime.writeErrorLog(e.toString(), startLong-System.currentTimeMillis());
                        dataAccess.updateProfileRuntime(profileRuntime, false);
                    }
                } catch (Exception ex) {
                    TRACE.catching(SIGNATURE, ex);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception by trying to update the profile runtime with en error processing log. Message: {0}; To-String: {1}.", new Object[] { ex.getLocalizedMessage(), ex.toString() });
                    ProfileException enew =  new ProfileException("Exception in Method: "+SIGNATURE+". Exception by trying to update the profile runtime with en error processing log. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(), ex);
                    TRACE.throwing(SIGNATURE, enew);
                    throw enew;
                }
            }
            
            TRACE.catchingFatal(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: thrown by a general exception related to different reasons. Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });
            ProfileException ex =  new ProfileException("Exception in Method: "+SIGNATURE+". Thrown by a general exception related to different reasons. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } finally {
            // Runs on every exit, including the early returns, so the flag never stays set and any
            // opened connection is closed.
            aggregationRunning = false;
            if (dataAccess != null) {
                dataAccess.closeConnection();
            }
            TRACE.exiting(SIGNATURE);
        }
    }

    
    /**
     * Turns the monitor off and deletes the accumulator data through DataAccess. The in-memory
     * performanceAccumulatorMap is not cleared here, and ACTIVE stays false afterwards.
     */
    public void clean() throws ProfileException {
        final String SIGNATURE = "clean()";
        TRACE.entering(SIGNATURE);
        TRACE.errorT(SIGNATURE, "Start cleaning performance profile runtime data -----------------------.", new Object[0]);
        // Set the flag to false, so that no new data is being generated during cleaning
        ACTIVE = false;
        
        DataAccess dataAccess = DataAccess.getDataAccess();
        dataAccess.cleanPerformanceAccumulator();
        
        TRACE.exiting(SIGNATURE);
    }

    @Override
    public String toString() {
        // Reports only the static ACTIVE flag.
        return "PerformanceMonitorManager active: " + new Boolean(ACTIVE).toString();
    }

    /**
     * Returns the live map, not a copy; code that iterates over it should synchronize on the map,
     * as this class does.
     */
    public HashMap<PerformanceAccumulatorObject, PerformanceAccumulatorObject> getPerformanceAccumulatorMap() {
        return performanceAccumulatorMap;
    }
    
    /**
     * @return the aggregationRunning
     */
    public boolean isAggregationRunning() {
        // True only between the start of an aggregator run and its end; getAggregatedData polls
        // this field.
        return aggregationRunning;
    }
    
    /**
     * Creates the manager and registers its cluster events on the first call. If registration
     * throws, the field goes back to null and the method returns null; the next call tries again.
     */
    private static ClusterManager getClusterCommunicationManager() {
        final String SIGNATURE = "getClusterCommunicationManager()";
        if(clusterCommunicationManager == null) {
            // The manager is built with the singleton from getInstance.
            clusterCommunicationManager = new ClusterManager(PerformanceMonitorManager.getInstance());
            try {
                clusterCommunicationManager.registerClusterEvents();
            } catch(EventException ee) {
                TRACE.catching(SIGNATURE, ee);
                TRACE.warningT(SIGNATURE, "Cannot register cluster communication events. Cause: {0}", new Object[]{ ee.toString() });
                clusterCommunicationManager = null;
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.warningT(SIGNATURE, "Cannot register cluster communication events. Cause: {0}", new Object[]{ e.toString() });
                clusterCommunicationManager = null;
            }
        }
        return clusterCommunicationManager;
    }
    
    /**
     * method that returns an array of performance accumulator objects for given period types restricted by a start 
     * and an end time stamp.<br/> 
     * <p>
     * This method waits while an aggregation process is running (<code>aggregationRunning</code> flag set to <code>true</code>).
     * <br/>The <code>lastAggregationTime</code> timestamp variable stores the last time stamp when the aggregation process
     * was started. This variable is initialized with <code>0</code> and will be updated while aggregation starts.
     * <p>
     * If <code>onlyDBData</code> is <code>true</code> or the selection end time is before the last aggregation time,
     * the data is selected from the database, otherwise from memory.
     * <p>
     * @param periodType the period type to select data for
     * @param selectionBeginTime the start timestamp
     * @param selectionEndTime the end timestamp
     * @param onlyDBData define if only the database data or also memory data should be selected
     * @param strictPeriodStartEndCheck defines if the selection should be restricted by the start and end data, of if only the period type should be checked.
     * @return an array of <code>PerformanceAccumulatorObject</code>
     * 
     * @throws ProfileException
     */
    public PerformanceAccumulatorObject[] getAggregatedData(PeriodType periodType, Timestamp selectionBeginTime, Timestamp selectionEndTime, boolean onlyDBData, boolean strictPeriodStartEndCheck) throws ProfileException {
        // Both the wait and the selection happen while holding the lastAggregationTime lock, so a
        // selection never overlaps the point where startAggregator sets the flag and time.
        final String SIGNATURE = "getAggregatedData(PeriodType, Timestamp, Timestamp, boolean)";
        TRACE.entering(SIGNATURE, new Object[]{periodType, selectionBeginTime, selectionEndTime, Boolean.valueOf(onlyDBData), Boolean.valueOf(strictPeriodStartEndCheck)});

        PerformanceAccumulatorObject resultDataArray[] = null;
        
        synchronized (lastAggregationTime) { // wait until the aggregation process has finished!
            // Polls every millisecond until the running aggregation ends.
            while (aggregationRunning) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException ie) {
                    // An interrupt ends the wait early, and the selection goes ahead anyway.
                    break;
                }
            }
            // Example: with a last aggregation time of 5000 ms, a selection ending at 4999 ms
            // reads the database. One ending at exactly 5000 ms is not before it, so it reads
            // memory unless onlyDBData is set.
            if ((selectionEndTime.before(lastAggregationTime)) || (onlyDBData)) { // if the end time of the selection is before the last aggregation go only to DB
                DataAccess dataAccess = null;
                try {
                    dataAccess = DataAccess.getDataAccess();
                    resultDataArray = dataAccess.selectPerformanceAccumulator(periodType, selectionBeginTime, selectionEndTime, strictPeriodStartEndCheck);
                } catch (ProfileException pe) {
                    // A ProfileException is rethrown unchanged; any other exception is wrapped.
                    throw pe;
                } catch (Exception e) {
                    TRACE.catchingFatal(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: thrown by a general exception related to different reasons. Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });
                    ProfileException ex =  new ProfileException("Exception in Method: "+SIGNATURE+". Thrown by a general exception related to different reasons. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
                    TRACE.throwing(SIGNATURE, ex);
                    throw ex;
                } finally {
                    if (dataAccess != null) {
                        dataAccess.closeConnection();
                    }
                }
            } else { // otherwise take all data from memory
                ArrayList<PerformanceAccumulatorObject> resultData = new ArrayList<PerformanceAccumulatorObject>();
                synchronized (performanceAccumulatorMap) {
                    Iterator<PerformanceAccumulatorObject> iter = this.performanceAccumulatorMap.keySet().iterator();
                    while(iter.hasNext()) {
                        PerformanceAccumulatorObject performanceAccumulatorObject = iter.next();
                        Interval interval = performanceAccumulatorObject.getInterval();
                        // In memory only exact matches count: same period type and interval begin
                        // and end equal to the selection bounds. strictPeriodStartEndCheck is not
                        // used on this path. Example: an interval from 10:00 to 11:00 matches a
                        // selection from 10:00 to 11:00, but not one from 10:00 to 12:00.
                        if ((performanceAccumulatorObject.getPeriodType().equals(periodType)) &&
                            (interval.getBeginTimestamp().equals(selectionBeginTime)) &&
                            (interval.getEndTimestamp().equals(selectionEndTime))) {
                            resultData.add(performanceAccumulatorObject);
                        }
                    }
                }
                // The memory path returns an empty array when nothing matches; the database path
                // returns whatever selectPerformanceAccumulator returns.
                resultDataArray = new PerformanceAccumulatorObject[resultData.size()];
                resultDataArray = resultData.toArray(resultDataArray);
            }
        }
        TRACE.exiting(SIGNATURE, resultDataArray != null ? resultDataArray.length : "<null>");
        return resultDataArray;
    }

    /**
     * public method that returns an array of performance accumulator objects for a given period type restricted by a start 
     * and an end time stamp.<br/>
     * If any active server node has a processing timestamp not after the selection end time, the aggregation is
     * triggered in the cluster. Afterwards the data is selected from the database.
     * <br/><b>Note:</b> that this method does not use the currently stored performance accumulations in
     * the performance accumulations map!
     * <p/>
     * @param periodType the period type to select data for
     * @param selectionBeginTime the start timestamp
     * @param selectionEndTime the end timestamp
     * @param strictPeriodStartEndCheck defines if the selection should be restricted by the start and end data, of if only the period type should be checked.
     * @return an array of <code>PerformanceAccumulatorObject</code>
     * 
     * @throws ProfileException
     * @throws ClusterCommunicationException
     */
    public PerformanceAccumulatorObject[] getPerformanceData(PeriodType periodType, Timestamp selectionBeginTime, Timestamp selectionEndTime, boolean strictPeriodStartEndCheck) throws ProfileException, ClusterCommunicationException {
        // Unlike getAggregatedData, this can start aggregation across the cluster before reading,
        // and it always reads from the database.
        final String SIGNATURE = "getPerformanceData(PeriodType, Timestamp, Timestamp)";
        TRACE.entering(SIGNATURE, new Object[]{periodType, selectionBeginTime, selectionEndTime, Boolean.valueOf(strictPeriodStartEndCheck)});
        
        // no need to select from database if the selection begin timestamp is greater than the current time
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // A selection that starts in the future gets an empty array, without touching the database
        // or the cluster.
        if (selectionBeginTime.after(now)) {
            return new PerformanceAccumulatorObject[0];
        }
        
        // get the profileRuntime entries for the peformance profile
        IApplication performanceApp = IApplicationFactory.getInstance().getRegisteredIApplication(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION.getKey());
        // When the profile is not found, or no runtime rows exist, the method returns null rather
        // than an empty array.
        IProfile iProfile = ProfileManager.getIProfile(performanceApp, "XPI_PERFORMANCE");
        if (iProfile == null) {
            return null;
        }
        DataAccess dataAccess = DataAccess.getDataAccess();
        // The connection is closed right after reading the rows, before any cluster call is made.
        ProfileRuntimeObject[] aProfileRuntime = dataAccess.selectProfileRuntime(iProfile.getHash());
        dataAccess.closeConnection();
        dataAccess = null;
        
        if (aProfileRuntime == null) {
            return null;
        }

        // collect the nodes whose processing timestamp is not after the selection end time
        ArrayList<Integer> notAggregatedNodes = new ArrayList<Integer>(aProfileRuntime.length);
        // Skips node 9999, the node number insertCustomMaxIntervalsConfigurations uses for its own
        // row, and any inactive node.
        for (int i = 0; i < aProfileRuntime.length; i++) {
            ProfileRuntimeObject profileRuntime = aProfileRuntime[i];
            // consider only active nodes except node 9999
            if ((9999 != profileRuntime.getNode()) && (profileRuntime.isActive())) {
                // Example: a node whose processing timestamp is 1000 ms with a selection ending at
                // 1000 ms counts as not aggregated; one ending at 999 ms does not count.
                Timestamp lastAggregationTime = profileRuntime.getProcessingTimestamp();
                if (!selectionEndTime.before(lastAggregationTime)) {
                    notAggregatedNodes.add(new Integer(profileRuntime.getNode()));
                }
            }
        }

        // trigger calculation for all nodes if there are any nodes with calculation time before the end time
        if (!notAggregatedNodes.isEmpty()) {
            // One trigger, stamped with the current time, covers the whole cluster, however many
            // nodes are behind.
            ClusterManager clusterManager = getClusterCommunicationManager();
            try {
                clusterManager.triggerPerformanceDataAggregation(now);
            } catch(ClusterCommunicationException cce) {
                throw cce;
            }
        }

        PerformanceAccumulatorObject[] resultDataArray;
        try {
            // Calling with onlyDBData true still waits for any aggregation running on this node
            // before selecting.
            resultDataArray = getAggregatedData(periodType, selectionBeginTime, selectionEndTime, true, strictPeriodStartEndCheck);
        } catch(ProfileException pe) {
            throw pe;
        }
        
        TRACE.exiting(SIGNATURE, resultDataArray);
        return resultDataArray;
    }
    
    /**
     * Takes the result of the method getAggregatedData(PeriodType, Timestamp, Timestamp, boolean) 
     * and returns the corresponding ProfileHashObjects which are relevant for the returned
     * aggregations.
     * 
     * @throws ProfileException
     */
    public ProfileHashObject[] getProfileHashObjectsForPerformanceData(PerformanceAccumulatorObject[] performanceAccumulatorObjects) throws ProfileException {
        // Returns an empty array for null or empty input. Hashes are hex-encoded before being put
        // in the HashSet, because byte arrays compare by identity; equal hashes therefore collapse
        // to one entry before the cache lookup.
        if(performanceAccumulatorObjects==null || performanceAccumulatorObjects.length==0) {
            return new ProfileHashObject[0];
        }
        HashSet<String> usedHashesStrings = new HashSet<String>();
        
        for(int i=0; i<performanceAccumulatorObjects.length; i++) {
            String hashString = Hex.encode(performanceAccumulatorObjects[i].getHash());
            if (!usedHashesStrings.contains(hashString)) {
                usedHashesStrings.add(hashString);
            }
        }
        
        ProfileHashObject result[] = ProfileHashCache.getInstance().getProfileHashObjects(usedHashesStrings.toArray(new String[usedHashesStrings.size()]));
        return result;
    }
    
    /**
     * Writes the new limits into the serialized profile of every runtime row and logs each changed
     * value. If none of the rows belongs to node 9999, a row for that node is inserted. The
     * in-memory profile is updated last, so it is updated even when the select returns no rows.
     * The method returns at once for null or empty input, or when the monitor or profile is
     * inactive.
     */
    public void setMaxIntervalsForPeriodTypes(Map<PeriodType, Integer> newMaxIntervalsPerPeriodType) throws ProfileException {
        final String SIGNATURE = "setMaxIntervalsForPeriodTypes(Map<PeriodType, Integer>)";
        TRACE.entering(SIGNATURE);

        if (newMaxIntervalsPerPeriodType == null || newMaxIntervalsPerPeriodType.isEmpty())
            return;


        DataAccess dataAccess = null;
        try {
            if (!ACTIVE) {
                TRACE.infoT(SIGNATURE, "The Profile performance runtime is inactive. -----------------.", new Object[0]);
                return;
            }

            IProfile performanceProfile = ProfileManager.getActiveIProfile(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION, "XPI_PERFORMANCE");
            if (performanceProfile == null) {
                TRACE.infoT(SIGNATURE, "The IProfile: {0} is inactive. No performance aggregation process running -----------------.", new Object[] { "XPI_PERFORMANCE" });
                ACTIVE = false;
                return;
            }
            
            dataAccess = DataAccess.getDataAccess();
            ProfileRuntimeObject[] performanceProfileRuntimeObjects = 
                dataAccess.selectProfileRuntime(performanceProfile.getHash());

            if (performanceProfileRuntimeObjects != null) {
                boolean areCustomeMaxIntervalConfigurationsExist = false;
                for (int i = 0; i < performanceProfileRuntimeObjects.length; i++) {
                    ProfileRuntimeObject profileRuntimeObject = performanceProfileRuntimeObjects[i];
                    
                    // Once a node-9999 row is seen the flag stays true. The check comes before
                    // deserialization, so a node-9999 row whose profile cannot be read still
                    // prevents the insert.
                    if(!areCustomeMaxIntervalConfigurationsExist) {
                        areCustomeMaxIntervalConfigurationsExist = (9999 == profileRuntimeObject.getNode());
                    }
                    
                    // Rows whose profile deserializes to null are skipped and not updated.
                    Profile profile = ProfileManager.getProfile(new ByteArrayInputStream(profileRuntimeObject.getProfile()));
                    if (profile != null) {
                        // log updated values
                        updateChangeLogIfMaxIntervalsPerPeriodTypesAreChanged(newMaxIntervalsPerPeriodType, profileRuntimeObject, profile);
                        
                        // The change log is written before the profile is overwritten, because it
                        // compares the profile's old values with the new ones.
                        profile.setMaxIntervalsForPeriodTypes(newMaxIntervalsPerPeriodType);
                        profileRuntimeObject.setProfile(ProfileManager.serializeProfile(profile));
                        dataAccess.updateProfileRuntime(profileRuntimeObject, true);    
                    }
                }
                if(!areCustomeMaxIntervalConfigurationsExist) {
                    // A failed insert is only logged inside the helper and does not fail this
                    // method.
                    insertCustomMaxIntervalsConfigurations(newMaxIntervalsPerPeriodType, dataAccess, performanceProfile);
                }
            } 
            
            // also set them in the performance profile
            XPIPerformanceStatisticProfile xpiPerformanceProfile = (XPIPerformanceStatisticProfile)performanceProfile;
            // The cast requires the active profile to be an XPIPerformanceStatisticProfile; any
            // other type throws a ClassCastException, which the general catch wraps.
            xpiPerformanceProfile.setMaxIntervalsForPeriodTypes(newMaxIntervalsPerPeriodType);
            
        } catch (ProfileException e) {
            TRACE.catchingFatal(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "ProfileException: thrown by any problem related to the IProfile: Message: {0}.", new Object[] { e.toString() });
            ProfileException ex =  new ProfileException("ProfileException in Method: "+SIGNATURE+". Thrown by any problem related to the IProfile. Message: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (Exception e) {
            TRACE.catchingFatal(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: thrown by a general exception related to different reasons. Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });
            ProfileException ex =  new ProfileException("Exception in Method: "+SIGNATURE+". Thrown by a general exception related to different reasons. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }finally {
            if (dataAccess != null) {
                dataAccess.closeConnection();
            }
            TRACE.exiting(SIGNATURE);
        }
    }
    
    /**
     * Maps each node number to a pair of its active flag and its max-interval map, including the
     * node-9999 row. The map is empty when the monitor or profile is inactive. Rows with an
     * unreadable profile are left out, and a later row with the same node number replaces an
     * earlier one.
     */
    public Map<Integer,Pair<Boolean,Map<PeriodType,Integer>>> getMaxIntervalsForPeriodTypesFromAllServerNodes() throws ProfileException  {
        final String SIGNATURE = "getMaxIntervalsForPeriodTypesFromAllServerNodes()";
        TRACE.entering(SIGNATURE);

        Map<Integer,Pair<Boolean,Map<PeriodType,Integer>>> result = new HashMap<Integer,Pair<Boolean,Map<PeriodType,Integer>>>();
        
        DataAccess dataAccess = null;
        try {
            if (!ACTIVE) {
                TRACE.infoT(SIGNATURE, "The Profile performance runtime is inactive. -----------------.", new Object[0]);
                TRACE.exiting(SIGNATURE, getExistingText(result));
                return result;
            }

            IProfile performanceProfile = ProfileManager.getActiveIProfile(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION, "XPI_PERFORMANCE");
            if (performanceProfile == null) {
                TRACE.infoT(SIGNATURE, "The IProfile: {0} is inactive. No performance aggregation process running -----------------.", new Object[] { "XPI_PERFORMANCE" });
                ACTIVE = false;
                TRACE.exiting(SIGNATURE, getExistingText(result));
                return result;
            }
            
            dataAccess = DataAccess.getDataAccess();
            ProfileRuntimeObject[] performanceProfileRuntimeObjects = 
                dataAccess.selectProfileRuntime(performanceProfile.getHash());

            if (performanceProfileRuntimeObjects != null) {
                for (int i = 0; i < performanceProfileRuntimeObjects.length; i++) {
                    ProfileRuntimeObject profileRuntimeObject = performanceProfileRuntimeObjects[i];                
                    Profile profile = ProfileManager.getProfile(new ByteArrayInputStream(profileRuntimeObject.getProfile()));
                    if (profile != null) {
                        
                        // The active flag is kept per node so that
                        // areMaxIntervalsConsistentOnAllServerNodes can ignore inactive nodes.
                        Boolean isActive = profileRuntimeObject.isActive();
                        Map<PeriodType,Integer> currMaxIntervalsForPeriodTypes = profile.getMaxIntervalsForPeriodTypes();
                        result.put(profileRuntimeObject.getNode(), new Pair<Boolean,Map<PeriodType,Integer>>(isActive, currMaxIntervalsForPeriodTypes));                    
                    }
                }
            } 
            
        } catch (ProfileException e) {
            TRACE.catchingFatal(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "ProfileException: thrown by any problem related to the IProfile: Message: {0}.", new Object[] { e.toString() });
            ProfileException ex =  new ProfileException("ProfileException in Method: "+SIGNATURE+". Thrown by any problem related to the IProfile. Message: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (Exception e) {
            TRACE.catchingFatal(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: thrown by a general exception related to different reasons. Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });
            ProfileException ex =  new ProfileException("Exception in Method: "+SIGNATURE+". Thrown by a general exception related to different reasons. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }finally {
            if (dataAccess != null) {
                dataAccess.closeConnection();
            }
            TRACE.exiting(SIGNATURE, getExistingText(result));
        }
        
        TRACE.exiting(SIGNATURE, getExistingText(result));
        return result;
    }
    
    /**
     * Creates a runtime row for node 9999 from the profile, activates it, and copies the new
     * limits into its profile when that profile can be read. The row is inserted even when the
     * profile is null, in which case it keeps the profile's own values. Null arguments and insert
     * failures are logged only; nothing is thrown.
     */
    private void insertCustomMaxIntervalsConfigurations(Map<PeriodType, Integer> newMaxIntervalsPerPeriodType,
                                                        DataAccess dataAccess, IProfile performanceProfile) {
        final String SIGNATURE = "insertCustomMaxIntervalsConfigurations( newMaxIntervalsPerPeriodType,  dataAccess,  performanceProfile )";
        TRACE.entering(SIGNATURE);
        
        if(newMaxIntervalsPerPeriodType==null) {
            TRACE.errorT(SIGNATURE, "Can't insert Custome Max Intervals Configurations, because newMaxIntervalsPerPeriodType is null");
            TRACE.exiting(SIGNATURE);
            return;
        }
        
        if(dataAccess == null) {
            TRACE.errorT(SIGNATURE, "Can't insert Custome Max Intervals Configurations, because dataAccess is null");
            TRACE.exiting(SIGNATURE);
            return;
        }
        
        if(performanceProfile == null) {
            TRACE.errorT(SIGNATURE, "Can't insert Custome Max Intervals Configurations, because performanceProfile is null");
            TRACE.exiting(SIGNATURE);
            return;
        }
        
        try {
            // Because the row is activated, areMaxIntervalsConsistentOnAllServerNodes includes
            // node 9999 in its comparison.
            ProfileRuntimeObject profileRuntimeObject = ProfileRuntimeObject.getInstance(performanceProfile, 9999);
            profileRuntimeObject.activate();
            
            // log updated values
            Profile profile = ProfileManager.getProfile(new ByteArrayInputStream(profileRuntimeObject.getProfile()));            
            if (profile != null) {       
                            
                updateChangeLogIfMaxIntervalsPerPeriodTypesAreChanged(newMaxIntervalsPerPeriodType, profileRuntimeObject, profile);
                    
                profile.setMaxIntervalsForPeriodTypes(newMaxIntervalsPerPeriodType);
                profileRuntimeObject.setProfile(ProfileManager.serializeProfile(profile));                    
            } else {
                TRACE.errorT(SIGNATURE, "Can't set Max Intervals Per PeriodType for custome max interval configurations, because profile is null");                    
            }
            
            dataAccess.insertProfileRuntime(profileRuntimeObject);
            TRACE.debugT(SIGNATURE, "Inserted ProfileRuntime: " + profileRuntimeObject  + ".");
        } catch(ProfileException e) {
            // A DuplicateKeyException cause, meaning a row with this key already exists, gets its
            // own message; both cases are only traced.
            Throwable throwable = e._getThrowable();
            if(throwable instanceof DuplicateKeyException) {
                TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                        "DuplicateKeyException: thrown by any problem related to the DataAccess. DuplicateKeyException for ProfileRuntime. Message: {0}." + e.getMessage(),
                        new Object[] { e });
            }
            else {
                TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                        "ProfileException: thrown by any problem related to the DataAccess: Message: " + e.getMessage(),
                        new Object[] { e });
            }
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Counts the nodes for trace output; null counts as 0. Example: a map with 3 entries gives
     * "... readed for 3 server nodes!".
     */
    private String getExistingText(Map<Integer,Pair<Boolean,Map<PeriodType,Integer>>> MaxIntervalsForPeriodTypesFromAerveNodes) {
        int numberOfServerNodes = (MaxIntervalsForPeriodTypesFromAerveNodes!=null) ? MaxIntervalsForPeriodTypesFromAerveNodes.size() : 0;
        return "MaxIntervalsForPeriodTypes readed for " + numberOfServerNodes + " server nodes!";
    }

    // change log category for max intervals per period type
    public static final Category CAT_CHANGE_MAX_INTERVALS_FOR_PERIOD_TYPES = Category.getCategory(Category.SYS_CHANGES, "PerfMon/MaxIntervalsForPeriodTypes");
    /**
     * Logs one change-log line for each period type that has an old value different from its new
     * one. Example: old {A=24} and new {A=48, B=7} log only A going from 24 to 48; B has no old
     * value and is not logged. Types present only in the old map are not looked at.
     */
    private void updateChangeLogIfMaxIntervalsPerPeriodTypesAreChanged(Map<PeriodType, Integer> newMaxIntervalsPerPeriodType,
                                                                       ProfileRuntimeObject profileRuntimeObject, Profile profile) {
        final String SIGNATURE = "updateChangeLogIfMaxIntervalsPerPeriodTypesAreChanged";
        
        if (newMaxIntervalsPerPeriodType == null || newMaxIntervalsPerPeriodType.isEmpty())
            return;
        
        if (profileRuntimeObject == null) {
            TRACE.errorT(SIGNATURE, "profileRuntimeObject is null!");
            return;
        }
        if (profile == null) {
            TRACE.errorT(SIGNATURE, "profile is null!");
            return;
        }
        Map<PeriodType, Integer> oldMaxIntervalsPerPeriodType = profile.getMaxIntervalsForPeriodTypes();
        for (PeriodType curNewPeriodType : newMaxIntervalsPerPeriodType.keySet()) {
            Integer oldPeriodTypeValue = oldMaxIntervalsPerPeriodType.get(curNewPeriodType);
            if (oldPeriodTypeValue != null) {
                Integer newPeriodTypeValue =  newMaxIntervalsPerPeriodType.get(curNewPeriodType);
                if (oldPeriodTypeValue.intValue() !=  newPeriodTypeValue.intValue() ) {
                    String message = " Max Interval for PeriodType: " + curNewPeriodType.getPeriodTypeName() + " changed from " + oldPeriodTypeValue + " to " + newPeriodTypeValue + 
                                     " for server node " + profileRuntimeObject.getNode() + " isActive = " + profileRuntimeObject.isActive();
                    CAT_CHANGE_MAX_INTERVALS_FOR_PERIOD_TYPES.infoT(Location.getLocation(PerformanceMonitorManager.class), message);
                }
            }
        }
    }
    
    /**
     * The first active node that has a value for a period type sets the reference for that type,
     * and any later active node with a different value gives false. Example: {A=24}, then {A=24,
     * B=7} stays true; a further {A=48} gives false. Types present on only some nodes do not count
     * as a mismatch. An empty result, for example when the monitor is inactive, gives true, while
     * a read failure gives false.
     */
    public boolean areMaxIntervalsConsistentOnAllServerNodes() {
        final String SIGNATURE = "areMaxIntervalsConsistentOnAllServerNodes() ";
        TRACE.entering(SIGNATURE);
        
        boolean result = true;
        
        Map<Integer,Pair<Boolean,Map<PeriodType,Integer>>> maxIntervalsForPeriodTypesFromAllServerNodes = null;
        
        try {
            // Reading the map this way also switches ACTIVE off when the profile turns out to be
            // inactive.
            maxIntervalsForPeriodTypesFromAllServerNodes = getMaxIntervalsForPeriodTypesFromAllServerNodes();
        } catch (ProfileException e) {
            TRACE.errorT(SIGNATURE, " Can't read retation periods from all server nodes !", e);
            result = false;
            TRACE.exiting(SIGNATURE, result);
            return result;
        }
        
        if (maxIntervalsForPeriodTypesFromAllServerNodes != null) {
            Map<PeriodType,Integer> tmpMaxIntervalsPerPeriodType = new HashMap<PeriodType,Integer>();
            for (Integer currNode : maxIntervalsForPeriodTypesFromAllServerNodes.keySet()) {
                Pair<Boolean,Map<PeriodType,Integer>> currPair = maxIntervalsForPeriodTypesFromAllServerNodes.get(currNode);
                Boolean isActive = currPair.getFirst();
                Map<PeriodType,Integer> currMaxIntervalsPerPeriodType = currPair.getSecond();
                
                // inactive server nodes are ignored
                if (isActive) {
                    // Only active nodes reach this loop; their values for each period type are
                    // compared with the first value seen for that type.
                    for (PeriodType curPeriodType : currMaxIntervalsPerPeriodType.keySet()) {
                        Integer curPeriodTypeValue = currMaxIntervalsPerPeriodType.get(curPeriodType);  
                        Integer tmpPeriodTypeValue = tmpMaxIntervalsPerPeriodType.get(curPeriodType);
                    
                        if (tmpPeriodTypeValue != null) {
                        
                            if (tmpPeriodTypeValue.intValue() != curPeriodTypeValue.intValue()) {
                                result = false;
                                TRACE.exiting(SIGNATURE, result);
                                return result;
                            }                                                    
                        }
                        else {
                            tmpMaxIntervalsPerPeriodType.put(curPeriodType, curPeriodTypeValue);
                        }
                    }
                }
            }
        }
        TRACE.exiting(SIGNATURE, result);    
        return result;
    }
    
}
