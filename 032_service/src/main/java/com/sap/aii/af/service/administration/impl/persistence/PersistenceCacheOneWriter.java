package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.concurrent.ReadWrite;
import com.sap.aii.af.lib.util.concurrent.ReadWriteConnector;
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
 * This singleton cache <i>sequences</i> all requests through a synchronization policy. This synchronization wraps the access on behalf of the
 * ActivationManager and on behalf of the cache access to the Persistence.
 * <br>
 * Only one writer (DB access) is allowed and all read are buffered with a hashMap. After each write an invalidation
 * message is sent through the AdminManagerImpl.
 * <br>
 * All access to the Persistence is from this singleton instance. This <code>cache</code> contains the <i>active</i> status for all
 * the channel.
 *  
 * @see com.sap.aii.af.service.administration.impl.persistence.PersistenceLayer
 * @see com.sap.aii.af.service.administration.impl.persistence.AbstractPersistence
 */

public class PersistenceCacheOneWriter extends AbstractPersistence implements PersistenceLayer, ReadWrite {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/persistence/PersistenceCacheOneWriter.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static PersistenceCacheOneWriter instance = null;
    /**
     * Map from channel object ID to ChannelActivationStatus. Every access locks on the map itself.
     */
    private HashMap channelCache = null;
    private ReadWriteConnector myReadersWriterSync = null;

    /**
     * This class is a singleton - therefore the constructor is private.
     *  
     */
    private PersistenceCacheOneWriter() {
        final String SIGNATURE = "PersistenceCacheOneWriter()";
        TRACE.entering(SIGNATURE);
        channelCache = new HashMap();
        myReadersWriterSync = new ReadWriteConnector(this);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * get an instance of this class.
     * 
     * @return the instance of this class
     */
    public static synchronized PersistenceCacheOneWriter getInstance() {
        if (instance == null) {
            instance = new PersistenceCacheOneWriter();
        }
        return instance;
    }
    
    /**
     * Clears the fields without locking; a call still running afterwards can hit null fields. The
     * next getInstance builds a new instance.
     */
    public void destroy() {
        channelCache = null;
        myReadersWriterSync = null;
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
        // Only the map lookup is locked; a miss then loads outside this lock, so two threads
        // missing together may both read the database.
        synchronized (this.channelCache) {
            result = (ChannelActivationStatus) this.channelCache.get(channelID);
        }
        if (result == null) {
            // call super class, because this results in
            // a never ending loop otherwise.
            Object[] o = null;
            try {
                // The connector calls back into read(), which calls the superclass. Calling this
                // method again would loop.
                o = myReadersWriterSync.prepareRead(new Object[] { channel });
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

        String channelID = channel.getObjectId();
        ChannelActivationStatus result = null;
        Object[] o = null;
        try {
            // Three arguments mark a set; write() tells set and delete apart only by array length.
            o = myReadersWriterSync.prepareWrite(new Object[] { channel, state, modifiedBy });
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            AdminPersistenceException ae = new AdminPersistenceException("reading failed", e);
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
        }
        // The new status is returned but not cached; the next read loads it again.
        result = (ChannelActivationStatus) o[0];

        // Now send an invalidation message
        AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(channelID);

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
        String channelID = channel.getObjectId();
        boolean result = false;

        Object[] o = null;
        try {
            // One argument marks a delete in write().
            o = myReadersWriterSync.prepareWrite(new Object[] { channel });
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            AdminPersistenceException ae = new AdminPersistenceException("reading failed", e);
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
        }
        result = ((Boolean) o[0]).booleanValue();

        // Now send an invalidation message
        AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(channelID);
        // The message "reading failed" is also used for write failures.
        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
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
        synchronized (channelCache) {
            channelCache.remove(channelID);
        }
        TRACE.exiting(SIGNATURE);
    }

    // ******************************************//
    // the Reader Writer interface implementation///
    // ******************************************//

    /**
     * Read method of the reader writer pattern. Loads the status from the persistence and puts it into the cache.
     * Used by <code>ReadWriteConnector </code>.
     * 
     * @param in
     *            input of the reading: the channel
     * @return the current channelActivationStatus retrieved by the persistence
     * @throws Exception
     *             in case of any error during the invocation
     *  
     */
    public Object[] read(Object[] in) throws Exception {
        // Called by the connector under its read policy; in[0] must be a Channel.
        Channel channel = (Channel) in[0];
        ChannelActivationStatus result = super.getChannelActivationStatus(channel);
        synchronized (channelCache) {
            // Whatever was loaded is cached, and a null result is stored as null. It still counts
            // as a miss on the next lookup.
            channelCache.put(channel.getObjectId(), result);
        }
        return new Object[] { result };
    }

    /**
     * Write method of the reader writer pattern. Stores or deletes the status in the persistence.
     * Used by <code>ReadWriteConnector</code>.
     * 
     * @param in
     *            either channel, state and modifiedBy (set), or only the channel (delete).
     * @return the new ChannelActivationStatus or the deletion result
     * @throws Exception
     *             in case of any error during the invocation
     *  
     */
    public Object[] write(Object[] in) throws Exception {
        Object[] result = null;
        // The cache entry is cleared under the write lock, so no reader can cache the old state
        // again before the write.
        removeFromLocalCache(((Channel) in[0]).getObjectId());
        // Length 3 means set (channel, state, principal); any other length is treated as delete,
        // using in[0] only.
        if (in.length == 3) {
            ChannelActivationStatus cas = super.setChannelActivationState((Channel) in[0], (ActivationState) in[1], (Principal) in[2]);
            result = new Object[] { cas };
        } else {
            boolean b = super.deleteChannelActivationState((Channel) in[0]);
            result = new Object[] { new Boolean(b) };
        }
        return result;
    }

}
