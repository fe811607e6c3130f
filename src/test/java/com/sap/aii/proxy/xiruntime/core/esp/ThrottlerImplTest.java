/*
 * Drives ThrottlerImpl with a scripted operation that fails a set number of times and records when
 * each call started. The throttler is built from a semicolon-separated key=value string. A call is
 * retried only when the exception's message, or a cause's message, contains the Keyword, and it is
 * tried at most Maxtimes times. The gaps between recorded calls measure the waiting times.
 */
package com.sap.aii.proxy.xiruntime.core.esp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ThrottlerImplTest {

    /** An operation that is refused with the given exceptions first, then answers "done". */
    private static final class Refusing implements Throttler.Operation {
        /**
         * Start time of each call in nanoseconds; the list's size is also the number of calls made
         * so far.
         */
        final List<Long> calls = new ArrayList<>();
        final Exception[] refusals;

        Refusing(Exception... refusals) {
            this.refusals = refusals;
        }

        public Object operate() throws Exception {
            calls.add(System.nanoTime());
            // The first refusals.length calls throw the matching exception in order, and every
            // later call succeeds.
            if (calls.size() <= refusals.length) {
                throw refusals[calls.size() - 1];
            }
            return "done";
        }

        long gapMillis(int i) {
            // The nanosecond difference divided by 1,000,000 gives whole milliseconds, truncated.
            return (calls.get(i) - calls.get(i - 1)) / 1_000_000;
        }
    }

    private static Throttler throttler(String config, Throttler.Operation op) {
        Throttler.Logger log = new ThrottlerImpl.LoggerImpl();
        return new ThrottlerImpl(new ThrottlerImpl.ConfigurationImpl(config, log), op, log);
    }

    @Test
    void refusedCallIsRetriedWithGrowingBackOffUntilItSucceeds() throws Exception {
        Refusing op = new Refusing(new RuntimeException("technical error: busy"),
                new RuntimeException("outer", new IllegalStateException("technical error: still busy")));
        Object result = throttler("Increment=40;Maxtimes=5;Initial=20;Strategy=ExponentialBackOff;Keyword=technical", op)
                .execute();
        assertEquals("done", result);
        assertEquals(3, op.calls.size());
        // sleeps: Initial + 2^0 * Increment, then Initial + 2^1 * Increment
        assertTrue(op.gapMillis(1) >= 60, "first back-off " + op.gapMillis(1));
        assertTrue(op.gapMillis(2) >= 100, "second back-off " + op.gapMillis(2));
    }

    @Test
    void otherFailuresAndTheLastTryAreNotRetried() {
        RuntimeException functional = new RuntimeException("application fault");
        Refusing op = new Refusing(functional);
        assertSame(functional, assertThrows(RuntimeException.class,
                () -> throttler("Increment=1;Maxtimes=5;Initial=1;Keyword=technical", op).execute()));
        assertEquals(1, op.calls.size());

        RuntimeException t = new RuntimeException("technical");
        Refusing always = new Refusing(t, t, t, t);
        assertSame(t, assertThrows(RuntimeException.class,
                () -> throttler("Increment=1;Maxtimes=3;Initial=1;Strategy=Constant;Keyword=technical", always).execute()));
        assertEquals(3, always.calls.size());
    }
}
