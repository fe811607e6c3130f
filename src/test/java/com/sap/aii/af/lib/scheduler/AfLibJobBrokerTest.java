/*
 * Drives the job broker directly, with no host, through two tasks. One job runs three times on a
 * 50 ms schedule and ends completed. The other repeats without limit until its task throws a
 * TaskException on run 2 and ends not completed, with the exception recorded as its error. Each
 * test starts a fresh broker, submits one job, polls until it terminates and then reads a
 * JobStatus built from it.
 */
package com.sap.aii.af.lib.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A task scheduled through the library's job broker runs on its schedule and
 * reports its status.
 */
class AfLibJobBrokerTest {

    /**
     * A new broker per test instance; each runnable it hands over is started on its own thread.
     */
    private final JobBroker broker = new JobBroker(2, r -> new Thread(r).start());

    @AfterEach
    void stopBroker() {
        broker.stop();
    }

    /** Counts its runs; throws a TaskException at run number failAt. */
    static class CountingTask implements Task {
        /**
         * Atomic counters because invoke and onTerminate run on broker threads while the test
         * thread reads them.
         */
        final AtomicInteger runs = new AtomicInteger();
        final AtomicInteger terminated = new AtomicInteger();
        final int failAt;

        CountingTask(int failAt) {
            this.failAt = failAt;
        }

        public void invoke() throws TaskException {
            // runs starts at 0 and is incremented before the compare, so failAt -1 never matches
            // and the task never throws.
            if (runs.incrementAndGet() == failAt) {
                throw new TaskException("run " + failAt + " failed");
            }
        }

        public void onInterrupt() {
        }

        public void onTerminate() {
            terminated.incrementAndGet();
        }

        public String toString() {
            return "CountingTask";
        }
    }

    /**
     * Waits at most 10 seconds and returns quietly on timeout; the following assertions then
     * report the failure.
     */
    private static void waitForTermination(Job job) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!job.isTerminated() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @Test
    void taskRunsOnItsScheduleAndReportsItsStatus() throws Exception {
        CountingTask task = new CountingTask(-1);
        // Three recurrences at a 50 ms interval, as the readable schedule string below confirms.
        SimpleSchedule schedule = new SimpleSchedule(3, 50, SimpleSchedule.DEFAULT_LIMIT, 0, SimpleSchedule.MODE_OFFSET);
        Job job = new Job(task, schedule, null, "countingJob");
        long start = System.currentTimeMillis();

        broker.start();
        broker.submit(job);
        waitForTermination(job);

        assertEquals(3, task.runs.get());
        assertEquals(1, task.terminated.get());
        // two intervals lie between the first and the third run
        assertTrue(job.getLastExecution() - start >= 100);
        JobStatus status = new JobStatus(job);
        assertEquals("countingJob", status.getName());
        assertEquals("CountingTask", status.getTaskInfo());
        assertEquals(3, status.getRecurrences());
        assertTrue(status.isTerminated());
        assertTrue(status.isCompleted());
        assertNull(status.getErrorInfo());
        assertEquals("Job is scheduled for [3 recurrences, interval in milliseconds:50, interruption time in milliseconds: Uninterrupted]",
                status.getReadableSchedule());
        assertEquals(0, broker.getQueueSize());
    }

    @Test
    void taskExceptionEndsTheJobWithoutCompletion() throws Exception {
        CountingTask task = new CountingTask(2);
        // -1 recurrences at 20 ms, so the job ends only because run 2 throws.
        Job job = new Job(task, new SimpleSchedule(-1, 20, SimpleSchedule.DEFAULT_LIMIT, 0, SimpleSchedule.MODE_OFFSET));

        broker.start();
        broker.submit(job);
        waitForTermination(job);
        // Leaves time for a third run, so that runs still being 2 shows the job really stopped
        // after the exception.
        Thread.sleep(100);

        assertEquals(2, task.runs.get());
        JobStatus status = new JobStatus(job);
        assertTrue(status.isTerminated());
        assertFalse(status.isCompleted());
        // The error info is the exception's class name, ": " and its message, "run 2 failed".
        assertEquals(TaskException.class.getName() + ": run 2 failed", status.getErrorInfo());
        assertEquals(0, broker.getQueueSize());
    }
}
