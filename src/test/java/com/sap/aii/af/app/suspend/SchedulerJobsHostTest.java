/*
 * Starts a host per test with a jobs file that schedules the suspend/resume job twice, a repeating
 * statistics sync and a one-time hash cleanup. A recorder handler is attached to each job class's
 * logger and collects short log lines. The test finds the suspend manager through JNDI and polls
 * until all channels are suspended and then resumed. It also waits until the statistics job has
 * finished with code 0 at least twice. It then checks the expected log lines and that none
 * mentions "failed".
 */
package com.sap.aii.af.app.suspend;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.app.statistics.DeleteUnusedProfileHashDataJob;
import com.sap.aii.af.app.statistics.SyncStatisticsDataJob;
import com.sap.aii.af.service.administration.internal.suspend.SuspendManager;
import com.sap.engine.boot.EngineHost;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The application's jobs as the server's job scheduler runs them on their schedule: each run is a
 * message on the job queue that the job's message-driven bean takes.
 */
class SchedulerJobsHostTest {

    @TempDir
    Path dir;

    /**
     * One host per test; left null if the test fails before construction.
     */
    EngineHost host;

    /**
     * Written from job threads while the test thread polls, hence the copy-on-write list.
     */
    final List<String> log = new CopyOnWriteArrayList<>();

    /** the jobs' loggers, held while the test listens to them */
    final List<Logger> loggers = new CopyOnWriteArrayList<>();

    /**
     * Each entry is the logger name after its last dot, then ": " and the raw unformatted message,
     * e.g. "SyncStatisticsDataJob: Parameter syncLastNMinutes is set to 5".
     */
    final Handler recorder = new Handler() {
        public void publish(LogRecord r) {
            log.add(r.getLoggerName().substring(r.getLoggerName().lastIndexOf('.') + 1) + ": " + r.getMessage());
        }

        public void flush() {
        }

        public void close() {
        }
    };

    @AfterEach
    void stop() {
        if (host != null) {
            host.stop();
        }
        // Removing the handler stops these static loggers from recording into this instance after
        // the test.
        for (Logger l : loggers) {
            l.removeHandler(recorder);
        }
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay", "host.jobs"}) {
            System.clearProperty(p);
        }
    }

    /**
     * Polls every 100 ms and fails with what once 20 seconds have passed without done becoming
     * true.
     */
    static void await(BooleanSupplier done, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, what);
            Thread.sleep(100);
        }
    }

    @Test
    void theJobsRunOnTheirScheduleAndSuspendAndResumeAllChannels() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/standin/directory/cache-refresh.xml")) {
            System.setProperty("directory.cache.file", Files.write(dir.resolve("dir.xml"), in.readAllBytes()).toString());
        }
        // as an administrator schedules them: suspend after 2 s, resume after 5 s, statistics every second
        String jobs = "<jobs factory=\"jmsfactory/default/JobQueueFactory\" queue=\"jmsqueues/default/JobQueue\">"
                + "<job definition=\"SuspendResumeAFWJob\" delay=\"2\"><parameter name=\"channelsSuspended\" value=\"true\"/></job>"
                + "<job definition=\"SuspendResumeAFWJob\" delay=\"5\"><parameter name=\"channelsSuspended\" value=\"false\"/></job>"
                + "<job definition=\"SyncStatisticsDataJob\" delay=\"2\" period=\"1\"><parameter name=\"syncLastNMinutes\" value=\"5\"/></job>"
                + "<job definition=\"DeleteUnusedProfileHashDataJob\" delay=\"2\"/></jobs>";
        // The SyncStatisticsDataJob entry has a period, so it repeats; that is what lets the test
        // wait for two successful runs.
        System.setProperty("host.jobs", Files.write(dir.resolve("jobs.xml"), jobs.getBytes(StandardCharsets.UTF_8)).toString());
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("cpa.cacheUpdateDelay", "600");
        host = new EngineHost();
        host.start();
        // Handlers are attached after host.start, so only log lines from after this point are
        // recorded.
        for (Class<?> job : new Class<?>[] {SuspendResumeAFWJob.class, SyncStatisticsDataJob.class, DeleteUnusedProfileHashDataJob.class}) {
            loggers.add(Logger.getLogger(job.getName()));
            loggers.get(loggers.size() - 1).addHandler(recorder);
        }
        SuspendManager suspend = (SuspendManager) new InitialContext().lookup(SuspendManager.JNDI_NAME);

        await(suspend::isSuspended, "all channels suspended " + log);
        // Must follow the suspended wait: on its own it would pass at once, before any suspend had
        // happened.
        await(() -> !suspend.isSuspended(), "all channels resumed " + log);
        await(() -> log.stream().filter("SyncStatisticsDataJob: job SyncStatisticsDataJob ended with return code 0"::equals).count() >= 2,
                "statistics synced on each run " + log);
        assertTrue(log.contains("SyncStatisticsDataJob: Parameter syncLastNMinutes is set to 5"), log.toString());
        assertTrue(log.contains("DeleteUnusedProfileHashDataJob: job DeleteUnusedProfileHashDataJob ended with return code 0"), log.toString());
        assertTrue(log.contains("SuspendResumeAFWJob: Start suspend all channels."), log.toString());
        assertTrue(log.contains("SuspendResumeAFWJob: Start resume all channels."), log.toString());
        assertFalse(log.toString().contains("failed"), log.toString());
    }
}
