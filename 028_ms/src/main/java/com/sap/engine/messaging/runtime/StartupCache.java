/*
 * Keeps, in two static tables keyed by queue name, the message keys and scheduler entries that
 * MessageStore reports as loadable at startup, so each queue can read its share from memory.
 * initialize replaces both tables with ones the store builds from a single timestamp. The getters
 * then return the list stored for a queue, or a new empty LinkedList when there is none.
 * clearCache empties both tables in place, so before initialize and after clearCache every lookup
 * yields an empty list.
 */
package com.sap.engine.messaging.runtime;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.util.Trace;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class StartupCache {

    public static final String VERSION_ID =
            "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/StartupCache.java#1 $";


    private static final Trace TRACE = new Trace(VERSION_ID);


    /**
     * Both tables start empty and are swapped for the store's tables by initialize; the getters
     * read their values back as List.
     */
    private static Hashtable queueMessages = new Hashtable();
    private static Hashtable scheduleEntries = new Hashtable();

    private StartupCache() {
        final String SIGNATURE = "StartupCache()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE);
    }

    public static void initialize() throws MessagingException {
        final String SIGNATURE = "initialize()";
        TRACE.entering(SIGNATURE);

        TRACE.debugT(SIGNATURE, "Initializing startup cache.");

        long startupTime = System.currentTimeMillis();
        MessageStore msgStore = MessageStore.getInstance();

        // One startupTime feeds both calls, so the message keys and the scheduler entries are
        // cached against the same point in time.
        queueMessages = msgStore.cacheQueueLoadableKeys(startupTime);
        scheduleEntries = msgStore.cacheSchedulerLoadableEntries(startupTime);

        TRACE.debugT(SIGNATURE, "Startup cache initialized in {0} millis.",
                new Object[]{ new Long(System.currentTimeMillis() - startupTime)});

        TRACE.exiting(SIGNATURE);
    }

    public static List getQueueLoadableMsgKeys(String queueName) {
        final String SIGNATURE = "getQueueLoadableMsgKeys(String)";
        TRACE.entering(SIGNATURE, new Object[]{queueName});

        // Hashtable holds no null values, so null here can only mean the queue has no entry; a
        // present list is the cached object itself, not a copy.
        List msgKeys = (List) queueMessages.get(queueName);

        if (null == msgKeys) {
            msgKeys = new LinkedList();
        }

        TRACE.exiting(SIGNATURE, msgKeys);
        return msgKeys;
    }

    public static List getScheduleEntries(String queueName) {
        final String SIGNATURE = "getScheduleEntries(String)";
        TRACE.entering(SIGNATURE, new Object[]{queueName});

        List entries = (List) scheduleEntries.get(queueName);

        if (null == entries) {
            entries = new LinkedList();
        }

        TRACE.exiting(SIGNATURE, entries);
        return entries;
    }

    public static void clearCache() {
        final String SIGNATURE = "clearCache()";
        TRACE.entering(SIGNATURE);

        TRACE.debugT(SIGNATURE, "Clearing startup cache.");

        queueMessages.clear();
        scheduleEntries.clear();

        TRACE.exiting(SIGNATURE);
    }
}
