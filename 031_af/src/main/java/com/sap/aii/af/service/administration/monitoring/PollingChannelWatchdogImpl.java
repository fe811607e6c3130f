/*
 * Detects polling channels that have stopped polling and raises an alert or a channel-log error
 * for each. Channels are registered with a polling interval, kept in a shared map, and their
 * last-poll time is pushed forward by resetChannelTimer calls or by newer entries in the cluster
 * processing logs. A scheduled job runs invoke(), which takes a cluster-wide exclusive lock so one
 * node does the check. It then queries status for overdue channels in batches and reports those
 * still overdue after the query. Registrations and timer resets are also forwarded to the cluster
 * through the admin manager, and resets are sent from a background thread.
 */
package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManager;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.PollingChannelWatchdog;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.util.AFThreadDispatcher;
import com.sap.aii.af.service.util.adapterstatus.AAMStatusMonitor;
import com.sap.aii.af.service.util.adapterstatus.AlertContextInformation;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts at once as the framework service (start/stop), the scheduled task (invoke) and the watchdog
 * API that adapters call; all entry points share the static configuration flags and the
 * pollingChannels map.
 */
public class PollingChannelWatchdogImpl implements AdapterFrameworkService, Task, PollingChannelWatchdog {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/monitoring/PollingChannelWatchdogImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Per-channel watchdog state; the invoke() pass reads and updates the two timestamps, and
     * registration and timer resets replace or reset them.
     */
    private class ChannelWatchdogInfo {
        private String channelID = null;
        private Channel channel = null;
        private StatusMonitor statusMonitor = null;
        private AlertContextInformation alrtci = null;
        /**
         * Compared in invoke() against differences of System.currentTimeMillis(), so the value is
         * treated as milliseconds.
         */
        private int pollingInterval = 0;
        /**
         * Zero means no alert is being suppressed; a nonzero value is the time of the last alert
         * and starts the suppression window.
         */
        private long lastAlertTime = 0;
        /**
         * Starts at construction time, so a newly registered channel gets one full timeout (twice
         * its interval) before it can be flagged.
         */
        private long lastPollTime = System.currentTimeMillis();

        public ChannelWatchdogInfo() {
        }

        public ChannelWatchdogInfo(String channelID, int pollingInterval) {
            this.channelID = channelID;
            this.pollingInterval = pollingInterval;
        }

        public String getChannelID() {
            return channelID;
        }

        public void setChannelID(String channelID) {
            this.channelID = channelID;
        }

        public Channel getChannel() {
            return channel;
        }

        /**
         * Also pushes the channel into the alert context wrapper; the cast holds because
         * registerPollingChannel only stores contexts it has wrapped in
         * PollingChannelWatchdogAlertCntxtInfoWrapper.
         */
        public void setChannel(Channel channel) {
            this.channel = channel;
            if (alrtci != null) {
                ((PollingChannelWatchdogAlertCntxtInfoWrapper) alrtci).setChannel(channel);
            }
        }

        public StatusMonitor getStatusMonitor() {
            return statusMonitor;
        }

        public void setStatusMonitor(StatusMonitor statusMonitor) {
            this.statusMonitor = statusMonitor;
        }

        public AlertContextInformation getAlertContextInformation() {
            return alrtci;
        }

        public void setAlertContextInformation(AlertContextInformation alrtci) {
            this.alrtci = alrtci;
        }

        public int getPollingInterval() {
            return pollingInterval;
        }

        public void setPollingInterval(int pollingInterval) {
            this.pollingInterval = pollingInterval;
        }

        public long getLastAlertTime() {
            return lastAlertTime;
        }

        public void setLastAlertTime(long lastAlertTime) {
            this.lastAlertTime = lastAlertTime;
        }

        public long getLastPollTime() {
            return lastPollTime;
        }

        public void setLastPollTime(long lastPollTime) {
            this.lastPollTime = lastPollTime;
        }
    }

    /**
     * Collects channel IDs whose timers were reset locally and forwards them in bulk to the other
     * cluster nodes every 500 ms, so resetChannelTimer callers do not wait on cluster
     * communication.
     */
    private class ChannelTimerResetThread extends Thread implements Runnable {
        /**
         * Set true by run() itself, not by start(), so it reports whether the loop has actually
         * begun.
         */
        private boolean running = false;
        /**
         * Duplicate IDs collapse in the set, so several resets of one channel within a cycle
         * produce a single cluster event.
         */
        private HashSet<String> channelsToUpdate = new HashSet<String>();

        public boolean isRunning() {
            return running;
        }

        /**
         * Only clears the flag; the loop exits after its current sleep of up to 500 ms, and no
         * interrupt is sent.
         */
        public void quit() {
            running = false;
        }

        public void queueChannelResetEvent(String channelID) {
            synchronized (channelsToUpdate) {
                channelsToUpdate.add(channelID);
            }
        }

        /**
         * Blocks the caller, polling every 1 ms, until run() has set running, so a reset queued
         * right after start() is not dropped by the clear() at the top of run().
         */
        @Override
        public synchronized void start() {
            String SIGNATURE = "start()";
            if (!running) {
                super.start();
            }
            while (!running) {
                try {
                    Thread.sleep(1);
                }
                catch (InterruptedException ie) {
                    TRACE.debugT(SIGNATURE, "thread sleep interrupted.", new Object[] { ie });
                }
            }
        }

        /**
         * Every 500 ms, snapshots and empties the queue under its lock and hands the IDs to
         * resetPollingChannelWatchdog on the admin manager.
         */
        @Override
        public void run() {
            String SIGNATURE = "run()";
            // Discards anything queued before the loop started.
            channelsToUpdate.clear();
            running = true;
            try {
                while (running) {
                    try {
                        if (!channelsToUpdate.isEmpty()) {
                            String[] channelsToUpdateArray;
                            // Copying and clearing under one lock means IDs queued during the
                            // cluster call are kept for the next cycle instead of being lost.
                            synchronized (channelsToUpdate) {
                                channelsToUpdateArray = channelsToUpdate.toArray(new String[channelsToUpdate.size()]);
                                channelsToUpdate.clear();
                            }
                            // Skips the cluster call when another thread emptied the set between
                            // the unsynchronized isEmpty check and the copy.
                            if (channelsToUpdateArray.length > 0) {
                                MonitoringAdapterAdminManagerFactory.getInstance().getMonitoringAdapterAdminManager().resetPollingChannelWatchdog(channelsToUpdateArray);
                            }
                        }
                    }
                    catch (Exception e) {
                        TRACE.debugT(SIGNATURE, "Exception occurred.", new Object[] { e });
                    }
                    catch (Error err) {
                        TRACE.debugT(SIGNATURE, "Error occurred.", new Object[] { err });
                    }
                    try {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException ie) {
                        TRACE.debugT(SIGNATURE, "thread sleep interrupted.", new Object[] { ie });
                    }
                }
            }
            finally {
                // Leaves running false if the loop ends for any reason, so resetChannelTimer can
                // start the thread again.
                running = false;
            }
        }
    }

    /**
     * Created when the class loads, but the constructor overwrites it, so getInstance() returns
     * the most recently constructed object.
     */
    private static PollingChannelWatchdogImpl instance = new PollingChannelWatchdogImpl();

    private static final String WATCHDOG_ACTIVE_PARAMNAME = "channelPollWatchdog.isActive";
    private static final String WATCHDOG_ALERTSUPPRESSTIME_PARAMNAME = "channelPollWatchdog.alertSuppressTime[min]";
    private static final String WATCHDOG_CHECKINTERVAL_PARAMNAME = "channelPollWatchdog.checkInterval[sec]";
    private static final int WATCHDOG_ALERTSUPPRESSTIME_DEFAULT = 10;
    private static final int WATCHDOG_CHECKINTERVAL_DEFAULT = 30;
    /**
     * The configuration is static and shared by all instances; init() sets it and shutdown() or a
     * failed startup clears the active flag.
     */
    private static boolean WATCHDOG_ACTIVE = false;
    /**
     * Minutes; init() raises negative values to 0, which turns suppression off.
     */
    private static int WATCHDOG_ALERTSUPPRESSTIME = WATCHDOG_ALERTSUPPRESSTIME_DEFAULT;
    /**
     * Seconds between checks; init() raises values below 1 to 1.
     */
    private static int WATCHDOG_CHECKINTERVAL = WATCHDOG_CHECKINTERVAL_DEFAULT;

    /**
     * The namespace is used to create the locking object; the name and argument identify the
     * single exclusive lock that invoke() takes and releases.
     */
    private static String LOCK_NAMESPACE = "$service.af.pollwd";
    private static String LOCK_NAME = LOCK_NAMESPACE + "_PollWD";
    private static String LOCK_ARGUMENT = "synchronization";

    /**
     * Remains null unless the watchdog is active and creating the locking succeeded; invoke()
     * relies on that active-implies-non-null rule.
     */
    private ServerInternalLocking serverInternalLocking = null;

    /**
     * Non-null only while the job is submitted; registerPollingChannel stores channels only in
     * that state.
     */
    private Job myJob;
    private SimpleSchedule schedule;

    /**
     * Static, so a repeated init() can quit the thread left over from an earlier start before
     * creating a new one.
     */
    private static ChannelTimerResetThread timerResetClusterSenderThread = null;

    /**
     * Keyed by channel ID; every access is synchronized on the map itself, and invoke() works on a
     * copy of its values.
     */
    HashMap<String, ChannelWatchdogInfo> pollingChannels = new HashMap<String, ChannelWatchdogInfo>();

    /**
     * Overwrites the static instance so that service start and stop act on this object.
     */
    public PollingChannelWatchdogImpl() {
        instance = this;
    }

    public static PollingChannelWatchdogImpl getInstance() {
        return instance;
    }

    @Override
    public String getServiceName() {
        return "Polling Channel Watchdog";
    }

    @Override
    public void startService(ApplicationServiceContext serviceContext) {
        String SIGNATURE = "startService(ApplicationServiceContext)";
        TRACE.entering(SIGNATURE);
        try {
            getInstance().init(serviceContext);
        }
        catch (Exception e) {
            WATCHDOG_ACTIVE = false;
            TRACE.errorT(SIGNATURE, "Error during startup of PollingChannelWatchdog. Inactivating it.", e);
        }
        TRACE.exiting(SIGNATURE);
    }

    @Override
    public void stopService() throws RuntimeException {
        String SIGNATURE = "stopService()";
        TRACE.entering(SIGNATURE);
        getInstance().shutdown();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Order matters: configuration first, then the lock, then the reset thread and the job, and
     * each later step is skipped if an earlier one turned the watchdog off.
     */
    private void init(ApplicationServiceContext serviceContext) {
        String SIGNATURE = "init()";
        TRACE.entering(SIGNATURE);
        /*
         * get config parameters
         */
        ConfigurationManager confMan = ConfigurationManager.getInstance();
        WATCHDOG_ACTIVE = confMan.getPropertyAsBoolean(WATCHDOG_ACTIVE_PARAMNAME, false);
        WATCHDOG_ALERTSUPPRESSTIME = confMan.getPropertyAsInt(WATCHDOG_ALERTSUPPRESSTIME_PARAMNAME, WATCHDOG_ALERTSUPPRESSTIME_DEFAULT);
        WATCHDOG_CHECKINTERVAL = confMan.getPropertyAsInt(WATCHDOG_CHECKINTERVAL_PARAMNAME, WATCHDOG_CHECKINTERVAL_DEFAULT);
        // Negative suppress times are clamped to 0, and check intervals below 1 second are clamped
        // to 1, so the schedule period and the lock hold time in invoke() stay non-negative.
        if (WATCHDOG_ALERTSUPPRESSTIME < 0) {
            WATCHDOG_ALERTSUPPRESSTIME = 0;
        }
        if (WATCHDOG_CHECKINTERVAL < 1) {
            WATCHDOG_CHECKINTERVAL = 1;
        }
        /*
         * clear data structures
         */
        if (pollingChannels == null) {
            pollingChannels = new HashMap<String, ChannelWatchdogInfo>();
        }
        else {
            // Drops channels registered before a restart; adapters must register them again.
            synchronized (pollingChannels) {
                pollingChannels.clear();
            }
        }
        /*
         * create ServerInternalLocking to be sure that only one thread throughout the whole cluster 
         * executes this watchdog task 
         */
        if (WATCHDOG_ACTIVE) {
            // The lock keeps concurrent invoke() runs on different cluster nodes from checking the
            // same channels twice.
            LockingContext lockCtx = serviceContext.getCoreContext().getLockingContext();
            try {
                serverInternalLocking = lockCtx.createServerInternalLocking(LOCK_NAMESPACE, "ServerLocking for the Polling Channel Watchdog");
                TRACE.debugT(SIGNATURE, "The ServerInternalLocking for the Polling Channel Watchdog was successfully created.");
            }
            catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, "Cannot get an instance of the server internal locking for enqueue locks. Watchdog is disabled.");
                serverInternalLocking = null;
                // Without a locking object invoke() could not take the lock, so the watchdog is
                // turned off altogether.
                WATCHDOG_ACTIVE = false;
            }
        }
        /*
         * Cluster communication thread 
         */
        if (WATCHDOG_ACTIVE) {
            // Stops the previous reset thread before replacing it, so two threads never forward
            // resets at the same time.
            if (timerResetClusterSenderThread != null) {
                timerResetClusterSenderThread.quit();
            }
            timerResetClusterSenderThread = new ChannelTimerResetThread();
            timerResetClusterSenderThread.start();
            /*
             * finally, start the watchdog job
             */
            TRACE.debugT(SIGNATURE, "Channel polling watchdog active. Starting background job.");
            JobPool jobPool = Scheduler.getInstance().getPool();
            /*
             * create Job, set SimpleScheduler, submit Job
             */
            schedule = new SimpleSchedule(-1, WATCHDOG_CHECKINTERVAL * 1000, 25000, 300000, 2, true);
            // This object is the task, so the scheduler calls invoke() on each run.
            myJob = new Job(this, schedule, AFThreadDispatcher.getInstance(serviceContext), null);
            jobPool.submit(myJob);
        }
        else {
            // When the watchdog is inactive, no reset thread or job exists; resetChannelTimer then
            // returns early because of the flag.
            if (timerResetClusterSenderThread != null) {
                timerResetClusterSenderThread.quit();
            }
            timerResetClusterSenderThread = null;
            myJob = null;
            TRACE.debugT(SIGNATURE, "Channel polling watchdog inactive.");
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Clears the active flag first, so invoke(), registration and timer resets already running
     * stop doing work while the rest is torn down.
     */
    private void shutdown() {
        String SIGNATURE = "shutdown()";
        TRACE.entering(SIGNATURE);
        /*
         * set flag that watchdog is inactive
         */
        WATCHDOG_ACTIVE = false;
        /*
         * set myJob to terminated
         */
        if (myJob != null) {
            // Marks the job terminated so the scheduler stops running it; the reference is cleared
            // so new registrations are no longer stored.
            myJob.setTerminated(true, false);
            myJob = null;
        }
        /*
         * unlock any ServerInternalLock
         */
        if (serverInternalLocking != null) {
            try {
                // Releases the cluster lock if this node holds it, so another node's watchdog can
                // take over the checks.
                serverInternalLocking.unlockAll();
            }
            catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Unable to release all locks. Details: " + e.toString(), e);
            }
        }
        /*
         * clear data structure
         */
        synchronized (pollingChannels) {
            // Drops all registrations; a later init() starts with an empty map as well.
            pollingChannels.clear();
        }
        /*
         * stop cluster communication thread
         */
        if (timerResetClusterSenderThread != null) {
            // The thread stops after its current sleep; the static reference is kept until the
            // next init() replaces it.
            timerResetClusterSenderThread.quit();
        }
        TRACE.exiting(SIGNATURE);
    }

    @Override
    public void registerPollingChannel(String channelID, int pollingInterval, AlertContextInformation alrtci) {
        String SIGNATURE = "registerPollingChannel(String, int, StatusMonitor, AlertContextInformation)";
        TRACE.entering(SIGNATURE);
        registerPollingChannel(channelID, pollingInterval, alrtci, true);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * With sendClusterEvent false, registers on this node only; with true, also forwards the
     * registration through the admin manager.
     */
    public void registerPollingChannel(String channelID, int pollingInterval, AlertContextInformation alrtci, boolean sendClusterEvent) {
        String SIGNATURE = "registerPollingChannel(String, int, StatusMonitor, AlertContextInformation, boolean)";
        TRACE.entering(SIGNATURE);
        // Null or blank IDs are ignored without any error.
        if (channelID == null || channelID.trim().isEmpty()) {
            return;
        }
        if (WATCHDOG_ACTIVE) {
            // Polling intervals below 1 are raised to 1, which keeps the timeout of twice the
            // interval positive.
            ChannelWatchdogInfo channelInfo = new ChannelWatchdogInfo(channelID.trim(), Math.max(pollingInterval, 1));
            StatusMonitor statusMonitor = null;
            if (alrtci != null) {
                // The alert context is wrapped so the channel object can be attached later by
                // setChannel; the status monitor is built on the wrapped context.
                alrtci = new PollingChannelWatchdogAlertCntxtInfoWrapper(alrtci);
                statusMonitor = new AAMStatusMonitor(alrtci);
            }
            channelInfo.setStatusMonitor(statusMonitor);
            channelInfo.setAlertContextInformation(alrtci);
            synchronized (pollingChannels) {
                // Checking myJob inside the map lock means a registration that arrives before the
                // job is submitted, or after shutdown, is dropped rather than stored.
                if (myJob != null) {
                    pollingChannels.put(channelID, channelInfo);
                }
            }
            if (sendClusterEvent) {
                // Forwards the raw polling interval and the wrapped alert context, so other nodes
                // apply their own clamping to the interval.
                MonitoringAdapterAdminManagerFactory.getInstance().getMonitoringAdapterAdminManager().registerToPollingChannelWatchdog(channelID, pollingInterval, channelInfo.getAlertContextInformation());
            }
        }
        else {
            TRACE.debugT(SIGNATURE, "Channel polling watchdog inactive. Don't register the channel.");
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Public entry point; removes the channel locally and on the other cluster nodes.
     */
    @Override
    public void deregisterPollingChannel(String channelID) {
        String SIGNATURE = "deregisterPollingChannel(String)";
        TRACE.entering(SIGNATURE);
        deregisterPollingChannel(channelID, true);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Ignores null or blank IDs; removal works whether or not the watchdog is active.
     */
    public void deregisterPollingChannel(String channelID, boolean sendClusterEvent) {
        String SIGNATURE = "deregisterPollingChannel(String, boolean)";
        TRACE.entering(SIGNATURE);
        if (channelID == null || channelID.trim().isEmpty()) {
            return;
        }
        synchronized (pollingChannels) {
            // Removing an ID that is not present does nothing.
            pollingChannels.remove(channelID.trim());
        }
        if (sendClusterEvent) {
            // Forwards the ID unchanged, as it was passed in.
            MonitoringAdapterAdminManagerFactory.getInstance().getMonitoringAdapterAdminManager().deregisterFromPollingChannelWatchdog(channelID);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Public entry point, called by a channel when it polls; the reset is also queued for the
     * other cluster nodes.
     */
    @Override
    public void resetChannelTimer(String channelID) {
        resetChannelTimer(channelID, true);
    }

    /**
     * Marks the channel as having just polled and clears its alert suppression, so a channel that
     * recovers can be alerted again at once if it stalls later.
     */
    public void resetChannelTimer(String channelID, boolean sendClusterEvent) {
        String SIGNATURE = "resetTimer(String, boolean)";
        TRACE.entering(SIGNATURE);
        // Returns without queuing a cluster event when the watchdog is inactive.
        if (!WATCHDOG_ACTIVE) {
            TRACE.debugT(SIGNATURE, "Channel polling watchdog inactive. Don't reset timer for the channel.");
            return;
        }
        ChannelWatchdogInfo channelInfo;
        /*
         * get channelInfo
         */
        synchronized (pollingChannels) {
            channelInfo = pollingChannels.get(channelID);
        }
        /*
         * reset poll and alert times
         */
        if (channelInfo != null) {
            // Pushes the next possible timeout to now plus twice the polling interval.
            channelInfo.setLastPollTime(System.currentTimeMillis());
            // Zero ends any running alert suppression window.
            channelInfo.setLastAlertTime(0L);
        }
        // Queued even if this node has no entry for the channel, because another node may be the
        // one running the checks.
        if (sendClusterEvent && timerResetClusterSenderThread != null) {
            if (timerResetClusterSenderThread != null && !timerResetClusterSenderThread.isRunning()) {
                // Restarts the reset thread if its loop has ended; start() blocks until the loop
                // is running.
                timerResetClusterSenderThread.start();
            }
            timerResetClusterSenderThread.queueChannelResetEvent(channelID);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the cached channel or looks it up once; on any lookup failure the result stays null
     * and the lookup is tried again on the next check.
     */
    private static Channel lookupChannel(ChannelWatchdogInfo channelInfo) {
        String SIGNATURE = "invoke()";
        TRACE.entering(SIGNATURE);
        Channel channel = channelInfo.getChannel();
        // channel object is looked up lazily from the CPA cache
        if (channel == null) {
            try {
                String channelID = channelInfo.getChannelID();
                TRACE.debugT(SIGNATURE, "Channel-object for ID " + channelID + " is null. Looking it up from CPA Cache..");
                // The result is cached in the watchdog info and in its alert context wrapper
                // through setChannel.
                channel = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, channelID);
                channelInfo.setChannel(channel);
            }
            catch (CPAObjectNotFoundException e) {
                // Lookup failures are only traced, and the caller leaves the channel out of the
                // status query.
                TRACE.errorT(SIGNATURE, "Exception occurred. Details: " + e.toString(), e);
            }
            catch (CPAException e) {
                TRACE.errorT(SIGNATURE, "Exception occurred. Details: " + e.toString(), e);
            }
            catch (Exception e) {
                TRACE.errorT(SIGNATURE, "Exception occurred. Details: " + e.toString(), e);
            }
        }
        TRACE.exiting(SIGNATURE);
        return channel;
    }

    /**
     * Maps a status result back to its watchdog info by comparing the object IDs of already
     * looked-up channels; returns null when the channel is null or no entry matches.
     */
    private static ChannelWatchdogInfo findChannelWatchdogInfo(Channel channel, List<ChannelWatchdogInfo> channelWatchdogInfoList) {
        if (channel == null) {
            return null;
        }
        for (ChannelWatchdogInfo channelInfo : channelWatchdogInfoList) {
            // Entries whose channel lookup failed have no channel and can never match.
            if (channelInfo.getChannel() != null && channel.getObjectId().equals(channelInfo.getChannel().getObjectId())) {
                return channelInfo;
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.lib.scheduler.Task#invoke()
     */
    @Override
    public void invoke() throws InterruptedException, TaskException {
        // Runs on each scheduled tick: takes the cluster lock, picks channels whose last poll is
        // older than twice their interval, refreshes their last-poll times from the cluster
        // processing logs in batches of 20, and alerts on those still overdue. The lock is
        // released by a separate thread after most of a check interval, unless a status query
        // failed.
        String SIGNATURE = "invoke()";
        // Returns early once the watchdog is turned off, for example after shutdown() or a failed
        // init().
        if (!WATCHDOG_ACTIVE) {
            TRACE.debugT(SIGNATURE, "Channel polling watchdog inactive. Quit invoke()-method.");
            TRACE.exiting(SIGNATURE);
            return;
        }
        /*
         * lock: lock access to watchdog jobs
         */
        boolean channelStatusUpdatedFailed = false;
        try {
            // The exclusive lock succeeds on only one node at a time; other nodes skip this tick.
            serverInternalLocking.lock(LOCK_NAME, LOCK_ARGUMENT, 'X');
            TRACE.debugT(SIGNATURE, "Lock successfully set.");
        }
        catch (Exception e) {
            // This return sits before the try/finally, so a node that did not get the lock starts
            // no unlock thread.
            TRACE.traceThrowable(100, "Cannot get lock because another server node already has it.", e);
            return;
        }
        try {
            TRACE.entering(SIGNATURE);
            /*
             * INITIALIZE / RETRIEVE COMMON THINGS
             */
            final int CHANNEL_MAX_BATCH_SIZE = 20;
            final SimpleDateFormat df;
            // Used only to format timestamps in UTC for debug traces.
            df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS z", Locale.GERMANY);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            long now;
            /*
             * get list of Polling Channels
             */
            HashSet<ChannelWatchdogInfo> pollingChannels2;
            // Copies the values under the map lock so registration and deregistration can continue
            // while the slow cluster queries run.
            synchronized (pollingChannels) {
                pollingChannels2 = new HashSet<ChannelWatchdogInfo>(
                        pollingChannels.values()); // clone Set of channel info
            }
            // A single "now" is used for selecting channels, computing the timeout and stamping
            // lastAlertTime, so every channel in this pass is judged against the same instant.
            now = System.currentTimeMillis();
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, "Now: " + df.format(new Date(now)));
            }
            // Every pass of the outer loop consumes up to 20 eligible channels from this iterator;
            // skipped channels do not count toward the batch.
            Iterator<ChannelWatchdogInfo> pollingChannelsIter = pollingChannels2.iterator();
            /*
             * Go through the polling channel list and get channel processing logs
             */
            while (pollingChannelsIter.hasNext()) {
                /*
                 * BUILD CHANNEL CHECK BATCH <20 items>
                 * all channels of a batch will be checked within one cluster call
                 */
                ArrayList<ChannelWatchdogInfo> channelsToCheck = new ArrayList<ChannelWatchdogInfo>(CHANNEL_MAX_BATCH_SIZE);
                // Stops filling the batch at 20 channels or at the end of the iterator, so the
                // outer loop issues one cluster call per batch.
                while (channelsToCheck.size() < CHANNEL_MAX_BATCH_SIZE && pollingChannelsIter.hasNext()) {
                    // A channel is skipped while now minus lastAlertTime is within the suppress
                    // time; for example, with 10 minutes (600000 ms) and an alert 300000 ms ago it
                    // is skipped. A lastAlertTime of 0 never suppresses.
                    ChannelWatchdogInfo channelInfo = pollingChannelsIter.next();
                    // check if alert suppression time not yet over
                    if (now - channelInfo.getLastAlertTime() <= ((long) WATCHDOG_ALERTSUPPRESSTIME) * 60000L) {
                        // alert suppression not yet over, skip channel check
                        continue;
                    }
                    // get Polling Interval
                    long pollingInterval = Math.max(channelInfo.getPollingInterval(), 1);
                    // channel time-out interval = 2 * Polling Interval
                    long channelPollTimeout = 2L * pollingInterval;
                    // lastPollingTime
                    long lastPollingTime = channelInfo.getLastPollTime();
                    // Example: interval 60000 and last poll 150000 ms ago gives a timeout of
                    // 120000, so the channel is added to the batch.
                    long timeSinceLastPoll = now - lastPollingTime;
                    if (timeSinceLastPoll >= channelPollTimeout) {
                        channelsToCheck.add(channelInfo);
                    }
                }
                // A batch can be empty when every remaining channel is suppressed or not yet
                // overdue.
                if (channelsToCheck.size() > 0) {
                    /*
                     * GET CHANNEL OBJECTS FOR ALL CHANNELS TO CHECK
                     */
                    ArrayList<Channel> channels = new ArrayList<Channel>(channelsToCheck.size());
                    for (ChannelWatchdogInfo channelInfo : channelsToCheck) {
                        // try to retrieve channel-object, if null then ignore channel
                        Channel channel = lookupChannel(channelInfo);
                        if (channel != null) {
                            channels.add(channel);
                        }
                    }
                    // Used only to trace how long the cluster status query took.
                    long startTimeStatusRetrieve = System.currentTimeMillis();
                    boolean batchStatusFailed = false;
                    // A failure anywhere in the query or in result handling marks the batch
                    // failed, so no alerts are raised from possibly stale times.
                    try {
                        // invoke channel stats query on global AAM service
                        ClusterChannelRuntimeStatus[] channelStatuses = MonitoringAdapterAdminManagerFactory.getInstance().getMonitoringAdapterAdminManager()
                                .getClusterChannelRuntimeStatus(channels.toArray(new Channel[channels.size()]), Locale.ENGLISH, 1);
                        // loop through results, one per channel
                        TRACE.debugT(SIGNATURE, "Retrieving channel status took " + (System.currentTimeMillis() - startTimeStatusRetrieve) + "ms");
                        // Each result carries the processing log of every node; any entry newer
                        // than the stored last-poll time counts as proof of polling.
                        for (int i = 0; i < channelStatuses.length; i++) {
                            ClusterChannelRuntimeStatus channelStatus = channelStatuses[i];
                            // get channelInfo per channels to check
                            ChannelWatchdogInfo channelInfo = findChannelWatchdogInfo(channelStatus.getChannel(), channelsToCheck);
                            // loop through nodes
                            for (int node = 0; node < channelStatus.getNodeCount(); node++) {
                                // retrieve node status
                                ProcessStatusSet procStatusSet = channelStatus.getNodeProcessStatus(node);
                                if (procStatusSet != null) {
                                    // loop through processing log for node
                                    // update channelInfo times accordingly
                                    for (int j = 0; j < procStatusSet.size(); j++) {
                                        // The timestamp of every log entry is compared, so the
                                        // newest qualifying entry across all nodes ends up as
                                        // lastPollTime.
                                        long procTime = procStatusSet.getProcessStatus(j).getTimestamp().getTime();
                                        // The watchdog's own FATAL entries, whose text starts with
                                        // the same words as the alert message built below, are
                                        // ignored so that an alert never counts as a poll.
                                        if (procTime > channelInfo.getLastPollTime()) {
                                            // don't reset for the polling watchdog's own complaint messages
                                            if (!(procStatusSet.getProcessStatus(j).getState() == ProcessState.FATAL && procStatusSet.getProcessStatus(j).getMessage().startsWith("Channel didn't poll for"))
                                            )
                                            {
                                                // Raising lastPollTime here is what lets the second
                                                // pass treat a channel as healthy.
                                                channelInfo.setLastPollTime(procTime);
                                                if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                                                    TRACE.debugT(SIGNATURE, "Setting time since last poll for channel " + (channelInfo.getChannel() != null ? channelInfo.getChannel().getChannelName() : channelInfo.getChannelID()) + " to "
                                                            + df.format(new Date(procTime)));
                                                }
                                                // Clears suppression only if the poll happened after
                                                // the last alert, meaning the channel recovered
                                                // after being reported.
                                                if (procTime > channelInfo.getLastAlertTime()) {
                                                    channelInfo.setLastAlertTime(0L);
                                                }
                                            } // end channel polled since last check
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (AdminException e) {
                        TRACE.errorT(SIGNATURE, "Exception occurred. Details: " + e.toString() + "   Time delay: " + (System.currentTimeMillis() - startTimeStatusRetrieve), e);
                        // Sets both flags: the batch flag blocks this batch's alerts, and the
                        // overall flag makes the lock be released without waiting.
                        channelStatusUpdatedFailed = batchStatusFailed = true;
                    }
                    catch (Exception e) {
                        TRACE.errorT(SIGNATURE, "Exception occurred. Details: " + e.toString() + "   Time delay: " + (System.currentTimeMillis() - startTimeStatusRetrieve), e);
                        channelStatusUpdatedFailed = batchStatusFailed = true;
                    }
                    // Re-evaluates each checked channel with the refreshed last-poll times against
                    // the same "now" used for selection.
                    if (!batchStatusFailed) {
                        // loop through channels we checked
                        // now channel status infos are up to date
                        for (ChannelWatchdogInfo channelInfo : channelsToCheck) {
                            // get lastPollingTime
                            long lastPollingTime = channelInfo.getLastPollTime();
                            // Example: if the logs moved lastPollTime to now - 40000 and the
                            // timeout is 120000, the channel no longer qualifies and no alert is
                            // sent.
                            long timeSinceLastPoll = now - lastPollingTime;
                            long pollingInterval = Math.max(channelInfo.getPollingInterval(), 1);
                            // channel time-out interval = 2 * Polling Interval
                            long channelPollTimeout = 2L * pollingInterval;
                            if (timeSinceLastPoll >= channelPollTimeout) {
                                // Looks up the channel again, since the first lookup may have
                                // failed; the result is used for traces and the log fallback.
                                Channel channel = lookupChannel(channelInfo);
                                if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                                    TRACE.debugT(SIGNATURE, "Time since last poll: " + timeSinceLastPoll);
                                    TRACE.debugT(SIGNATURE, "Sending alert for channel " + (channel != null ? channel.getChannelName() : channelInfo.getChannelID()));
                                }
                                // send alert
                                String errorMsg = "Channel didn't poll for " + Long.toString(timeSinceLastPoll / 1000) + " seconds.";
                                // The seconds in the message come from integer division; for
                                // example, 150000 ms becomes "150 seconds".
                                StatusMonitor statusMonitor = channelInfo.getStatusMonitor();
                                AlertContextInformation alrtci = channelInfo.getAlertContextInformation();
                                if (statusMonitor != null && alrtci != null) {
                                    // An alert is sent only when both the monitor and the context
                                    // exist, which happens only when the registration supplied an
                                    // alert context.
                                    statusMonitor.reportError(errorMsg, alrtci);
                                }
                                // no alert context for this channel
                                // update channel processing log instead
                                else {
                                    // Without an alert context and without a resolvable channel,
                                    // nothing is reported, but lastAlertTime is still set below.
                                    if (channel != null) {
                                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                                            TRACE.debugT(SIGNATURE, "Reporting non-poll error in channel processing log for channel " + channel.getChannelName());
                                        }
                                        MonitoringManager monitoringManager = MonitoringManagerFactory.getInstance().getMonitoringManager();
                                        // The error entry written here is one of the messages that
                                        // the log scan above ignores.
                                        monitoringManager.reportChannelStatus(channel.getAdapterNamespace(), channel.getAdapterType(), channel, ChannelState.ERROR, errorMsg);
                                    }
                                }
                                // Starts the suppression window, so this channel is not checked
                                // again until the suppress time has passed.
                                channelInfo.setLastAlertTime(now);
                            }
                        }
                    }
                } //if (channelsToCheck.size() > 0) {
            } // loop while channels must be checked 
        } finally {
            // Holds the lock for most of a check interval only if every batch query succeeded;
            // after a failure the lock is freed at once so the next tick can retry.
            final boolean wait = !channelStatusUpdatedFailed;
            // The lock is released on a separate thread so invoke() returns at once while other
            // nodes stay excluded until about the next tick.
            new Thread() {
                public void run() {
                    /*
                     * hold the lock until the next check is due, so that only one node
                     * checks the status of all polling channels throughout the cluster
                     */
                    if (wait)
                        try {
                            // Example: a 30-second interval holds the lock for 29000 ms; the
                            // minimum interval of 1 gives no wait.
                            Thread.sleep((WATCHDOG_CHECKINTERVAL - 1) * 1000);
                        }
                        catch (InterruptedException e) {
                            TRACE.debugT(SIGNATURE, "Sleep was interrupted.");
                        }
                    /*
                     * unlock: allow other service instances to make their watchdog job
                     */
                    try {
                        TRACE.debugT(SIGNATURE, "Trying to release lock...");
                        // Any release failure is traced and otherwise ignored.
                        serverInternalLocking.unlock(LOCK_NAME, LOCK_ARGUMENT, 'X');
                        TRACE.debugT(SIGNATURE, "Lock successfully released.");
                    } catch (Exception e) {
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE, "Could not release lock. Details: " + e.toString(), e);
                    }
                }
            }.start();
        }
        TRACE.exiting(SIGNATURE);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.lib.scheduler.Task#onInterrupt()
     */
    @Override
    public void onInterrupt() {
        // Only traces the interruption; the watchdog state is not changed.
        TRACE.errorT("onInterrupt()", "PollingChannelWatchdogImpl job interrupted...");
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.lib.scheduler.Task#onTerminate()
     */
    @Override
    public void onTerminate() {
    }

    @Override
    public String toString() {
        // Reads the static active flag and the current map size without taking the map lock.
        return "PollingChannelWatchdog (Enabled:" + WATCHDOG_ACTIVE + " Channels:" + (pollingChannels == null ? 0 : pollingChannels.size() + ")");
    }
}
