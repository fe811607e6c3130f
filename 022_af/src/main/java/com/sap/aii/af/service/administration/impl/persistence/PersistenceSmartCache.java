/*
 * Adds per-process read caching on top of the database-backed AbstractPersistence for the
 * single-channel activation and automation lookups. Each kind of status has its own HashMap keyed
 * by channel object id and its own NamedLockManager. A read first checks the map; on a miss it
 * loads from the superclass under a shared named lock for that id and stores the result. A write
 * takes the exclusive named lock, drops the local entry, delegates to the superclass and, after
 * unlocking, sends a cache invalidation for the id through AdminManagerImpl. Every other
 * PersistenceLayer method is inherited from AbstractPersistence and is not cached here.
 */
package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.concurrent.NamedLockManager;
import com.sap.aii.af.service.util.concurrent.SharedLock;
import com.sap.aii.af.service.util.concurrent.SharedLockTicket;

import java.sql.Connection;
import java.util.HashMap;

/**
 * PersistenceSmartCache is a cache used in conjunction with
 * {@link com.sap.aii.af.service.administration.impl.persistence.PersistenceLayer}.
 */
public class PersistenceSmartCache extends AbstractPersistence implements PersistenceLayer {

    private final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/persistence/PersistenceSmartCache.java#1 $";
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * Hands out one lock per channel id. Loads take it shared and writes take it exclusive, so a
     * miss never reads while a write to the same channel is in progress.
     */
    private NamedLockManager lockManager_;
    private NamedLockManager automationLockManager_;
    /**
     * A raw HashMap guarded by synchronizing on the map itself; the named locks order loads
     * against writes but do not protect map access.
     */
    private HashMap cache_ = new HashMap();
    private HashMap automationCache_ = new HashMap();

    public PersistenceSmartCache() {
        lockManager_ = new NamedLockManager();
        automationLockManager_ = new NamedLockManager();
    }

    public ChannelActivationStatus getChannelActivationStatus(Channel channel) throws AdminPersistenceException {
        final String SIGNATURE = "getChannelActivationStatus(Channel)";
        ChannelActivationStatus result = null;
        TRACE.entering(SIGNATURE, new Object[] { channel });

        if (channel == null) {
            final IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        // The map monitor is held only for the lookup, so a slow database load for one channel
        // does not block lookups for other channels.
        synchronized (cache_) {
            result = (ChannelActivationStatus) cache_.get(channel.getObjectId());
        }
        // A null returned by the superclass is still put into the map, but get then returns null
        // again, so each later call goes back to the database.
        if (result == null) {
            // channel not found in local cache. Retrieve from DB
            final SharedLock lock = lockManager_.getNamedLock(channel.getObjectId());
            // Shared mode lets several readers load the same channel at once, but they wait while
            // a writer holds the exclusive lock for that id.
            final SharedLockTicket ticket = lock.acquireShared();
            try {
                result = super.getChannelActivationStatus(channel);
                synchronized (cache_) {
                    cache_.put(channel.getObjectId(), result);
                }
            } finally {
                // Released in finally so that a failing load does not leave the channel id locked
                // and block its writers.
                ticket.release();
            }
        }

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    public ChannelActivationStatus setChannelActivationState(
        Channel channel,
        ActivationState state,
        Principal modifiedBy)
        throws AdminPersistenceException {
        final String SIGNATURE = "setChannelActivationState(Channel, ActivationState, Principal)";
        ChannelActivationStatus result = null;
        TRACE.entering(SIGNATURE, new Object[] { channel, state, modifiedBy });

        if (channel == null) {
            final IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        final SharedLock lock = lockManager_.getNamedLock(channel.getObjectId());
        // With the exclusive lock held, the entry is removed before the database write. A reader
        // that misses afterwards waits for this lock and then loads the new value.
        final SharedLockTicket lockTicket = lock.acquireExclusive();
        try {
            removeFromLocalCache(channel.getObjectId());
            result = super.setChannelActivationState(channel, state, modifiedBy);
        } finally {
            lockTicket.release();
        }

        // Reached only if the write did not throw, and after the lock is released; an
        // AdminPersistenceException skips the invalidation.
        AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(channel.getObjectId());

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    public boolean deleteChannelActivationState(Channel channel) throws AdminPersistenceException {
        final String SIGNATURE = "deleteChannelActivationState(Channel)";
        boolean result = false;

        TRACE.entering(SIGNATURE, new Object[] { channel });

        if (channel == null) {
            final IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        final SharedLock lock = lockManager_.getNamedLock(channel.getObjectId());
        final SharedLockTicket lockTicket = lock.acquireExclusive();
        try {
            removeFromLocalCache(channel.getObjectId());
            result = super.deleteChannelActivationState(channel);
        } finally {
            lockTicket.release();
        }

        AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(channel.getObjectId());

        // The primitive result is boxed only so it can be passed to the trace call.
        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }

    /**
     * Follows the same miss-then-load pattern as the activation getter, but with the automation
     * map and lock manager. The caller's connection is used only when the map has no entry.
     */
    public ChannelAutomationStatus getChannelAutomationStatus(Channel channel, Connection conn)
        throws AdminPersistenceException {
        final String SIGNATURE = "getChannelAutomationStatus(Channel, Connection)";
        ChannelAutomationStatus result = null;
        TRACE.entering(SIGNATURE, new Object[] { channel, conn });

        if (channel == null) {
            final IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        synchronized (automationCache_) {
            result = (ChannelAutomationStatus) automationCache_.get(channel.getObjectId());
        }
        if (result == null) {
            // channel not found in local cache. Retrieve from DB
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

    public ChannelAutomationStatus setChannelAutomationStatus(
        Channel channel,
        AutomationState state,
        Principal principal,
        Connection connection)
        throws AdminPersistenceException {
        final String SIGNATURE = "setChannelAutomationStatus(Channel, AutomationState, Principal, Connection)";
        ChannelAutomationStatus result = null;

        TRACE.entering(SIGNATURE, new Object[] { channel, state, principal, connection });

        if (channel == null) {
            final IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        final SharedLock lock = automationLockManager_.getNamedLock(channel.getObjectId());
        final SharedLockTicket lockTicket = lock.acquireExclusive();
        try {
            removeFromLocalAutomationCache(channel.getObjectId());
            // The connection is passed through unchanged, so the write runs in whatever context
            // the caller's connection carries.
            result = super.setChannelAutomationStatus(channel, state, principal, connection);
        } finally {
            lockTicket.release();
        }

        // Uses the automation-specific invalidation, so a change here does not drop anything from
        // the activation cache.
        AdminManagerImpl.getInstance().sendPersistenceAutomationCacheInvalidation(channel.getObjectId());

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * This method is also reachable from outside through PersistenceLayer, so a null id is
     * rejected here rather than reaching HashMap.remove.
     */
    public void removeFromLocalCache(String channelId) {
        final String SIGNATURE = "removeFromLocalCache(String)";
        TRACE.entering(SIGNATURE, new Object[] { channelId });

        if (channelId == null) {
            final IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        synchronized (cache_) {
            cache_.remove(channelId);
        }
        TRACE.exiting(SIGNATURE);
    }

    public void removeFromLocalAutomationCache(String channelId) {
        final String SIGNATURE = "removeFromLocalAutomationCache(String)";
        TRACE.entering(SIGNATURE, new Object[] { channelId });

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
