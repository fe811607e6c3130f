/*
 * Builds a one-worker JobQueue whose handler does nothing and calls terminate before start. It
 * then finds the worker threads by their nested class name and expects each one to have ended
 * within two seconds.
 */
package com.sap.aii.af.sdk.xi.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** A queue told to terminate before its workers begin to run lets them finish. */
class SdkJobQueueTest {

    @Test
    void workerTerminatedBeforeItRunsFinishes() throws Exception {
        JobQueue queue = new JobQueue(1, new JobHandler() {
            public void perform(Object item) {
            }

            public void exception(Object item, Exception ex) {
            }
        });
        queue.terminate();
        queue.start();

        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals(JobQueue.class.getName() + "$Worker")) {
                t.join(2000);
                assertFalse(t.isAlive());
            }
        }
    }
}
