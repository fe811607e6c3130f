package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.concurrent.AbstractMultipleReadersOneWriter;
import com.sap.aii.af.service.util.concurrent.ReadWrite;
import com.sap.aii.af.service.util.concurrent.ReadWriteConnector;

import java.util.HashMap;

/**
 * This is the implementation of the {@link PersistenceLayer} interface.<br>
 * <br>
 * The implementation included here serves the functionality of a simple cache
 * for channel activation information. It uses the AbstractMultipleReadersOneWriter class
 * for synchronization. This means there could be multiple getChannelActivationStatus
 * in parallel but only one write operation on the database (excluding other writers). 
 */
public class PersistenceCacheOneWriter extends AbstractPersistence implements PersistenceLayer,  ReadWrite {

	private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/persistence/PersistenceCacheOneWriter.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	private static PersistenceCacheOneWriter instance = null;

	private HashMap channelCache = null;
	private ReadWriteConnector myReadersWriterSync = null;
	
	private PersistenceCacheOneWriter() {
		final String SIGNATURE = "PersistenceCacheOneWriter()";
		TRACE.entering(SIGNATURE);
		
		channelCache = new HashMap();
		myReadersWriterSync = new ReadWriteConnector(this);
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Synchronized so that two threads calling at the same time cannot each build an instance.
	 * After destroy() the next call builds a fresh one with an empty cache.
	 */
	public synchronized static PersistenceCacheOneWriter getInstance() {
		if (instance == null) {
			instance = new PersistenceCacheOneWriter();
		}
		return instance;
	}

	/** does nothing but to set the object holding the cache entries to null */
    public void destroy() {
		// After destroy(), any call on this object that reaches the cache or the sync connector
		// throws NullPointerException. Callers must take a fresh object from getInstance().
		channelCache = null;
		
		myReadersWriterSync = null;
		instance = null;
    }

	/** 
	 * Gets the activation status of a channel from the cache or the database using
	 * AbstractMultipleReadersOneWriter protocol. 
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
		// The cache lookup holds the map lock only briefly. A miss is loaded through the
		// reader/writer protocol, and read() fills the cache.
		synchronized (channelCache) {
			result = (ChannelActivationStatus) channelCache.get(channelID);
		}

		if (result == null) {
			
			Object[] o = null;
			try {
				// prepareRead passes the arguments through to read(), so o[0] holds the status
				// that read() stored. Every checked failure from the database read arrives here
				// wrapped in AdminPersistenceException.
				o = ((AbstractMultipleReadersOneWriter)myReadersWriterSync).prepareRead(new Object[] {channel});
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				AdminPersistenceException ae = new AdminPersistenceException("reading failed", e);
				TRACE.throwing(SIGNATURE, ae);
				throw ae;
			}

			result = (ChannelActivationStatus) o[0];
			
		} 
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/** 
	 * Sets the activation state of a given channel to the given state. 
	 * Does that synchronized because the previous state has to be locked for Write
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
		
		Object[] o = null;
		try {
			// The three-element array selects the set branch in write(). The delete call passes
			// one element.
			o = ((AbstractMultipleReadersOneWriter)myReadersWriterSync).prepareWrite(
					new Object[] { channel, state, modifiedBy });
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			AdminPersistenceException ae = new AdminPersistenceException("reading failed", e);
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		}

		result = (ChannelActivationStatus) o[0];

        // send cache invalidation to other instances
        AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(channelID);
        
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
		
		String channelID = channel.getObjectId();
		boolean result = false;

		Object[] o = null;
		try {
			// A one-element array makes write() take the delete branch, so o[0] is a Boolean.
			o = ((AbstractMultipleReadersOneWriter)myReadersWriterSync).prepareWrite(
					new Object[] {channel});
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			AdminPersistenceException ae = new AdminPersistenceException("reading failed", e);
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		}

		// convert from Object to boolean
		result = ((Boolean)o[0]).booleanValue();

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
		
		// Synchronized on the map because read() puts entries from other threads.
		synchronized (channelCache) {
			channelCache.remove(channelID);
		}
		
		TRACE.exiting(SIGNATURE);
	}

	
	// ----------------------------------------------------------------------------------------------------
	// ---------- members required due to ReadWrite Interface
	// ----------------------------------------------------------------------------------------------------

	/**
	 * Implementation of the abstract method provided by AbstractMultipleReaderOneWriter
	 * This method is responsible for getting Channel activation status from the database.
	 * The resulting Status is also updated in the local cache of this Object.
	 * @param in Array of Objects containing 1st position: channel to be read 
	 * @return the Channel activation status
	 * @throws Exception in case of AdminPersistenceException
	 * @see PersistenceCacheOneWriterPerChannel
	 * @see com.sap.aii.af.service.util.concurrent.AbstractMultipleReadersOneWriter#read(Object[])
	 */
	public Object[] read(Object[] in) throws Exception {
		
		// in[0] must be a Channel, as built by getChannelActivationStatus.
		Channel channel = (Channel) in[0];

		ChannelActivationStatus result = super.getChannelActivationStatus(channel);
		
		synchronized (channelCache) {
			// The fresh value is cached under the reader protocol, so a concurrent write cannot
			// slip between the database read and the cache put.
			channelCache.put(channel.getObjectId(), result);
		}
		
		return new Object[] { result };
	}

	/**
	 * Implementation of the abstract method provided by AbstractMultipleReaderOneWriter
	 * This method is responsible for setting or deleting the ChannelActivationStatus. 
	 * <p>
	 * @param in Array of Objects
	 *              with three elements (setting the state): Channel, ActivationState, Principal
	 *              otherwise (deleting the state): Channel at the 1st position
	 * @return Object array containing the result 
	 * 				setting: the ChannelActivationStatus
	 * 				deleting: the Boolean result of the deletion
	 * @throws Exception in case of AdminPersistenceException
	 * @see PersistenceCacheOneWriterPerChannel
	 * @see com.sap.aii.af.service.util.concurrent.AbstractMultipleReadersOneWriter#write(Object[])
	 */
	public Object[] write(Object[] in) throws Exception {

		Object[] result = null;

		// Evicting under the write lock means a reader that arrives during the write misses the
		// cache and goes through prepareRead. That makes it wait for the writer instead of
		// returning the old entry, and no entry cached before the write survives it.
		removeFromLocalCache(((Channel) in[0]).getObjectId());

		// The length alone decides set or delete: exactly 3 means set, any other length means
		// delete, and in[0] is used either way.
		if (in.length == 3) {
			ChannelActivationStatus cas = super.setChannelActivationState(
				(Channel) in[0],
				(ActivationState) in[1],
				(Principal) in[2]);
			
			result = new Object[]{cas};			
		} else {
			boolean b =
				super.deleteChannelActivationState((Channel) in[0]);
			
			result = new Object[] {new Boolean(b) };			
		}
		
		return result;
	}

}
