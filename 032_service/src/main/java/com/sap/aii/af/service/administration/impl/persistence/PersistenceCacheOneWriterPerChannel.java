package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.concurrent.Lock;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.cpa.Channel;

import java.util.HashMap;

/**
 * Concrete implementation of the <code>PersistenceLayer</code> interface.<br>
 * <br>
 * This Cache sequences requests through a synchronization policy. This synchronization wraps the access on behalf of the
 * ActivationManager and on behalf of a lock per read for the Persistence. There are more readers supported with only one
 * writer per channel. After each write an invalidation message is sent through the AdminManagerImpl.
 * <br>
 * All access to the Persistence is from this singleton instance. This <code>cache</code> contains the <i>active</i> status for all
 * the channel.
 *  
 * @see com.sap.aii.af.service.administration.impl.persistence.PersistenceLayer
 * @see com.sap.aii.af.service.administration.impl.persistence.AbstractPersistence
 */
public class PersistenceCacheOneWriterPerChannel extends AbstractPersistence implements PersistenceLayer {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/persistence/PersistenceCacheOneWriterPerChannel.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static PersistenceCacheOneWriterPerChannel instance = null;
    private HashMap channelCache = null;
    /**
     * Map from channel ID to Entry. Entries are created on demand and never removed here.
     */
    private HashMap channelLock = null;

    /**
     * this inner class is used to store with every single channel the number of reads and one lock on behalf of the write.
     */
    private static class Entry {
        private int readers = 0;
        private Lock writeLock = null;
        private boolean markedForRemove = false;

        /**
         * Construct a new entry
         */
        public Entry() {
            this.writeLock = new Lock();
        }

        /**
         * Increment the number of readers
         */
        public void addReader() {
            this.readers++;
        }

        /**
         * decrement the number of readers
         */
        public void removeReader() {
            this.readers--;
        }

        /**
         * Get the number of readers
         * 
         * @return number of readers
         */
        public int getNumberOfReaders() {
            return this.readers;
        }

        /**
         * Mark the entry as ready for removal
         */
        public void markForRemove() {
            this.markedForRemove = true;
        }

        /**
         * Check the markForRemove flag
         * 
         * @return the markForRemove flag
         */
        public boolean isMarkedForRemove() {
            return this.markedForRemove;
        }

        /**
         * Acquire the write lock
         */
        public void acquireWriteLock() {
            this.writeLock.acquire();
        }

        /**
         * Release the write lock
         */
        public void releaseWriteLock() {
            this.writeLock.release();
        }
    }

    /**
     * This class is a singleton - therefore the constructor is private.
     *  
     */
    private PersistenceCacheOneWriterPerChannel() {
        final String SIGNATURE = "PersistenceCacheOneWriterPerChannel()";
        TRACE.entering(SIGNATURE);
        this.channelCache = new HashMap();
        this.channelLock = new HashMap();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * get an instance of this class.
     * 
     * @return the instance of this class
     */
    public static synchronized PersistenceCacheOneWriterPerChannel getInstance() {
        if (instance == null) {
            instance = new PersistenceCacheOneWriterPerChannel();
        }
        return instance;
    }
    
    public void destroy() {
        this.channelCache = null;
        this.channelLock = null;
        instance = null;
    }
    

    /**
     * reload the current status for the given channel from the persistence layer.
     * 
     * @param channel
     * @returns the current ChannelActivationStatus object
     * @throws AdminPersistenceException
     *  
     */
    public ChannelActivationStatus getChannelActivationStatus(Channel channel) throws AdminPersistenceException {
        final String SIGNATURE = "getChannelActivationStatus(Channel channel)";
        TRACE.entering(SIGNATURE, new Object[] { channel });
        if (channel == null) {
            IllegalArgumentException ie = new IllegalArgumentException("Argument channel was null");
            TRACE.throwing(SIGNATURE, ie);
            throw ie;
        }

        String channelID = channel.getObjectId();
        ChannelActivationStatus result = null;
        synchronized (this.channelCache) {
            result = (ChannelActivationStatus) this.channelCache.get(channelID);
        }
        // On a miss the status is loaded under the channel read lock, so a write on this channel
        // cannot run between the load and the cache put.
        if (result == null) {
            // lock channel for reading
            lockChannelForRead(channelID);
            try {
                // call super class, because this results in never ending loop
                // otherwise.
                result = super.getChannelActivationStatus(channel);
                synchronized (this.channelCache) {
                    this.channelCache.put(channelID, result);
                }
            } finally {
                // now unlock channel
                unlockChannelFromRead(channelID);
            }
        }
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * change the last modification status including the current timestamp for the given channel in the persistence layer.
     * 
     * @param channel
     * @param state
     * @param modifiedBy
     * @returns the new ChannelActivationStatus object
     * @throws AdminPersistenceException
     *  
     */
    public ChannelActivationStatus setChannelActivationState(Channel channel, ActivationState state, Principal modifiedBy) throws AdminPersistenceException {
        final String SIGNATURE = "setChannelActivationState(Channel channel, ActivationState state, Principal modifiedBy)";
        TRACE.entering(SIGNATURE, new Object[] { channel, state, modifiedBy });
        if (channel == null) {
            IllegalArgumentException ie = new IllegalArgumentException("Argument channel was null");
            TRACE.throwing(SIGNATURE, ie);
            throw ie;
        }

        String chID = channel.getObjectId();
        // lock channel for writing
        lockChannelForWrite(chID);

        ChannelActivationStatus result = null;
        try {
            // clear cache entry first
            removeFromLocalCache(chID);
            // call super class to update persistence
            result = super.setChannelActivationState(channel, state, modifiedBy);
        } finally {
            // now unlock channel
            unlockChannelFromWrite(chID);
        }

        // Now send an invalidation message
        AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(chID);

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Does nothing if a resource with the given ChannelID does not exist.
     * 
     * @param channel
     * @return true, if a resource was actually deleted, false otherwise.
     * @throws AdminPersistenceException
     *  
     */
    public boolean deleteChannelActivationState(Channel channel) throws AdminPersistenceException {
        final String SIGNATURE = "deleteChannelActivationState(Channel channel)";
        TRACE.entering(SIGNATURE, new Object[] { channel });
        if (channel == null) {
            IllegalArgumentException ie = new IllegalArgumentException("Argument channel was null");
            TRACE.throwing(SIGNATURE, ie);
            throw ie;
        }
        String chID = channel.getObjectId();
        // lock channel for writing
        lockChannelForWrite(chID);

        boolean result = false;
        try {
            // clear cache entry first
            removeFromLocalCache(chID);
            // call super class to update persistence
            result = super.deleteChannelActivationState(channel);
        } finally {
            // now unlock channel
            unlockChannelFromWrite(chID);
        }

        // Now send an invalidation message
        AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(chID);

        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }

    /**
     * locks a channel for reading. There are multiple readers allowed for each channel but not in combination
     * with one writer.
     * 
     * @param channelID
     *  
     */
    private void lockChannelForRead(final String channelID) {
        Entry entry = null;
        synchronized (this.channelLock) {
            entry = (Entry) this.channelLock.get(channelID);
            if (entry == null) {
                entry = new Entry();
                this.channelLock.put(channelID, entry);
            }
        }
        // Only the first reader takes the write lock, and only the last one releases it (see
        // unlockChannelFromRead). A Lock that requires the owning thread to release it would fail
        // when a different reader is last.
        synchronized (entry) {
            // if this is the first reader
            // acquire the write lock in order to block the writer
            if (entry.getNumberOfReaders() == 0) {
                // This call blocks while holding the entry monitor. Later readers then wait on the
                // monitor rather than on the lock; the writer releases the lock without the monitor.
                entry.acquireWriteLock();
            }
            entry.addReader();
        }
    }

    /**
     * unlocks a channel for reading. There are multiple readers allowed for each channel but not in combination
     * with one writer.
     * 
     * @param channelID
     *  
     */
    private void unlockChannelFromRead(final String channelID) {
        Entry entry = null;
        synchronized (this.channelLock) {
            entry = (Entry) this.channelLock.get(channelID);
        }
        // An entry is missing only if it was never locked; the unlock is then a no-op.
        if (entry != null) {
            synchronized (entry) {
                entry.removeReader();
                // Releases once the count drops from 1 to 0; an unmatched unlock would push the
                // count below zero.
                if (entry.getNumberOfReaders() == 0) {
                    // if there are no more readers, release the lock
                    entry.releaseWriteLock();
                }
            }
        }
    }

    /**
     * locks a channel for writing. There are multiple readers allowed for each channel but not in combination
     * with one writer.
     * 
     * @param channelID
     *  
     */
    private void lockChannelForWrite(final String channelID) {
        Entry entry = null;
        synchronized (this.channelLock) {
            entry = (Entry) this.channelLock.get(channelID);
            if (entry == null) {
                entry = new Entry();
                this.channelLock.put(channelID, entry);
            }
        }
        // Waiting here must not hold the entry monitor: a reader ending its read needs that monitor
        // to release the lock, and Lock.acquire gives up only the lock's own monitor while it waits.
        // acquire write lock --> just one writer
        entry.acquireWriteLock();
    }

    /**
     * unlocks a channel for writing. There are multiple readers allowed for each channel but not in combination
     * with one writer.
     * 
     * @param channelID
     *  
     */
    private void unlockChannelFromWrite(final String channelID) {
        Entry entry = null;
        synchronized (this.channelLock) {
            entry = (Entry) this.channelLock.get(channelID);
        }
        // No entry monitor here: a first reader holds it while it waits for this lock.
        if (entry != null) {
            entry.releaseWriteLock();
        }

    }

    /**
     * Removes an entry from the local cache.
     * 
     * @param channelID
     *  
     */
    public void removeFromLocalCache(String channelID) {
        final String SIGNATURE = "removeFromLocalCache(String channelID)";
        TRACE.entering(SIGNATURE, new Object[] { channelID });
        if (channelID == null) {
            IllegalArgumentException ie = new IllegalArgumentException("Argument channel was null");
            TRACE.throwing(SIGNATURE, ie);
            throw ie;
        }
        synchronized (this.channelCache) {
            this.channelCache.remove(channelID);
        }
        TRACE.exiting(SIGNATURE);
    }
}
