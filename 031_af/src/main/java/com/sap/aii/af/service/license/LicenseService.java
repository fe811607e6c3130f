package com.sap.aii.af.service.license;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.license.impl.LicenseDataCollector;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.util.AFThreadDispatcher;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.engine.frame.ApplicationServiceContext;

/**
 * Implements the Licensing Datab Aggregation Service. This class contains
 * functionality for collecting and aggregating Main Data Characteristics needed
 * for license requirements.
 */
public class LicenseService implements AdapterFrameworkService
{
    private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/license/LicenseService.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /** License Database Aggregation Task Period: 1 hour */
    protected static final long DB_AGGREGATION_TASK_PERIOD = 60 * 60 * 1000;

    /** License Run time Aggregation Task Period: 5 min */
    protected static final long RUNTIME_AGGREGATION_TASK_PERIOD = 5 * 60 * 1000;

    /** License Re-organization Task Period: 1 day */
    protected static final long REORGANISATION_TASK_PERIOD = 24 * 60 * 60 * 1000;

    /** License Message entries Persistance Duration: 1 day */
    protected static final long LICENSE_MESSAGE_PERSIST_DURATION = 24 * 60 * 60 * 1000;

    /** License Hourly entries Persistance Duration: 1 day */
    protected static final long LICENSE_HOURLY_PERSIST_DURATION = 24 * 60 * 60 * 1000;

    /**
     * License Daily entries Persistance Duration: 1 week. Value in Days
     */
    protected static final int LICENSE_DAILY_PERSIST_DURATION_DAYS = 7;

    /**
     * License Monthly entries Persistance Duration: 24 months. Value in
     * Months
     */
    protected static final int LICENSE_MONTHLY_PERSIST_DURATION = 24;

    /**
     * License Yearly entries Persistance Duration: 5 years. Value in
     * Years
     */
    protected static final int LICENSE_YEARLY_PERSIST_DURATION = 5;

    /** Represents a Job pool and Job */
    private JobPool jobPool_;

    private Job aggJob_;

    /** On/Off switch value */
    private static boolean isOn = true;

    /** Appication service contxt */
    private static ApplicationServiceContext appCtx = null;

    /** Time interval for DB job scheduler */
    protected long dbAggregationTimeInterval = DB_AGGREGATION_TASK_PERIOD;

    /** Time interval for Runtime job scheduler */
    protected long runtimeAggregationTimeInterval = RUNTIME_AGGREGATION_TASK_PERIOD;

    /** Time interval for job reorganisation scheduler */
    protected long reorgTimeInterval = REORGANISATION_TASK_PERIOD;

    /**
     * Creates an instance of Licensing Service
     */
    public LicenseService()
    {
        final String SIGNATURE = "LicenseService()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the full name of the service.
     *
     * @return the service name
     */
    public String getServiceName()
    {
        return "License Data Aggregation Service";
    }

    /**
     * Overrides method implementation in the interface
     * AdapterFrameworkService and initializes all the classes related
     * to License Data Collection, aggregation and persistence.
     *
     * @param serviceContext Application service context
     */
    public void startService(ApplicationServiceContext serviceContext) throws Exception
    {
        final String SIGNATURE = "LicenseService: startService( ApplicationServiceContext )";
        TRACE.debugT(SIGNATURE, "Entered with application service context: {0}.", new Object[]
            {serviceContext });

        appCtx = serviceContext;
        ConfigurationManager confMan = ConfigurationManager.getInstance();
        // also check whether active software unit is PI
        isOn = confMan.getPropertyAsBoolean("license.switchedOn", true) && AIIProperties.isActivePI();

        if (isOn)
        {
            dbAggregationTimeInterval = confMan
                .getPropertyAsLong("license.db.aggregation.recurrence.interval",
                    DB_AGGREGATION_TASK_PERIOD);

            runtimeAggregationTimeInterval = confMan.getPropertyAsLong(
                "license.runtime.aggregation.recurrence.interval",
                RUNTIME_AGGREGATION_TASK_PERIOD);

            reorgTimeInterval = confMan.getPropertyAsLong(
                "license.datareorg.recurrence.interval", REORGANISATION_TASK_PERIOD);

            jobPool_ = Scheduler.getInstance().getPool();

            // The same field is reused for the reorganisation job below, so after start it refers
            // only to that job; the aggregation job stays reachable only through the pool.
            aggJob_ = new Job(new LicenseAggregationSchedulerTask(), new SimpleSchedule(-1,
                dbAggregationTimeInterval, -1, 0), AFThreadDispatcher
                .getInstance(serviceContext), "License Aggregation Scheduler");

            jobPool_.submit(aggJob_);

            aggJob_ = new Job(new LicenseDataReorgSchedulerTask(), new SimpleSchedule(-1,
                reorgTimeInterval, -1, 0), AFThreadDispatcher.getInstance(serviceContext),
                "License Reorganisation Data Scheduler");

            jobPool_.submit(aggJob_);
            
            // collect the license data
            AFThreadDispatcher.getInstance(serviceContext)
                .start(LicenseDataCollector.getInstance());
            
            // now that collection is started, run the recovery from DB loss
            // and the runtime data aggregation
            int currentNodeID = serviceContext.getClusterContext().getClusterMonitor().getCurrentParticipant()
                .getClusterId();

            LicenseAggregationManager licManagerInstance = LicenseAggregationManager
                .getInstance();

            
            AFThreadDispatcher.getInstance(serviceContext)
                .start(licManagerInstance.getRecoverFromDBLossRunner(System.currentTimeMillis(),
                    currentNodeID));
            
            AFThreadDispatcher.getInstance(serviceContext).start(
                licManagerInstance.getRuntimeDataAggregator(runtimeAggregationTimeInterval));
            
            // set the Persist duration values in the aggregation manager
            long licenseMessagePersistDuration = confMan.getPropertyAsLong(
                "license.messages.persist.duration", LICENSE_MESSAGE_PERSIST_DURATION);

            long licenseHourlyPersistDuration = confMan.getPropertyAsLong(
                "license.hourly.persist.duration", LICENSE_HOURLY_PERSIST_DURATION);

            // Unlike the message and hourly durations (milliseconds), the daily, monthly and
            // yearly defaults are counts in days, months and years, so an override must use the
            // same unit as its default.
            long licenseDailyPersistDuration = confMan.getPropertyAsLong(
                "license.daily.persist.duration", LICENSE_DAILY_PERSIST_DURATION_DAYS);

            long licenseMonthlyPersistDuration = confMan.getPropertyAsLong(
                "license.monthly.persist.duration", LICENSE_MONTHLY_PERSIST_DURATION);

            long licenseYearlyPersistDuration = confMan.getPropertyAsLong(
                "license.yearly.persist.duration", LICENSE_YEARLY_PERSIST_DURATION);

            // Durations are handed over only after the aggregation and recovery threads have
            // started, so those threads may run briefly before these values are set.
            licManagerInstance.setPersistDurationValues(licenseMessagePersistDuration,
                licenseHourlyPersistDuration, licenseDailyPersistDuration,
                licenseMonthlyPersistDuration, licenseYearlyPersistDuration);
        }
    }

    /** Returns the value of On/Off switch */
    public static boolean isLicenseOn()
    {
        return isOn;
    }

    /** Returns the value of appCtx */
    public static ApplicationServiceContext getAppContext()
    {
        return appCtx;
    }

    /**
     * Overrides method implementation in the interface
     * AdapterFrameworkService, stops all data collection activity.
     */
    public void stopService() throws RuntimeException
    {
        final String SIGNATURE = "LicenseService: stopService()";

        // Only collection is stopped; the scheduled jobs and aggregator threads started in
        // startService() are not touched here.
        LicenseDataCollector.getInstance().stopCollection();

        TRACE.exiting(SIGNATURE);
    }
}
