/*
 * Reaches the private channel lock methods of the cache singleton by reflection and runs them on
 * two threads. The first thread takes one kind of lock and holds it. The second asks for the other
 * kind on the same channel and must block inside Lock. Latches order the steps: the first thread
 * releases only after the second is seen waiting, and both must then end within two seconds each.
 */
package com.sap.aii.af.service.administration.impl.persistence;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sap.aii.af.lib.util.concurrent.Lock;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

/**
 * The channel locks of the cache: a status change that comes while the channel is read, and a read
 * that comes while its status changes, each run once the other one ends.
 */
class PersistenceCacheOneWriterPerChannelTest {

    @Test
    void aStatusChangeDuringAReadRunsWhenTheReadEnds() throws Exception {
        // Each test uses its own channel ID, so a lock left on the shared singleton by one test
        // can't block the other.
        assertBothEnd("c-read-then-write", "lockChannelForRead", "unlockChannelFromRead",
                "lockChannelForWrite", "unlockChannelFromWrite");
    }

    @Test
    void aReadDuringAStatusChangeRunsWhenTheChangeEnds() throws Exception {
        assertBothEnd("c-write-then-read", "lockChannelForWrite", "unlockChannelFromWrite",
                "lockChannelForRead", "unlockChannelFromRead");
    }

    /** the first thread holds the channel until the second waits for it, then lets it go */
    private static void assertBothEnd(String channelID, String lockFirst, String unlockFirst,
            String lockSecond, String unlockSecond) throws Exception {
        CountDownLatch locked = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Thread first = start(() -> {
            call(lockFirst, channelID);
            locked.countDown();
            release.await();
            call(unlockFirst, channelID);
        });
        locked.await();
        Thread second = start(() -> {
            call(lockSecond, channelID);
            call(unlockSecond, channelID);
        });
        // WAITING alone is not enough. The thread must also have a Lock frame on its stack, which
        // shows it waits for the channel and not somewhere else.
        while (second.getState() != Thread.State.WAITING || Arrays.stream(second.getStackTrace())
                .noneMatch(e -> e.getClassName().equals(Lock.class.getName()))) {
            Thread.sleep(10);
        }
        release.countDown();
        first.join(2000);
        second.join(2000);
        assertFalse(first.isAlive());
        assertFalse(second.isAlive());
    }

    interface Steps {
        void run() throws Exception;
    }

    private static Thread start(Steps steps) {
        Thread t = new Thread(() -> {
            try {
                steps.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Daemon threads let the JVM exit even if a lock is never granted and a thread stays
        // blocked.
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void call(String name, String channelID) throws Exception {
        Method m = PersistenceCacheOneWriterPerChannel.class.getDeclaredMethod(name, String.class);
        m.setAccessible(true);
        m.invoke(PersistenceCacheOneWriterPerChannel.getInstance(), channelID);
    }
}
