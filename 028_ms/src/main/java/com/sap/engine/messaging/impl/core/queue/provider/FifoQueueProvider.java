package com.sap.engine.messaging.impl.core.queue.provider;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.messaging.impl.core.queue.QueueEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Simple FIFO QueueProvider implementation.
 * 
 */
public class FifoQueueProvider implements QueueProvider {
    /** The queue data is stored in this list */
    private LinkedList queue = new LinkedList();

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
        // The entry goes to the head, so removeNext returns it ahead of all older entries.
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
        // The result is a new list, so later changes to the queue do not show in it.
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
     * @see QueueProvider#removeNext()
     */
    public QueueEntry removeNext() {
        // LinkedList.removeFirst throws NoSuchElementException on an empty queue instead of
        // returning null, so callers must check getSize first.
        return (QueueEntry) queue.removeFirst();
    }

    /**
     * @see QueueProvider#signalProcessed(String)
     */
    public void signalProcessed(String recvDataStr) {
        // Nothing to be done, this is a plain FIFO queue provider without any
        // receiver parallelism checks
    }
}
