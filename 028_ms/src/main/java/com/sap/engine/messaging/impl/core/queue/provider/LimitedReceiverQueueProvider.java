package com.sap.engine.messaging.impl.core.queue.provider;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.messaging.impl.core.queue.QueueEntry;
import com.sap.engine.messaging.impl.core.queue.provider.receiver.ReceiverCountRuleService;
import com.sap.engine.messaging.impl.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * QueueProvider implementation that limits the number of parallel processing messages per receiver. If more messages than the
 * configured parallelism should be processed for one specific receiver, they will be left on the queue to allow other messages for
 * other receivers being processed.
 * 
 */
public class LimitedReceiverQueueProvider implements QueueProvider {
    /** Version of the file */
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/queue/provider/LimitedReceiverQueueProvider.java#1 $";

    /** Trace of the file */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /** The queue data is stored in this linked list */
    private LinkedList queue;

    /** The defined parallelism for one receiver */
    private int queueParallelism = 0;

    /**
     * Tracking the number of incomming messages per receiver
     *  map with receiver information as key and an Integer as value
     */
    private HashMap receiverTracking;

    /**
     * Creates a LimitedReceiverQueueProvider.
     * 
     * @param queueParallelism the number of messages processed in parallel per receiver
     */
    public LimitedReceiverQueueProvider(int queueParallelism) {
        queue = new LinkedList();
        receiverTracking = new HashMap();
        // Not validated. Any value below 1 still admits one message per receiver, because a
        // receiver's first message is always taken.
        this.queueParallelism = queueParallelism;
    }

    /**
     * @see QueueProvider#put(QueueEntry)
     */
    public void put(QueueEntry queueEntry) {
        queue.add(queueEntry);
    }

    /**
     * @see QueueProvider#putNext(QueueEntry)
     */
    public void putNext(QueueEntry queueEntry) {
        queue.addFirst(queueEntry);
    }

    /**
     * @see QueueProvider#getSize()
     */
    public int getSize() {
        return queue.size();
    }

    /**
     * @see QueueProvider#getMessageKeys()
     */
    public List getMessageKeys() {
        // Create list for message keys
        ArrayList messageKeys = new ArrayList(queue.size());

        // Iterate queue and add all message keys
        Iterator iter = queue.iterator();
        while (iter.hasNext()) {
            MessageKey key = ((QueueEntry) iter.next()).getMsgKey();
            messageKeys.add(key);
        }
        return messageKeys;
    }

    /**
     * @see QueueProvider#contains(QueueEntry)
     */
    public boolean contains(QueueEntry queueEntry) {
        return queue.contains(queueEntry);
    }

    /**
     * @see QueueProvider#remove(QueueEntry)
     */
    public boolean remove(QueueEntry queueEntry) {
        return queue.remove(queueEntry);
    }

    /**
     * @see QueueProvider#signalProcessed(String)
     */
    public void signalProcessed(String recvDataStr) {
        final String SIGNATURE = "signalProcessed(String)";
        TRACE.entering(SIGNATURE, new Object[] { recvDataStr });

        // The string must equal the one counted in removeNext for this entry, or the wrong
        // receiver's count is decreased.
        decreaseReceiverTracking(recvDataStr);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @see QueueProvider#removeNext()
     */
    public QueueEntry removeNext() {
        final String SIGNATURE = "removeNext()";
        TRACE.entering(SIGNATURE);

        QueueEntry entry = null;
        // Take the first queueEntry where its receiver parallelism is not exceeded
        Iterator iter = queue.iterator();
        while (iter.hasNext()) {
            QueueEntry currentEntry = (QueueEntry) iter.next();
            // This string is the tracking key. Entries with equal strings share one count, and a
            // null string is tracked like any other key by HashMap.
            String recvDataStr = currentEntry.getReceiverDataString();

            // Entries whose receiver is at its limit stay where they are, and the first eligible
            // one in FIFO order is taken. Each count added here must be balanced by a later
            // signalProcessed.
            if (checkAndIncreaseReceiverTracking(recvDataStr)) {
                iter.remove();
                entry = currentEntry;
                break;
            }
        }

        // An empty queue also ends here, so this method returns null where the FIFO provider
        // throws.
        if (entry == null) {
            TRACE
                    .debugT(SIGNATURE,
                            "Configured receiver parallelism reached for all messages in the queue. Returning <null> to release current worker thread.");
        }

        TRACE.exiting(SIGNATURE, entry);
        return entry;
    }

    /**
     * Checks if receiver parallelism is exceeded for the receiver data string in parameter <i>recvData</i>. If not, the parallel
     * message count for that receiver is added and in this case <code>true</code> will be returned.
     * 
     * @param recvData
     *            the receiver data
     * @return <code>true</code> if receiver parallelism is not exceeded, <code>false</code> otherwise.
     */
    private boolean checkAndIncreaseReceiverTracking(String recvData) {
        final String SIGNATURE = "checkAndIncreaseReceiverTracking(String)";
        TRACE.entering(SIGNATURE, new Object[] { recvData });

        boolean increased = false;
        synchronized (receiverTracking) {
            Integer recvCount = (Integer) receiverTracking.get(recvData);

            // The first message for a receiver is always admitted, even if queueParallelism is 0
            // or negative.
            if (recvCount == null) {
                // create map entry with initial value of 1
                receiverTracking.put(recvData, new Integer(1));
                increased = true;
                TRACE.debugT(SIGNATURE, "ReceiverTracking entry for {0} successfully created with value 1.", new Object[] { recvData });
            }
            // an enabled receiver-count rule for this receiver sets its own parallelism
            else if (recvCount.intValue() < ReceiverCountRuleService.getInstance().getReceiverCount(recvData, queueParallelism)) {
                // overwrite current value with increased counter
                Integer newValue = new Integer(recvCount.intValue() + 1);
                // With queueParallelism 2, the count goes absent, then 1, then 2, and a third
                // message for that receiver is skipped until a decrease.
                receiverTracking.put(recvData, newValue);
                increased = true;
                TRACE.debugT(SIGNATURE, "ReceiverTracking entry for {0} successfully increased to {1}.", new Object[] { recvData,
                        newValue });
            }
        }

        TRACE.exiting(SIGNATURE, new Boolean(increased));
        return increased;
    }

    /**
     * Decreases or removes the entry in the <i>receiverTracking</i> map for the receiver information String <i>recvData</i>.
     * 
     * @param recvData
     *            the receiver data
     */
    private void decreaseReceiverTracking(String recvData) {
        final String SIGNATURE = "decreaseReceiverTracking(String)";
        TRACE.entering(SIGNATURE, new Object[] { recvData });

        // Increase and decrease lock the same map, so the counts stay consistent when
        // signalProcessed runs on a different thread than removeNext.
        synchronized (receiverTracking) {
            // At a count of 1 the entry is removed instead of kept at zero, so the map holds only
            // receivers with messages in progress.
            Integer recvCount = (Integer) receiverTracking.get(recvData);

            // A decrease without a matching increase only traces an error and leaves the map
            // unchanged.
            if (recvCount == null) {
                // count information expected to be existing
                TRACE.errorT(SIGNATURE, "ReceiverTracking decrease request should never be called for non existing receiver data: {0}",
                        new Object[] { recvData });
            }
            else if (recvCount.intValue() == 1) {
                // remove entry if count will be zero
                receiverTracking.remove(recvData);
                TRACE.debugT(SIGNATURE, "ReceiverTracking entry for {0} successfully removed.", new Object[] { recvData });
            }
            else {
                // decrease current value by 1
                Integer newValue = new Integer(recvCount.intValue() - 1);
                receiverTracking.put(recvData, newValue);
                TRACE.debugT(SIGNATURE, "ReceiverTracking entry for {0} successfully decreased to {1}.", new Object[] { recvData,
                        newValue });
            }
        }

        TRACE.exiting(SIGNATURE);
    }

}
