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
 * Caches channel activation and automation status per channel object ID in front of the database
 * layer of the superclass. Each of the two maps has its own named lock manager, so an activation
 * write never blocks an automation read and vice versa. A cached entry stays valid until a write
 * on this node or a cluster invalidation removes it.
 */
public class PersistenceSmartCache
   extends AbstractPersistence
   implements PersistenceLayer
{
   private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/persistence/PersistenceSmartCache.java#1 $";
   private static final Trace TRACE = new Trace(VERSION_ID);

   /**
    * Maps channel object ID to ChannelActivationStatus. Every access synchronizes on the map
    * itself, and that monitor is never held while waiting on a named lock.
    */
   private HashMap cache_;
   /**
    * Maps channel object ID to ChannelAutomationStatus, with the same locking rules as cache_.
    */
   private HashMap automationCache_;
   /**
    * Hands out one shared/exclusive lock per channel object ID. Readers take it shared and writers
    * take it exclusive, so a database read cannot run at the same time as a write for the same
    * channel.
    */
   private NamedLockManager lockManager_;
   private NamedLockManager automationLockManager_;

   /**
    * Ctor.
    * 
    */
   public PersistenceSmartCache()
   {
      cache_ = new HashMap();
      automationCache_ = new HashMap();

      lockManager_ = new NamedLockManager();
      automationLockManager_ = new NamedLockManager();
   }

   /**
    * Returns the activation status for the passed channel.
    * 
    * @param channel
    *           The channel to query, must not be <code>null</code>.
    * @return The current channel activation status.
    * @throws AdminPersistenceException
    *            If a persistence related problem occurs.
    */
   public ChannelActivationStatus getChannelActivationStatus(Channel channel) throws AdminPersistenceException
   {
      final String SIGNATURE = "getChannelActivationStatus(Channel)";
      TRACE.entering(SIGNATURE, new Object[] { channel });

      if (channel == null)
      {
         IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      ChannelActivationStatus result = null;
      synchronized (cache_)
      {
         // A null result means either a cache miss or a null that was cached earlier. Both cases
         // lead to a database read.
         result = (ChannelActivationStatus) cache_.get(channel.getObjectId());
      }

      if (result == null)
      {
         // before acquiring the shared lock we _must_ release the cache because
         // from the setXIStatus methods we acquire _first_ the exclusive lock
         // and _then_ the cache and if we have the cache first and then want to
         // acquire the exclusive lock that might lead to a deadlock
         // do the actual query from DB
         SharedLock lock = lockManager_.getNamedLock(channel.getObjectId());
         // The shared lock keeps a concurrent setter from slipping in between the database read
         // and the cache put. Without it, a value read before the write could be cached after the
         // setter already cleared the entry, and it would stay stale.
         SharedLockTicket ticket = lock.acquireShared();
         try
         {

            result = super.getChannelActivationStatus(channel);

            // The cache monitor is taken only while the named lock is held. This is the same order
            // the setters use, so the two cannot deadlock.
            synchronized (cache_)
            {
               // cache the result
               cache_.put(channel.getObjectId(), result);
            }

         }
         finally
         {
            ticket.release();
         }
      }

      TRACE.exiting(SIGNATURE, result);
      return result;
   }

   /**
    * Change the channel activation state.
    * 
    * @param channel
    *           The channel to modify, must not be <code>null</code>.
    * @param state
    *           The new requested state, must not be <code>null</code>.
    * @param modifiedBy
    *           The user who requested the state change,
    *           must not be <code>null</code>.
    * @return The modified activation status.
    * @throws AdminPersistenceException
    *            If a persistence related problem occurs.
    */
   public ChannelActivationStatus setChannelActivationState(Channel channel,
                                                            ActivationState state,
                                                            Principal modifiedBy) throws AdminPersistenceException
   {
      final String SIGNATURE = "setChannelActivationState(Channel, ActivationState, Principal)";
      TRACE.entering(SIGNATURE, new Object[] { channel, state, modifiedBy });

      if (channel == null)
      {
         IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      ChannelActivationStatus result = null;

      // Exclusive lock: no reader can re-cache the old value while the database row is changing.
      SharedLock lock = lockManager_.getNamedLock(channel.getObjectId());
      SharedLockTicket lockTicket = lock.acquireExclusive();
      try
      {
         // The entry is evicted before the write, still under the exclusive lock. If the write
         // throws, the next read goes back to the database instead of serving a value that may no
         // longer match it.
         synchronized (cache_)
         {
            cache_.remove(channel.getObjectId());
         }
         result = super.setChannelActivationState(channel, state, modifiedBy);
      }
      finally
      {
         lockTicket.release();
      }

      // invalidate the cache on all nodes
      AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(channel.getObjectId());

      TRACE.exiting(SIGNATURE, result);
      return result;
   }

   /**
    * Deletes the channel activation state from the database.
    * 
    * @param channel
    *           The channel to remove from persistence, must not be <code>null</code>.
    * @return <code>true</code> if and only if the channel existed
    *         immediately prior to this method call.
    * @throws AdminPersistenceException
    *            If a persistence related problem occurs.
    * @see AdminPersistenceException
    */
   public boolean deleteChannelActivationState(Channel channel) throws AdminPersistenceException
   {
      final String SIGNATURE = "deleteChannelActivationState(Channel)";
      TRACE.entering(SIGNATURE, new Object[] { channel });

      if (channel == null)
      {
         IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      boolean result = false;

      SharedLock lock = lockManager_.getNamedLock(channel.getObjectId());
      SharedLockTicket lockTicket = lock.acquireExclusive();
      try
      {
         // The entry is evicted before the delete so that a failed delete still leaves no stale
         // cached value on this node.
         synchronized (cache_)
         {
            cache_.remove(channel.getObjectId());
         }
         result = super.deleteChannelActivationState(channel);
      }
      finally
      {
         lockTicket.release();
      }

      // invalidate the cache on all nodes
      AdminManagerImpl.getInstance().sendPersistenceCacheInvalidation(channel.getObjectId());

      TRACE.exiting(SIGNATURE, new Boolean(result));
      return result;
   }
   
   /**
    * Returns the automation status for the passed channel.
    * 
    * @param channel
    *           The channel to query, must not be <code>null</code>.
    * @param conn the connection to use for DB operations.
    * @return The current channel automation status.
    * @throws AdminPersistenceException
    *            If a persistence related problem occurs.
    */
   public ChannelAutomationStatus getChannelAutomationStatus(Channel channel, Connection conn) throws AdminPersistenceException
   {
      final String SIGNATURE = "getChannelAutomationStatus(Channel, Connection)";
      TRACE.entering(SIGNATURE, new Object[] { channel, conn });

      if (channel == null)
      {
         IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      ChannelAutomationStatus result = null;
      synchronized (automationCache_)
      {
         // Same miss handling as getChannelActivationStatus, but it uses the automation map and
         // the automation lock manager.
         result = (ChannelAutomationStatus) automationCache_.get(channel.getObjectId());
      }

      if (result == null)
      {
         // before acquiring the shared lock we _must_ release the cache because
         // from the setXIStatus methods we acquire _first_ the exclusive lock
         // and _then_ the cache and if we have the cache first and then want to
         // acquire the exclusive lock that might lead to a deadlock
         // do the actual query from DB
         SharedLock lock = automationLockManager_.getNamedLock(channel.getObjectId());
         SharedLockTicket ticket = lock.acquireShared();
         try
         {

            // The caller's connection is passed through, so the read takes part in whatever the
            // caller does with that connection.
            result = super.getChannelAutomationStatus(channel, conn);

            synchronized (automationCache_)
            {
               // cache the result
               automationCache_.put(channel.getObjectId(), result);
            }

         }
         finally
         {
            ticket.release();
         }
      }

      TRACE.exiting(SIGNATURE, result);
      return result;
   }

   /**
    * Change the channel automation state.
    * 
    * @param channel
    *           The channel to modify, must not be <code>null</code>.
    * @param state
    *           The new requested state, must not be <code>null</code>.
    * @param principal
    *           The user who requested the state change,
    *           must not be <code>null</code>.
    * @param connection the connection to use for DB operations
    * @return The modified automation status.
    * @throws AdminPersistenceException
    *            If a persistence related problem occurs.
    */
   public ChannelAutomationStatus setChannelAutomationStatus(Channel channel,
                                                             AutomationState state, Principal principal, Connection connection)
                                                                                                                               throws AdminPersistenceException
   {
      final String SIGNATURE = "setChannelAutomationStatus(Channel, AutomationState, Principal, Connection)";
      TRACE.entering(SIGNATURE, new Object[] { channel, state, principal, connection });

      if (channel == null)
      {
         IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      ChannelAutomationStatus result = null;

      SharedLock lock = automationLockManager_.getNamedLock(channel.getObjectId());
      SharedLockTicket lockTicket = lock.acquireExclusive();
      try
      {
         // The entry is evicted under the exclusive automation lock before the write, for the same
         // reasons as setChannelActivationState.
         removeFromLocalAutomationCache(channel.getObjectId());
         result = super.setChannelAutomationStatus(channel, state, principal, connection);
      }
      finally
      {
         lockTicket.release();
      }

      // invalidate the cache on all nodes
      AdminManagerImpl.getInstance().sendPersistenceAutomationCacheInvalidation(channel.getObjectId());

      TRACE.exiting(SIGNATURE, result);
      return result;
   }

   /**
    * Removes activation status for the given channel ID from the local cache. Does not remove the
    * value from the DB, and does not send a cluster-wide invalidation event.
    * 
    * @param channelId
    *           The ID of the channel for which to remove the activation state from the local cache.
    * @throws IllegalArgumentException
    *            If <code>channelId</code> is <code>null</code>.
    */
   public void removeFromLocalCache(String channelId)
   {
      final String SIGNATURE = "removeFromLocalCache(String)";
      TRACE.entering(SIGNATURE, new Object[] { channelId });

      if (channelId == null)
      {
         IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      SharedLock lock = lockManager_.getNamedLock(channelId);
      SharedLockTicket lockTicket = lock.acquireExclusive();
      try
      {
         synchronized (cache_)
         {
            cache_.remove(channelId);
         }
      }
      finally
      {
         lockTicket.release();
      }

      TRACE.exiting(SIGNATURE);
   }

   /**
    * @see #removeFromLocalCache(String)
    */
   public void removeFromLocalAutomationCache(String channelId)
   {
      final String SIGNATURE = "removeFromLocalAutomationCache(String)";
      TRACE.entering(SIGNATURE, new Object[] { channelId });

      if (channelId == null)
      {
         IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      synchronized (automationCache_)
      {
         automationCache_.remove(channelId);
      }

      TRACE.exiting(SIGNATURE);
   }
}
