/*
 * Records message status changes in a database-backed profile cache, rolls that cache into
 * statistics tables, and serves cleaning, resynchronization, rebuild and message-action requests
 * against it. Instances carry no fields, so coordination runs through the static ACTIVE flag, the
 * static mutex, the DataAccess persistence layer and the profile runtime rows it reads and writes.
 * register and registerIGW activate the runtime row on demand and write cache rows inside one
 * TxManager transaction level. startAggregator, syncStatisticsData and rebuildStatisticsData claim
 * the XPI runtime row by writing a non-zero process status and reset it to 0 when done.
 */
package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobBrokerFullStatus;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.JobStatus;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.scheduler.SchedulerManager;
import com.sap.aii.af.service.statistic.impl.DataAccess;
import com.sap.aii.af.service.statistic.impl.LockManager;
import com.sap.aii.af.service.statistic.impl.ProfCacheEntry;
import com.sap.aii.af.service.statistic.impl.ProfileAccumulatorObject;
import com.sap.aii.af.service.statistic.impl.ProfileCacheObject;
import com.sap.aii.af.service.statistic.impl.ProfileHashCache;
import com.sap.aii.af.service.statistic.impl.ProfileHashObject;
import com.sap.aii.af.service.statistic.impl.ProfileRuntimeAuditLogTrace;
import com.sap.aii.af.service.statistic.impl.ProfileRuntimeObject;
import com.sap.aii.af.service.statistic.impl.Util;
import com.sap.aii.af.service.statistic.impl.XPIApplication;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import com.sap.security.api.IUser;
import com.sap.sql.DuplicateKeyException;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxManager;

import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * <p>
 * <br><b>The runtime interface of the message statistics:</b>
 * <br>- register( MessageKey, StatusCollectorData ) - registers the status information for a message in
 * the profile cache.
 * <br>- clean() - cleans all statistics data, so that a complete rebuilding of the statistics data is possible.
 * <br>- startAggregator() - aggregates the data from the profile cache to the profile accumulator.
 * <br>- processAction( Timestamp, Timestamp, Timestamp, byte[][], String[], String, boolean, boolean, int, boolean, IUser ) -
 * lists or processes the message keys from the profile cache according to the entered parameters.
 * <br>- getStatusForAsyncProcessorJobs() - returns the current status for the actions.
 * <br>- getUIPeriods( IPeriod[], Timestamp, Timestamp, Locale, boolean ) - constructs the UI periods
 * for the view processing.
 */
public class ProfileRuntime {

    /**
     * The revision field.
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/ProfileRuntime.java#1 $";
    // Instantiate a trace object for this class.
    private static final Trace TRACE = new Trace(VERSION_ID);

    /** Switch telling whether the profile runtime is active. */
    public static boolean ACTIVE = false;
    /**
     * Lock held by syncStatisticsData and rebuildStatisticsData while they poll for the runtime
     * row and mark it, so within this JVM only one of them waits and claims the row at a time.
     * Both sections must lock the same object for this to hold, so the reference has to stay
     * unchanged. startAggregator does not take this lock; it meets the other two only through the
     * select-for-update calls on the runtime row.
     */
    public static Object mutex = new Object();

    /**
     * Private so that objects come only from getInstance; with no instance fields, every instance
     * behaves exactly like every other.
     */
    private ProfileRuntime() {
    }

    /**
     * Returns a new instance of this class.
     * 
     * @return ProfileRuntime Object
     */
    public static ProfileRuntime getInstance() {
        // A new object on every call instead of a cached one; this works because everything the
        // methods touch is static or lives in the database, so callers may keep or discard
        // instances freely.
        return new ProfileRuntime();
    }

    /**
     * <br><b>register( MessageKey, StatusCollectorData )</b>
     * <br>This method has the purpose to register a message in the DB cache. This method should be called from the message
     * processing by any change of the message status.
     * 
     * @param aMessageKey
     *           MessageKey. Not NULL.
     * @param aSingleStatusCollectorData
     *           StatusCollectorData. Not NULL.
     * @exception ProfileException
     *               thrown if any error occur.
     */
    public void register(MessageKey aMessageKey, StatusCollectorData aSingleStatusCollectorData) throws ProfileException {
        // The order is: optional audit entry, activation of the XPI runtime when the static ACTIVE
        // flag is false, one transaction level for the activation update and the cache write, then
        // commit. The early returns for a missing profile or runtime row happen before any level
        // is opened, so tt is still null and the finally block only writes the exit trace. Inside
        // the try, every failure ends as a ProfileException after the level has been marked
        // rollback-only.
        final String SIGNATURE = "register( MessageKey, StatusCollectorData )";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { aMessageKey, aSingleStatusCollectorData });
        }
        // Shared by the activation update and the cache write; it is opened in whichever branch
        // runs first and left in the finally block.
        TransactionTicket tt = null;
        // The audit entry is written only when the runtime audit trace switch is on; a null old or
        // new status is shown as the text null instead of failing on toString.
        if (ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
            String oldStatus = "null";
            if (aSingleStatusCollectorData.getOldStatus() != null) {
                oldStatus = aSingleStatusCollectorData.getOldStatus().toString();
            }
            String newStatus = "null";
            if (aSingleStatusCollectorData.getNewStatus() != null) {
                newStatus = aSingleStatusCollectorData.getNewStatus().toString();
            }
            Audit.addAuditLogEntry(aMessageKey, AuditLogStatus.SUCCESS,
                "Recording the status change of the message in the message overview data. Message Key: {0}; Old status: {1}; New status: {2}",
                new Object[] { aMessageKey.toString(), oldStatus, newStatus });
        }

        try {
            // Get the instance of the persistence manager.
            DataAccess aDataAccess = DataAccess.getDataAccess();
            // ACTIVE acts as a process-wide shortcut: once true, later calls skip the profile and
            // runtime lookups. registerIGW and rebuildStatisticsData set the same flag, and clean,
            // startAggregator and syncStatisticsData can clear it. After clean has deactivated the
            // runtime rows and cleared the flag, the next call repeats this check and activates
            // the row again.
            if (!ACTIVE) {
                IProfile aIProfile = ProfileManager.getIProfile(XPIApplication.XPI_STATISTIC_APPLICATION, "XPI");

                if (aIProfile == null) {
                    TRACE.debugT(SIGNATURE, "The IProfile: {0} was not yet registered. -----------------.", new Object[] { "XPI" });
                    if (ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
                        Audit.addAuditLogEntry(aMessageKey, AuditLogStatus.WARNING,
                            "No active profile found for message overview.");
                    }
                    return;
                }
                // Only the first element of the result is used. A null or empty result means no
                // runtime row exists for this profile hash, and the status change is dropped
                // without an error.
                ProfileRuntimeObject[] aProfileRuntimeObject = aDataAccess.selectProfileRuntime(aIProfile.getHash());

                if (aProfileRuntimeObject == null || (aProfileRuntimeObject.length < 1)) {
                    TRACE
                        .debugT(
                            SIGNATURE,
                            "The IProfileRuntime: {0} was not yet stored in the IProfileRuntime Resource store. -----------------.",
                            new Object[] { "XPI" });
                    if (ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
                        Audit.addAuditLogEntry(aMessageKey, AuditLogStatus.WARNING,
                            "The runtime for the message overview is not active.");
                    }
                    return;
                }

                // Opening the level before the activation means the runtime update and the cache
                // write below commit together. If the cache write fails, the activation is rolled
                // back along with it.
                if (!aProfileRuntimeObject[0].isActive()) {
                    tt = TxManager.required();
                    aProfileRuntimeObject[0].activate();
                    aDataAccess.updateProfileRuntime(aProfileRuntimeObject[0], false);
                }

                // Set only after the runtime row was found and, if needed, activated. A missing
                // profile or runtime row leaves the flag false, so the lookup is repeated on the
                // next call.
                ACTIVE = true;
            }

            // Opens the level when the activation branch did not. The ticket must reach both
            // commitLevel and, in the finally block, leaveLevel.
            if (tt == null) {
                tt = TxManager.required();
            }

            // The hash object is added to the in-memory ProfileHashCache before the database
            // write, and the cache object below is built with a reference to it.
            ProfileHashObject aProfileHashObject = new ProfileHashObject(aMessageKey, aSingleStatusCollectorData, false);
            ProfileHashCache.getInstance().addProfileHash(aProfileHashObject);

            ProfileCacheObject aProfileCacheObject = new ProfileCacheObject(aMessageKey, aSingleStatusCollectorData,
                aProfileHashObject);

            // isUpdate decides which write is tried first. A non-update change inserts and turns
            // into an update when the key already exists. An update change updates and turns into
            // an insert when no row was changed. Either way, the second write runs only when the
            // first one met the row in the other state.
            if (!aSingleStatusCollectorData.isUpdate()) {
                try {
                    aDataAccess.insertProfileCache(aProfileCacheObject);

                    TRACE.debugT(SIGNATURE, "Inserted ProfileCache: {0}.", new Object[] { aProfileCacheObject });
                    if (ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
                        String newStatus = "null";
                        if (aSingleStatusCollectorData.getNewStatus() != null) {
                            newStatus = aSingleStatusCollectorData.getNewStatus().toString();
                        }
                        Audit.addAuditLogEntry(aMessageKey, AuditLogStatus.SUCCESS,
                            "Data for message overview sucessfully inserted to status {0}", new Object[] { newStatus });
                    }
                } catch (ProfileException aProfileException) {
                    // The duplicate is recognized from the wrapped cause, not from the
                    // ProfileException type. Only a DuplicateKeyException cause turns the failed
                    // insert into an update; any other cause is traced and rethrown.
                    Throwable aThrowable = aProfileException._getThrowable();
                    if (aThrowable instanceof DuplicateKeyException) {
                        TRACE.catching(SIGNATURE, aProfileException);
                        TRACE.debugT(
                            SIGNATURE,
                            Categories.IPROFILE,
                            "DuplicateKeyException: thrown by any problem related to the DataAccess. DuplicateKeyException for ProfileCache: {0}. Message: {1}.",
                            new Object[] { aProfileCacheObject, aProfileException.toString() });

                        // Example: the same status change registered twice without the update
                        // flag. The second insert hits the existing key, and this update is issued
                        // for the same cache object instead of failing the call.
                        aDataAccess.updateProfileCache(aProfileCacheObject);
                        if (ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
                            String newStatus = "null";
                            if (aSingleStatusCollectorData.getNewStatus() != null) {
                                newStatus = aSingleStatusCollectorData.getNewStatus().toString();
                            }
                            Audit.addAuditLogEntry(aMessageKey, AuditLogStatus.SUCCESS,
                                "Data for message overview sucessfully updated to status {0}", new Object[] { newStatus });
                        }
                    } else {
                        TRACE.catching(SIGNATURE, aProfileException);
                        //ProfileException: thrown by any problem related to the DataAccess: Message: {0}.
                        TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                            "ProfileException: thrown by any problem related to the DataAccess: Message: {0}.",
                            new Object[] { aProfileException.toString() });
                        // Thrown inside the outer try, so the ProfileException handler below
                        // catches it again, marks the level rollback-only and wraps it a second
                        // time.
                        throw aProfileException;
                    }
                }
            } else {
                // The boolean reports whether an existing row was changed. When it is false, for
                // example when an update arrives before any insert for this key, a plain insert
                // follows; its failure is not retried and goes to the handlers below.
                boolean wasUpdated = aDataAccess.updateProfileCache(aProfileCacheObject);
                if (!wasUpdated) {
                    aDataAccess.insertProfileCache(aProfileCacheObject);

                    TRACE.debugT(SIGNATURE, "Insert after update failure ProfileCache: {0}.", new Object[] { aProfileCacheObject });
                }
            }
            // Commit happens only after the cache write succeeded. Every exception path marks the
            // level rollback-only instead, and the finally block leaves the level in both cases.
            TxManager.commitLevel(tt);
        } catch (com.sap.transaction.TxRollbackException trex) {
            // All catch blocks follow one pattern: mark the level rollback-only, trace, then throw
            // a ProfileException carrying the signature and the cause. If setRollbackOnly itself
            // fails, the thrown exception carries that failure as its cause instead of trex. An
            // exception thrown from a catch block is not caught by its sibling catch blocks, so it
            // goes straight through the finally block to the caller.
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.");
            } catch (Exception exrollb) {
                TRACE.catching(SIGNATURE, exrollb);
                //Exception - Message: {0}; To-String: {1}.
                TRACE.errorT(
                    SIGNATURE,
                    Categories.IPROFILE,
                    "Exception - Message: {0}; To-String: {1}.",
                    new Object[] { exrollb.getLocalizedMessage(), exrollb.toString() });

                ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                    + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                TRACE.throwing(SIGNATURE, aProfileException);
                throw aProfileException;
            }
            TRACE.catching(SIGNATURE, trex);
            //TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                new Object[] { trex.getLocalizedMessage(), trex.toString() });

            ProfileException aProfileException = new ProfileException("TxRollbackException in Method: " + SIGNATURE
                + ". Thrown by any problem related to the DataAccess. Message: " + trex.getLocalizedMessage() + "; To-String: "
                + trex.toString(), trex);
            TRACE.throwing(SIGNATURE, aProfileException);
            throw aProfileException;
        } catch (com.sap.transaction.TxException tex) {
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.");
            } catch (Exception exrollb) {
                TRACE.catching(SIGNATURE, exrollb);
                //Exception - Message: {0}; To-String: {1}.
                TRACE.errorT(
                    SIGNATURE,
                    Categories.IPROFILE,
                    "Exception - Message: {0}; To-String: {1}.",
                    new Object[] { exrollb.getLocalizedMessage(), exrollb.toString() });

                ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                    + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                TRACE.throwing(SIGNATURE, aProfileException);
                throw aProfileException;
            }
            TRACE.catching(SIGNATURE, tex);
            //TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                new Object[] { tex.getLocalizedMessage(), tex.toString() });

            ProfileException aProfileException = new ProfileException("TxException in Method: " + SIGNATURE
                + ". Thrown by any problem related to the DataAccess. Message: " + tex.getLocalizedMessage() + "; To-String: "
                + tex.toString(), tex);
            TRACE.throwing(SIGNATURE, aProfileException);
            throw aProfileException;
        } catch (ProfileException aProfileException) {
            // Also receives the ProfileException rethrown from the duplicate-key branch and those
            // raised by DataAccess calls, and wraps each of them once more with this method's
            // signature.
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.");
            } catch (Exception exrollb) {
                TRACE.catching(SIGNATURE, exrollb);
                //Exception - Message: {0}; To-String: {1}.
                TRACE.errorT(
                    SIGNATURE,
                    Categories.IPROFILE,
                    "Exception - Message: {0}; To-String: {1}.",
                    new Object[] { exrollb.getLocalizedMessage(), exrollb.toString() });

                ProfileException aProfileException_ = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                    + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                TRACE.throwing(SIGNATURE, aProfileException_);
                throw aProfileException_;
            }
            TRACE.catching(SIGNATURE, aProfileException);
            //ProfileException: thrown by any problem related to the IProfile: Message: {0}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "ProfileException: thrown by any problem related to the IProfile: Message: {0}.",
                new Object[] { aProfileException.toString() });

            ProfileException aProfileException_ = new ProfileException("ProfileException in Method: " + SIGNATURE
                + ". Thrown by any problem related to the IProfile. Message: " + aProfileException.toString(), aProfileException);
            TRACE.throwing(SIGNATURE, aProfileException_);
            throw aProfileException_;
        } catch (Exception exc) {
            // Catch-all for any other exception thrown inside the try. It uses the same
            // rollback-then-wrap pattern, so failures from the transactional part reach callers
            // only as a ProfileException.
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.");
            } catch (Exception exrollb) {
                TRACE.catching(SIGNATURE, exrollb);
                //Exception - Message: {0}; To-String: {1}.
                TRACE.errorT(
                    SIGNATURE,
                    Categories.IPROFILE,
                    "Exception - Message: {0}; To-String: {1}.",
                    new Object[] { exrollb.getLocalizedMessage(), exrollb.toString() });

                ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                    + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                TRACE.throwing(SIGNATURE, aProfileException);
                throw aProfileException;
            }
            TRACE.catching(SIGNATURE, exc);
            //Exception: thrown by a general exception related to differend reasons. Message: {0}; To-String: {1}.
            TRACE.errorT(
                SIGNATURE,
                Categories.IPROFILE,
                "Exception: thrown by a general exception related to differend reasons. Message: {0}; To-String: {1}.",
                new Object[] { exc.getLocalizedMessage(), exc.toString() });

            ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE
                + ". Thrown by a general exception related to differend reasons. Message: " + exc.getLocalizedMessage()
                + "; To-String: " + exc.toString(), exc);
            TRACE.throwing(SIGNATURE, aProfileException);
            throw aProfileException;
        } finally {
            // Leaves the level whether the method committed, failed, or returned early after
            // opening tt. A failure here throws a new ProfileException from the finally block, and
            // by Java rules that replaces any exception already propagating from the catch blocks.
            if (tt != null) {
                try {
                    TxManager.leaveLevel(tt);
                } catch (Exception exrollb) {
                    TRACE.catching(SIGNATURE, exrollb);
                    //Exception - Message: {0}; To-String: {1}.
                    TRACE.errorT(
                        SIGNATURE,
                        Categories.IPROFILE,
                        "Exception - Message: {0}; To-String: {1}.",
                        new Object[] { exrollb.getLocalizedMessage(), exrollb.toString() });

                    ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                        + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                    TRACE.throwing(SIGNATURE, aProfileException);
                    throw aProfileException;
                }
            }

            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.exiting(SIGNATURE);
            }
        }
    }

    /**
     * <br><b>registerIGW( String, Timestamp, Timestamp, String, String, String, String )</b>
     * <br>This method has the purpose to register aggregated IGW message information in the profile cache.
     * 
     * @param aAggregationId
     *           String. Not NULL.
     * @param aBeginTimestamp
     *           Timestamp. Not NULL.
     * @param aEndTimestamp
     *           Timestamp. Not NULL.
     * @param aSenderName
     *           String. Not NULL
     * @param aReceiverName
     *           String. Not NULL
     * @param aInterfaceName
     *           String. Not NULL
     * @param aStatus
     *           String. Ignored if it is not one of the runtime value keys of the IGW profile.
     * @exception ProfileException
     *               thrown if any error occur.
     */
    public void registerIGW(String aAggregationId, Timestamp aBeginTimestamp, Timestamp aEndTimestamp, String aSenderName,
        String aReceiverName, String aInterfaceName, String aStatus) throws ProfileException {
        // Unlike register, the profile lookup and the status filter run before the try and on
        // every call, whatever ACTIVE holds. An unregistered profile or an unknown status
        // therefore returns without touching the database or opening a level. Those two returns
        // also leave before the finally block, so they write no exit trace.
        final String SIGNATURE = "registerIGW(String, Timestamp, Timestamp, String, String, String, String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE
                .entering(
                    SIGNATURE,
                    new Object[] { aAggregationId, aBeginTimestamp, aEndTimestamp, aSenderName, aReceiverName, aInterfaceName,
                            aStatus });
        }
        TransactionTicket tt = null;

        IProfile aIProfile = ProfileManager.getIProfile(XPIApplication.IGW_STATISTIC_APPLICATION, "IGW");

        if (aIProfile == null) {
            TRACE.debugT(SIGNATURE, "The IProfile: {0} was not yet registered. -----------------.", new Object[] { "IGW" });
            return;
        }

        // A null key list turns the filter off and accepts every status. A non-null list, even an
        // empty one, must contain aStatus according to equals. Example: keys A and B with status C
        // return here without writing anything, while status A goes on.
        List<String> validStatuses = aIProfile.getRuntimeValueKeys();

        if (validStatuses != null && !validStatuses.contains(aStatus)) {
            TRACE.debugT(SIGNATURE, "Unknown status {0} not registered in profile {1}/{2}. Statues registered in profile: {3}",
                new Object[] { aStatus, XPIApplication.IGW_STATISTIC_APPLICATION.getName(), aIProfile.getName(),
                        validStatuses == null ? "<null>" : validStatuses.toString() });
            return;
        }

        try {
            // Get the instance of the persistence manager.
            DataAccess aDataAccess = DataAccess.getDataAccess();

            // Shares the static ACTIVE flag with register. If register already set it, the IGW
            // runtime row is never looked up or activated here, and the reverse holds as well.
            if (!ACTIVE) {
                ProfileRuntimeObject[] aProfileRuntimeObject = aDataAccess.selectProfileRuntime(aIProfile.getHash());

                if (aProfileRuntimeObject == null || (aProfileRuntimeObject.length < 1)) {
                    TRACE
                        .debugT(
                            SIGNATURE,
                            "The IProfileRuntime: {0} was not yet stored in the IProfileRuntime Resource store. -----------------.",
                            new Object[] { "IGW" });

                    return;
                }
                // As in register, the activation opens the level first, so the runtime update
                // commits or rolls back together with the cache write.
                if (!aProfileRuntimeObject[0].isActive()) {
                    tt = TxManager.required();

                    aProfileRuntimeObject[0].activate();
                    aDataAccess.updateProfileRuntime(aProfileRuntimeObject[0], false);
                }

                ACTIVE = true;
            }

            if (tt == null) {
                tt = TxManager.required();
            }

            // The hash object is built from the sender, receiver and interface names, and is added
            // to ProfileHashCache before the cache object that refers to it is written.
            ProfileHashObject aProfileHashObject = new ProfileHashObject(aSenderName, aReceiverName, aInterfaceName);
            ProfileHashCache.getInstance().addProfileHash(aProfileHashObject);

            ProfileCacheObject aProfileCacheObject = new ProfileCacheObject(aAggregationId, aBeginTimestamp, aEndTimestamp,
                aStatus, aProfileHashObject);

            // IGW records always try the update first; there is no isUpdate hint here. If no row
            // was changed, an insert follows, and its failure, a duplicate key included, is not
            // retried and goes to the ProfileException handler.
            boolean wasUpdated = aDataAccess.updateProfileCache(aProfileCacheObject);
            if (!wasUpdated) {
                TRACE.debugT(SIGNATURE, "ProfileCache not updated. Trying insert for: {0}", new Object[] { aProfileCacheObject });
                aDataAccess.insertProfileCache(aProfileCacheObject);
                TRACE.debugT(SIGNATURE, "New ProfileCache inserted.");
            }

            TxManager.commitLevel(tt);
        } catch (com.sap.transaction.TxRollbackException trex) {
            // Error handling mirrors register: mark rollback-only, trace, wrap into a
            // ProfileException. If the rollback marking itself fails, that failure is thrown in
            // its place.
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.");
            } catch (Exception exrollb) {
                TRACE.catching(SIGNATURE, exrollb);
                //Exception - Message: {0}; To-String: {1}.
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
                    exrollb.getLocalizedMessage(), exrollb.toString() });

                ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                    + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                TRACE.throwing(SIGNATURE, aProfileException);
                throw aProfileException;
            }
            TRACE.catching(SIGNATURE, trex);
            //TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.", new Object[] {
                    trex.getLocalizedMessage(), trex.toString() });

            ProfileException aProfileException = new ProfileException("TxRollbackException in Method: " + SIGNATURE
                + ". Thrown by any problem related to the DataAccess. Message: " + trex.getLocalizedMessage() + "; To-String: "
                + trex.toString(), trex);
            TRACE.throwing(SIGNATURE, aProfileException);
            throw aProfileException;
        } catch (com.sap.transaction.TxException tex) {
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.");
            } catch (Exception exrollb) {
                TRACE.catching(SIGNATURE, exrollb);
                //Exception - Message: {0}; To-String: {1}.
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
                    exrollb.getLocalizedMessage(), exrollb.toString() });

                ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                    + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                TRACE.throwing(SIGNATURE, aProfileException);
                throw aProfileException;
            }
            TRACE.catching(SIGNATURE, tex);
            //TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.", new Object[] {
                    tex.getLocalizedMessage(), tex.toString() });

            ProfileException aProfileException = new ProfileException("TxException in Method: " + SIGNATURE
                + ". Thrown by any problem related to the DataAccess. Message: " + tex.getLocalizedMessage() + "; To-String: "
                + tex.toString(), tex);
            TRACE.throwing(SIGNATURE, aProfileException);
            throw aProfileException;
        } catch (ProfileException aProfileException) {
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.");
            } catch (Exception exrollb) {
                TRACE.catching(SIGNATURE, exrollb);
                //Exception - Message: {0}; To-String: {1}.
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
                    exrollb.getLocalizedMessage(), exrollb.toString() });

                ProfileException aProfileException_ = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                    + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                TRACE.throwing(SIGNATURE, aProfileException_);
                throw aProfileException_;
            }
            TRACE.catching(SIGNATURE, aProfileException);
            //ProfileException: thrown by any problem related to the IProfile: Message: {0}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "ProfileException: thrown by any problem related to the IProfile: Message: {0}.",
                new Object[] { aProfileException.toString() });

            ProfileException aProfileException_ = new ProfileException("ProfileException in Method: " + SIGNATURE
                + ". Thrown by any problem related to the IProfile. Message: " + aProfileException.toString(), aProfileException);
            TRACE.throwing(SIGNATURE, aProfileException_);
            throw aProfileException_;
        } catch (Exception exc) {
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.");
            } catch (Exception exrollb) {
                TRACE.catching(SIGNATURE, exrollb);
                //Exception - Message: {0}; To-String: {1}.
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
                    exrollb.getLocalizedMessage(), exrollb.toString() });

                ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                    + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                TRACE.throwing(SIGNATURE, aProfileException);
                throw aProfileException;
            }
            TRACE.catching(SIGNATURE, exc);
            //Exception: thrown by a general exception related to differend reasons. Message: {0}; To-String: {1}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "Exception: thrown by a general exception related to differend reasons. Message: {0}; To-String: {1}.", new Object[] {
                    exc.getLocalizedMessage(), exc.toString() });

            ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE
                + ". Thrown by a general exception related to differend reasons. Message: " + exc.getLocalizedMessage()
                + "; To-String: " + exc.toString(), exc);
            TRACE.throwing(SIGNATURE, aProfileException);
            throw aProfileException;
        } finally {
            if (tt != null) {
                try {
                    // Leaves the level on every path that opened one. An exception thrown here
                    // replaces any exception the catch blocks were propagating.
                    TxManager.leaveLevel(tt);
                } catch (Exception exrollb) {
                    TRACE.catching(SIGNATURE, exrollb);
                    //Exception - Message: {0}; To-String: {1}.
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
                        exrollb.getLocalizedMessage(), exrollb.toString() });

                    ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                        + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                    TRACE.throwing(SIGNATURE, aProfileException);
                    throw aProfileException;
                }
            }

            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.exiting(SIGNATURE);
            }
        }
    }

    /**
     * <br><b>clean()</b>
     * <br>The purpose of this method is to delete all statistics profile data.
     * <br>The ACTIVE flag will be set to false.
     * <br>After a successful running of this method all statistics data are cleaned
     * and all active Profile Runtimes are inactivated.
     * 
     * @exception ProfileException
     *               thrown if any error occur.
     */
    public void clean() throws ProfileException {
        // Wipes all profile data and deactivates every active runtime inside one transaction
        // level. Every catch branch ends in a throw, so the closing info trace is reached only on
        // success.
        final String SIGNATURE = "clean()";
        TRACE.entering(SIGNATURE);
        TransactionTicket tt = null;

        try {
            // Opened before anything else, so cleanProfileData and all runtime updates commit or
            // roll back as one unit.
            tt = TxManager.required();
            TRACE.errorT(SIGNATURE, "Start cleaning profile runtime data -----------------------.", new Object[0]);

            // Cleared before the deletion, so register, startAggregator and syncStatisticsData
            // calls made afterwards take their inactive paths. The flag is not restored if the
            // level is later rolled back.
            ACTIVE = false;

            DataAccess aDataAccess = DataAccess.getDataAccess();

            aDataAccess.cleanProfileData();

            // Selected after the delete and inside the same level. Each active row is deactivated,
            // its process status set to 0 and a processing log line written, so no row stays at a
            // non-zero status after cleaning. A null result means there is nothing to deactivate.
            ProfileRuntimeObject[] aProfileRuntimeObjects = aDataAccess.selectActiveProfileRuntime();

            if (aProfileRuntimeObjects != null) {
                for (int i = 0; i < aProfileRuntimeObjects.length; i++) {
                    aProfileRuntimeObjects[i].deactivate();
                    aProfileRuntimeObjects[i].setProcessStatus(0);
                    aProfileRuntimeObjects[i].writeProcessingLog("Profile runtime tables were cleaned.");
                    aDataAccess.updateProfileRuntime(aProfileRuntimeObjects[i], false);

                    TRACE.debugT(SIGNATURE, "Inactivate Profile runtime {0}.", new Object[] { aProfileRuntimeObjects[i] });
                }
            }

            // Commits the deletion and the runtime updates together. Any failure before this point
            // leaves the level to the catch blocks, which mark it rollback-only.
            TxManager.commitLevel(tt);
        } catch (com.sap.transaction.TxRollbackException trex) {
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.");
            } catch (Exception exrollb) {
                TRACE.catching(SIGNATURE, exrollb);
                //Exception - Message: {0}; To-String: {1}.
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
                    exrollb.getLocalizedMessage(), exrollb.toString() });

                ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                    + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                TRACE.throwing(SIGNATURE, aProfileException);
                throw aProfileException;
            }
            TRACE.catching(SIGNATURE, trex);
            //TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.", new Object[] {
                    trex.getLocalizedMessage(), trex.toString() });

            ProfileException aProfileException = new ProfileException("TxRollbackException in Method: " + SIGNATURE
                + ". Thrown by any problem related to the DataAccess. Message: " + trex.getLocalizedMessage() + "; To-String: "
                + trex.toString(), trex);
            TRACE.throwing(SIGNATURE, aProfileException);
            throw aProfileException;
        } catch (com.sap.transaction.TxException tex) {
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.");
            } catch (Exception exrollb) {
                TRACE.catching(SIGNATURE, exrollb);
                //Exception - Message: {0}; To-String: {1}.
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
                    exrollb.getLocalizedMessage(), exrollb.toString() });

                ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                    + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                TRACE.throwing(SIGNATURE, aProfileException);
                throw aProfileException;
            }
            TRACE.catching(SIGNATURE, tex);
            //TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.", new Object[] {
                    tex.getLocalizedMessage(), tex.toString() });

            ProfileException aProfileException = new ProfileException("TxException in Method: " + SIGNATURE
                + ". Thrown by any problem related to the DataAccess. Message: " + tex.getLocalizedMessage() + "; To-String: "
                + tex.toString(), tex);
            TRACE.throwing(SIGNATURE, aProfileException);
            throw aProfileException;
        } catch (ProfileException aProfileException) {
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.");
            } catch (Exception exrollb) {
                TRACE.catching(SIGNATURE, exrollb);
                //Exception - Message: {0}; To-String: {1}.
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
                    exrollb.getLocalizedMessage(), exrollb.toString() });

                ProfileException aProfileException_ = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                    + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                TRACE.throwing(SIGNATURE, aProfileException_);
                throw aProfileException_;
            }
            TRACE.catching(SIGNATURE, aProfileException);
            //ProfileException: thrown by any problem related to the IProfile: Message: {0}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "ProfileException: thrown by any problem related to the IProfile: Message: {0}.",
                new Object[] { aProfileException.toString() });

            ProfileException aProfileException_ = new ProfileException("ProfileException in Method: " + SIGNATURE
                + ". Thrown by any problem related to the IProfile. Message: " + aProfileException.toString(), aProfileException);
            TRACE.throwing(SIGNATURE, aProfileException_);
            throw aProfileException_;
        } catch (Exception exc) {
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.");
            } catch (Exception exrollb) {
                TRACE.catching(SIGNATURE, exrollb);
                //Exception - Message: {0}; To-String: {1}.
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
                    exrollb.getLocalizedMessage(), exrollb.toString() });

                ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                    + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                TRACE.throwing(SIGNATURE, aProfileException);
                throw aProfileException;
            }
            TRACE.catching(SIGNATURE, exc);
            //Exception: thrown by a general exception related to differend reasons. Message: {0}; To-String: {1}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "Exception: thrown by a general exception related to differend reasons. Message: {0}; To-String: {1}.", new Object[] {
                    exc.getLocalizedMessage(), exc.toString() });

            ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE
                + ". Thrown by a general exception related to differend reasons. Message: " + exc.getLocalizedMessage()
                + "; To-String: " + exc.toString(), exc);
            TRACE.throwing(SIGNATURE, aProfileException);
            throw aProfileException;
        } finally {
            if (tt != null) {
                try {
                    // Leaves the level on every path, since tt is set at the very start of the
                    // try. A failure here throws from the finally block and replaces any exception
                    // already on its way out.
                    TxManager.leaveLevel(tt);
                } catch (Exception exrollb) {
                    TRACE.catching(SIGNATURE, exrollb);
                    //Exception - Message: {0}; To-String: {1}.
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
                        exrollb.getLocalizedMessage(), exrollb.toString() });

                    ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE + ". Message: "
                        + exrollb.getLocalizedMessage() + ". To-String: " + exrollb.toString(), exrollb);
                    TRACE.throwing(SIGNATURE, aProfileException);
                    throw aProfileException;
                }
            }
        }
        TRACE.infoT(SIGNATURE, "Statistics profile runtime data cleaned -----------------------.");
        TRACE.exiting(SIGNATURE);
    }

    /**
     * <br><b>startAggregator()</b>
     * <br>This method has the purpose to aggregate the data from the cache table to statistics data tables.
     * If a parallel thread is already processing the aggregation, the call returns without aggregating.
     * 
     * @exception ProfileException
     *               thrown if any error occur.
     */
    public void startAggregator() throws ProfileException {
        // Runs one aggregation cycle for the XPI profile and then marks the IGW runtime row if one
        // exists. Claiming the XPI row with status 1, and releasing it with status 0, duration and
        // timestamp, brackets the work. Every exception path re-reads the row, resets it to 0 and
        // writes an error log. No TxManager level is opened here, and the DataAccess connection is
        // closed in the finally block.
        final String SIGNATURE = "startAggregator()";
        TRACE.entering(SIGNATURE);

        // Taken once and used for both claim windows, the aggregator's reference time and the
        // final duration, so all of them refer to the same instant.
        long currentTime = System.currentTimeMillis();
        byte[] xpiProfileHash = null;

        DataAccess aDataAccess = null;

        try {
            // Returns quietly while ACTIVE is false, so nothing is aggregated until register,
            // registerIGW or rebuildStatisticsData sets the flag again.
            if (!ACTIVE) {
                TRACE
                    .infoT(SIGNATURE, "The Profile runtime is inactive. No aggregation process running -----------------.");
                return;
            }

            IProfile aXPIProfile = ProfileManager.getActiveIProfile(XPIApplication.XPI_STATISTIC_APPLICATION, "XPI");

            // A missing or inactive XPI profile also clears ACTIVE, which makes later calls of
            // this method and of syncStatisticsData return early until the flag is set again.
            if (aXPIProfile == null) {
                TRACE.infoT(SIGNATURE, "The IProfile: {0} is inactive. No aggregation process running -----------------.",
                    new Object[] { "XPI" });
                ACTIVE = false;
                return;
            }
            xpiProfileHash = aXPIProfile.getHash();
            aDataAccess = DataAccess.getDataAccess();
            // The claim is tried twice. First with currentTime minus ProfileScheduler.INTERVAL and
            // the flag true, then with currentTime minus ProfileScheduler.CHECK_INTERVAL and the
            // flag false. Only when both return null does the method give up, treating the row as
            // held by a parallel aggregation run. aDataAccess is assigned only after
            // xpiProfileHash, which the error handlers depend on.
            ProfileRuntimeObject xpiProfileRuntimeObject = aDataAccess.selectForUpdateProfileRuntime(xpiProfileHash, 0, new Timestamp(
                currentTime - ProfileScheduler.INTERVAL), true);
            if (xpiProfileRuntimeObject == null) {
                xpiProfileRuntimeObject = aDataAccess.selectForUpdateProfileRuntime(xpiProfileHash, 0, new Timestamp(currentTime
                    - ProfileScheduler.CHECK_INTERVAL), false);
                if (xpiProfileRuntimeObject == null) {
                    TRACE.debugT(SIGNATURE, "A parallel thread is already processing the aggregation -----------------.");
                    return;
                }
            }
            // Timestamp and status 1 are stored before the aggregator starts. syncStatisticsData
            // and rebuildStatisticsData poll this same row with select-for-update and keep waiting
            // while they cannot obtain it.
            xpiProfileRuntimeObject.updateProcessingTimestamp();

            xpiProfileRuntimeObject.setProcessStatus(1);

            aDataAccess.updateProfileRuntime(xpiProfileRuntimeObject, false);

            AggregatorManager aAggregatorManager = AggregatorManager.getAggregatorManager();

            IAggregator aIAggregator = aAggregatorManager.getIAggregator(aXPIProfile, new Timestamp(currentTime));

            // Without an aggregator for this profile and time, the claim is released again with
            // status 0, so the row is not left marked as processing.
            if (aIAggregator == null) {
                TRACE.debugT(SIGNATURE, "There is no IAggregator defined for the IProfile: {0} -----------------.",
                    new Object[] { "XPI" });
                xpiProfileRuntimeObject.setProcessStatus(0);
                aDataAccess.updateProfileRuntime(xpiProfileRuntimeObject, false);
                return;
            }

            // Runs the aggregation itself. Any exception it throws lands in the handlers below,
            // which reset the XPI row to status 0.
            aIAggregator.start();

            // The IGW runtime row is only marked here: its timestamp and status 1 are written, and
            // then its duration, timestamp and status 0 in the finally block. A failure while
            // marking is traced and written to the row's error log instead of being rethrown, so
            // the cache deletion below still runs.
            IProfile aIGWProfile = ProfileManager.getActiveIProfile(XPIApplication.IGW_STATISTIC_APPLICATION, "IGW");

            if (aIGWProfile != null) {
                ProfileRuntimeObject[] aProfileRuntimeObject = aDataAccess.selectProfileRuntime(aIGWProfile.getHash(), 0);

                if (aProfileRuntimeObject != null && (aProfileRuntimeObject.length > 0)) {
                    try {
                        aProfileRuntimeObject[0].updateProcessingTimestamp();
                        aProfileRuntimeObject[0].setProcessStatus(1);
                        aDataAccess.updateProfileRuntime(aProfileRuntimeObject[0], false);
                    } catch (Exception runtimeEx) {
                        TRACE.catching(SIGNATURE, runtimeEx);
                        //exception thrown by manipulation of the runtime process status.
                        TRACE
                            .errorT(
                                SIGNATURE,
                                Categories.IPROFILE,
                                "Exception during aggregation of IGW message statistics. Details: {0}",
                                new Object[] { runtimeEx.toString() });
                        aProfileRuntimeObject[0].writeErrorLog(runtimeEx.toString(), currentTime - System.currentTimeMillis());
                    } finally {
                        // Runs after a marking error too, so the IGW row goes back to status 0 in
                        // that case as well. A failure of this update itself is not caught here
                        // and reaches the outer handlers.
                        aProfileRuntimeObject[0].updateProcessDuration(System.currentTimeMillis() - currentTime);
                        aProfileRuntimeObject[0].updateProcessingTimestamp();
                        aProfileRuntimeObject[0].setProcessStatus(0);
                        aDataAccess.updateProfileRuntime(aProfileRuntimeObject[0], false);
                    }
                } else {
                    TRACE.debugT(SIGNATURE, "Can'T find a runtime for {0} profile.", new Object[] { "IGW" });
                }
            } else {
                TRACE.infoT(SIGNATURE, "The IProfile: {0} is inactive. No aggregation process running -----------------.",
                    new Object[] { "IGW" });
            }

            // The profile cache is deleted only after the aggregations of all active profiles are done.
            aDataAccess.deleteProfileCache(aXPIProfile.getActivationTimestamp());

            // Measured from the entry time, so the duration covers the claim, the aggregation, the
            // IGW marking and the cache deletion.
            xpiProfileRuntimeObject.updateProcessDuration(System.currentTimeMillis() - currentTime);
            xpiProfileRuntimeObject.updateProcessingTimestamp();
            xpiProfileRuntimeObject.setProcessStatus(0);

            aDataAccess.updateProfileRuntime(xpiProfileRuntimeObject, false);
        } catch (ProfileException aProfileException) {
            // A non-null aDataAccess implies xpiProfileHash was already set, so the re-read below
            // has a hash to use. The connection is closed before the row is read again with no
            // timestamp argument, then the row is set to status 0 and given an error log.
            if (aDataAccess != null) {
                try {
                    aDataAccess.closeConnection();

                    ProfileRuntimeObject aXPIProfileRuntimeObject = aDataAccess.selectForUpdateProfileRuntime(xpiProfileHash, 0);

                    if (aXPIProfileRuntimeObject != null) {
                        aXPIProfileRuntimeObject.setProcessStatus(0);
                        aXPIProfileRuntimeObject.writeErrorLog(aProfileException.toString(), currentTime
                            - System.currentTimeMillis());
                        aDataAccess.updateProfileRuntime(aXPIProfileRuntimeObject, false);
                    }
                } catch (Exception exc) {
                    // If the reset fails, a new ProfileException is thrown with the reset failure
                    // as its cause, in place of the exception that started this handler.
                    TRACE.catching(SIGNATURE, exc);
                    //Exception by trying to update the profile runtime with en error processing log. Message: {0}; To-String: {1}.
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                        "Exception by trying to update the profile runtime with en error processing log. Message: {0}; To-String: {1}.",
                        new Object[] { exc.getLocalizedMessage(), exc.toString() });

                    ProfileException aNewProfileException = new ProfileException(
                        "Exception in Method: "
                            + SIGNATURE
                            + ". Exception by trying to update the profile runtime with "
                            + "en error processing log. Message: " + exc.getLocalizedMessage() + "; To-String: "
                            + exc.toString(), exc);
                    TRACE.throwing(SIGNATURE, aNewProfileException);
                    throw aNewProfileException;
                }
            }

            TRACE.catching(SIGNATURE, aProfileException);
            //ProfileException: thrown by any problem related to the IProfile: Message: {0}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "ProfileException: thrown by any problem related to the IProfile: Message: {0}.",
                new Object[] { aProfileException.toString() });

            ProfileException aProfileException_ = new ProfileException("ProfileException in Method: " + SIGNATURE
                + ". Thrown by any problem related to the IProfile. Message: " + aProfileException.toString(), aProfileException);
            TRACE.throwing(SIGNATURE, aProfileException_);
            throw aProfileException_;
        } catch (Exception exc) {
            // Same recovery as the ProfileException handler, applied to any other exception, which
            // is then wrapped into a ProfileException.
            if (aDataAccess != null) {
                try {
                    aDataAccess.closeConnection();

                    ProfileRuntimeObject aXPIProfileRuntimeObject = aDataAccess.selectForUpdateProfileRuntime(xpiProfileHash, 0);

                    if (aXPIProfileRuntimeObject != null) {
                        aXPIProfileRuntimeObject.setProcessStatus(0);
                        aXPIProfileRuntimeObject.writeErrorLog(exc.toString(), currentTime - System.currentTimeMillis());
                        aDataAccess.updateProfileRuntime(aXPIProfileRuntimeObject, false);
                    }
                } catch (Exception loc_exc) {
                    TRACE.catching(SIGNATURE, loc_exc);
                    //Exception by trying to update the profile runtime with en error processing log. Message: {0}; To-String: {1}.
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                        "Exception by trying to update the profile runtime with en error processing log. Message: {0}; To-String: {1}.",
                        new Object[] { loc_exc.getLocalizedMessage(), loc_exc.toString() });

                    ProfileException aNewProfileException = new ProfileException(
                        "Exception in Method: " + SIGNATURE + ". Exception by trying to update the profile runtime with "
                            + "en error processing log. Message: " + loc_exc.getLocalizedMessage() + "; To-String: "
                            + loc_exc.toString(), loc_exc);
                    TRACE.throwing(SIGNATURE, aNewProfileException);
                    throw aNewProfileException;
                }
            }

            TRACE.catching(SIGNATURE, exc);
            //Exception: thrown by a general exception related to differend reasons. Message: {0}; To-String: {1}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "Exception: thrown by a general exception related to differend reasons. Message: {0}; To-String: {1}.", new Object[] {
                    exc.getLocalizedMessage(), exc.toString() });

            ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE
                + ". Thrown by a general exception related to differend reasons. Message: " + exc.getLocalizedMessage()
                + "; To-String: " + exc.toString(), exc);
            TRACE.throwing(SIGNATURE, aProfileException);
            throw aProfileException;
        } finally {
            // Closes the connection on every exit after DataAccess was obtained, including the
            // early returns after a failed claim or a missing aggregator. The returns made before
            // that assignment skip this.
            if (aDataAccess != null) {
                aDataAccess.closeConnection();
            }
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * <br><b>deleteUnusedHashData()</b>
     * <br>This method has the purpose to delete all unused profile hash data
     * and to remove the deleted entries from the profile hash cache.
     * 
     * @return long - the number of deleted ProfileHash objects
     * @exception ProfileException
     *               thrown if any error occur.
     */
    public long deleteUnusedHashData() throws ProfileException {
        // The count is the size of the returned set of deleted keys, and a null set counts as
        // zero. Only ProfileException is caught; it is traced and rethrown unwrapped, and the
        // connection is closed either way.
        String method = LogUtil.currentMethod();
        TRACE.entering(method);
        long startTime = System.currentTimeMillis();
        long deletedEntriesCount = 0;
        DataAccess aDataAccess = null;

        try {
            aDataAccess = DataAccess.getDataAccess();

            Set<String> deletedHashEntries = aDataAccess.deleteUnusedProfileHashData();
            if (deletedHashEntries != null) {
                deletedEntriesCount = deletedHashEntries.size();
                Iterator<String> deletedHashEntriesIterator = deletedHashEntries.iterator();
                while (deletedHashEntriesIterator.hasNext()) {
                    // Evicts each deleted key from ProfileHashCache, so the in-memory cache holds
                    // no entry for a row that no longer exists. Example: three deleted keys give a
                    // result of 3 and three removals.
                    ProfileHashCache.getInstance().removeEntry(deletedHashEntriesIterator.next());
                }
            }

        } catch (ProfileException e) {
            //Error during database access. Details: {0}
            TRACE.catching(method + ": Error during database access. Details: " + e.toString(), e);
            TRACE.errorT(method, Categories.IPROFILE, "Error during database access. Details: {0}" + e.toString(), new Object[] { e
                .toString() });
            throw e;
        } finally {
            if (aDataAccess != null) {
                aDataAccess.closeConnection();
            }
        }
        // Reached only on success; a failure leaves through the rethrow and writes no exit trace
        // with a duration.
        long duration = System.currentTimeMillis() - startTime;
        TRACE.exiting(method, new Object[] { Long.valueOf(deletedEntriesCount), "Executed in " + duration + " milliseconds!" });
        return deletedEntriesCount;
    }

    /**
     * <br><b>syncStatisticsData(long)</b>
     * <br>This method has the purpose to synchronize the profile cache with the statistics data in the database.
     * It waits up to 10 minutes for a running aggregation to finish and marks the profile runtime as processing
     * during the synchronization.
     * 
     * @param syncStatisticsLastMillis - if positive, only the recent profile cache entries of this period are taken into account
     * @return the array of updated entries, or null if nothing was synchronized.
     * @exception ProfileException
     *               thrown if any error occur.
     */
    public ProfCacheEntry[] syncStatisticsData(long syncStatisticsLastMillis) throws ProfileException {
        // The order is: check ACTIVE and the profile, wait under mutex until the runtime row can
        // be claimed, mark it 1, run the synchronization outside the lock, and finally reset the
        // row to 0 and close the connection.
        String method = LogUtil.currentMethod();
        TRACE.entering(method, new Object[] { (syncStatisticsLastMillis + " milliseconds ") });
        // startTime bounds the wait loop and is also the timestamp passed to the claim select.
        // startSyncTime, taken at the same moment, only feeds the duration traces.
        long startTime = System.currentTimeMillis();
        long startSyncTime = System.currentTimeMillis();

        if (!ACTIVE) {
            TRACE.infoT(method, "The Profile runtime is inactive. No sync of overview data performed. -----------------.");
            TRACE.exiting(method, new Object[] { "null" });
            return null;
        }

        IProfile aProfile = ProfileManager.getActiveIProfile(XPIApplication.XPI_STATISTIC_APPLICATION, "XPI");
        if (aProfile == null) {
            TRACE.debugT(method, "The IProfile: {0} is inactive. No sync of overview data performed. -----------------.",
                new Object[] { "XPI" });
            ACTIVE = false;
            TRACE.exiting(method, new Object[] { "null" });
            return null;
        }

        byte[] aProfileHash = null;
        aProfileHash = aProfile.getHash();

        DataAccess aDataAccess = DataAccess.getDataAccess();

        ProfileRuntimeObject aProfileRuntimeObject = null;

        // wait up to 10 minutes for the aggregator to finish the current interval processing
        synchronized (mutex) {
            // With a 10000 ms pause between attempts, the 600000 ms limit allows about 60 claim
            // attempts, counted from method entry. Holding mutex for the whole wait means that a
            // second sync or a rebuild in this JVM blocks until this call has claimed the row or
            // given up.
            final int MAX_RETRY_TIME = 600000;
            while ((aProfileRuntimeObject == null) && (System.currentTimeMillis() - startTime < MAX_RETRY_TIME)) {
                aProfileRuntimeObject = aDataAccess.selectForUpdateProfileRuntime(aProfileHash, 0,
                    new Timestamp(startTime), true);
                if (aProfileRuntimeObject == null) {
                    // The connection is closed before each pause, so it is not kept open for the
                    // ten seconds between attempts.
                    aDataAccess.closeConnection();
                    TRACE.debugT(method, "Profile aggregator still running. Waiting for completion.");
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException iex) {
                        TRACE.warningT(method, "Thread interrupted.");
                    }
                }
            }
            // The timeout returns null, the same result as an inactive runtime, so a caller cannot
            // tell the two cases apart from the return value.
            if (aProfileRuntimeObject == null) {
                TRACE
                    .infoT(
                        method,
                        "Profile aggregator still running. Maximum wait time exceeded. Aborting rebuild of statistics data. Please retry later.");
                aDataAccess.closeConnection();
                long duration = System.currentTimeMillis() - startSyncTime;
                TRACE.exiting(method, new Object[] { " Executed in " + duration + " milliseconds! Return : null!" });
                return null;
            }
            // Written while mutex is still held, so the mark is stored before another sync or
            // rebuild in this JVM can start its own wait.
            aProfileRuntimeObject.setProcessStatus(1);
            aDataAccess.updateProfileRuntime(aProfileRuntimeObject, false);
        }

        ArrayList updatedEntries = null;
        ProfCacheEntry[] updatedEntriesArray = null;
        try {
            // A positive period is passed with true, and zero or a negative value with false.
            // Example: 3600000 takes the first branch, while the no-argument overload passes 0 and
            // always takes the second.
            if (syncStatisticsLastMillis > 0) {
                updatedEntries = aDataAccess.synchronizeProfileCachWithDatabase(syncStatisticsLastMillis, true);
            } else {
                updatedEntries = aDataAccess.synchronizeProfileCachWithDatabase(syncStatisticsLastMillis, false);
            }
            // A null list from the data layer gives a null result, not an empty array; an empty
            // list gives an empty array.
            if (updatedEntries != null) {
                updatedEntriesArray = new ProfCacheEntry[updatedEntries.size()];
                updatedEntriesArray = (ProfCacheEntry[]) updatedEntries.toArray(updatedEntriesArray);
            }

        } catch (ProfileException e) {
            //Error during database access. Details: {0}
            TRACE.catching(method + ": Error during database access. Details: " + e.toString(), e);
            throw e;
        } finally {
            try {
                // aProfileRuntimeObject is non-null here because the timeout path returned
                // earlier. The reset to 0 runs after success and failure alike, and its own
                // failure is only traced, so it never replaces the exception from the
                // synchronization.
                aProfileRuntimeObject.setProcessStatus(0);
                aDataAccess.updateProfileRuntime(aProfileRuntimeObject, false);
            } catch (Exception e) {
                TRACE.catching(method + ": Error during database access. Details: " + e.toString(), e);
                TRACE
                    .errorT(
                        method,
                        Categories.IPROFILE,
                        "Can not restore Profile Runtime to original status \"0 (NOT RUNNING)\". Error during database access. Details: {0}"
                            + e.toString(), new Object[] { e.toString() });
            }
            aDataAccess.closeConnection();
        }

        long duration = System.currentTimeMillis() - startSyncTime;
        String updatedEntriesSize = (updatedEntriesArray != null) ? (String.valueOf(updatedEntriesArray.length)) : (" null");
        TRACE.exiting(method, new Object[] { updatedEntriesSize, " Executed in " + duration + " milliseconds!" });
        return updatedEntriesArray;
    }

    /**
     * <br><b>syncStatisticsData()</b>
     * <br>Calls syncStatisticsData(long) with the parameter 0. 
     * 
     * @return the array of updated entries, or null if nothing was synchronized.
     * @exception ProfileException
     *               thrown if any error occur.
     * @see com.sap.aii.af.service.statistic.ProfileRuntime#syncStatisticsData(long)
     */
    public ProfCacheEntry[] syncStatisticsData() throws ProfileException {
        String method = LogUtil.currentMethod();
        TRACE.entering(method);
        // Passing 0 selects the non-positive branch, so the data layer receives false along with
        // the period.
        ProfCacheEntry[] updatedEntriesArray = syncStatisticsData(0);
        String updatedEntriesCout = (updatedEntriesArray != null) ? (String.valueOf(updatedEntriesArray.length)) : (" null");
        TRACE.exiting(method + " Number of entries : " + updatedEntriesCout);
        return updatedEntriesArray;
    }

    /**
     * <br><b>rebuildStatisticsData()</b>
     * <br>This method has the purpose to rebuild all statistics data from the DB tables. 
     * It waits up to 10 minutes for a running aggregation to finish, marks the profile runtime as rebuilding,
     * cleans the profile data and restores the profile cache from the database. Afterwards the profile runtime
     * is activated and set back to the status 0.
     * @return long - the count returned by the restore of the profile cache, or -1 if the profile is inactive
     *         or the aggregator did not finish in time.
     * @exception ProfileException - thrown if any error occur.
     */
    public long rebuildStatisticsData() throws ProfileException {
        // Unlike syncStatisticsData, an inactive runtime is switched on instead of refused. The
        // claim is written as status 2 and committed before the data is wiped. The finally block
        // then activates the row, resets it to 0 and sets ACTIVE, whether or not the clean and
        // restore succeeded.
        String method = LogUtil.currentMethod();
        TRACE.entering(method);
        long startTime = System.currentTimeMillis();
        long count = 0;

        // Set before the profile check and cleared again below if no active XPI profile exists.
        // After a wait timeout it stays true.
        if (!ACTIVE) {
            TRACE.infoT(method, "The Profile runtime is inactive. Activating it.");
            ACTIVE = true;
        }

        IProfile aProfile = ProfileManager.getActiveIProfile(XPIApplication.XPI_STATISTIC_APPLICATION, "XPI");
        if (aProfile == null) {
            TRACE.infoT(method, "The IProfile: {0} is inactive. No rebuild of overview data performed. -----------------.",
                new Object[] { "XPI" });
            ACTIVE = false;
            TRACE.exiting(method);
            return -1;
        }

        byte[] aProfileHash = null;
        aProfileHash = aProfile.getHash();

        DataAccess aDataAccess = DataAccess.getDataAccess();

        ProfileRuntimeObject aProfileRuntimeObject = null;
        TransactionTicket tt = null;
        try {
            // The first level covers only the wait and the status-2 update. It is committed and
            // left right after the lock is released, so the mark is stored before cleaning starts.
            tt = TxManager.required();
            // wait up to 10 minutes for the aggregator to finish the current interval processing
            synchronized (mutex) {
                final int MAX_RETRY_TIME = 600000;
                // Same polling as syncStatisticsData under the same mutex, about 60 attempts in
                // ten minutes. On timeout, -1 is returned from inside the try, and the finally
                // block then leaves the still-open level. Because aProfileRuntimeObject is null in
                // that case, the runtime row is not touched.
                while ((aProfileRuntimeObject == null) && (System.currentTimeMillis() - startTime < MAX_RETRY_TIME)) {
                    aProfileRuntimeObject = aDataAccess.selectForUpdateProfileRuntime(aProfileHash, 0,
                        new Timestamp(startTime), true);
                    if (aProfileRuntimeObject == null) {
                        aDataAccess.closeConnection();
                        TRACE.debugT(method, "Profile aggregator still running. Waiting for completion.");
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException iex) {
                            TRACE.infoT(method, "Thread interrupted.");
                        }
                    }
                }
                if (aProfileRuntimeObject == null) {
                    TRACE
                        .infoT(
                            method,
                            "Profile aggregator still running. Maximum wait time exceeded. Aborting rebuild of statistics data. Please retry later.");
                    TRACE.exiting(method);
                    aDataAccess.closeConnection();
                    return -1;
                }
                // Written as 2, not the 1 that startAggregator and syncStatisticsData write.
                aProfileRuntimeObject.setProcessStatus(2);
                aDataAccess.updateProfileRuntime(aProfileRuntimeObject, false);
            }
            TxManager.commitLevel(tt);
            TxManager.leaveLevel(tt);

            // cleanProfileData runs in its own level, committed before the restore. tt is then set
            // to null so the finally block does not leave a level that was already left.
            tt = TxManager.required();
            aDataAccess.cleanProfileData();
            TxManager.commitLevel(tt);
            TxManager.leaveLevel(tt);
            tt = null;

            // No level is opened here for the restore, and its return value becomes the method's
            // result.
            count = aDataAccess.restoreProfileCachFromDatabase();
        } catch (ProfileException e) {
            TRACE.catching(method + ": Error during database access. Details: " + e.toString(), e);
            //Error during database access. Details: {0}
            TRACE.errorT(method, Categories.IPROFILE, "Error during database access. Details: {0}" + e.toString(), new Object[] { e
                .toString() });
            throw e;
        } catch (com.sap.transaction.TxRollbackException txre) {
            TRACE.catching(method, txre);
            TRACE.errorT(method, Categories.IPROFILE, "TxRollbackException: The database transaction was rolled back instead of being commited. Details: {0}", new Object[] {txre.toString()});

            ProfileException pe = new ProfileException("TxRollbackException in method " + method + ". The database transaction was rolled back instead of being commited. Details: " + txre.toString(), txre);
            TRACE.throwing(method, pe);
            throw pe;
        } catch (com.sap.transaction.TxException txe) {
            TRACE.catching(method, txe);
            //Database transaction manager has encountered an unexpected error. Details: {0}
            TRACE.errorT(method, Categories.IPROFILE, "TxException: Database transaction manager has encountered an unexpected error. Details: {0}", new Object[] { txe.toString() });

            ProfileException pe = new ProfileException("TxException in method " + method + ". Database transaction manager has encountered an unexpected error. Details: " + txe.toString(), txe);
            TRACE.throwing(method, pe);
            throw pe;
        }finally {
            // Cleanup order: close the connection, leave any level still open, then reset the
            // runtime row. If leaveLevel fails it is tried once more, and a second failure is
            // dropped silently.
            if (aDataAccess != null) {
                aDataAccess.closeConnection();
            }
            if (tt != null) {
                try {
                    TxManager.leaveLevel(tt);
                    tt = null;
                }catch(Exception exle) {
                    try {
                        TxManager.leaveLevel(tt);
                    }catch(Exception exle2) {
                        tt = null;
                    }
                }
            }
            
            // Runs whenever the row was claimed, a failed clean or restore included. The row is
            // activated if needed, set to 0, and ACTIVE set true. A ProfileException here is
            // thrown from the finally block and replaces any exception already propagating.
            if (aProfileRuntimeObject != null) {
                try {
                    if (!(aProfileRuntimeObject.isActive())) {
                        aProfileRuntimeObject.activate();
                    }
                    aProfileRuntimeObject.setProcessStatus(0);
                    aDataAccess.updateProfileRuntime(aProfileRuntimeObject, false);
                    ACTIVE = true;
                }catch(ProfileException pex) {
                    //Error during database access. Details: {0}
                    TRACE.catching(method + ": Error during database access. Details: " + pex.toString(), pex);
                    TRACE.errorT(method, Categories.IPROFILE, "Can not restore Profile Runtime to original status \"0 (NOT RUNNING)\". Error during database access. Details: {0}" + pex.toString(), new Object[] { pex.toString() });
                    throw pex;
                }
            }
        }
        TRACE.exiting(method);
        return count;
    }

    /**
     * Attribute template copied for each generated scenario. generateTestData replaces words and
     * numbers in every copy before hashing, so each scenario and node gets its own metadata bytes.
     * The searched words must stay in this text, or the copies would no longer differ.
     */
    private static String testHashMetadata = new String(
        "<?xml version='1.0' encoding='UTF-8'?><sap:Attributes xmlns:sap='http://sap.com/xi/XI/Message/30'><sap:Attribute><sap:Name>DIRECTION</sap:Name><sap:AttributeValue>OUTBOUND</sap:AttributeValue></sap:Attribute><sap:Attribute><sap:Name>DELIVERY_SEMANTICS</sap:Name><sap:AttributeValue>EO</sap:AttributeValue></sap:Attribute><sap:Attribute><sap:Name>SERVER_NODE</sap:Name><sap:AttributeValue>3258250</sap:AttributeValue></sap:Attribute><sap:Attribute><sap:Name>TO_PARTY_NAME</sap:Name><sap:AttributeValue>TestToParty_Test2LongNameTest1Wit\u00d6bsoiosbhManyCharacyccctersInRandomA4o2ihtOrderUploadBankSAPStudioBundleTest</sap:AttributeValue></sap:Attribute><sap:Attribute><sap:Name>FROM_PARTY_NAME</sap:Name><sap:AttributeValue>TestFromParty_Test1withXaadayiManyCharactersInRandomBtjtjtjvs9ugpOrderNotBankStudioSAPBundleStudio2Test</sap:AttributeValue></sap:Attribute><sap:Attribute><sap:Name>TO_SERVICE_NAME</sap:Name><sap:AttributeValue>TestToServic_DestNamewithZachsaguManyCharactersInRandomCqlffeOrderBankStaddudioSAPBundleTest</sap:AttributeValue></sap:Attribute><sap:Attribute><sap:Name>FROM_SERVICE_NAME</sap:Name><sap:AttributeValue>TestFromService_FromTestLongNameWitUdss\u00f6vy\u00f6hManyCharacterzkrzsInRandomDwlhglOrderBankLongStudioSAPBundleTest</sap:AttributeValue></sap:Attribute><sap:Attribute><sap:Name>ACTION_NAME</sap:Name><sap:AttributeValue>TestInterfac_TestIf1LontghCDADAGgeqgqeManyCharacbdbdbtersInRandomEda\u00f6aj\u00e4ffOrderBankStudioSAPBundleTest</sap:AttributeValue></sap:Attribute><sap:Attribute><sap:Name>ACTION_TYPE</sap:Name><sap:AttributeValue>http://test/TestNamewithManyDaoioaFqfeInRandomCharacterFdoho\u00fcl30Order/Bank/Studio/SAP/Bundle/Test</sap:AttributeValue></sap:Attribute><sap:Attribute><sap:Name>INBOUND_CHANNEL</sap:Name><sap:AttributeValue>MyInboundChannelFileName_TestLongNamewithEDggGDggsdManyCharrrwaractersInLongRandomGdlhvlsvhosOrderBankStudioSAPBundleTest</sap:AttributeValue></sap:Attribute><sap:Attribute><sap:Name>OUTBOUND_CHANNEL</sap:Name><sap:AttributeValue>MyOutboundChannelJmsName_TestNameLongwithHsfa\u00f6aManyCharactersInRandomHsvdhslsdvRootBankStudioSAPoDovdBundleTest</sap:AttributeValue></sap:Attribute><sap:Attribute><sap:Name>SCENARIO_IDENTIFIER</sap:Name><sap:AttributeValue>dir://ICO/12de3tgcsa517a45678900ab99cefa89015a5</sap:AttributeValue></sap:Attribute></sap:Attributes>");

    /**
     * <br><b>generateTestData(int)</b>
     * <br>This method has the purpose to generate TEST statistics data in the DAILY accumualator table for the 
     * actual day.
     *  
     * @param scenariosCount the requested number of scenarios
     * @exception ProfileException - thrown if any error occur.
     */
    public void generateTestData(int scenariosCount) throws ProfileException {
        // Inserts synthetic DELIVERED accumulator rows for the current day: four per scenario, one
        // for each server node value, each with its own hash row, all in one level. The daily
        // interval is computed in the active XPI profile's aggregation timezone, so an active
        // profile is a precondition; it is read before the try.
        String method = LogUtil.currentMethod();
        TRACE.entering(method);
        long startTime = System.currentTimeMillis();
        IProfile aProfile = ProfileManager.getActiveIProfile(XPIApplication.XPI_STATISTIC_APPLICATION, "XPI");
        TimeZone aggregationTimezone = aProfile.getAggregationTimezone();
        Interval interval = Interval.calculateContainingInterval(PeriodType.DAILY, new Timestamp(System.currentTimeMillis()), aggregationTimezone);
        DataAccess aDataAccess = null;

        try {
            aDataAccess = DataAccess.getDataAccess();
            // Five-digit, ungrouped integers: scenario 7 becomes 00007 and 12345 stays 12345, so
            // the text keeps a fixed width for indexes 0 to 99999.
            NumberFormat nf = NumberFormat.getIntegerInstance();
            nf.setMinimumIntegerDigits(5);
            nf.setGroupingUsed(false);
            
            TransactionTicket tt = TxManager.required();
            
            for (long i = 0; i < scenariosCount; i++) {
                for (int serverNode = 0; serverNode < 4; serverNode++) {
                    // replaceAll reads its first argument as a regular expression, which matches
                    // literally here because the searched words contain only letters, digits and
                    // plain punctuation. Example for scenario 2 on node 1: Service becomes
                    // Service00002, Bank becomes Bank4, Long becomes Long6Test8, and the node
                    // number becomes itself plus 1.
                    String currentMetadataString = new String(testHashMetadata);
                    currentMetadataString = currentMetadataString.replaceAll("Service", "Service" + nf.format(i));
                    currentMetadataString = currentMetadataString.replaceAll("Interface", "Interface" + nf.format(i));
                    currentMetadataString = currentMetadataString.replaceAll("3258250", Long.toString(3258250+serverNode));
                    currentMetadataString = currentMetadataString.replaceAll("Bank", "Bank" + Long.toString(i * 2));
                    currentMetadataString = currentMetadataString.replaceAll("Long", "Long" + Long.toString(i * 3)+ "Test" + Long.toString(i * 4));
                    currentMetadataString = currentMetadataString.replaceAll("dir://ICO/12de3tgcsa517a45678900ab99", "dir://ICO/12de3tgcsa517a4567890a" + Long.toString(i));
                    
                    // The hash is computed over the UTF-8 bytes, so the same scenario and node
                    // always give the same hash. A second run therefore meets existing hash rows,
                    // which the duplicate check below accepts.
                    byte[] metaData = currentMetadataString.getBytes("UTF-8");
                    byte[] hash = Util.getHash(metaData);
                    ProfileHashObject hashObject = new ProfileHashObject(hash, metaData);
                    // The counter is 100000 plus the scenario index, for example 100003 for
                    // scenario 3. The first and last timestamps sit 100 ms inside the interval
                    // bounds.
                    int counter = (int) (100000 + i);
                    ProfileAccumulatorObject profileAcc = new ProfileAccumulatorObject(hash, MessageStatus.DELIVERED.toString(), PeriodType.DAILY, interval.getBeginTimestamp(), interval.getEndTimestamp(), counter, new Timestamp(interval.getBeginTimestamp().getTime() + 100), new Timestamp(interval.getEndTimestamp().getTime() - 100),
                        0);
                    try{
                        aDataAccess.insertProfileHash(hashObject);
                    }catch(ProfileException pe) {
                        // A duplicate hash is recognized by message text, not by exception type,
                        // so this check depends on the exact wording that insertProfileHash
                        // produces. Any other ProfileException ends the whole run.
                        if (pe.getMessage().contains("DuplicateKeyException in Method: insertProfileHash")) {
                            TRACE.debugT(method, "Profile Hash already existed.");
                        }else {
                            throw pe; //rethrow exception
                        }
                    }
                    aDataAccess.insertProfileAccumulator(profileAcc);
                }
            }
            TxManager.commitLevel(tt);
            TxManager.leaveLevel(tt);
        } catch (ProfileException pe) {
            TRACE.catching(method + ": Error during database access. Details: " + pe.toString(), pe);
            //Error during database access. Details: {0}
            TRACE.errorT(method, Categories.IPROFILE, "Error during database access. Details: {0}" + pe.toString(), new Object[] { pe
                .toString() });
            throw pe;
        } catch (java.io.UnsupportedEncodingException uee) {
            // Encoding and transaction failures are traced and not rethrown, so the caller sees a
            // normal return. Only a ProfileException reaches the caller, and it is rethrown
            // unwrapped.
            TRACE.errorT(method, uee.toString(), uee);
        } catch (com.sap.transaction.TxRollbackException e) {
            TRACE.errorT(method, e.toString(), e);
        } catch (com.sap.transaction.TxException e) {
            TRACE.errorT(method, e.toString(), e);
        } finally {
            if (aDataAccess != null) {
                aDataAccess.closeConnection();
            }
        }
        TRACE.exiting(method);
    }
    
    /**
     * Calls the processAction method with excludeBlacklisted set to false.
     * 
     * @param aBeginTimestamp
     *           Timestamp with cache period begin. Not NULL.
     * @param aEndTimestamp
     *           Timestamp with cache period end.  Not NULL.
     * @param aMessageMonitorListingTimestamp
     *           Timestamp with message monitor current date. Not NULL.
     * @param aHashArray
     *           byte[][]. Not NULL, not empty.
     * @param aStatus
     *           String[]. Not NULL, not empty.
     * @param aAction
     *           String aAction. Not NULL. 
     * @param aInterruptByFirstError
     *           boolean
     * @param aAsynchron
     *           boolean
     * @param aMaxMessageListSize
     *           int 
     * @param aSorting
     *           boolean
     * @param aUser
     *           IUser
     * @return array of MessageKey's for the MONITOR action, otherwise null.
     * @exception ProfileException
     *               thrown if any error occur.
     */
    public MessageKey[] processAction(Timestamp aBeginTimestamp, Timestamp aEndTimestamp,
        Timestamp aMessageMonitorListingTimestamp, byte[][] aHashArray, String[] aStatus, String aAction,
        boolean aInterruptByFirstError, boolean aAsynchron, int aMaxMessageListSize, boolean aSorting, IUser aUser) throws ProfileException {
            // Passes false as aExcludeBlacklisted, so the processor's exclude flag stays false for
            // callers of this signature.
            return processAction(aBeginTimestamp, aEndTimestamp, aMessageMonitorListingTimestamp, aHashArray, aStatus, aAction, aInterruptByFirstError,
                                 aAsynchron, aMaxMessageListSize, aSorting, false, aUser);

    }
    
    /**
     * <br><b>processAction( Timestamp, Timestamp, Timestamp, byte[][], String[], String, boolean, boolean, int, boolean, boolean, IUser )</b>
     * <br>Lists the matching MessageKey's for the MONITOR action, or cancels or restarts the matching messages
     * for the CANCEL and RESTART actions.
     * 
     * @param aBeginTimestamp
     *           Timestamp with cache period begin. Not NULL.
     * @param aEndTimestamp
     *           Timestamp with cache period end.  Not NULL.
     * @param aMessageMonitorListingTimestamp
     *           Timestamp with message monitor current date. Not NULL.
     * @param aHashArray
     *           byte[][]. Not NULL, not empty.
     * @param aStatus
     *           String[]. Not NULL, not empty.
     * @param aAction
     *           String aAction. Not NULL. 
     * @param aInterruptByFirstError
     *           boolean
     * @param aAsynchron
     *           boolean
     * @param aMaxMessageListSize
     *           int 
     * @param aSorting
     *           boolean
     * @param aExcludeBlacklisted
     *           boolean
     * @param aUser
     *           IUser
     * @return array of MessageKey's for the MONITOR action, otherwise null.
     * @exception ProfileException
     *               declared for errors of the processing.
     */
    public MessageKey[] processAction(Timestamp aBeginTimestamp, Timestamp aEndTimestamp,
        Timestamp aMessageMonitorListingTimestamp, byte[][] aHashArray, String[] aStatus, String aAction,
        boolean aInterruptByFirstError, boolean aAsynchron, int aMaxMessageListSize, boolean aSorting, 
        boolean aExcludeBlacklisted, IUser aUser) throws ProfileException {
        // Checks the inputs, then branches on the exact, case-sensitive action text. MONITOR
        // queries and returns keys, CANCEL and RESTART hand the work to an AsyncProcessor, and
        // anything else is traced and yields null. Every exception from the try reaches the caller
        // as a ProfileException that names the action.
        final String SIGNATURE = "processAction(Timestamp, Timestamp, Timestamp, byte[][], String[], String, boolean, boolean, int, boolean, boolean, String)";
        TRACE
            .debugT(
                SIGNATURE,
                "Entered with begin: {0}; and: {1}; calling timestamp: {2}; status array: {3}; action: {4}; interrupt by first error: {5}; asynchron: {6}; max size: {7} and sorting order: {8}. Flag excludeBlacklisted is {9}. User name: {10}",
                new Object[] { aBeginTimestamp, aEndTimestamp, aMessageMonitorListingTimestamp, Arrays.toString(aStatus), aAction,
                        new Boolean(aInterruptByFirstError).toString(), new Boolean(aAsynchron).toString(),
                        Integer.toString(aMaxMessageListSize), new Boolean(aSorting).toString(),
                        Boolean.toString(aExcludeBlacklisted), aUser == null ? "<null>" : aUser.getUniqueName() });

        // Each missing or empty input returns null without touching the database. That is the same
        // result as an unknown action or a CANCEL or RESTART run, so null alone does not signal an
        // error.
        if (aBeginTimestamp == null) {
            TRACE.debugT(SIGNATURE, "The begin Timestamp is NULL. Nothing to do!");

            return null;
        }
        if (aEndTimestamp == null) {
            TRACE.debugT(SIGNATURE, "The end Timestamp is NULL. Nothing to do!");

            return null;
        }
        if (aMessageMonitorListingTimestamp == null) {
            TRACE.debugT(SIGNATURE, "The calling Timestamp is NULL. Nothing to do!");

            return null;
        }
        if (aStatus == null) {
            TRACE.debugT(SIGNATURE, "The status array is NULL. Nothing to do!");

            return null;
        }
        if (aStatus.length == 0) {
            TRACE.debugT(SIGNATURE, "The status array is EMPTY. Nothing to do!");

            return null;
        }
        if (aHashArray == null) {
            TRACE.debugT(SIGNATURE, "The hash array is NULL. Nothing to do!");

            return null;
        }
        if (aHashArray.length == 0) {
            TRACE.debugT(SIGNATURE, "The hash array is EMPTY. Nothing to do!");

            return null;
        }
        if (aAction == null) {
            TRACE.debugT(SIGNATURE, "The action is NULL. Nothing to do!");

            return null;
        }
        try {
            // MONITOR is the only branch that returns data. The period, the listing timestamp, the
            // statuses, the hashes, aMaxMessageListSize and aSorting are passed to the query as
            // given.
            if ("MONITOR".equals(aAction)) {
                DataAccess aDataAccess = DataAccess.getDataAccess();

                MessageKey[] aMessageKey = aDataAccess.selectMessageKeyFromProfileCache(aBeginTimestamp, aEndTimestamp,
                    aMessageMonitorListingTimestamp, aStatus, aHashArray, aMaxMessageListSize, aSorting);

                TRACE.exiting(SIGNATURE);

                return aMessageKey;
            } else if ("CANCEL".equals(aAction)
                || "RESTART".equals(aAction)) {
                // Only the user's unique name is passed to the processor, and a null user becomes
                // a null name instead of an error.
                final AsyncProcessor asyncProcessor = new AsyncProcessor(aBeginTimestamp, aEndTimestamp,
                    aMessageMonitorListingTimestamp, aHashArray, aStatus, aAction, aInterruptByFirstError,
                    aMaxMessageListSize, aSorting, aUser == null ? null : aUser.getUniqueName());

                asyncProcessor.setExcludeBlacklisted(aExcludeBlacklisted);

                // Asynchronous runs are submitted as a scheduler job and the method returns null
                // at once. The synchronous branch runs the processor in the calling thread and
                // blocks until it finishes.
                if (aAsynchron) {
                    try {
                        Task asyncProcessorJobTask = new Task() {
                            public void onTerminate() {
                            }

                            public void onInterrupt() {
                            }

                            // Runs the whole processor and then sleeps 2000 ms before returning.
                            // onTerminate and onInterrupt are empty, so termination and
                            // interruption get no special handling from this task.
                            public void invoke() throws InterruptedException, TaskException {
                                asyncProcessor.run();
                                Thread.sleep(2000);
                            }

                            public String toString() {
                                return asyncProcessor.toString();
                            }
                        };
                        // The third argument, 6 * 60 * 60 * 1000, evaluates to 21600000. Only
                        // IllegalMonitorStateException from building and submitting the job is
                        // handled locally; any other failure reaches the catch-all below.
                        SimpleSchedule activateJobSimpleSchedule = new SimpleSchedule(1, 0l, 6 * 60 * 60 * 1000, 0l, 1, false);
                        Job job = new Job(asyncProcessorJobTask, activateJobSimpleSchedule);
                        final JobPool pool = Scheduler.getInstance().getPool();
                        pool.submit(job);
                    } catch (java.lang.IllegalMonitorStateException imse) {
                        TRACE.catching(SIGNATURE, imse);
                        //IllegalMonitorStateException: thrown when the current thread is not the owner of the object's monitor: Message: {0}; To-String: {1}.
                        TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                            "IllegalMonitorStateException: thrown when the current thread is not the owner of the object's monitor: Message: {0}; To-String: {1}.", new Object[] {
                                imse.getLocalizedMessage(), imse.toString() });

                        ProfileException aProfileException = new ProfileException(
                            "IllegalMonitorStateException in Method: "
                                + SIGNATURE
                                + ". Thrown when the current thread is not the owner of the object's monitor. Message: " + imse.getLocalizedMessage() + "; To-String: "
                                + imse.toString(), imse);
                        TRACE.throwing(SIGNATURE, aProfileException);
                        // Thrown inside the outer try, so the outer ProfileException handler
                        // catches it and wraps it once more.
                        throw aProfileException;

                    }
                } else {
                    asyncProcessor.run();
                }
            } else {
                TRACE.debugT(SIGNATURE, "The entered action: {0} is NOT valid!.", new Object[] { aAction });
            }
        } catch (ProfileException aProfileException) {
            // Adds the action name to the message of any ProfileException from the try, such as a
            // failed MONITOR query.
            TRACE.catching(SIGNATURE, aProfileException);
            //ProfileException: thrown by any problem related to the action: {0} processing. Message: {1}; To-String: {2}.
            TRACE.errorT(
                SIGNATURE,
                Categories.IPROFILE,
                "ProfileException: thrown by any problem related to the action: {0} processing. Message: {1}; To-String: {2}.",
                new Object[] { aAction, aProfileException.getLocalizedMessage(), aProfileException.toString() });

            ProfileException aProfileException_ = new ProfileException("ProfileException in Method: " + SIGNATURE
                + ". Thrown by any problem related to the action: " + aAction + " processing. Message: "
                + aProfileException.getLocalizedMessage() + "; To-String: " + aProfileException.toString(), aProfileException);
            TRACE.throwing(SIGNATURE, aProfileException_);
            throw aProfileException_;
        } catch (Exception exc) {
            TRACE.catching(SIGNATURE, exc);
            //Exception: thrown by any problem related to the action: {0} processing. Message: {1}; To-String: {2}.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "Exception: thrown by any problem related to the action: {0} processing. Message: {1}; To-String: {2}.", new Object[] {
                    aAction, exc.getLocalizedMessage(), exc.toString() });

            ProfileException aProfileException = new ProfileException("Exception in Method: " + SIGNATURE
                + ". Thrown by any problem related to the action: " + aAction + " processing. Message: "
                + exc.getLocalizedMessage() + "; To-String: " + exc.toString(), exc);
            TRACE.throwing(SIGNATURE, aProfileException);
            throw aProfileException;
        }
        // Reached for CANCEL and RESTART in either mode and for unknown actions, all of which
        // return null.
        TRACE.exiting(SIGNATURE);
        return null;
    }

    /**
     * <br><b>getStatusForAsyncProcessorJobs()</b>
     * <br>This method has to be called to get the current status of the running actions. With this status, e.g. in UI, can be shown if the action is still running. 
     * 
     * @return AsyncProcessorJobStatus[]
     */
    public AsyncProcessorJobStatus[] getStatusForAsyncProcessorJobs() {
        final String SIGNATURE = "getStatusForAsyncProcessorJobs()";
        // Each job becomes an entry only if all six fields parse and its total key count is at
        // least 1000, so smaller jobs never appear. With no matching job, an empty array is
        // returned, not null.
        TRACE.entering(SIGNATURE);
        ArrayList<AsyncProcessorJobStatus> result = new ArrayList<AsyncProcessorJobStatus>(2);

        JobBrokerFullStatus[] fullStatus = SchedulerManager.getInstance().getSchedulerFullStatusAll();
        // The index into the status array serves as the server node number of every job reported
        // from that entry.
        for (int serverNode = 0; serverNode < fullStatus.length; serverNode++) {
            final JobBrokerFullStatus jobBrokerServerNodeStatus = fullStatus[serverNode];
            final JobStatus[] serverNodeJobStatus = jobBrokerServerNodeStatus.getJobStatus();
            for (int i = 0; i < serverNodeJobStatus.length; i++) {
                final JobStatus jobStatus = serverNodeJobStatus[i];
                final String taskInfo = jobStatus.getTaskInfo();
                // Jobs are recognized only by task info starting with AsyncProcessor; all other
                // jobs, and jobs without task info, are skipped.
                if (taskInfo == null || !taskInfo.startsWith("AsyncProcessor")) {
                    continue;
                }
                String[] processMesssageStatus = null;
                String action = null;
                Boolean running = null;
                Integer totalMessageKeys = null;
                Integer processedMessageKeys = null;
                Timestamp startedTime = null;
                // The text is split on carriage-return and line-feed characters, and each line is
                // matched by its prefix. A line that fails to parse is traced and skipped, and the
                // remaining lines are still read.
                StringTokenizer taskInfoTokenizer = new StringTokenizer(taskInfo, "\r\n", false);
                while (taskInfoTokenizer.hasMoreTokens()) {
                    try {
                        String currentInfoPart = taskInfoTokenizer.nextToken();
                        if (currentInfoPart == null) {
                            continue;
                        }
                        if (currentInfoPart.startsWith("Status: ")) {
                            // Cuts the 8-character prefix Status: and then the first and last
                            // characters of the rest, such as the brackets of a list text.
                            // Example: Status: [A, B] gives A, B, which is split on commas and
                            // trimmed to A and B. Blank parts are dropped, and an empty list
                            // leaves the status unset, so the job is not reported.
                            String statusArrayString = currentInfoPart.substring(8);
                            statusArrayString = statusArrayString.substring(1, statusArrayString.length() - 1);
                            StringTokenizer statusArrayStringTokenizer = new StringTokenizer(statusArrayString, ",", false);
                            ArrayList<String> statusArray = new ArrayList<String>(2);
                            while (statusArrayStringTokenizer.hasMoreTokens()) {
                                String status = StringUtil.asString(statusArrayStringTokenizer.nextToken(), false).trim();
                                if (status.length() > 0) {
                                    statusArray.add(status);
                                }
                            }
                            if (!(statusArray.isEmpty())) {
                                processMesssageStatus = statusArray.toArray(new String[statusArray.size()]);
                            }
                        } else if (currentInfoPart.startsWith("Action: ")) {
                            // The substring offsets equal the prefix lengths: 8 for Action:, 9 for
                            // Running:, 15 for Total Counter:, 19 for Processed Counter: and 14
                            // for Started Time:, each counting its trailing space. Changing a
                            // prefix without its offset would shift the parsed value.
                            action = currentInfoPart.substring(8);
                        } else if (currentInfoPart.startsWith("Running: ")) {
                            // Boolean.valueOf never fails: any text other than true, in any letter
                            // case, gives false.
                            running = Boolean.valueOf(currentInfoPart.substring(9));
                        } else if (currentInfoPart.startsWith("Total Counter: ")) {
                            totalMessageKeys = Integer.valueOf(currentInfoPart.substring(15));
                        } else if (currentInfoPart.startsWith("Processed Counter: ")) {
                            processedMessageKeys = Integer.valueOf(currentInfoPart.substring(19));
                        } else if (currentInfoPart.startsWith("Started Time: ")) {
                            String startTimeString = currentInfoPart.substring(14);
                            // Timestamp.valueOf accepts only the JDBC escape form, year-month-day
                            // hour:minute:second with optional fractions. Any other form throws
                            // IllegalArgumentException, which the catch below turns into a missing
                            // start time, so the job is not reported.
                            startedTime = Timestamp.valueOf(startTimeString);
                        }
                    } catch (Exception e) {
                        TRACE.infoT(SIGNATURE, "Exception while parsing taskInfo. Details: " + e.toString());

                    }
                }
                // A Running value of false does not exclude a job; what counts is that all six
                // fields are set and the total is at least 1000. Example: a total of 999 is
                // skipped, while 1000 is listed.
                if (processMesssageStatus != null && action != null && running != null && totalMessageKeys != null
                    && processedMessageKeys != null && startedTime != null && totalMessageKeys.intValue() >= 1000) {
                    result.add(new AsyncProcessorJobStatus(serverNode, startedTime, action, processMesssageStatus,
                        totalMessageKeys.intValue(), processedMessageKeys.intValue()));
                }
            }
        }
        TRACE.exiting(SIGNATURE);
        return result.toArray(new AsyncProcessorJobStatus[result.size()]);
    }
    
    /**
     * <br>
     * <b>getUIPeriods( IPeriod[], Timestamp, Timestamp, Locale, boolean )</b>
     * <br>This method has to be called to get the period data in a ready for UI format.
     * 
     * @param aIPeriod array
     * @param aBeginTimestamp -
     *           can be <i> NULL, then is set to the begin of the epoch </i>
     * @param aEndTimestamp -
     *           can be <i> NULL, then is set to the current time </i>; if before the begin, it is set to the begin
     * @param aLocale -
     *           can be NULL, then is set to the default locale
     * @param aCompleteIntervals -
     *           passed to the UI periods
     * @exception ViewException
     *               thrown if any error occurs.
     * @return UI Period array ready for UI rendering, null if aIPeriod is NULL or empty.
     */
    public static UIPeriod[] getUIPeriods(IPeriod[] aIPeriod, Timestamp aBeginTimestamp, Timestamp aEndTimestamp, Locale aLocale,
        boolean aCompleteIntervals) throws ViewException {
        // Null or empty input returns null, not an empty array. Otherwise one UIPeriod is built
        // for each IPeriod, in input order, against the normalized range.
        final String SIGNATURE = "getUIPeriods( IPeriod[], Timestamp, Timestamp, Locale, boolean )";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE
                .debugT(
                    SIGNATURE,
                    "Entered with IPeriod's: {0}; begin timestamp: {1}; end timestamp: {2}; locale: {3}; completeIntervals: {4}.",
                    new Object[] { aIPeriod, aBeginTimestamp, aEndTimestamp, aLocale, new Boolean(aCompleteIntervals) });
        }
        if (aIPeriod == null) {
            return null;
        }
        if (aIPeriod.length == 0) {
            return null;
        }
        // A null begin becomes the epoch (0 ms) and a null end becomes now. An end before the
        // begin is moved to the begin, which leaves an empty range; for example, begin 1000 ms and
        // end 500 ms both end up at 1000 ms.
        if (aBeginTimestamp == null) {
            aBeginTimestamp = new Timestamp(0l);
            TRACE.debugT(SIGNATURE, "Begin timestamp was NULL - set to: {0}.", new Object[] { aBeginTimestamp });
        }
        if (aEndTimestamp == null) {
            aEndTimestamp = new Timestamp(System.currentTimeMillis());
            TRACE.debugT(SIGNATURE, "End timestamp was NULL - set to: {0}.", new Object[] { aEndTimestamp });
        }
        if (aEndTimestamp.before(aBeginTimestamp)) {
            aEndTimestamp = aBeginTimestamp;
            TRACE.debugT(SIGNATURE, "End timestamp before begin timestamp. End timestamp - set to begin timestamp: {0}.",
                new Object[] { aEndTimestamp });
        }
        if (aLocale == null) {
            aLocale = Constants.DEFAULT_LOCALE;
            TRACE.debugT(SIGNATURE, "The Locale is NULL. Set default Locale: {0}.", new Object[] { Constants.DEFAULT_LOCALE });
        }

        UIPeriod[] aUIPeriod = new UIPeriod[aIPeriod.length];

        // Taken once before the loop and shared, so every UIPeriod of one call is computed against
        // the same current time, however long building them takes.
        final Timestamp aCallingTimestamp = new Timestamp(System.currentTimeMillis());
        for (int i = 0; i < aIPeriod.length; i++) {
            aUIPeriod[i] = new UIPeriod(aIPeriod[i], aBeginTimestamp, aEndTimestamp, aCallingTimestamp, aCompleteIntervals);
        }

        return aUIPeriod;
    }

    /**
     * <br><b>getUIPeriods( IPeriod[], Timestamp, Timestamp )</b> - default Locale
     * <br>This method has to be called to get the period data in a ready for UI format and default locale.
     * 
     * @param aIPeriod array
     * @param aBeginTimestamp -
     *           can be <i> NULL, then is set to the begin of the epoch </i>
     * @param aEndTimestamp -
     *           can be <i> NULL, then is set to the current time </i>
     * @exception ViewException
     *               thrown if any error occur.
     * @return UI Period array, null if aIPeriod is NULL or empty.
     */
    public static UIPeriod[] getUIPeriods(IPeriod[] aIPeriod, Timestamp aBeginTimestamp, Timestamp aEndTimestamp) throws ViewException {
        // Uses the default locale and false for aCompleteIntervals.
        return getUIPeriods(aIPeriod, aBeginTimestamp, aEndTimestamp, Constants.DEFAULT_LOCALE, false);
    }

    /**
     * <br>
     * <b>getUIPeriods( IPeriod[], Timestamp, Timestamp, Locale )</b>
     * <br>This method has to be called to get the period data in a ready for UI format.
     * 
     * @param aIPeriod array
     * @param aBeginTimestamp -
     *           can be <i> NULL, then is set to the begin of the epoch </i>
     * @param aEndTimestamp -
     *           can be <i> NULL, then is set to the current time </i>
     * @param aLocale -
     *           can be NULL, then is set to the default locale
     * @exception ViewException
     *               thrown if any error occurs.
     * @return UI Period array ready for UI rendering, null if aIPeriod is NULL or empty.
     */
    public static UIPeriod[] getUIPeriods(IPeriod[] aIPeriod, Timestamp aBeginTimestamp, Timestamp aEndTimestamp, Locale aLocale)
        throws ViewException {
        // Passes false for aCompleteIntervals and keeps the given locale, which the full variant
        // replaces with the default when it is null.
        return getUIPeriods(aIPeriod, aBeginTimestamp, aEndTimestamp, aLocale, false);
    }

    /**
     * <br><b>getUIPeriods( IPeriod[], Timestamp, Timestamp, boolean )</b> - default Locale
     * <br>This method has to be called to get the period data in a ready for UI format and default locale.
     * 
     * @param aIPeriod array
     * @param aBeginTimestamp -
     *           can be <i> NULL, then is set to the begin of the epoch </i>
     * @param aEndTimestamp -
     *           can be <i> NULL, then is set to the current time </i>
     * @param aCompleteIntervals -
     *           passed to the UI periods
     * @exception ViewException
     *               thrown if any error occur.
     * @return UI Period array, null if aIPeriod is NULL or empty.
     */
    public static UIPeriod[] getUIPeriods(IPeriod[] aIPeriod, Timestamp aBeginTimestamp, Timestamp aEndTimestamp,
        boolean aCompleteIntervals) throws ViewException {
        // Fills in the default locale, which gives the same result as passing null as the locale
        // to the full variant.
        return getUIPeriods(aIPeriod, aBeginTimestamp, aEndTimestamp, Constants.DEFAULT_LOCALE, aCompleteIntervals);
    }
    /**
     *<br>
     *<b>getLockManager()</b>
     *<br>This method returns the instance of the {@link LockManager} class of the profile scheduler.
     *
     *@return instance of {@link LockManager} class.
     */
    /**
     * A message is a test message when its message properties carry the test flag (the property
     * named like the test message attribute, TSTMSG) set to 1 or true.
     */
    public static boolean isTestMessage(StatusCollectorData statusCollectorData) {
        // Null data or a null property map means not a test message. The first entry, in the map's
        // iteration order, whose property name equals the test-message attribute name decides the
        // result. Its value 1, or true in any letter case, gives true; any other value, null
        // included, gives false, and later entries are not examined.
        if (statusCollectorData == null || statusCollectorData.getMessageProperties() == null) {
            return false;
        }
        for (java.util.Map.Entry<com.sap.engine.interfaces.messaging.api.MessagePropertyKey, String> entry
                : statusCollectorData.getMessageProperties().entrySet()) {
            if (com.sap.aii.af.service.statistic.impl.Attribute.ATTRIBUTE_NAME_TESTMESSAGE.equals(entry.getKey().getPropertyName())) {
                return "1".equals(entry.getValue()) || "true".equalsIgnoreCase(entry.getValue());
            }
        }
        return false;
    }

    public static LockManager getLockManager() {
        // Delegates to the ProfileScheduler instance, so the lock manager returned is the
        // scheduler's and not one held by this class.
        return ProfileScheduler.getInstance().getLockManager();
    }

    public String toString() {
        // Fixed text, since instances carry no state that could be shown.
        return "Runtime...";
    }

}
