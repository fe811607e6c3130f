/*
 * Caches channel activation status and channel automation status in two maps keyed by channel
 * object id. Each map has its own monitor and a per-id named lock from its own NamedLockManager.
 * Reads check the map first and, on a miss, load from the inherited persistence under a shared
 * lock, so several readers of one id can load together. Setters and deletes take the exclusive
 * lock, drop the entry, write, release the lock, and then ask AdminManagerImpl to send an
 * invalidation. Backend reads run outside the map monitors, so loads for different channels
 * proceed in parallel.
 */
package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.concurrent.NamedLockManager;
import com.sap.aii.af.lib.util.concurrent.SharedLock;
import com.sap.aii.af.lib.util.concurrent.SharedLockTicket;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.cpa.Channel;

import java.sql.Connection;
import java.util.HashMap;

public class PersistenceSmartCache extends AbstractPersistence implements PersistenceLayer  {
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/persistence/PersistenceSmartCache.java#1 $";
	private static final Trace TRACE = new Trace (VERSION_ID);

	/**
	 * Hands out one SharedLock per channel id for activation status; automation status uses the
	 * separate automationLockManager_, so the two kinds of status never block each other.
	 */
	private NamedLockManager lockManager_ = null;
	private NamedLockManager automationLockManager_ = null;
	/**
	 * Plain maps from channel object id to status; each access synchronizes on the map itself and
	 * holds the monitor for a single get, put or remove only.
	 */
	private HashMap cache_ = null;
	private HashMap automationCache_ = null;

	public PersistenceSmartCache() {
		cache_ = new HashMap();
		automationCache_ = new HashMap();
		lockManager_ = new NamedLockManager();
		automationLockManager_ = new NamedLockManager();
	}

	public ChannelActivationStatus getChannelActivationStatus(Channel channel)
	throws AdminPersistenceException {
		final String SIGNATURE = "getChannelActivationStatus(Channel)";

		TRACE.entering(SIGNATURE, new Object[]{channel});

		if (channel == null) {
			final IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		ChannelActivationStatus result = null;
		// A hit returns without touching the named lock, so readers of cached ids never wait for a
		// writer.
		synchronized (cache_) {
			result = (ChannelActivationStatus) cache_.get(channel.getObjectId());
		}

		if (result == null) {
			// The lock is shared, not exclusive: several threads that miss on the same id may each
			// load and put the same value, but none of them can run while a setter holds the
			// exclusive lock.
			final SharedLock lock = lockManager_.getNamedLock(channel.getObjectId());
			final SharedLockTicket ticket = lock.acquireShared();
			try {
				// A null from the backend is stored, but it reads as a miss, so it is loaded again
				// next time.
				result = super.getChannelActivationStatus(channel);
				synchronized (cache_) {
					cache_.put(channel.getObjectId(), result);
				}
			} finally {
				ticket.release();
			}
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}
	
	public ChannelActivationStatus setChannelActivationState(Channel channel, ActivationState state, Principal modifiedBy)
	throws AdminPersistenceException {
		final String SIGNATURE = "setChannelActivationState(Channel, ActivationState, Principal)";
		TRACE.entering(SIGNATURE, new Object[]{channel, state, modifiedBy});

		if (channel == null) {
			final IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		ChannelActivationStatus result = null;
		final SharedLock lock = lockManager_.getNamedLock(channel.getObjectId());
		// Waits for any reader that is still between its backend read and its put. For example, a
		// reader loads the old status while holding a shared ticket; this call blocks until the
		// reader has put that value, then removes the entry before writing the new state, so the
		// old status is not left cached.
		final SharedLockTicket lockTicket = lock.acquireExclusive();
		try {
			removeFromLocalCache(channel.getObjectId());
			result = super.setChannelActivationState(channel, state, modifiedBy);
		} finally {
			lockTicket.release();
		}

		// Sent only after the exclusive ticket is released and the write has not thrown, so local
		// readers may already load the new value before the invalidation goes out.
		AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(channel.getObjectId());

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	public boolean deleteChannelActivationState(Channel channel)
	throws AdminPersistenceException {
		final String SIGNATURE = "deleteChannelActivationState(Channel)";
		TRACE.entering(SIGNATURE, new Object[]{channel});

		if (channel == null) {
			final IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		boolean result = false;
		final SharedLock lock = lockManager_.getNamedLock(channel.getObjectId());
		// Follows the same order as the setter: the entry is removed and the state deleted while
		// readers of this id are held off.
		final SharedLockTicket lockTicket = lock.acquireExclusive();
		try {
			removeFromLocalCache(channel.getObjectId());
			result = super.deleteChannelActivationState(channel);
		} finally {
			lockTicket.release();
		}

		AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(channel.getObjectId());

		TRACE.exiting(SIGNATURE, new Boolean(result));
		return result;
	}

	public ChannelAutomationStatus getChannelAutomationStatus(Channel channel, Connection conn)
	throws AdminPersistenceException {
		final String SIGNATURE = "getChannelAutomationStatus(Channel, Connection)";
		TRACE.entering(SIGNATURE, new Object[]{channel, conn});

		if (channel == null) {
			final IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		ChannelAutomationStatus result = null;
		// Uses the same scheme as activation status, but with its own map, lock manager and
		// invalidation call.
		synchronized (automationCache_) {
			result = (ChannelAutomationStatus) automationCache_.get(channel.getObjectId());
		}

		if (result == null) {
			final SharedLock lock = automationLockManager_.getNamedLock(channel.getObjectId());
			final SharedLockTicket ticket = lock.acquireShared();
			try {
				result = super.getChannelAutomationStatus(channel, conn);
				synchronized (automationCache_) {
					automationCache_.put(channel.getObjectId(), result);
				}
			} finally {
				ticket.release();
			}
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	public ChannelAutomationStatus setChannelAutomationStatus(Channel channel, AutomationState state, Principal principal, Connection connection)
	throws AdminPersistenceException {
		String SIGNATURE = "setChannelAutomationStatus(Channel, AutomationState, Principal, Connection)";
		TRACE.entering(SIGNATURE, new Object[]{channel, state, principal, connection});

		if (channel == null) {
			final IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		ChannelAutomationStatus result = null;
		final SharedLock lock = automationLockManager_.getNamedLock(channel.getObjectId());
		final SharedLockTicket lockTicket = lock.acquireExclusive();
		try {
			// Runs while the exclusive automation lock is held, so a reader that loaded the old
			// automation status has already put it, and that entry is removed here.
			removeFromLocalAutomationCache(channel.getObjectId());
			result = super.setChannelAutomationStatus(channel, state, principal, connection);
		} finally {
			lockTicket.release();
		}

		AdminManagerImpl.getInstance().sendPersistenceAutomationCacheInvalidation(channel.getObjectId());

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Also called while the exclusive named lock is held; it takes the channel's named exclusive
	 * lock (reentrant when a setter already holds it), then the map monitor, which keeps the lock
	 * order named lock then monitor in every path.
	 */
	public void removeFromLocalCache(String channelId) {
		String SIGNATURE = "removeFromLocalCache(String)";
		TRACE.entering(SIGNATURE, new Object[]{channelId});

		if (channelId == null) {
			final IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		// The exclusive ticket waits for a reader between its backend read and its put, so the
		// status it read is removed too. The setters already hold it; the lock is reentrant.
		final SharedLock lock = lockManager_.getNamedLock(channelId);
		final SharedLockTicket lockTicket = lock.acquireExclusive();
		try {
			synchronized (cache_) {
				cache_.remove(channelId);
			}
		} finally {
			lockTicket.release();
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Unlike removeFromLocalCache, this takes only the map monitor and no named lock;
	 * setChannelAutomationStatus calls it while it already holds the exclusive automation lock.
	 */
	public void removeFromLocalAutomationCache(String channelId) {
		String SIGNATURE = "removeFromLocalAutomationCache(String)";
		TRACE.entering(SIGNATURE, new Object[]{channelId});

		if (channelId == null) {
			final IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		synchronized (automationCache_) {
			automationCache_.remove(channelId);
		}

		TRACE.exiting(SIGNATURE);
	}
}
