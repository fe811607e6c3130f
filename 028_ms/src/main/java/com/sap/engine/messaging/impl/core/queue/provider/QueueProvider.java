package com.sap.engine.messaging.impl.core.queue.provider;

import com.sap.engine.messaging.impl.core.queue.QueueEntry;

import java.util.List;

/**
 * Interface implemented by delegated queue provider classes.
 * 
 */
public interface QueueProvider {
    /**
     * Puts specified QueueEntry at the head of queue.
     * 
     * @param queueEntry
     *            QueueEntry
     */
    public void putNext(QueueEntry queueEntry);

    /**
     * Puts the specified QueueEntry at the tail of the queue.
     * 
     * @param queueEntry
     *            QueueEntry
     */
    public void put(QueueEntry queueEntry);

    /**
     * @return int the number of QueueEntries stored in queue.
     */
    public int getSize();

    /**
     * @return java.util.List a list of MessageKeys representing entries currently stored in queue.
     */
    public List getMessageKeys();

    /**
     * @param queueEntry
     *            QueueEntry
     * @return boolean <i>true</i> if entry exists in queue, <i>false</i> otherwise.
     */
    public boolean contains(QueueEntry queueEntry);

    /**
     * Remove specified entry from queue, if it exists. Return <i>true</i> indicating that an entry was deleted, else return
     * <i>false</i>.
     * 
     * @param queueEntry
     *            QueueEntry
     * @return boolean true if entry existed in queue, false otherwise
     */
    public boolean remove(QueueEntry queueEntry);

    /**
     * Removes and returns the next entry of the queue. Implementations may return <i>null</i> if no entry can be taken.
     * 
     * @return com.sap.engine.messaging.impl.core.queue.QueueEntry the next entry of queue
     */
    public QueueEntry removeNext();

    /**
     * Method needed only for QueueProvider implementations with self controlled parallelism, such as
     * LimitedReceiverQueueProvider.
     * 
     * @param receiverInfoStr
     *            String
     */
    public void signalProcessed(String receiverInfoStr);
}
