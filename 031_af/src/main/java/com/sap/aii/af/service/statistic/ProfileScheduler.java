/*
 * Runs the periodic statistics and performance-monitoring work both as a scheduler task and as a
 * service with start and stop hooks. startService reads configuration into static fields and
 * decides whether statistics and performance collection run. It then starts the performance
 * cleanup job and submits this task as a repeating job through startStopProfileSchedulerJob. The
 * first invoke after a job is submitted, or after an enable method sets start, performs setup: it
 * reconciles each stored profile runtime row with the configured aggregation time zone, activates
 * or deactivates the row, and registers applications, profiles and views with their factories.
 * Later invokes run the performance and statistics aggregators. The enable and disable methods
 * flip the shared static switches and start or stop jobs, and stopService turns everything off.
 */
package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallbackManager;
import com.sap.aii.af.service.cpa.impl.exception.CPACallbackException;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.statistic.impl.ChannelNameCache;
import com.sap.aii.af.service.statistic.impl.DBPerfCacheCleanupJob;
import com.sap.aii.af.service.statistic.impl.DataAccess;
import com.sap.aii.af.service.statistic.impl.IGWStatisticProfile;
import com.sap.aii.af.service.statistic.impl.LockManager;
import com.sap.aii.af.service.statistic.impl.Profile;
import com.sap.aii.af.service.statistic.impl.ProfileHashCache;
import com.sap.aii.af.service.statistic.impl.ProfileRuntimeObject;
import com.sap.aii.af.service.statistic.impl.SyncStatisticsDataTask;
import com.sap.aii.af.service.statistic.impl.XPIApplication;
import com.sap.aii.af.service.statistic.impl.XPIPerformanceStatisticProfile;
import com.sap.aii.af.service.statistic.impl.XPIPerformanceStatisticView;
import com.sap.aii.af.service.statistic.impl.XPIPerformanceStatisticViewEntity;
import com.sap.aii.af.service.statistic.impl.XPIStatisticProfile;
import com.sap.aii.af.service.statistic.impl.XPIStatisticView;
import com.sap.aii.af.service.statistic.impl.XPIStatisticViewEntity;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.sql.DuplicateKeyException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Scheduler for profile processing. This class is based on com.sap.aii.af.lib.scheduler.Task, because it should be
 * executed periodically by the <code>Scheduler</code>.
 * 
 */
public class ProfileScheduler implements AdapterFrameworkService, Task {
    //~ Static variables/initializers -------------------------------------------------------

    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/ProfileScheduler.java#1 $";

    // Trace
    private static final Trace TRACE = new Trace(VERSION_ID);
    /**
     * Milliseconds in a minute, 60 × 1000 = 60,000; configuration values read in minutes are
     * multiplied by it throughout the class.
     */
    public static final long MINUTE = 60000;
    /**
     * 24 × 60,000 × 60 = 86,400,000 ms; used to turn the configured cache cleanup period, given in
     * days, into milliseconds.
     */
    public static final long DAY = 24 * MINUTE * 60;
    /**
     * Fallback in minutes when the scheduling interval parameter is missing;
     * startStopProfileSchedulerJob multiplies it by MINUTE.
     */
    private static final long DEFAULT_INTERVAL = 15; // minutes
    /**
     * Period in ms for the repeating invoke job: 15 × 60,000 = 900,000 until
     * startStopProfileSchedulerJob rereads it, where it is raised to at least one MINUTE.
     */
    public static long INTERVAL = DEFAULT_INTERVAL * MINUTE;

    /**
     * 4 × 60 = 240 minutes; startService falls back to it when the configured check interval is
     * negative.
     */
    private static long CHECK_INTERVAL_DEFAULT = 4 * 60; // minutes
    /**
     * Check interval in ms, 240 × 60,000 = 14,400,000 by default; startService replaces it with
     * the configured minutes times MINUTE, so a configured 0 stays 0 while a negative value
     * reverts to the default.
     */
    public static long CHECK_INTERVAL = CHECK_INTERVAL_DEFAULT * MINUTE;

    /**
     * True means the next invoke performs the setup pass instead of aggregating. It is set back to
     * true whenever a new scheduler job is submitted or an enable method runs. It is cleared only
     * near the end of a setup pass that got past the earlier checkpoints, so a failed setup is
     * retried on the next run.
     */
    private boolean start = true;

    // The service context used to determine the current node where the profile
    // is running.
    private static ApplicationServiceContext serviceContext = null;

    // The cluster id of the current node.
    public static int CLUSTER_NODE = 0;

    // This is the node for custom max interval configurations for performance.
    public static final int CLUSTER_NODE_FOR_CUSTOM_MAX_INTERVALS_CONFIGURATIONS = 9999;

    // The switch for statistics profile.
    private static boolean RUN_STATISTIC = true;

    // The switch for performance monitor.
    public static boolean RUN_PERFORMANCE = true;

    // The size of the cache.
    public static int PROFILE_PERFORMANCE_CACHE_SIZE = Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_SIZE_DEFAULT_VALUE;

    // The period for cleaning the performance cache ( ms ).
    public static long PROFILE_PERFORMANCE_CACHE_CLEANUP_PERIOD = Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_CLEANUP_DEFAULT_VALUE
        * DAY;

    /**
     * Default length in minutes of the window given to the statistics synchronization task: 24 ×
     * 60 = 1,440.
     */
    public static final long DEFAULT_SYNC_STATISTICS_LAST_MINUTES = 24 * 60; // minutes
    /**
     * Holds milliseconds, not minutes: it starts at DAY (86,400,000) and is overwritten in
     * startSyncStatisticsDataJob with the configured minutes times MINUTE, e.g. the default 1,440
     * × 60,000 = 86,400,000.
     */
    private static long SYNC_STATISTICS_LAST_MINUTES = DAY; // Default = 24 hours in
    // ms.
    private Job dbCleanupJob = null;
    /**
     * Handle of the repeating job that calls invoke; null while no job is held, which is what
     * startStopProfileSchedulerJob checks before it creates a new one.
     */
    private Job profileSchedulerJob_ = null;
    /**
     * Built in startService from the service's locking context and set to null in stopService, so
     * getLockManager returns null outside that window.
     */
    private LockManager lockManager;

    //~ Instance fields ---------------------------------------------------------------------

    private static ProfileScheduler instance;
    /**
     * The location and the system-changes category are used only when an aggregation time zone
     * change forces stored data to be removed; the change is then written there in addition to the
     * trace.
     */
    private final Location location = Location.getLocation(ProfileScheduler.class);
    private final Category CAT_CHANGE_TIMEZONE = Category.getCategory(Category.SYS_CHANGES,
            "XPIMon/ChangeTimezone");

    //~ Constructors ------------------------------------------------------------------------

    /**
     * Constructor of the ProfileScheduler. No parameters are needed; the created object is kept as the shared
     * instance.
     */
    public ProfileScheduler() {
        // Each construction overwrites the shared reference, so getInstance returns the most
        // recently constructed scheduler, and the repeating job created in
        // startStopProfileSchedulerJob runs that instance.
        instance = this;
    }

    //~ Methods -----------------------------------------------------------------------------

    /**
     * Get the ProfileScheduler
     *
     * @return  ProfileScheduler
     */
    public static ProfileScheduler getInstance() {
        // Returns null until a ProfileScheduler has been constructed.
        return instance;
    }

    /**
     * Invoking of the ProfileScheduler. On the first call the profiles, applications and views are set up and
     * registered; on later calls the active aggregators are run.
     *
     * @exception InterruptedException If an exception occurred
     * @exception TaskException        If an exception occurred
     */
    public void invoke() throws InterruptedException, TaskException {
        final String SIGNATURE = "ProfileScheduler: invoke()";
        // ---------------------------------------------------
        if (start) {
            // Start all aggregators at the first access.
            try {
                // Holds the most recent setup failure. A failure while creating or updating a
                // profile runtime row does not stop the pass; the registrations that follow still
                // happen, and the stored exception is rethrown at the checkpoint after each
                // profile group.
                Throwable startException = null;
                DataAccess dataAccess = DataAccess.getDataAccess();

                // Read time zone from config. tool, default is Etc/GMT. Assure that
                // all new time zones with the timezone Etc/GMT (alias UTC)
                // are detected as equal.
                String configTimeZoneID =
                    ConfigurationManager.getInstance().getPropertyAsString(
                        "profile.runtime.aggtimezone", "Etc/GMT");
                // Java's TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a
                // misspelled configuration value does not fail here. The Etc/GMT/UTC comparison
                // below still looks at the raw configured ID string.
                TimeZone configTimeZone = TimeZone.getTimeZone(configTimeZoneID);
                TRACE.debugT(SIGNATURE,
                    "Configured time zone for message statistics aggregation: "
                        + configTimeZoneID);

                // The statistics setup handles two profiles, the Java statistics profile and the
                // IGW one, with the same steps for each: look up the stored row by profile hash,
                // insert or reconcile it, then register the applications, profiles and views.
                if (RUN_STATISTIC) {
                    // Activate profile for statistic information and the
                    // related iApplication.
                    IProfile iProfile =
                        new XPIStatisticProfile(Resource.FILE,
                            "XPI_STATISTIC_PROFILE.xml");
                    // Statistics rows are looked up under node 0, unlike the performance row
                    // further down, which is kept per cluster node.
                    ProfileRuntimeObject[] aProfileRuntime =
                        dataAccess.selectProfileRuntime(iProfile.getHash(), 0);
                    // A null result means no row exists, so one is created. An empty array matches
                    // neither branch, so nothing is inserted or updated, although the
                    // registrations below still run.
                    if (aProfileRuntime == null) {
                        try {
                            ProfileRuntimeObject profileRuntime =
                                ProfileRuntimeObject.getInstance(iProfile,
                                    true);
                            // The new row is activated and given its first processing log line
                            // before the insert, so it is stored already active.
                            profileRuntime.activate();
                            profileRuntime
                                .writeProcessingLog("Profile runtime initialized.");
                            dataAccess.insertProfileRuntime(profileRuntime);
                            TRACE.debugT(SIGNATURE,
                                "Inserted ProfileRuntime: " + profileRuntime
                                    + '.');
                        } catch (ProfileException e) {
                            // The failure is recorded instead of thrown so that the profiles and
                            // views below still get registered; it surfaces at the next
                            // checkpoint. The duplicate-key test only selects which message is
                            // traced.
                            startException = e;
                            Throwable throwable = e._getThrowable();
                            if (throwable instanceof DuplicateKeyException) {
                                TRACE.errorT(
                                    SIGNATURE,
                                    Categories.IPROFILE,
                                    "DuplicateKeyException: thrown by any problem related to the DataAccess. DuplicateKeyException for ProfileRuntime. Message: "
                                        + e.getMessage(),
                                    new Object[] { e });
                            } else {
                                TRACE.errorT(
                                    SIGNATURE,
                                    Categories.IPROFILE,
                                    "ProfileException: thrown by any problem related to the DataAccess: Message: "
                                        + e.getMessage(),
                                    new Object[] { e });
                            }
                        }
                    } else if (aProfileRuntime.length > 0) {
                        try {
                            // The configured zone is put on the profile object that is registered
                            // below, while the stored copy is compared separately. When a new row
                            // was inserted above, this call is skipped, and the registered profile
                            // keeps whatever zone it was built with.
                            iProfile
                                .setAggregationTimezone(configTimeZone);
                            // Rebuilds the stored profile from the row's serialized bytes to read
                            // the zone its data was aggregated with.
                            Profile dbProfile = ProfileManager
                                .getProfile(new ByteArrayInputStream(
                                    aProfileRuntime[0].getProfile()));
                            TRACE.debugT(
                                SIGNATURE,
                                "Time zone from XPI_STATISTIC profile: "
                                    + dbProfile.getAggregationTimezone()
                                        .getID());

                            // Etc/GMT and UTC are treated as the same time zone
                            boolean ignoreTimeZoneChange =
                                ("Etc/GMT".equals(configTimeZoneID) || "UTC"
                                    .equals(configTimeZoneID))
                                    && ("Etc/GMT".equals(dbProfile
                                        .getAggregationTimezone().getID()) || "UTC"
                                        .equals(dbProfile
                                            .getAggregationTimezone()
                                            .getID()));
                            TRACE.debugT(SIGNATURE,
                                    "Ignore time zone change? "
                                        + ignoreTimeZoneChange);

                            // Data is wiped only when the zones differ and are not both in the
                            // Etc/GMT/UTC pair. Example: configured "UTC" with stored "Etc/GMT"
                            // makes ignoreTimeZoneChange true, so nothing is cleaned. Configured
                            // "CET" with stored "Etc/GMT" makes it false, so the unequal zones
                            // lead to a cleanup and a rewritten row.
                            if (!dbProfile.getAggregationTimezone()
                                .equals(configTimeZone) && !ignoreTimeZoneChange) {
                                String message =
                                    "Clean Profile Data because time zone for application XPI_STATISTIC changed from "
                                        + dbProfile
                                            .getAggregationTimezone()
                                            .getID()
                                        + " to "
                                        + configTimeZone.getID();
                                TRACE.debugT(SIGNATURE,
                                        message);
                                CAT_CHANGE_TIMEZONE.infoT(
                                        location, message);

                                // The old zone is kept before setAggregationTimezone overwrites it
                                // on dbProfile, because the processing log entry below names both
                                // zones.
                                TimeZone oldTimeZone = dbProfile.getAggregationTimezone();
                                // Stored statistics data is removed before the new zone is
                                // written, so no figures aggregated under the old zone remain
                                // beside those aggregated under the new one.
                                dataAccess.cleanProfileData();
                                dbProfile.setAggregationTimezone(configTimeZone);
                                // The changed profile is serialised back into the row, and the row
                                // is then reactivated and logged. updateProfileRuntime receives
                                // true here, whereas the plain reactivation below passes false.
                                aProfileRuntime[0].setProfile(ProfileManager
                                    .serializeProfile(dbProfile));
                                aProfileRuntime[0].activate();
                                aProfileRuntime[0].writeProcessingLog(
                                        "Profile runtime activated after changing timezone from "
                                        + oldTimeZone.getID() + " to " + configTimeZone.getID());
                                dataAccess.updateProfileRuntime(
                                    aProfileRuntime[0], true);
                            } else if (!aProfileRuntime[0].isActive()) {
                                // Activate ProfileRuntime.
                                aProfileRuntime[0].activate();
                                // Reached only when the zone is unchanged, or both zones are in
                                // the Etc/GMT/UTC pair, and the stored row is inactive. An active
                                // row with a matching zone is left untouched.
                                dataAccess.updateProfileRuntime(
                                    aProfileRuntime[0], false);
                                TRACE.debugT(SIGNATURE,
                                    "Activated ProfileRuntime: "
                                        + aProfileRuntime[0] + '.');
                            }
                        } catch (ProfileException e) {
                            // As with an insert failure, an update failure is kept and rethrown
                            // only at the next checkpoint.
                            startException = e;
                            TRACE.errorT(
                                SIGNATURE,
                                Categories.IPROFILE,
                                "ProfileException: thrown by any problem related to the DataAccess update: Message: "
                                    + e.getMessage(),
                                new Object[] { e });
                        }
                    }
                    // ------------------------------------------------------------------------------

                    // Registration of the IApplications and IProfiles, 
                    // IViews for the Monitoring  reports.
                    IApplicationFactory iApplicationFactory =
                        IApplicationFactory.getInstance();
                    // The Java and ABAP statistics applications are registered on every setup
                    // pass, whether or not the row handling above succeeded.
                    iApplicationFactory
                        .registerIApplication(XPIApplication.XPI_STATISTIC_APPLICATION); // Java
                    TRACE
                        .debugT(
                            SIGNATURE,
                            "Registered IApplication: "
                                + XPIApplication.XPI_STATISTIC_APPLICATION
                                + '.');
                    iApplicationFactory
                        .registerIApplication(XPIApplication.ABAP_XPI_STATISTIC_APPLICATION); // ABAP
                    TRACE
                        .debugT(
                            SIGNATURE,
                            "Registered IApplication: "
                            + XPIApplication.ABAP_XPI_STATISTIC_APPLICATION
                            + '.');
                    IProfileFactory iProfileFactory =
                        IProfileFactory.getInstance();

                    // Registers the Java statistics profile built above. Only that profile has a
                    // stored runtime row handled in this method; the ABAP profile in the next call
                    // is registered straight from its resource file.
                    iProfileFactory.registerIProfile(iProfile); // Java
                    TRACE.debugT(SIGNATURE,
                        "Registered IProfile: " + iProfile.getName() + '.');

                    iProfileFactory.registerIProfile(
                        new XPIStatisticProfile(Resource.FILE,
                            "ABAP_XPI_STATISTIC_PROFILE.xml")); // ABAP
                    TRACE.debugT(SIGNATURE, "Registered ABAP IProfile.");

                    // Five Java views (overview, default entry, sender entry, receiver entry,
                    // default entry child) and the five matching ABAP views are registered in
                    // turn, each an XPIStatisticView wrapping one XPIStatisticViewEntity constant.
                    IViewFactory iViewFactory = IViewFactory.getInstance();


                    XPIStatisticView xPIStatisticDefaultEntryOverviewView =
                        new XPIStatisticView(
                            XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW);
                    iViewFactory.registerIView(xPIStatisticDefaultEntryOverviewView); // Java

                    TRACE.debugT(SIGNATURE, "Registered IView: "
                            + XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW.toString() + '.');
                    // Add XPIStatisticDefaultEntryView to the IViewFactory.
                    XPIStatisticView xPIStatisticDefaultEntryView =
                        new XPIStatisticView(
                            XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_VIEW);
                    iViewFactory.registerIView(xPIStatisticDefaultEntryView);
                    TRACE.debugT(SIGNATURE, "Registered IView: "
                        + XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_VIEW.toString() + '.');
                    // Add XPIStatisticSenderEntryViewEntity to the
                    // IViewFactory.
                    XPIStatisticView xPIStatisticSenderEntryView =
                        new XPIStatisticView(
                            XPIStatisticViewEntity.XPI_STATISTIC_SENDER_ENTRY_VIEW);
                    iViewFactory.registerIView(xPIStatisticSenderEntryView);
                    TRACE.debugT(SIGNATURE, "Registered IView: "
                        + XPIStatisticViewEntity.XPI_STATISTIC_SENDER_ENTRY_VIEW.toString() + '.');
                    // Add XPIStatisticReceiverEntryView to the IViewFactory.
                    XPIStatisticView xPIStatisticReceiverEntryView =
                        new XPIStatisticView(
                            XPIStatisticViewEntity.XPI_STATISTIC_RECEIVER_ENTRY_VIEW);
                    iViewFactory.registerIView(xPIStatisticReceiverEntryView);
                    TRACE
                        .debugT(
                            SIGNATURE,
                            "Registered IView: "
                                + XPIStatisticViewEntity.XPI_STATISTIC_RECEIVER_ENTRY_VIEW
                                    .toString() + '.');
                    XPIStatisticView xPIStatisticDefaultEntryViewChild =
                        new XPIStatisticView(
                            XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD);
                    iViewFactory.registerIView(xPIStatisticDefaultEntryViewChild);
                    TRACE.debugT(SIGNATURE, "Registered IView: "
                        + XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD
                            .toString() + '.');
                    // Add the ABAP report views
                    XPIStatisticView abapXPIStatisticDefaultEntryOverviewView =
                        new XPIStatisticView(
                            XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW);
                    iViewFactory.registerIView(abapXPIStatisticDefaultEntryOverviewView); // ABAP
                    TRACE
                        .debugT(
                            SIGNATURE,
                            "Registered IView: "
                                + XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW
                                    .toString() + '.');

                    XPIStatisticView abapXPIStatisticDefaultEntryView =
                        new XPIStatisticView(
                            XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW);
                    iViewFactory.registerIView(abapXPIStatisticDefaultEntryView);
                    TRACE.debugT(SIGNATURE, "Registered IView: "
                        + XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW.toString() + '.');
                    // Add ABAPXPIStatisticSenderEntryViewEntity to the
                    // IViewFactory.
                    XPIStatisticView abapXPIStatisticSenderEntryView =
                        new XPIStatisticView(
                            XPIStatisticViewEntity.ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW);
                    iViewFactory.registerIView(abapXPIStatisticSenderEntryView);
                    TRACE.debugT(SIGNATURE, "Registered IView: "
                            + XPIStatisticViewEntity.ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW.toString() + '.');
                    // Add ABAPXPIStatisticReceiverEntryView to the
                    // IViewFactory.
                    XPIStatisticView abapXPIStatisticReceiverEntryView =
                        new XPIStatisticView(
                            XPIStatisticViewEntity.ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW);
                    iViewFactory.registerIView(abapXPIStatisticReceiverEntryView);
                    TRACE.debugT(SIGNATURE, "Registered IView: "
                            + XPIStatisticViewEntity.ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW.toString() + '.');
                    XPIStatisticView abapXPIStatisticDefaultEntryViewChild =
                        new XPIStatisticView(
                            XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD);
                    iViewFactory.registerIView(abapXPIStatisticDefaultEntryViewChild);
                    TRACE.debugT(SIGNATURE, "Registered IView: "
                            + XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD.toString() + '.');
                    // ------------------------------------------------------------------------------

                    if (startException != null) {
                        // First checkpoint: a failure from the Java statistics row aborts before
                        // the IGW profile is touched. The outer catch wraps and rethrows it, and
                        // because start is still true, the next scheduled run repeats the whole
                        // setup, registrations included.
                        throw new RuntimeException(startException);
                    }

                    // Activate profile for IGW statistic information and the
                    // related IApplication.
                    iProfile =
                        new IGWStatisticProfile(Resource.FILE,
                            "IGW_STATISTIC_PROFILE.xml");
                    // From here iProfile refers to the IGW profile. The lookup, the insert or
                    // reconcile step and the time zone handling repeat the Java statistics steps,
                    // and a zone change here also calls cleanProfileData.
                    aProfileRuntime =
                        dataAccess.selectProfileRuntime(iProfile.getHash(), 0);
                    if (aProfileRuntime == null) {
                        try {
                            ProfileRuntimeObject profileRuntime =
                                ProfileRuntimeObject.getInstance(iProfile,
                                    true);
                            profileRuntime.activate();
                            profileRuntime
                                .writeProcessingLog("Profile runtime initialized.");
                            dataAccess.insertProfileRuntime(profileRuntime);
                            TRACE.debugT(SIGNATURE,
                                "Inserted ProfileRuntime: " + profileRuntime
                                    + '.');
                        } catch (ProfileException e) {
                            startException = e;
                            Throwable throwable = e._getThrowable();
                            if (throwable instanceof DuplicateKeyException) {
                                TRACE.errorT(
                                    SIGNATURE,
                                    Categories.IPROFILE,
                                    "DuplicateKeyException: thrown by any problem related to the DataAccess. DuplicateKeyException for ProfileRuntime. Message: "
                                        + e.getMessage(),
                                    new Object[] { e });
                            } else {
                                TRACE.errorT(
                                    SIGNATURE,
                                    Categories.IPROFILE,
                                    "ProfileException: thrown by any problem related to the DataAccess: Message: "
                                        + e.getMessage(),
                                    new Object[] { e });
                            }
                        }
                    } else if (aProfileRuntime.length > 0) {
                        try {
                            iProfile
                                .setAggregationTimezone(configTimeZone);
                            Profile dbProfile = ProfileManager
                                .getProfile(new ByteArrayInputStream(
                                    aProfileRuntime[0].getProfile()));
                            TRACE.debugT(
                                SIGNATURE,
                                "Time zone from IGW_STATISTIC profile: "
                                    + dbProfile.getAggregationTimezone()
                                        .getID());

                            // Etc/GMT and UTC are treated as the same time zone
                            boolean ignoreTimeZoneChange =
                                ("Etc/GMT".equals(configTimeZoneID) || "UTC"
                                    .equals(configTimeZoneID))
                                    && ("Etc/GMT".equals(dbProfile
                                        .getAggregationTimezone().getID()) || "UTC"
                                        .equals(dbProfile
                                            .getAggregationTimezone()
                                            .getID()));
                            TRACE.debugT(SIGNATURE,
                                    "Ignore time zone change? "
                                        + ignoreTimeZoneChange);

                            if (!dbProfile.getAggregationTimezone()
                                .equals(configTimeZone) && !ignoreTimeZoneChange) {
                                String message =
                                    "Clean Profile Data because time zone for application IGW_STATISTIC changed from "
                                        + dbProfile
                                            .getAggregationTimezone()
                                            .getID()
                                        + " to "
                                        + configTimeZone.getID();
                                TRACE.debugT(SIGNATURE,
                                        message);
                                CAT_CHANGE_TIMEZONE.infoT(
                                        location, message);

                                TimeZone oldTimeZone = dbProfile.getAggregationTimezone();
                                dataAccess.cleanProfileData();
                                dbProfile.setAggregationTimezone(configTimeZone);
                                aProfileRuntime[0].setProfile(ProfileManager
                                    .serializeProfile(dbProfile));
                                aProfileRuntime[0].activate();
                                aProfileRuntime[0].writeProcessingLog(
                                        "Profile runtime activated after changing timezone from "
                                        + oldTimeZone.getID() + " to " + configTimeZone.getID());
                                dataAccess.updateProfileRuntime(
                                    aProfileRuntime[0], true);
                            } else if (!aProfileRuntime[0].isActive()) {
                                // Activate ProfileRuntime.
                                aProfileRuntime[0].activate();
                                dataAccess.updateProfileRuntime(
                                    aProfileRuntime[0], false);
                                TRACE.debugT(SIGNATURE,
                                    "Activated ProfileRuntime: "
                                        + aProfileRuntime[0] + '.');
                            }
                        } catch (ProfileException e) {
                            startException = e;
                            TRACE.errorT(
                                SIGNATURE,
                                Categories.IPROFILE,
                                "ProfileException: thrown by any problem related to the DataAccess update: Message: "
                                    + e.getMessage(),
                                new Object[] { e });
                        }
                    }

                    // The IGW application, its profile and its two views (default entry and child)
                    // are registered even when the row handling above failed.
                    iApplicationFactory
                        .registerIApplication(XPIApplication.IGW_STATISTIC_APPLICATION);
                    TRACE.debugT(SIGNATURE,
                        "Registered IApplication: "
                            + XPIApplication.IGW_STATISTIC_APPLICATION + '.');
                    iProfileFactory.registerIProfile(iProfile);
                    TRACE.debugT(SIGNATURE,
                        "Registered IProfile: " + iProfile.getName() + '.');

                    XPIStatisticView igwStatisticDefaultEntryView =
                        new XPIStatisticView(
                            XPIStatisticViewEntity.IGW_STATISTIC_DEFAULT_ENTRY_VIEW);
                    iViewFactory.registerIView(igwStatisticDefaultEntryView);
                    TRACE.debugT(SIGNATURE, "Registered IView: "
                        + XPIStatisticViewEntity.IGW_STATISTIC_DEFAULT_ENTRY_VIEW.toString() + '.');
                    XPIStatisticView igwStatisticChildView =
                        new XPIStatisticView(
                            XPIStatisticViewEntity.IGW_STATISTIC_CHILD_VIEW);
                    iViewFactory.registerIView(igwStatisticChildView);
                    TRACE.debugT(SIGNATURE, "Registered IView: "
                        + XPIStatisticViewEntity.IGW_STATISTIC_CHILD_VIEW.toString() + '.');

                    if (startException != null) {
                        // Second checkpoint, reached only if neither statistics profile stored a
                        // failure.
                        throw new RuntimeException(startException);
                    }

                    // Set only after both statistics checkpoints pass, so a failed statistics
                    // setup leaves the flag at its earlier value.
                    ProfileRuntime.ACTIVE = true;

                    // Register the ChannelNameCache as CPA update callback.
                    try
                    {
                        // Lets the channel name cache receive configuration update callbacks. A
                        // registration failure is only traced at info level and does not stop the
                        // setup.
                        UpdateCallbackManager.getInstance().registerCallback(ChannelNameCache.getInstance());
                    }
                    catch (CPACallbackException cpace)
                    {
                        TRACE.infoT(SIGNATURE, "Can't register ChannelNameCache as CPA update callback.");
                    }

                    // A one-time synchronization job is submitted on each successful statistics
                    // setup pass. A later setup pass, after start is set back to true, submits
                    // another one.
                    startSyncStatisticsDataJob();
                } // end RUN_STATISTIC

                // Performance data is kept per cluster node, so its row is looked up under
                // CLUSTER_NODE; with RUN_PERFORMANCE false, the else branch below deactivates that
                // same row instead.
                if (RUN_PERFORMANCE) {
                    // Activate profile for Performance information and the related IApplication.
                    IProfile _iProfile =
                        new XPIPerformanceStatisticProfile(Resource.FILE,
                            "XPI_PERFORMANCE_STATISTIC_PROFILE.xml");
                    ProfileRuntimeObject[] _aProfileRuntime = dataAccess.selectProfileRuntime(_iProfile.getHash(), CLUSTER_NODE);
                    // Unlike the statistics rows, an empty result is treated like a missing row
                    // and leads to an insert.
                    if ( (_aProfileRuntime == null) || (_aProfileRuntime.length < 1) ) {
                        try {
                            ProfileRuntimeObject profileRuntime =
                                ProfileRuntimeObject.getInstance(_iProfile, false);
                            profileRuntime.activate();
                            // Custom max intervals from the node-9999 row are copied into the new
                            // row's profile before the insert, so the stored row carries them from
                            // the start.
                            setCustomMaxIntervalsConfigurations(
                                dataAccess,
                                _iProfile, profileRuntime, CLUSTER_NODE);
                            dataAccess.insertProfileRuntime(profileRuntime);
                            TRACE.debugT(SIGNATURE,
                                "Inserted ProfileRuntime: " + profileRuntime
                                    + '.');
                        }
                        catch (ProfileException e)
                        {
                            startException = e;
                            Throwable throwable = e._getThrowable();
                            if (throwable instanceof DuplicateKeyException)
                            {
                                TRACE
                                    .errorT(
                                        SIGNATURE,
                                        Categories.IPROFILE,
                                        "DuplicateKeyException: thrown by any problem related to the DataAccess. DuplicateKeyException for ProfileRuntime. Message: {0}."
                                            + e.getMessage(), new Object[] { e }
                                    );
                            }
                            else
                            {
                                TRACE
                                    .errorT(
                                        SIGNATURE,
                                        Categories.IPROFILE,
                                        "ProfileException: thrown by any problem related to the DataAccess: Message: "
                                            + e.getMessage(), new Object[] { e }
                                    );
                            }
                        }
                    } 

                    else { // _aProfileRuntime != null

                        try
                        {
                            // The same time zone reconciliation as for the statistics profiles,
                            // applied to this node's row.
                            _iProfile.setAggregationTimezone(configTimeZone);
                            Profile dbProfile = ProfileManager.getProfile(new ByteArrayInputStream(_aProfileRuntime[0].getProfile()));
                            TRACE.debugT(SIGNATURE, "Time zone from XPI_PERFORMANCE_STATISTIC profile: " +
                                    dbProfile.getAggregationTimezone().getID());

                            // Etc/GMT and UTC are treated as the same time zone
                            boolean ignoreTimeZoneChange = (("Etc/GMT".equals(configTimeZoneID) ||
                                    "UTC".equals(configTimeZoneID))
                                    && (("Etc/GMT").equals(dbProfile.getAggregationTimezone().getID()) ||
                                            ("UTC").equals(dbProfile.getAggregationTimezone().getID())));
                            TRACE.debugT(SIGNATURE, "Ignore time zone change? " + ignoreTimeZoneChange);

                            if (!dbProfile.getAggregationTimezone().equals(configTimeZone) && !ignoreTimeZoneChange)
                            {

                                // The message names the node taken from the row, because each node
                                // holds its own performance row. It is traced at error level and
                                // also written to the time zone category.
                                String message = " Server node: " + _aProfileRuntime[0].getNode() +
                                            ". Clean Profile Performance Data because time zone for application XPI_PERFORMANCE_STATISTIC changed from " + 
                                            dbProfile.getAggregationTimezone().getID() + " to " + configTimeZone.getID();

                                TRACE.errorT(SIGNATURE, message);
                                CAT_CHANGE_TIMEZONE.infoT(
                                        location, message);

                                TimeZone oldTimeZone = dbProfile.getAggregationTimezone();
                                // A performance zone change clears both the collector data and the
                                // accumulator, and leaves the statistics data alone.
                                dataAccess.cleanIPerformanceCollectorData();
                                dataAccess.cleanPerformanceAccumulator();
                                dbProfile.setAggregationTimezone(configTimeZone);
                                _aProfileRuntime[0].setProfile(ProfileManager.serializeProfile(dbProfile));
                                _aProfileRuntime[0].activate();
                                _aProfileRuntime[0].writeProcessingLog(
                                        "Profile runtime activated after changing timezone from "
                                        + oldTimeZone.getID() + " to " + configTimeZone.getID());
                                dataAccess.updateProfileRuntime(
                                    _aProfileRuntime[0], true);
                            } 
                            else if (!_aProfileRuntime[0].isActive())
                            {
                                // Activate ProfileRuntime.
                                _aProfileRuntime[0].activate();
                                dataAccess.updateProfileRuntime(
                                    _aProfileRuntime[0], false);
                                TRACE.debugT(SIGNATURE,
                                        "Activated ProfileRuntime: "
                                        + _aProfileRuntime[0] + '.');
                            }
                        } catch (ProfileException e) {
                            startException = e;
                            TRACE.errorT(
                                SIGNATURE,
                                Categories.IPROFILE,
                                "ProfileException: thrown by any problem related to the DataAccess: Message: "
                                    + e.getMessage(),
                                new Object[] { e });
                        }

                        // Runs after the try, so it reads the row's profile as possibly rewritten
                        // by the zone change and hands its max intervals to the profile registered
                        // next. A ProfileException here skips the registrations and goes to the
                        // outer catch.
                        Profile profile = ProfileManager.getProfile(new ByteArrayInputStream(_aProfileRuntime[0].getProfile()));
                        ((XPIPerformanceStatisticProfile)_iProfile).setMaxIntervalsForPeriodTypes(profile.getMaxIntervalsForPeriodTypes());
                    }

                    // Registration of the IApplications and IProfiles, IViews for the Performance Monitoring reports.
                    IApplicationFactory iApplicationFactory = IApplicationFactory.getInstance();
                    // Registers the performance application, its profile and its single default
                    // entry view.
                    iApplicationFactory.registerIApplication(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION);
                    TRACE.debugT(SIGNATURE , "Registered IApplication: " +  XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION + '.');
                    IProfileFactory iProfileFactory = IProfileFactory.getInstance();
                    iProfileFactory.registerIProfile(_iProfile);
                    TRACE.debugT(SIGNATURE, "Registered IProfile: " + _iProfile.getName() + '.');

                    // Add XPIPerformanceStatisticDefaultEntryview to the IViewFactory.
                    IViewFactory iViewFactory = IViewFactory.getInstance();

                    XPIPerformanceStatisticView xPIPerformanceStatisticDefaultEntryView = new XPIPerformanceStatisticView(
                                    XPIPerformanceStatisticViewEntity.XPI_PERFORMANCE_STATISTIC_DEFAULT_ENTRY_VIEW);
                    iViewFactory.registerIView(xPIPerformanceStatisticDefaultEntryView);
                    TRACE.debugT(SIGNATURE, "Registered IView: "
                                    + XPIPerformanceStatisticViewEntity.XPI_PERFORMANCE_STATISTIC_DEFAULT_ENTRY_VIEW.toString() + '.');

                    // Third checkpoint, covering the performance row handling.
                    if (startException != null) {
                        throw new RuntimeException(startException);
                    }
                }
                else
                {
                    // Clean up the Performance Manager caches
                    PerformanceMonitorManager.cleanCache();
                    // Deactivate profile for Performance information.
                    IProfile _iProfile =
                        new XPIPerformanceStatisticProfile(Resource.FILE,
                            "XPI_PERFORMANCE_STATISTIC_PROFILE.xml");
                    // With performance collection off, this node's row still exists afterwards but
                    // is inactive: a missing row, or an empty result, is inserted already
                    // deactivated, and an active row is deactivated.
                    ProfileRuntimeObject[] _aProfileRuntime = dataAccess.selectProfileRuntime(_iProfile.getHash(), CLUSTER_NODE);
                    if ( (_aProfileRuntime == null) || (_aProfileRuntime.length < 1) ) {
                        try
                        {
                            ProfileRuntimeObject profileRuntime =
                                ProfileRuntimeObject.getInstance(_iProfile,
                                    false);
                            profileRuntime.deactivate();
                            dataAccess.insertProfileRuntime(profileRuntime);
                            TRACE.debugT(SIGNATURE, "Inserted ProfileRuntime: " + profileRuntime + '.');
                        } catch (ProfileException e) {
                            startException = e;
                            Throwable throwable = e._getThrowable();
                            if (throwable instanceof DuplicateKeyException)
                            {
                                TRACE
                                    .errorT(
                                        SIGNATURE,
                                        Categories.IPROFILE,
                                        "DuplicateKeyException: thrown by any problem related to the DataAccess. DuplicateKeyException for ProfileRuntime. Message: {0}."
                                            + e.getMessage(), new Object[] { e }
                                    );
                            }
                            else
                            {
                                TRACE
                                    .errorT(
                                        SIGNATURE,
                                        Categories.IPROFILE,
                                        "ProfileException: thrown by any problem related to the DataAccess: Message: "
                                            + e.getMessage(), new Object[] { e }
                                    );
                            }
                        }
                    } else if ( _aProfileRuntime[0].isActive()) {
                        // Only an active row is updated; an inactive row is left as it is.
                        try
                        {
                            // De-activate ProfileRuntime.
                            _aProfileRuntime[0].deactivate();
                            dataAccess.updateProfileRuntime(_aProfileRuntime[0], false);
                            TRACE.debugT(SIGNATURE, "Updated ProfileRuntime: " + _aProfileRuntime[0] + '.');
                        } catch (ProfileException e) {
                            startException = e;
                            TRACE.errorT(
                                SIGNATURE,
                                Categories.IPROFILE,
                                "ProfileException: thrown by any problem related to the DataAccess: Message: "
                                    + e.getMessage(),
                                new Object[] { e });
                        }
                    }
                }

                // Fill instance hashcache of server
                ProfileHashCache.getInstance().loadCacheWithData(
                    dataAccess.selectProfileHash(true));
                // The hash cache is loaded from selectProfileHash(true) on every setup pass, after
                // both the statistics and the performance blocks.
                TRACE.debugT(SIGNATURE, "Filled runtime hash cache.");

                // Cleared before the last checkpoint, so a failure from the performance-off branch
                // is still thrown but the setup is not retried on the next run. Failures thrown at
                // earlier checkpoints leave start true.
                start = false;

                if (startException != null) {
                    throw new RuntimeException(startException);
                }

            } catch (Exception ex) {
                // Every setup failure, including the checkpoint RuntimeExceptions, is traced here
                // and rethrown wrapped in another RuntimeException. The monitor manager
                // initialisation after this block therefore runs only after a successful pass.
                TRACE.errorT(
                    SIGNATURE,
                    Categories.IPROFILE,
                    "Exception: thrown by a general exception related to differend reasond. Message: "
                        + ex.getMessage(),
                    new Object[] { ex });
                throw new RuntimeException(ex);
            }

            // The PerformanceMonitor manager is always initialized.
            PerformanceMonitorManager.getInstance().init();

        }

        // ------------------------------------------------------------------------------
        // Call all active aggregators' aggregate methods.
        // ------------------------------------------------------------------------------
        else {
            // The PerformanceMonitor manager is always initialized.
            PerformanceMonitorManager.getInstance().init();

            // Performance aggregation runs before statistics aggregation, with startAggregator
            // called with false. If it throws, the RuntimeException leaves invoke and statistics
            // aggregation is skipped for this run.
            if (RUN_PERFORMANCE) {
                try { 
                    TRACE.debugT(SIGNATURE, "Start performance aggregation process at: {0}. -----------------.",
                        new Object[] { new Timestamp(System.currentTimeMillis()) });
                    PerformanceMonitorManager performanceMonitorManager = PerformanceMonitorManager.getInstance();
                    performanceMonitorManager.startAggregator(false);
                    TRACE.debugT(SIGNATURE, "Performance aggregation process finished at: {0}. -----------------.",
                        new Object[] { new Timestamp(System.currentTimeMillis()) });
                }
                catch (ProfileException e) {
                    TRACE
                        .errorT(
                            SIGNATURE,
                            Categories.IPROFILE,
                            "ProfileException: thrown by any problem related to the Profile performance processing. Message: {0}." + e.getMessage(), new Object[] { e }
                        );
                    throw new RuntimeException(e);
                } catch (Exception e) {
                    TRACE
                        .errorT(
                            SIGNATURE,
                            Categories.IPROFILE,
                            "Exception: thrown by a general exception related to differend reasond. Message: {0} " + e.getMessage(), new Object[] { e }
                        );
                    throw new RuntimeException(e);
                }
            }

            if (RUN_STATISTIC) {
                try {
                    TRACE.debugT(SIGNATURE, "Start aggregation process at: {0}. -----------------.",
                        new Object[] { new Timestamp(System.currentTimeMillis()) });
                    // Each run aggregates statistics through the shared ProfileRuntime. A failure
                    // is traced and rethrown wrapped, and start stays false, so the next run
                    // aggregates again rather than redoing setup.
                    ProfileRuntime profileRuntime = ProfileRuntime.getInstance();
                    profileRuntime.startAggregator();
                    TRACE.debugT(SIGNATURE, "Aggregation process finished at: {0}. -----------------.",
                        new Object[] { new Timestamp(System.currentTimeMillis()) });
                }
                catch (ProfileException e) {
                    TRACE
                        .errorT(
                            SIGNATURE,
                            Categories.IPROFILE,
                            "ProfileException: thrown by any problem related to the Profile processing. Message: "
                                + e.getMessage(), new Object[] { e });
                    throw new RuntimeException(e);
                } catch (Exception e) {
                    TRACE
                        .errorT(
                            SIGNATURE,
                            Categories.IPROFILE,
                            "Exception: thrown by a general exception related to differend reasond. Message: "
                                + e.getMessage(), new Object[] { e });
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * This method provides the custom max interval configurations for all period types. The custom max interval
     * configurations are read from the database if available. <br>
     * <br>
     * 
     * @return Map<PeriodType, Integer> The custom max intervals configurations or null is returned if no custom max
     *         interval configurations are available.
     * @throws ProfileException                Thrown by any problem related to the IProfile.
     * @param  dataAccess                      Provides data access including data base access.
     * @param  _iProfile                       The performance profile whose hash is looked up.
     * @param  serverNode                      The server node, used for logging.
     */
    private Map<PeriodType, Integer> getCustomMaxIntervalsConfigurations (
            DataAccess dataAccess, IProfile _iProfile, int serverNode)
            throws ProfileException
    {
        final String SIGNATURE = "getCustomMaxIntervalsConfigurations";
        TRACE.entering(SIGNATURE);

        // Stays null when an argument is null or no stored row yields a profile;
        // setCustomMaxIntervalsConfigurations reads null as having no custom configuration.
        Map<PeriodType, Integer> result = null;

        // Missing arguments are traced and answered with null rather than an exception.
        if (dataAccess == null)
        {
            TRACE.errorT(SIGNATURE, "Can't set Custom Max Intervals Configurations" +
               " for server node: " + serverNode + " , because dataAccess is null!");
            TRACE.exiting(SIGNATURE, result);
            return result;
        }
        if (_iProfile == null)
        {
            TRACE.errorT(SIGNATURE, "Can't set Custom Max Intervals Configurations" +
                " for server node: " + serverNode + " , because _iProfile is null!");
            TRACE.exiting(SIGNATURE, result);
            return result;
        }

        try {

            // Custom max intervals are kept in a profile runtime row under the reserved node
            // number CLUSTER_NODE_FOR_CUSTOM_MAX_INTERVALS_CONFIGURATIONS (9999), found by the
            // performance profile's hash.
            ProfileRuntimeObject[] performanceProfileRuntimeObjects =
                    dataAccess.selectProfileRuntime(_iProfile.getHash(), CLUSTER_NODE_FOR_CUSTOM_MAX_INTERVALS_CONFIGURATIONS);

            if (performanceProfileRuntimeObjects != null)
            {
                // Every returned row is deserialised, and the last one with a non-null profile
                // decides the result; a null array leaves the result null.
                for (int i = 0; i < performanceProfileRuntimeObjects.length; i++)
                {
                    ProfileRuntimeObject profileRuntimeObject = performanceProfileRuntimeObjects[i];
                    Profile profile = 
                            ProfileManager.getProfile(new ByteArrayInputStream(profileRuntimeObject.getProfile()));

                    if (profile != null)
                    {
                        result = profile.getMaxIntervalsForPeriodTypes();
                    }
                }
            }
        }
        catch (ProfileException e)
        {
            // The ProfileException is rewrapped with this method's name in the message, so the
            // caller can see where it arose.
            TRACE.catchingFatal(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                    "ProfileException: thrown by any problem related to the IProfile: Message: {0}.",
                new Object[] { e.toString() });
            ProfileException ex = new ProfileException("ProfileException in Method: " + SIGNATURE + ". Thrown by any problem related to the IProfile. Message: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
         }
        catch (Exception e)
        {
            // Any other exception is also converted into a ProfileException, so the caller only
            // has to handle that one type.
            TRACE.catchingFatal(SIGNATURE, e);
            // Exception: thrown by a general exception related to differend reasons.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: thrown by a general exception related to different reasons. Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });
            ProfileException ex = new ProfileException("Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to different reasons. Message: " +
                    e.getLocalizedMessage() +  "; To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }

        TRACE.exiting(SIGNATURE, result);

        return result;
    } // getCustomMaxIntervalsConfigurations

    /**
     * This method sets the custom max interval configurations for all period types. The custom max interval
     * configurations are read from the database if available. <br>
     * <br>
     * The custom max intervals configuration are put into the Profile in order to persist it as Profile Runtime if
     * necessary!<br>
     * In addition a log entry is written in the server log in order to have this change documented. <br>
     * <br>
     * 
     * @param  dataAccess                      Provides data access including data base access.
     * @param  _iProfile                       The performance profile.
     * @param  profileRuntime                  The profile runtime that receives the configurations.
     * @param  serverNode                      The server node, used for logging.
     * @throws ProfileException                Thrown by any problem related to the IProfile.
     */
    private void setCustomMaxIntervalsConfigurations (DataAccess dataAccess, IProfile _iProfile, ProfileRuntimeObject profileRuntime, int serverNode)
        throws ProfileException
    {
       final String SIGNATURE = "setCustomMaxIntervalsConfigurations(DataAccess , IProfile , ProfileRuntimeObject )";
       TRACE.entering(SIGNATURE);

       // Both null checks only trace an error and return normally, so the caller inserts the
       // runtime object without custom values.
       if (_iProfile != null)
       {
           if (profileRuntime != null)
           {
               // Getting custom max intervals configuration from db
               Map<PeriodType, Integer> customMaxIntervalsConfigurations = 
                   getCustomMaxIntervalsConfigurations(dataAccess, _iProfile, serverNode);

               String message = null;
               // With a configuration present, the row's own profile is deserialised, given the
               // map and serialised back into the same row object, which the caller then inserts.
               if (customMaxIntervalsConfigurations != null)
               {
                  Profile profile =
                      ProfileManager.getProfile(new ByteArrayInputStream(
                          profileRuntime.getProfile()));
                  if (profile != null)
                  {
                     // It is necessary to set max interval period type to
                     // the current profile in order to create ProfileRuntime
                     profile.setMaxIntervalsForPeriodTypes(customMaxIntervalsConfigurations);
                     profileRuntime.setProfile(ProfileManager.serializeProfile(profile));
                     // Builds "name = value;" pairs for the log in the map's iteration order, e.g.
                     // a two-entry map gives "<name1> = <value1>;<name2> = <value2>;".
                     StringBuffer customMaxIntervalConfigurationsAsText = new StringBuffer();
                     for (PeriodType curCustomMaxIntervalsPeriodType : customMaxIntervalsConfigurations.keySet())
                     {
                         customMaxIntervalConfigurationsAsText = 
                             customMaxIntervalConfigurationsAsText.append(curCustomMaxIntervalsPeriodType.getPeriodTypeName()).append(" = ").append(customMaxIntervalsConfigurations.get(curCustomMaxIntervalsPeriodType)).append(";");
                     }
                     message = "For server node: " + serverNode + " the following custom max interval configurations are set "+customMaxIntervalConfigurationsAsText.toString();
                  }
               }
               else
               {
                  // Without a configuration, the row's profile is left unchanged; the message only
                  // states the defaults it names.
                  message = "Server node: " + serverNode + " there are no custom max interval configurations, default configurations will be used : DAILY=7, HOURLY=24, MINUTE=4 ";
               }

               // Write info trace message in server log
               PerformanceMonitorManager.CAT_CHANGE_MAX_INTERVALS_FOR_PERIOD_TYPES.infoT(Location.getLocation(ProfileScheduler.class), message);
           }
           else
           {
               TRACE.errorT(SIGNATURE, "Can't set Custom Max Intervals Configurations" +
                  " for server node: " + serverNode + " , because profileRuntime is null!");
           }
       }
       else
       {
           TRACE.errorT(SIGNATURE, "Can't set Custom Max Intervals Configurations" +
                  "for server node: " + serverNode + " , because _iProfile is null!");
       }

       TRACE.exiting(SIGNATURE);

    } // setCustomMaxIntervalsConfigurations

    /**
     * Start the service uses the PropertyAccess
     *
     * @param  serviceContext                  Parameter to start the service
     * @exception Exception                    If an exception occurred
     */
    @Override
    public void startService(ApplicationServiceContext serviceContext) throws Exception {
        // ---------------------------------------------------
        TRACE.debugT("startService( ApplicationServiceContext )",
            "Entered with application service context: {0}.",
            new Object[] { serviceContext });

        // Kept in a static field so that getClusterNodes can reach the cluster monitor later;
        // until this runs, getClusterNodes returns null.
        ProfileScheduler.serviceContext = serviceContext;
        // This node's cluster id. invoke uses it as the node key of the performance row, and
        // getClusterNode returns it.
        CLUSTER_NODE =
                serviceContext.getClusterContext().getClusterMonitor().getCurrentParticipant().getClusterId();
        
        // The lock manager lives from here until stopService sets it to null.
        this.lockManager = new LockManager(serviceContext.getCoreContext().getLockingContext());

        // Read the profile runtime check interval in minutes.
        CHECK_INTERVAL = MINUTE
                * ConfigurationManager.getInstance().getPropertyAsLong(
                        // parameter
                        Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_CHECK_INTERVAL,
                        // used when no entry found in gen. default cache
                        CHECK_INTERVAL_DEFAULT);
        // Only negative values revert: a configured 30 gives 30 × 60,000 = 1,800,000 ms, while a
        // configured -5 gives the default 14,400,000 ms.
        if (CHECK_INTERVAL < 0) {
            CHECK_INTERVAL = MINUTE * CHECK_INTERVAL_DEFAULT;
        }
        TRACE.debugT("startService( ApplicationServiceContext )",
                "Profile runtime check interval: " + Long.toString(CHECK_INTERVAL) + '.');

        // Read performance cache size.
        PROFILE_PERFORMANCE_CACHE_SIZE = 
                ConfigurationManager.getInstance().getPropertyAsInt(
                        Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_SIZE,
                        Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_SIZE_DEFAULT_VALUE);
        // A negative size reverts to the default; zero is kept.
        if (PROFILE_PERFORMANCE_CACHE_SIZE < 0) {
            PROFILE_PERFORMANCE_CACHE_SIZE = Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_SIZE_DEFAULT_VALUE;
        }
        TRACE.debugT("startService( ApplicationServiceContext )",
                "Profile performance cache size: " + Integer.toString(PROFILE_PERFORMANCE_CACHE_SIZE) + '.');

        // Read performance cache cleanup period in days.
        String cacheCleanupPeriodDaysString =
            ConfigurationManager.
                getInstance().getPropertyAsString(
                    Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_CLEANUP,
                    Integer.toString(
                            Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_CLEANUP_DEFAULT_VALUE));
        try
        {
            // Parsed as a float so that fractional days work: "1.5" gives 1.5 × 86,400,000 =
            // 129,600,000 ms after the cast to long. A negative value falls back to the default
            // day count. Text that is not a number leaves the previous period in place and is only
            // traced at info level.
            float cacheCleanupPeriodDays = Float.parseFloat(cacheCleanupPeriodDaysString);
            if (cacheCleanupPeriodDays < 0)
            {
                cacheCleanupPeriodDays =
                   Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_CLEANUP_DEFAULT_VALUE;
            }
            TRACE.debugT("startService( ApplicationServiceContext )",
                    "Profile performance cache cleanup: " + cacheCleanupPeriodDays + '.');

            // Transfer days into ms and adjust internal variable.
            PROFILE_PERFORMANCE_CACHE_CLEANUP_PERIOD = (long) (cacheCleanupPeriodDays * DAY);
        }
        catch (NumberFormatException nfe) {
            TRACE.infoT("startService( ApplicationServiceContext )",
                    "Invalid parameter value. " + cacheCleanupPeriodDaysString);
        }

        // Activate / deactivate statistics collector depending
        // at it's deactivation in config. tool.
        RUN_STATISTIC = true;
        // Statistics stay off when AIIProperties.isActivePI returns false; otherwise they are
        // turned off only when the parameter holds the false value. Passing null as the default
        // means a missing parameter never disables them.
        if ( (!AIIProperties.isActivePI())){
            RUN_STATISTIC = false;
            TRACE.debugT("startService( ApplicationServiceContext )",
                "Turn off Profile.");
        }
        // Only activate profile if the parameter was not found do not deactivate it
        else if (Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_VALUE_FALSE
            .equals(ConfigurationManager.getInstance().getPropertyAsString(
                Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME,
                // Do not use the generated default parameters, but null
                null))) {
            RUN_STATISTIC = false;
            TRACE.debugT("startService( ApplicationServiceContext )",
                "Turn off Profile.");
        }

        if (RUN_STATISTIC) {
            TRACE.infoT("startService( ApplicationServiceContext )",
                    "Collection of statistics data is active.");
        } else {
            TRACE.infoT("startService( ApplicationServiceContext )",
                    "Collection of statistics data is inactive.");
        }

        // Activate / deactivate performance collector depending
        // of it's deactivation in config. tool.
        RUN_PERFORMANCE = true;
        // Only activate if the parameter was not found do not deactivate it
        if (Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_VALUE_FALSE
            .equals(ConfigurationManager.getInstance().getPropertyAsString(
                Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_RUNTIME,
                // Do not use the generated default parameters, but null
                null))) {
            // Only an explicit false value disables performance collection; a missing parameter
            // leaves it on.
            RUN_PERFORMANCE = false;
            TRACE.debugT("startService( ApplicationServiceContext )",
                "Turn off Performance Profile.");
        }

        // The cleanup job for non-final performance data only runs when performance collection is active.
        if (RUN_PERFORMANCE) {
            // startPerformanceDBCleanupJob returns at once if a cleanup job is already held, so a
            // second call does not submit another job.
            startPerformanceDBCleanupJob();
        }


        // The monitor manager's flag mirrors the switch, and enablePerformanceRuntime and
        // disablePerformanceRuntime later test this flag rather than RUN_PERFORMANCE.
        PerformanceMonitorManager.ACTIVE = RUN_PERFORMANCE;
        if (PerformanceMonitorManager.ACTIVE) {
            TRACE.infoT("startService( ApplicationServiceContext )",
                "Collection of performance data is active.");
        } else {
            TRACE.infoT("startService( ApplicationServiceContext )",
                "Collection of performance data is inactive.");
        }

        // If the statistics collector is inactive, existing data must
        // be cleaned.
        if (!RUN_STATISTIC) {
            try {
                // With statistics off, stored statistics data is cleaned at every service start. A
                // failure is only traced and does not stop the service from starting.
                ProfileRuntime.getInstance().clean();
            }
            catch (Exception e) {
                TRACE
                    .errorT(
                        "startService( ApplicationServiceContext )",
                        Categories.IPROFILE,
                        "Exception while cleaning statistics profile data. Message: " + e.getMessage(),
                        new Object[] { e });
            }
        }

        // Dropping the handle makes startStopProfileSchedulerJob submit a new repeating job
        // whenever at least one collector is on, instead of treating an earlier job as still
        // running.
        profileSchedulerJob_ = null;
        startStopProfileSchedulerJob();
    }

    /**
     * Keeps the repeating invoke job in line with the two switches. With both off, it terminates
     * and forgets any job. With at least one on and no job held, it rereads INTERVAL, sets start
     * so that the first run performs setup, and submits a new job. With a job already held, it
     * does nothing, so a changed interval only takes effect once the handle has been dropped.
     */
    private void startStopProfileSchedulerJob() {
        final String SIGNATURE = "startStopProfileSchedulerJob()";

        TRACE.entering(SIGNATURE);

        if (!RUN_STATISTIC && !RUN_PERFORMANCE) {
            TRACE.debugT(SIGNATURE, "Turn off Profile scheduling.");
            if ((profileSchedulerJob_ != null) && !profileSchedulerJob_.isTerminated()) {
                TRACE.debugT(SIGNATURE, "Stop profile scheduler Job.");
                profileSchedulerJob_.setTerminated(true);
                TRACE.debugT(SIGNATURE, "Profile scheduler Job stoped.");
            }
            // Cleared even when the job had already terminated, so a later enable creates a fresh
            // job.
            profileSchedulerJob_ = null;
        }
        else if (profileSchedulerJob_ == null) {
            INTERVAL = MINUTE
                    * ConfigurationManager.getInstance().getPropertyAsLong(Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_INTERVAL, DEFAULT_INTERVAL);
            // Intervals shorter than a minute are raised to one: a configured 0 gives 0 ms, which
            // becomes 60,000 ms.
            if (INTERVAL < MINUTE) {
                INTERVAL = MINUTE;
            }

            // The new job's first run must perform setup, even if an earlier job had already
            // completed it.
            start = true;
            TRACE.debugT(SIGNATURE, "Start Profile scheduler Task.");

            final Scheduler scheduler = Scheduler.getInstance();
            final JobPool pool = scheduler.getPool();
            if (pool != null) {
                // The job runs the shared instance from getInstance(), the most recently
                // constructed scheduler, and is scheduled with INTERVAL.
                profileSchedulerJob_ =
                    new Job(getInstance(), new SimpleSchedule(-1, INTERVAL, -1, -1, 1, false));
                pool.submit(profileSchedulerJob_);
                TRACE.debugT(SIGNATURE, "Profile scheduler Task started.");
            } else {
                // Without a pool the handle stays null, so the next call tries again.
                TRACE.errorT(SIGNATURE, "Failed to register ProfileScheduler Job. Scheduler is inactive.");
            }
        }

        TRACE.exiting(SIGNATURE);
    }


    /**
     * Submits the cleanup task for non-final performance data as the named job "PerfDBCleanup", at
     * most once while the handle is held. stopPerformanceDBCleanupJob clears the handle so that a
     * later call creates a new job.
     */
    private void startPerformanceDBCleanupJob() {
        final String SIGNATURE = "startPerformanceDBCleanupJob()";

        TRACE.debugT(SIGNATURE, "Trying to register cleanup job for non-final performance data...");
        if (dbCleanupJob != null) {
            // The job was already started, don't need to recreate it,
            // even if the task config changes
            return;
        }

        JobPool pool = Scheduler.getInstance().getPool();
        if (pool != null) {
            DBPerfCacheCleanupJob dbCleanupTask = new DBPerfCacheCleanupJob();
            
            // The schedule is built from 6 × 60 × MINUTE = 21,600,000 ms (six hours) and 15 ×
            // MINUTE = 900,000 ms.
            dbCleanupJob = new Job(dbCleanupTask, 
                    new SimpleSchedule(-1, 6*60*MINUTE, -1, 15 * MINUTE, 1),
                    null, "PerfDBCleanup");
            
            pool.submit(dbCleanupJob);
            TRACE.debugT(SIGNATURE, "DBPerfCacheCleanupJob registered.");
        } else {
            // With no pool the handle stays null, and a later call tries again.
            TRACE.errorT(SIGNATURE,
                "Failed to register DBPerfCacheCleanup Job. Scheduler is inactive.");
        }
    }

    /**
     * Terminates the cleanup job if it is still running and always drops the handle, so the next
     * startPerformanceDBCleanupJob call submits a new job.
     */
    private void stopPerformanceDBCleanupJob() {
        final String SIGNATURE = "stopPerformanceDBCleanupJob()";

        if (dbCleanupJob != null && !dbCleanupJob.isTerminated()) {
            TRACE.debugT(SIGNATURE, "Stopping DBPerfCacheCleanupJob.");
            dbCleanupJob.setTerminated(true);
            TRACE.debugT(SIGNATURE, "DBPerfCacheCleanupJob stopped.");
        }
        dbCleanupJob = null;
    }

    /**
     * Starts the synchronization between ProfileRuntime and ProfileRuntimeCache if ProfileRuntime is active. Called
     * from the first run of invoke.
     */
    private void startSyncStatisticsDataJob() {
        final String SIGNATURE = "startSyncStatisticsDataJob()";
        TRACE.entering(SIGNATURE);

        // Nothing is submitted unless statistics are on, the sync parameter is true (true when
        // missing) and the scheduler has a pool; none of these cases is traced as an error.
        if (RUN_STATISTIC) {
            boolean isSyncStatisticsData = ConfigurationManager
                .getInstance()
                .getPropertyAsBoolean(
                    Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_SYNC_STATISTICS,
                    true);
            TRACE.debugT(SIGNATURE, " isSyncStatisticsData = " + isSyncStatisticsData);

            if (isSyncStatisticsData) {
                final JobPool pool = Scheduler.getInstance().getPool();
                if (pool != null) {
                    // The field receives milliseconds: a configured 60 gives 3,600,000 ms, and the
                    // default 1,440 gives 86,400,000.
                    SYNC_STATISTICS_LAST_MINUTES =
                        MINUTE
                        * ConfigurationManager
                            .getInstance()
                            .getPropertyAsLong(
                                Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_SYNC_STATISTICS_LAST_MINUTES,
                                DEFAULT_SYNC_STATISTICS_LAST_MINUTES);

                    // 5 × 60,000 = 300,000 ms, passed to SimpleSchedule together with the one-time
                    // run count.
                    long delay = 5 * MINUTE; // 5 minutes

                    // The task receives the window as a long value when it is created, so a later
                    // change to the field does not affect a job already submitted.
                    SyncStatisticsDataTask syncStatisticsDataTask =
                        new SyncStatisticsDataTask(SYNC_STATISTICS_LAST_MINUTES);
                    // Job to be executed once
                    Job syncStatisticsDataJob =
                        new Job(syncStatisticsDataTask, new SimpleSchedule(1, 0, -1, delay), null);
                    pool.submit(syncStatisticsDataJob);
                    TRACE.debugT(SIGNATURE, "SyncStatisticsDataJob registered.");
                }
            }
        }

    }

    /**
     * Turns performance collection on at runtime. start is set before the early return, so even
     * when the monitor is already active, the next scheduled run repeats setup. Otherwise both
     * flags are set, setup runs synchronously through invoke, the cleanup job is started, and the
     * repeating job is created if none is held.
     */
    protected void enablePerformanceRuntime() {
        final String SIGNATURE = "enablePerformanceRuntime()";

        TRACE.entering(SIGNATURE);

        // Setting start to true, so that the next invoke sets up the ProfileRuntime again.
        start = true;
                
        if (PerformanceMonitorManager.ACTIVE) {
            return;
        }

        RUN_PERFORMANCE = true;
        PerformanceMonitorManager.ACTIVE = true;
        // invoke runs the setup pass now because start was just set. Any exception it throws is
        // caught and only traced at debug level, and the method goes on to start the jobs.
        try {
            // Start active performance services.
            // This also triggers the registration of the related IApplication and IProfile
            invoke();
        }
        catch (Exception e) {
            TRACE.debugT(SIGNATURE, "Stopping DBPerfCacheCleanupJob.");
        }
        // Only activate non-final cleanup when the performance runtime is active.
        startPerformanceDBCleanupJob();

        // If statistics were off as well, no job was held, so a new one is submitted with start
        // set to true again, and its first run repeats the setup that invoke just did.
        startStopProfileSchedulerJob();

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Turns performance collection off at runtime: the flags go false, the cleanup job stops, and
     * the repeating job stops only when statistics are off too. The stored performance row is not
     * touched here; a later setup pass of invoke that runs with RUN_PERFORMANCE false deactivates
     * it.
     */
    protected void disablePerformanceRuntime() {
        final String SIGNATURE = "disablePerformanceRuntime()";

        TRACE.entering(SIGNATURE);

        // The guard tests the monitor flag, not RUN_PERFORMANCE.
        if (!PerformanceMonitorManager.ACTIVE) {
            return;
        }

        RUN_PERFORMANCE = false;
        PerformanceMonitorManager.ACTIVE = false;
        //Stop the active performance services
        stopPerformanceDBCleanupJob();

        startStopProfileSchedulerJob();

        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Turns statistics on at runtime. start is set first, so the next scheduled run repeats setup
     * even when statistics are already on. If statistics were off, setup runs synchronously
     * through invoke with exceptions swallowed, and the repeating job is created when none is
     * held.
     */
    protected void enableProfileStatistics() {
        final String SIGNATURE = "enableProfileStatistics()";

        TRACE.entering(SIGNATURE);

        // Setting start to true in order to get ProfileRuntime and start all aggregators
        start = true;

        // Nothing to do, if already active
        if (RUN_STATISTIC) {
            return;
        }

        RUN_STATISTIC = true;
        // The synchronous setup pass also handles the performance profile according to
        // RUN_PERFORMANCE, since one pass covers both.
        try {
            // Active profile for statistic information and the related
            // IApplication.
            invoke();
        }
        catch (Exception e) {
            TRACE.debugT(SIGNATURE, "Stopping DBPerfCacheCleanupJob.");
        }
        startStopProfileSchedulerJob();

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Turns statistics off at runtime and stops the repeating job only when performance is off as
     * well. Stored statistics data is not cleaned here, and ProfileRuntime.ACTIVE keeps its value;
     * startService cleans the data only when it finds statistics disabled.
     */
    protected void disableProfileStatistics() {
        final String SIGNATURE = "disableProfileStatistics()";

        TRACE.entering(SIGNATURE);

        // Nothing to do, if already inactive
        if (!RUN_STATISTIC) {
            return;
        }

        RUN_STATISTIC = false;
        startStopProfileSchedulerJob();

        TRACE.exiting(SIGNATURE);
    }


    /**
     * Passes a new chunk size to the cleanup task of the held job. With no job held the call has
     * no effect, and the value is not kept for a later job. Zero becomes 500; other values,
     * negative ones included, are passed through unchanged.
     */
    protected void setDBCleanupJobChunkSize(int newChunkSize) {
        if ((dbCleanupJob != null) && (dbCleanupJob.getTask() != null) &&
            (dbCleanupJob.getTask() instanceof DBPerfCacheCleanupJob))
        {
            if (newChunkSize == 0) {
                // Defaults to 500
                newChunkSize = 500;
            }
            ((DBPerfCacheCleanupJob) dbCleanupJob.getTask()).setChunkSize(newChunkSize);
        }
    }

    /**
     * Stop the service
     */
    @Override
    public void stopService() throws RuntimeException {
        // ---------------------------------------------------
        TRACE.entering("stopService()");

        // Both switches go false first so that startStopProfileSchedulerJob below takes its stop
        // branch and terminates the repeating job.
        RUN_STATISTIC = false;
        RUN_PERFORMANCE = false;
        
        //Turn off the performance monitor
        PerformanceMonitorManager.ACTIVE = false;
        
        //De-initialize the locking manager
        this.lockManager = null;

        //Stop the active performance services
        stopPerformanceDBCleanupJob();

        startStopProfileSchedulerJob();

        // The monitor manager is shut down only after both jobs have been stopped.
        PerformanceMonitorManager.getInstance().shutdown();
        
        // Unregister the ChannelNameCache as CPA update callback.
        try
        {
            // Removing a callback that was never registered only produces an info trace; the cache
            // is cleared afterwards either way.
            UpdateCallbackManager.getInstance().removeCallback(ChannelNameCache.getInstance());
        }
        catch (CPACallbackException cpace)
        {
            TRACE.infoT("stopService()", "ChannelNameCache wasn't registered as CPA update callback.");
        }
        
        // Clear the ChannelNameCache
        ChannelNameCache.getInstance().clear();

        TRACE.exiting("stopService()");
    }

    /**
     * Returns this node's cluster id as set by startService, or 0 before that.
     */
    public static int getClusterNode() {
        return CLUSTER_NODE;
    }

    /**
     * Returns all server cluster nodes where data is stored.
     *
     * @return int[]     All nodes.
     */
    public static int[] getClusterNodes() {
        final String SIGNATURE = "getClusterNodes()";

        // A null result tells the caller that no node list is available; the same happens when the
        // monitor reports no participants.
        if (serviceContext == null) {
            // If the service context is NULL a null is returned, thus forcing
            // to to search only for the current cluster node.
            TRACE.debugT(SIGNATURE,
                "The service context is NULL. Could NOT determine cluster nodes.");
            return null;
        }

        ClusterElement[] aClusterElement =
            serviceContext.getClusterContext().getClusterMonitor().getParticipants();
        if (aClusterElement == null || (aClusterElement.length == 0)) {
            TRACE.debugT(SIGNATURE, "The cluster elements could NOT be determined.");
            return null;
        }

        // Iterate over all participating nodes and add each server node (type 2) to the vector
        Vector<Integer> vNode = new Vector<Integer>();
        for (int i = 0; i < aClusterElement.length; i++) {
            // Only cluster elements of type 2 are collected.
            if (aClusterElement[i].getType() == 2) {
                vNode.add(new Integer(aClusterElement[i].getClusterId()));
            }
        }
        // Always add the current node
        vNode.add(new Integer(ProfileScheduler.getClusterNode()));

        // Build the array
        int[] aClusterNodes = new int[vNode.size()];
        // The current node is appended after the loop without checking whether it is already
        // there, so it can appear twice: type-2 participants 11 and 12 with current node 11 give
        // [11, 12, 11].
        for (int i = 0; i < vNode.size(); i++) {
            aClusterNodes[i] = vNode.get(i).intValue();
        }

        // The node array is traced only when debug tracing is enabled.
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, "Cluster nodes: {0}.", new Object[] { aClusterNodes });
        }

        return aClusterNodes;
    }
    
    /**
     * @return the lockManager
     */
    public LockManager getLockManager()
    {
        // Null before startService and after stopService.
        return this.lockManager;
    }

    @Override
    public String getServiceName() {
        // Fixed name reported for this service.
        return "IPROFILE Scheduler";
    }

    /**
     * Task callbacks that take no action, so interrupting or terminating the job leaves the
     * switches and job handles unchanged.
     */
    public void onInterrupt() {
    }

    public void onTerminate() {
    }

    @Override
    public String toString() {
        // Fixed text that identifies the task.
        return "ProfileSchedulerTask";
    }
}
