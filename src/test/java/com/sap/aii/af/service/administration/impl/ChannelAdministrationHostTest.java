/*
 * Drives channel administration, retry settings and scheduling against a whole EngineHost started
 * inside the test process. Each test picks a free port, points the host's database at a JUnit
 * temporary directory through system properties, starts the host with a filled configuration cache
 * and then works through the singleton managers. Stopping the host and starting it again without a
 * refresh checks what the database keeps across a restart. The finally blocks stop the host and
 * clear the three system properties so the next test can set up its own host.
 */
package com.sap.aii.af.service.administration.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelSelfTestStatus;
import com.sap.aii.af.service.administration.impl.retry.RetryManagerImpl;
import com.sap.aii.af.service.administration.impl.scheduling.SchedulingManagerImpl;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.scheduling.StaticChannelSet;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.OneTimeRecurrencePattern;
import com.sap.aii.adapter.xi.routing.RoutingUtils;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.engine.boot.EngineHost;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Channel administration of the core service as the host joins it, on the file adapter's sender
 * channel of the directory stand-in's sample: state listed, stopped and started, suspend all,
 * self-test; the stopped state is kept in the database and read again after a restart.
 */
class ChannelAdministrationHostTest {

    /**
     * Object ids of the sender channel OrdersIn and the receiver channel OrdersOut in the
     * configuration the cache is filled from.
     */
    static final String ORDERS_IN = "c1000000000000000000000000000001";
    static final String ORDERS_OUT = "c2000000000000000000000000000002";

    @TempDir
    Path db;

    /**
     * Looks the channel up by id in the configuration cache, so it finds the channel only once the
     * cache has been filled or read back from the database.
     */
    static Channel channel(String id) throws Exception {
        return CPAFactory.getInstance().getLookupManager().getCPAObject(CPAObjectType.CHANNEL, id);
    }

    /**
     * the host; on a new database the configuration cache is filled from the directory stand-in's
     * sample, after a restart the cache is read from its database
     */
    static EngineHost start(boolean fillCache) throws Exception {
        // A delay of 3600 seconds keeps the cache's own refresh at start out of the test, so only
        // the explicit update below fills it.
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        EngineHost host = new EngineHost();
        host.start();
        if (fillCache) {
            // A full update (first argument true) on a new database; after a restart it is skipped
            // so the test sees only what the database kept.
            CacheManager.getInstance().performCacheUpdate(true, false);
        }
        return host;
    }

    @Test
    void channelStateIsAdministeredAndSurvivesRestart() throws Exception {
        // Port 0 asks the operating system for a free port; the socket closes at once, leaving the
        // port for the host.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("host.db.dir", db.toString());
        EngineHost host = start(true);
        try {
            AdminManagerImpl admin = AdminManagerImpl.getInstance();
            Channel channel = channel(ORDERS_IN);
            assertEquals(ActivationState.STARTED, admin.getChannelActivationStatus(channel).getActivationState());
            ChannelStatus status = admin.getChannelStatus(channel, Locale.ENGLISH);
            assertNotNull(status);

            ClusterChannelSelfTestStatus test = admin.getClusterChannelSelfTestResults(channel, Locale.ENGLISH);
            // the file adapter's own connection check ran on this node (its source folder is missing)
            assertTrue(test.getNodeCount() >= 1);
            // The result text is also the assertion message, so a failure shows what the self-test
            // reported.
            assertTrue(String.valueOf(test.getTestResult(0)).contains("Source folder"), String.valueOf(test.getTestResult(0)));

            admin.suspendAllChannels();
            assertTrue(admin.isSuspended());
            admin.resumeAllChannels();
            assertFalse(admin.isSuspended());

            // The call returns an array, which the test expects to be empty when the channel is
            // stopped.
            assertEquals(0, admin.setChannelActivationState(channel, ActivationState.STOPPED).length);
            assertEquals(ActivationState.STOPPED, admin.getChannelActivationStatus(channel).getActivationState());

            // Restarting without refilling the cache shows that the STOPPED state comes from the
            // database and not from a refresh.
            host.stop();
            host = start(false);
            // The manager is fetched again after the restart instead of reusing the reference
            // taken before it.
            admin = AdminManagerImpl.getInstance();
            // Queried by the id string here, unlike the Channel overload used before the restart.
            assertEquals(ActivationState.STOPPED, admin.getChannelActivationStatus(ORDERS_IN).getActivationState());
            admin.setChannelActivationState(channel, ActivationState.STARTED);
            assertEquals(ActivationState.STARTED, admin.getChannelActivationStatus(channel).getActivationState());
        } finally {
            // Runs even when an assertion fails, so the host is stopped and the next test can
            // start its own.
            host.stop();
            System.clearProperty("host.port");
            System.clearProperty("host.db.dir");
            System.clearProperty("cpa.cacheUpdateDelay");
        }
    }

    @Test
    void retrySettingsOfAReceiverChannelAreStoredAndApplied() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("host.db.dir", db.toString());
        EngineHost host = start(true);
        try {
            RetryManagerImpl retry = RetryManagerImpl.getInstance();
            Channel receiver = channel(ORDERS_OUT);
            // -1 means no retry count is stored for the channel, so RoutingUtils falls back to the
            // default it is given, 3.
            assertEquals(-1, retry.getChannelRetrySettings(receiver).getRetries());
            assertEquals(3, RoutingUtils.getRetriesFromAdminMonitor(receiver, retry, 3));

            retry.setChannelRetries(receiver, 5, 120000);
            // The second call overwrites the first: 7 retries and 60000 ms apply, not 5 and
            // 120000.
            retry.setChannelRetries(receiver, 7, 60000);
            assertEquals(7, RoutingUtils.getRetriesFromAdminMonitor(receiver, retry, 3));
            // 300000 is the fallback interval, used only when no interval is stored.
            assertEquals(60000L, RoutingUtils.getRetryIntervalFromAdminMonitor(receiver, retry, 300000L));

            host.stop();
            host = start(false);
            retry = RetryManagerImpl.getInstance();
            // The channel is looked up again in the restarted cache, and the count of 7 comes from
            // the database.
            assertEquals(7, retry.getChannelRetrySettings(channel(ORDERS_OUT)).getRetries());
            // back to the defaults of the adapter
            retry.setChannelRetries(receiver, -1, -1);
            assertEquals(3, RoutingUtils.getRetriesFromAdminMonitor(receiver, retry, 3));
        } finally {
            host.stop();
            System.clearProperty("host.port");
            System.clearProperty("host.db.dir");
            System.clearProperty("cpa.cacheUpdateDelay");
        }
    }

    /**
     * Polls every 100 ms for up to 20 seconds and asserts after that, so a timeout fails with the
     * state last seen.
     */
    static void waitFor(AdminManagerImpl admin, Channel channel, ActivationState state) throws Exception {
        long end = System.currentTimeMillis() + 20_000L;
        while (admin.getChannelActivationStatus(channel).getActivationState() != state && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(state, admin.getChannelActivationStatus(channel).getActivationState());
    }

    @Test
    void scheduledChannelIsStartedAndStoppedByTheScheduler() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("host.db.dir", db.toString());
        EngineHost host = start(true);
        try {
            AdminManagerImpl admin = AdminManagerImpl.getInstance();
            Channel channel = channel(ORDERS_IN);
            // Puts the channel's state under the scheduler, so the schedule below, not the
            // administration calls, decides whether the channel runs.
            admin.setChannelAutomationState(channel, AutomationState.SCHEDULER);
            SchedulingManagerImpl scheduling = SchedulingManagerImpl.getInstance();
            // available once, from in four seconds on for four seconds
            scheduling.dispatchSchedule(scheduling.createSchedule("test window", true,
                    new StaticChannelSet(new Channel[] {channel}),
                    new OneTimeRecurrencePattern(new Date(System.currentTimeMillis() + 4_000L), 4)));
            // Outside the window the scheduler first stops the channel, starts it when the window
            // opens about four seconds from now and stops it again when the window closes; each
            // wait allows up to 20 seconds.
            waitFor(admin, channel, ActivationState.STOPPED);
            waitFor(admin, channel, ActivationState.STARTED);
            waitFor(admin, channel, ActivationState.STOPPED);
            // The one-time schedule stays registered for the channel after its window has passed.
            assertEquals(1, scheduling.getSchedulesForChannel(channel).length);
        } finally {
            host.stop();
            System.clearProperty("host.port");
            System.clearProperty("host.db.dir");
            System.clearProperty("cpa.cacheUpdateDelay");
        }
    }
}
