package com.sap.aii.af.service.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * A task scheduled through the older scheduler package runs at the time of its
 * daily schedule and reports its status.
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
        Calendar at = Calendar.getInstance();
        at.add(Calendar.SECOND, 2);
        at.set(Calendar.MILLISECOND, 0);
        DailySchedule schedule = new DailySchedule(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND));
        Job job = new Job(task, schedule, null, "dailyJob");
        JobBroker broker = new JobBroker(1, r -> new Thread(r).start());
        broker.start();
        try {
            broker.submit(job);
            assertEquals(at.getTimeInMillis(), job.getNextExecution());
            long end = System.currentTimeMillis() + 10000;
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
            assertEquals(next.getTimeInMillis(), status.getNextExecution());
            assertFalse(status.isTerminated());
            assertNull(status.getErrorInfo());
            assertEquals(1, broker.getQueueSize());
        } finally {
            broker.stop();
        }
    }
}
