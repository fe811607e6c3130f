/*
 * Caches channel activation status in one process-wide map keyed by channel object id, and loads a
 * missing entry from the inherited persistence methods before storing it. Writes and deletes first
 * drop the local entry and call the inherited persistence, both under the same map monitor. They
 * then ask AdminManagerImpl to send a cache invalidation for that id. removeFromLocalCache only
 * drops the local entry. Every map access, including the backend read on a miss, runs on that one
 * monitor, so loads for different channels never run in parallel.
 */
package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.cpa.Channel;

import java.util.HashMap;

public class PersistenceCacheSimple extends AbstractPersistence implements PersistenceLayer {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/persistence/PersistenceCacheSimple.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Created lazily by getInstance and reset to null by destroy, so the next getInstance call
	 * builds a fresh instance with an empty map.
	 */
	private static PersistenceCacheSimple instance = null;

	/**
	 * Maps a channel object id to its ChannelActivationStatus and also serves as the lock for
	 * every read and write of that mapping.
	 */
	private HashMap channelCache = null;

	private PersistenceCacheSimple() {
		String SIGNATURE = "PersistenceCacheSimple()";

		TRACE.entering(SIGNATURE);

		channelCache = new HashMap();

		TRACE.exiting(SIGNATURE);
	}

	public synchronized static PersistenceCacheSimple getInstance() {
		if (instance == null) {
			instance = new PersistenceCacheSimple();
		}

		return instance;
	}

	/**
	 * After this call getInstance returns a new object with an empty map, while references
	 * obtained earlier still point at this one.
	 */
	public void destroy () {
		channelCache = null;
		instance = null;
	}

	public ChannelActivationStatus getChannelActivationStatus(Channel channel) throws AdminPersistenceException {
		String SIGNATURE = "getChannelActivationStatus(Channel channel)";

		TRACE.entering(SIGNATURE, new Object[] { channel });

		if (channel == null) {
			IllegalArgumentException ie = new IllegalArgumentException("Argument channel was null");

			TRACE.throwing(SIGNATURE, ie);
			throw ie;
		}

		String channelID = channel.getObjectId();
		ChannelActivationStatus result = null;

		// The backend read runs inside the monitor, so when two threads miss on the same id the
		// first one loads and stores the status and the second then finds it cached. A null from
		// the backend is stored, but it reads as a miss, so it is loaded again on the next call.
		synchronized (channelCache) {
			result = (ChannelActivationStatus)channelCache.get(channelID);

			if (result == null) {
				result = super.getChannelActivationStatus(channel);
				channelCache.put(channel.getObjectId(), result);
			}
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	public ChannelActivationStatus setChannelActivationState(Channel channel, ActivationState state, Principal modifiedBy) throws AdminPersistenceException {
		String SIGNATURE = "setChannelActivationState(Channel channel, ActivationState state, Principal modifiedBy)";

		TRACE.entering(SIGNATURE, new Object[] { channel, state, modifiedBy });

		if (channel == null) {
			IllegalArgumentException ie = new IllegalArgumentException("Argument channel was null");

			TRACE.throwing(SIGNATURE, ie);
			throw ie;
		}

		String channelID = channel.getObjectId();
		ChannelActivationStatus result = null;

		// The remove and the write run under one monitor, so no reader can cache the old status
		// between them: a reader that has already missed either finishes before the remove, or
		// waits and then loads the new value.
		synchronized (channelCache) {
			channelCache.remove(channelID);
			result = super.setChannelActivationState(channel, state, modifiedBy);
		}

		// Sent outside the monitor and only after the write returns; if the write throws, no
		// invalidation is sent.
		AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(channelID);

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Deletes the activation state of the Communication Channel, removes it
	 * from the local cache and sends a cache invalidation.
	 *
	 * @param channel the Communication Channel.
	 *
	 * @exception AdminPersistenceException Thrown if a persistence failure
	 *                                      occurs.
	 */
	public boolean deleteChannelActivationState(Channel channel) throws AdminPersistenceException {
		String SIGNATURE = "deleteChannelActivationState(Channel channel)";

		TRACE.entering(SIGNATURE, new Object[] { channel });

		if (channel == null) {
			IllegalArgumentException ie = new IllegalArgumentException("Argument channel was null");

			TRACE.throwing(SIGNATURE, ie);
			throw ie;
		}

		String channelID = channel.getObjectId();
		boolean result = false;

		synchronized (channelCache) {
			channelCache.remove(channelID);
			result = super.deleteChannelActivationState(channel);
		}

		AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(channelID);

		TRACE.exiting(SIGNATURE, new Boolean(result));
		return result;
	}

	/**
	 * Touches only this process's map and sends no invalidation; the next
	 * getChannelActivationStatus call for this id reloads the status from persistence.
	 */
	public void removeFromLocalCache(String channelID) {
		String SIGNATURE = "removeFromLocalCache(String channelID)";

		TRACE.entering(SIGNATURE, new Object[] { channelID });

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
}
