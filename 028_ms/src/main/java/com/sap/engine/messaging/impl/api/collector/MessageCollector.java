package com.sap.engine.messaging.impl.api.collector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * Collects asynchronous messages into bulks. An adapter registers an executor under a bulk key
 * with the bulk's limits: number of messages, wait time (ms, from the first message collected) and
 * size (bytes of the main documents); a limit of 0 is not used. A message handed to
 * executeAsynchronously joins the bulk of the first key it matches; the bulk is handed to its
 * executor, on the collector's own thread, once a limit is reached.
 */
public class MessageCollector {

    private static final String VERSION_ID = "$Id: MessageCollector.java $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static final MessageCollector INSTANCE = new MessageCollector();

    /**
     * Insertion order is registration order, which decides the "first key it matches".
     * Re-registering an equal key keeps its old position, because LinkedHashMap does not reorder
     * on put.
     */
    private final Map<BulkKey, Bulk> bulks = new LinkedHashMap<BulkKey, Bulk>();
    private Timer timer;

    public static MessageCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void registerExecutorForBulkKey(BulkKey key, IAggregateExecutor executor, int packetSize,
            long timeout, long bulkMsgSize) throws MessageCollectorException {
        if (key == null || executor == null) {
            throw new MessageCollectorException("A bulk key and an executor are required");
        }
        // A replaced or removed bulk is flushed, so messages already collected still reach their
        // old executor.
        Bulk old = bulks.put(key, new Bulk(key, executor, packetSize, timeout, bulkMsgSize));
        if (old != null) {
            old.flush();
        }
    }

    public synchronized void removeExecutorForBulkKey(BulkKey key) throws MessageCollectorException {
        Bulk old = bulks.remove(key);
        if (old == null) {
            throw new MessageCollectorException("No executor is registered for " + key);
        }
        old.flush();
    }

    /**
     * Adds the message to the bulk of the first registered key it matches.
     *
     * @return false when no key matches: the caller sends the message itself
     */
    public synchronized boolean executeAsynchronously(Message message) throws MessageCollectorException {
        if (message == null) {
            throw new MessageCollectorException("No message given");
        }
        // Only the first matching bulk gets the message, even if later keys match too.
        for (Bulk b : bulks.values()) {
            if (b.key.matches(message)) {
                b.add(message);
                return true;
            }
        }
        return false;
    }

    /**
     * The daemon timer is created on first use. It both fires the wait-time limit and runs every
     * executor, so executors run one at a time, in the order their bulks were flushed.
     */
    private synchronized Timer timer() {
        if (timer == null) {
            timer = new Timer("MessageCollector", true);
        }
        return timer;
    }

    private final class Bulk {
        final BulkKey key;
        final IAggregateExecutor executor;
        final int packetSize;
        final long timeout;
        final long maxSize;
        List<Message> messages = new ArrayList<Message>();
        long size;
        TimerTask due;

        Bulk(BulkKey key, IAggregateExecutor executor, int packetSize, long timeout, long maxSize) {
            this.key = key;
            this.executor = executor;
            this.packetSize = packetSize;
            this.timeout = timeout;
            this.maxSize = maxSize;
        }

        /**
         * Always called with the collector's lock held: from executeAsynchronously, or from the
         * timer task below.
         */
        void add(Message m) {
            messages.add(m);
            // Size counts only the main document's bytes. For example, with a 1000-byte limit,
            // messages of 400, 400 and 300 bytes flush on the third, at a size of 1100.
            size += m.getDocument() == null || m.getDocument().getContent() == null ? 0
                    : m.getDocument().getContent().length;
            if ((packetSize > 0 && messages.size() >= packetSize) || (maxSize > 0 && size >= maxSize)
                    || (packetSize <= 0 && maxSize <= 0 && timeout <= 0)) {
                flush();
            } else if (due == null && timeout > 0) {
                due = new TimerTask() {
                    public void run() {
                        synchronized (MessageCollector.this) {
                            // A task that fires after its bulk was already flushed, or replaced by
                            // a newer task, finds due changed and does nothing.
                            if (due == this) {
                                flush();
                            }
                        }
                    }
                };
                timer().schedule(due, timeout);
            }
        }

        /** hands the collected messages to the executor on the timer thread */
        void flush() {
            if (due != null) {
                due.cancel();
                due = null;
            }
            if (messages.isEmpty()) {
                return;
            }
            // The collected list is handed over whole and a new one started, so the executor can
            // read its list without the lock while new messages go into the new list.
            final List<Message> bulk = messages;
            messages = new ArrayList<Message>();
            size = 0;
            // Runs the executor on the timer thread, not the caller's, so a slow executor never
            // holds the collector's lock.
            timer().schedule(new TimerTask() {
                public void run() {
                    final String SIGNATURE = "execute(List)";
                    try {
                        BulkResult r = executor.execute(bulk);
                        if (r == null || !r.isSuccess()) {
                            TRACE.errorT(SIGNATURE, "Bulk of {0} messages for {1} failed: {2}", bulk.size(), key,
                                    r == null ? null : r.getException());
                        }
                    } catch (RuntimeException e) {
                        TRACE.catching(SIGNATURE, e);
                    }
                }
            }, 0);
        }
    }
}
