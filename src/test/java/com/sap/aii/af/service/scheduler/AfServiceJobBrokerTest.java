/*
 * Checks scheduling in two layers. The first two tests drive a JobBroker directly. A daily
 * schedule set two seconds ahead must run its task once and then point to the same time next day.
 * A job whose schedule stops giving runs must not run even when submitted again. The third test
 * starts an EngineHost and submits named jobs to the pool of the core service's scheduler. A
 * second job with the same name is not scheduled while the first runs, and the name is accepted
 * again after the first ends. Each wait polls against a deadline.
 */
package com.sap.aii.af.service.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.engine.boot.EngineHost;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

/**
 * A task scheduled through the older scheduler package runs at the time of its
 * daily schedule and reports its status; a named job of the core service's scheduler
 * (SchedulerImpl as the host starts it) is scheduled once in the cluster.
 */
class AfServiceJobBrokerTest {

    @Test
    void dailyTaskRunsAtItsTimeAndReportsItsStatus() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        Task task = new Task() {
            public void invoke() {
                runs.incrementAndGet();
            }

            public void onInterrupt() {
            }

            public void onTerminate() {
            }
        };
        // Two seconds ahead with milliseconds zeroed, because DailySchedule takes only hour,
        // minute and second; for example now 10:15:58.700 gives 10:16:00.000.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.SECOND, 2);
        at.set(Calendar.MILLISECOND, 0);
        DailySchedule schedule = new DailySchedule(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND));
        Job job = new Job(task, schedule, null, "dailyJob");
        // The second argument runs each runnable the broker hands over on a new thread.
        JobBroker broker = new JobBroker(1, r -> new Thread(r).start());
        broker.start();
        try {
            broker.submit(job);
            // Matches at exactly only because its milliseconds were zeroed.
            assertEquals(at.getTimeInMillis(), job.getNextExecution());
            long end = System.currentTimeMillis() + 10000;
            // Polls every 20 ms for up to 10 s until the first recurrence; the short pause after
            // it comes before the counts are read.
            while (job.getRecurrences() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            Thread.sleep(50);

            assertEquals(1, runs.get());
            JobStatus status = new JobStatus(job);
            assertEquals("dailyJob", status.getName());
            assertEquals(1, status.getRecurrences());
            assertTrue(status.getLastExecution() >= at.getTimeInMillis());
            // the next run is at the same time on the next day
            Calendar next = (Calendar) at.clone();
            next.add(Calendar.DAY_OF_YEAR, 1);
            // Adds one day of the year to the run time, so the next execution is the same clock
            // time the following day.
            assertEquals(next.getTimeInMillis(), status.getNextExecution());
            assertFalse(status.isTerminated());
            assertNull(status.getErrorInfo());
            // The job is still queued after its run because its schedule gives a next time.
            assertEquals(1, broker.getQueueSize());
        } finally {
            broker.stop();
        }
    }

    @Test
    void aJobSubmittedAgainWithoutFurtherRunIsNotRun() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // next() reads this value on every call, so the test can change the schedule's answer
        // after the job is submitted; it starts 500 ms ahead.
        AtomicLong next = new AtomicLong(System.currentTimeMillis() + 500);
        Schedule schedule = new Schedule() {
            public long next() {
                return next.get();
            }

            public long timelimit() {
                return 0;
            }

            public void activate() {
            }

            public void deactivate() {
            }
        };
        Task task = new Task() {
            public void invoke() {
                runs.incrementAndGet();
            }

            public void onInterrupt() {
            }

            public void onTerminate() {
            }
        };
        Job job = new Job(task, schedule, null, "onceJob");
        JobBroker broker = new JobBroker(1, r -> new Thread(r).start());
        broker.start();
        try {
            broker.submit(job);
            // the broker waits for the job to be due; meanwhile its schedule gives no further run
            Thread.sleep(100);
            // From here on next() answers 0, and the job is submitted a second time.
            next.set(0);
            broker.submit(job);
            // One second is well past the first due time of 500 ms, so a run from either
            // submission would have been counted by now.
            Thread.sleep(1000);
            assertEquals(0, runs.get());
        } finally {
            broker.stop();
        }
    }

    /** a task of the core service's scheduler that counts its runs */
    static com.sap.aii.af.lib.scheduler.Task counting(AtomicInteger runs) {
        // The returned task only increments the given counter; interrupt and terminate do nothing.
        return new com.sap.aii.af.lib.scheduler.Task() {
            public void invoke() {
                runs.incrementAndGet();
            }

            public void onInterrupt() {
            }

            public void onTerminate() {
            }
        };
    }

    @Test
    void aNamedJobOfTheCoreSchedulerRunsOnceInTheClusterUntilItEnds() throws Exception {
        // Same free-port choice as in the other host tests; the port is set before the host
        // starts.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        EngineHost host = new EngineHost();
        host.start();
        try {
            // The pool of the scheduler that the started host set up; all three jobs go into it
            // under one name.
            JobPool pool = Scheduler.getInstance().getPool();
            AtomicInteger first = new AtomicInteger();
            AtomicInteger second = new AtomicInteger();
            // three runs, 300 ms apart
            pool.submit(new com.sap.aii.af.lib.scheduler.Job(counting(first), new SimpleSchedule(3, 300, -1), null, "core test job"));
            // the same job name is owned by this node while the first job runs: not scheduled again
            pool.submit(new com.sap.aii.af.lib.scheduler.Job(counting(second), new SimpleSchedule(3, 300, -1), null, "core test job"));
            long end = System.currentTimeMillis() + 10_000;
            // Waits up to 10 s for the three runs of the first job. The extra 500 ms, longer than
            // the 300 ms interval, would let a fourth run or a run of the second job show.
            while (first.get() < 3 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            Thread.sleep(500);
            assertEquals(3, first.get());
            assertEquals(0, second.get());

            // the ended job gave its name free
            pool.submit(new com.sap.aii.af.lib.scheduler.Job(counting(second), new SimpleSchedule(1, 300, -1), null, "core test job"));
            end = System.currentTimeMillis() + 10_000;
            // The new job has one run; the test waits up to 10 s for it.
            while (second.get() < 1 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(1, second.get());
        } finally {
            // In finally, so the host stops and the port property is cleared even when an
            // assertion fails.
            host.stop();
            System.clearProperty("host.port");
        }
    }
}
