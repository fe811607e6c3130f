package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.concurrent.Lock;

import java.util.HashMap;

/**
 * This is the implementation of the {@link PersistenceLayer} interface.<br>
 * <br>
 * The implementation included here serves the functionality of a simple cache
 * for channel activation information.
 */
public class PersistenceCacheOneWriterPerChannel extends AbstractPersistence implements PersistenceLayer {

	private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/persistence/PersistenceCacheOneWriterPerChannel.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Lazy singleton. getInstance and destroy share this field.
	 */
	private static PersistenceCacheOneWriterPerChannel instance = null;

	private HashMap channelCache = null;
	private HashMap channelLock = null;
	
	private PersistenceCacheOneWriterPerChannel() {
		final String SIGNATURE = "PersistenceCacheOneWriterPerChannel()";
		TRACE.entering(SIGNATURE);
		
		channelCache = new HashMap();
		channelLock = new HashMap();
		
		TRACE.exiting(SIGNATURE);
	}

	public synchronized static PersistenceCacheOneWriterPerChannel getInstance() {
		if (instance == null) {
			instance = new PersistenceCacheOneWriterPerChannel();
		}
		return instance;
	}

	/** does nothing but to set the object holding the cache entries to null */
    public void destroy() {
		// After destroy(), the lock helpers and cache access throw NullPointerException on this
		// object.
		channelCache = null;
		channelLock = null;
		
		instance = null;
    }

	/** 
	 * Gets the activation status of a channel from the cache or the database.
	 * A result read from the database is cached locally as well.
	 */
	public ChannelActivationStatus getChannelActivationStatus(
		Channel channel) throws AdminPersistenceException {
		
		final String SIGNATURE =
			"getChannelActivationStatus(Channel channel)";
		TRACE.entering(SIGNATURE, new Object[] { channel });
	
		if (channel == null) {
			IllegalArgumentException ie = new IllegalArgumentException("Argument channel was null");
			TRACE.throwing(SIGNATURE, ie);
			throw ie;
		}
		
		String channelID = channel.getObjectId();

		ChannelActivationStatus result = null;
		synchronized (channelCache) {
			result = (ChannelActivationStatus) channelCache.get(channelID);
		}

		if (result == null) {
			
			// The channel lock is taken only on a cache miss, so hits never block on a writer.
			// Concurrent readers of the same channel share one hold of the write lock.
			lockChannelForRead(channelID);
			try {
				result = super.getChannelActivationStatus(channel);
				
				synchronized (channelCache) {
					channelCache.put(channelID, result);
				}
			} finally {
				// Released in finally so that a failing database read cannot leave the channel
				// locked for writers.
				unlockChannelFromRead(channelID);
			}
		} 
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/** 
	 * Sets the activation state of a given channel to the given state. Does that synchronized 
	 * because the previous state has to be locked for Write
	 * in order to change the state.
	 * The channel is removed from the local cache and an invalidation request
	 * is sent to the other instances. */
	public ChannelActivationStatus setChannelActivationState(
			Channel channel, 
			ActivationState state, 
			Principal modifiedBy)
					throws AdminPersistenceException {
		
		final String SIGNATURE =
			"setChannelActivationState(Channel channel, ActivationState state, Principal modifiedBy)";
		TRACE.entering(SIGNATURE, new Object[] { channel, state, modifiedBy });
	
		
		if (channel == null) {
			IllegalArgumentException ie = new IllegalArgumentException("Argument channel was null");
			TRACE.throwing(SIGNATURE, ie);
			throw ie;
		}
		
		String chID = channel.getObjectId();
		
		// Taken before eviction and the database write, so a reader cannot reload and cache the
		// old state while the write runs.
		lockChannelForWrite(chID);
		
		ChannelActivationStatus result = null;
		
		try {
			removeFromLocalCache(chID);
			result = super.setChannelActivationState(channel, state, modifiedBy);
		} finally {
			unlockChannelFromWrite(chID);
		}
	
        // send cache invalidation to other instances
        AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(chID);
		
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/** 
	 * Deletes the activation state of a given channel. Does that synchronized 
	 * because the previous state has to be locked for Write
	 * in order to change the state.
	 * Removes the channel from the local cache and sends an invalidation
	 * request to the other instances.
	 */
	public boolean deleteChannelActivationState(
			Channel channel) 
					throws AdminPersistenceException {
		
		final String SIGNATURE =
			"deleteChannelActivationState(Channel channel)";
		TRACE.entering(SIGNATURE, new Object[] { channel });
	
		
		if (channel == null) {
			IllegalArgumentException ie = new IllegalArgumentException("Argument channel was null");
			TRACE.throwing(SIGNATURE, ie);
			throw ie;
		}

		String chID = channel.getObjectId();
		lockChannelForWrite(chID);
		
		boolean result = false;
		try {
			removeFromLocalCache(chID);
			result = super.deleteChannelActivationState(channel);
		} finally {
			unlockChannelFromWrite(chID);
		}
		
        // send cache invalidation to other instances
        AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(chID);
        
		TRACE.exiting(SIGNATURE, new Boolean(result));
		return result;
	}

	/**
	 * Helper method to lock the channel for read before getting the activation status from the db.
	 * Observes the number of readers on the channel.
	 * @param channelID of the Channel to be read locked
	 */
	private void lockChannelForRead(String channelID) {
		
		Entry entry = null; 
		synchronized (channelLock) {
			entry = (Entry) channelLock.get(channelID);
			if (entry == null) {
				entry = new Entry();
				channelLock.put(channelID, entry);
			}
		}
		// Entry creation happens under channelLock, so all threads share one Entry per channel.
		// The count itself changes only under the Entry monitor.
		synchronized (entry) {
			// The first reader takes the write lock for the whole reader group, and later readers
			// only add to the count. A writer then waits until the count drops back to 0.
			if (entry.getNumberOfReaders() == 0) {
				entry.acquireWriteLock();
			}
			entry.addReader();
		}
	}
	
	/**
	 * Helper method to unlock the channel for read when the activation status was retrieved
	 * from the persistence (db).
	 * Observes the number of readers on the channel.
	 * @param channelID of the Channel to be unlocked.
	 */
	private void unlockChannelFromRead(String channelID) {

		Entry entry = null; 
		synchronized (channelLock) {
			entry = (Entry) channelLock.get(channelID);
		}
		// An entry is never removed from channelLock, so for a channel that was locked earlier it
		// is always found here.
		if (entry != null) {
			synchronized (entry) {
				entry.removeReader();
				// The last reader out releases the lock that the first reader took. The count is a
				// plain int, so it is changed only under the Entry monitor.
				if (entry.getNumberOfReaders() == 0) {
					entry.releaseWriteLock();
				}
			}
		}
	}

	/**
	 * Helper method to lock the channel for write before setting the activation status to the db.
	 * Creates the lock entry of the channel if it does not exist yet.
	 * @param channelID of the Channel to be write locked.
	 */
	private void lockChannelForWrite(String channelID) {

		Entry entry = null; 
		synchronized (channelLock) {
			entry = (Entry) channelLock.get(channelID);
			if (entry == null) {
				entry = new Entry();
				channelLock.put(channelID, entry);
			}
		}
		// acquire() runs without the Entry monitor: the last reader needs that monitor to release
		// the lock, and Lock.acquire gives up only the lock's own monitor while it waits.
		entry.acquireWriteLock();
		
	}
	
	/**
	 * Helper method to unlock the channel after writing the activation status has finished.
	 * @param channelID of the Channel to be unlocked.
	 */
	private void unlockChannelFromWrite(String channelID) {
		
		Entry entry = null; 
		synchronized (channelLock) {
			entry = (Entry) channelLock.get(channelID);
		}
		// No Entry monitor here: a first reader holds it while it waits for this lock.
		if (entry != null) {
			entry.releaseWriteLock();
		}
	}

	/** 
	 * Removes the given Channel from the local cache
	 * @param channelID
	 */
	public void removeFromLocalCache(String channelID){

		final String SIGNATURE =
			"removeFromLocalCache(String channelID)";
		TRACE.entering(SIGNATURE, new Object[] {channelID});

		
		if (channelID == null) {
			IllegalArgumentException ie = new IllegalArgumentException("Argument channel was null");
			TRACE.throwing(SIGNATURE, ie);
			throw ie;
		}
		
		synchronized (channelCache) {
			channelCache.remove(channelID);
		}
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Inner Class Entry holding the number of Readers and the write lock
	 */
	private static class Entry {
		
		/**
		 * Readers on this channel that hold the shared write lock. It must return to 0 for a
		 * writer to get in.
		 */
		private int readers = 0;
		private Lock writeLock = null;
		/**
		 * Settable and readable, but nothing here checks it, and entries are never taken out of
		 * channelLock.
		 */
		private boolean markedForRemove = false;

		public Entry() {
			writeLock = new Lock();
		}
		
		/**
		 * Adds this entry as reader
		 */
		public void addReader(){
			readers++;
		}
		
		/**
		 * Removes a reader from this entry.
		 */
		public void removeReader() {
			readers--;
		}

		/**
		 * Gets the count how many Readers are connected to this entry
		 * @return number of readers
		 */
		public int getNumberOfReaders() {
			return readers;
		}

		/**
		 * Sets the marked for remove flag to TRUE
		 */
		public void markForRemove() {
			markedForRemove = true;
		}
		
		/**
		 * Get the state of Marked for Remove
		 * @return TRUE if this entry is marked for remove, FALSE else
		 */
		public boolean isMarkedForRemove() {
			return markedForRemove;
		}
		
		/**
		 * Lock the entry for write.
		 */
		public void acquireWriteLock() {
			writeLock.acquire();
		}
		/**
		 * Unlock this entry for write.
		 */
		public void releaseWriteLock() {
			writeLock.release();
		}

	}

}
