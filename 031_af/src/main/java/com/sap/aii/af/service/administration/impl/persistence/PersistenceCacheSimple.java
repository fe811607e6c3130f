package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.trace.Trace;

import java.util.HashMap;

/**
 * This is the implementation of the {@link PersistenceLayer} interface.<br>
 * <br>
 * The implementation included here serves the functionality of a simple cache
 * for channel activation information.
 * The read and write operations on cache and DB are synchronized on the cache,
 * so that cache and DB cannot end up holding different values for a channel.
 * 
 * This class loads the state of a channel from the DB only if it is not
 * in the cache yet.
 */
public class PersistenceCacheSimple extends AbstractPersistence implements PersistenceLayer {

	private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/persistence/PersistenceCacheSimple.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	private static PersistenceCacheSimple instance = null;

	private HashMap channelCache = null;
	
	private PersistenceCacheSimple() {
		final String SIGNATURE = "PersistenceCacheSimple()";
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

    public void destroy() {
		channelCache = null;
		
		instance = null;
    }

	/** Gets the activation status of a channel from the cache or the database.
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
		/* 
		 *  first: synchronize Cache! -> only if nothing there, then get from DB and synch DB
		 *  not the other way round otherwise we might cache old information if 
		 *  other thread set that during reading 
		 */
		synchronized (channelCache) {
			result = (ChannelActivationStatus) channelCache.get(channelID);

			if (result == null) {
				// Every database read for every channel happens while holding the single map lock.
				// All reads and writes in this class are therefore serialized.
				result = super.getChannelActivationStatus(channel);
				channelCache.put(
					channel.getObjectId(),
					result);
			}
				
		}
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/** Sets the activation state of a given channel to the given state. Does that synchronized 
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
		
		String channelID = channel.getObjectId();
		
		ChannelActivationStatus result = null;
		
		// Eviction and the database write are one step under the map lock, so no reader can cache
		// the previous state in between.
		synchronized (channelCache) {
			channelCache.remove(channelID);
			result = super.setChannelActivationState(channel, state, modifiedBy);
		}
		
        // send cache invalidation to other instances
        AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(channelID);
			
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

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

		String channelID = channel.getObjectId();
		
		boolean result = false;
		
		// Same locking as the set path: the entry is removed and the row deleted in one step under
		// the cache lock.
		synchronized (channelCache) {
			channelCache.remove(channelID);
			result = super.deleteChannelActivationState(channel);
		}
		
        // send cache invalidation to other instances
        AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(channelID);
		
		TRACE.exiting(SIGNATURE, new Boolean(result));
		return result;
	}

	/** 
	 * Removes the Channel with the given ID from the local cache 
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
	
}
