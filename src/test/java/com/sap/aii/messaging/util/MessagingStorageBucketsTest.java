/*
 * Two reader threads wait with timeout -1 for the missing key "k", and one storeString must wake
 * both. By reflection the private syncwaits table of one bucket is replaced with a Hashtable whose
 * get holds the first two lookups at a barrier. Thus both readers look up the key's monitor before
 * either registers one. The test waits until both threads are WAITING, stores the value and
 * expects both to return it.
 */
package com.sap.aii.messaging.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Readers waiting for a key are woken by the store that brings it. */
class MessagingStorageBucketsTest {

    @Test
    void twoReadersOfOneMissingKeyBothGetIt(@TempDir Path dir) throws Exception {
        StorageBuckets sb = new StorageBuckets(dir.toFile());
        // both readers look the key's monitor up before either registers one, where the lookup lets them
        CyclicBarrier bothLooked = new CyclicBarrier(2);
        AtomicInteger lookups = new AtomicInteger();
        // Looked up by its private field name, so renaming the field breaks this test.
        Field f = StorageBuckets.class.getDeclaredField("syncwaits");
        f.setAccessible(true);
        ((Hashtable[]) f.get(sb))[StorageBuckets.BUCKET_ID_TRASH] = new Hashtable() {
            public Object get(Object key) {
                Object lock = super.get(key);
                try {
                    // Only the first two lookups wait at the barrier, at most one second each; the
                    // caught exception (timeout or broken barrier) is ignored so get still returns
                    // the lock it found.
                    if (lookups.incrementAndGet() <= 2) bothLooked.await(1, TimeUnit.SECONDS);
                } catch (Exception e) { }
                return lock;
            }
        };
        Object[] got = new Object[2];
        Thread[] readers = new Thread[2];
        for (int i = 0; i < 2; i++) {
            final int n = i;
            readers[i] = new Thread(() -> {
                // Timeout -1; an exception is stored in place of the result so the assertions show
                // it.
                try { got[n] = sb.readString("k", -1); } catch (Exception e) { got[n] = e; }
            });
            // Daemon threads so a reader that never wakes does not keep the JVM alive.
            readers[i].setDaemon(true);
            readers[i].start();
        }
        try {
            // Polls every 10 ms for up to 10 s until both readers are WAITING; if that never
            // happens the value is stored anyway.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10))
                if (readers[0].getState() == Thread.State.WAITING && readers[1].getState() == Thread.State.WAITING) break;
            sb.storeString("v", "k");
            readers[0].join(5000);
            readers[1].join(5000);
            assertEquals("v", got[0]);
            assertEquals("v", got[1]);
        } finally {
            // Interrupts both readers in any case so none of them stays blocked after a failure.
            readers[0].interrupt();
            readers[1].interrupt();
        }
    }
}
