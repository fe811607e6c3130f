package com.sap.aii.af.service.administration.impl.retry;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.impl.cpa.CPAUtil;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings;
import com.sap.aii.af.service.administration.monitoring.retry.RetryManager;
import com.sap.aii.af.service.administration.monitoring.retry.event.GetXIAdapterRetrySettingsEvent;
import com.sap.aii.af.service.administration.monitoring.retry.event.GetXIAdapterRetrySettingsResponseEvent;
import com.sap.aii.af.service.cpa.CallbackInterface;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.impl.callback.CallbackManager;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallback;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallbackManager;
import com.sap.aii.af.service.cpa.impl.exception.CPACallbackException;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.api.EventManager;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.PersistenceException;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.concurrent.NamedLockManager;
import com.sap.aii.af.service.util.concurrent.SharedLock;
import com.sap.aii.af.service.util.concurrent.SharedLockTicket;
import com.sap.engine.frame.ApplicationServiceContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetryManagerImpl</code> may be used to retrieve or manipulate outbound channel retry
 * settings.
 * 
 * 
 */
public class RetryManagerImpl implements RetryManager,
                              EventCallback,
                              CallbackInterface,
                              UpdateCallback,
                              AdapterFrameworkService
{
   private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/retry/RetryManagerImpl.java#1 $";
   private static final Trace TRACE = new Trace(VERSION_ID);

   /**
    * Set by startService and cleared by stopService. It is null outside that window, so
    * getInstance returns null then.
    */
   private static RetryManagerImpl INSTANCE;

   private Map retrySettings_;
   private EventManager eventManager_;
   private NamedLockManager lockManager_;
   /**
    * Outbound channel IDs removed during the CPA update that is running. It is non-null only
    * between updateStart and updateEnd.
    */
   private List removedChannels_;

   /**
    * Create the RetryManagerImpl.
    */
   public RetryManagerImpl()
   {
      final String SIGNATURE = "RetryManagerImpl()";
      TRACE.entering(SIGNATURE);
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Called by the service container to start the service. Should not be used by anyone else.
    */
   public void startService(ApplicationServiceContext serviceContext)
   {
      final String SIGNATURE = "startService(ApplicationServiceContext)";
      TRACE.entering(SIGNATURE, new Object[] { serviceContext });

      // Locks on the class object, so concurrent starts or stops of any instance are serialized
      // against the static INSTANCE.
      synchronized (this.getClass())
      {
         if (INSTANCE != null)
         {
            // A second start is refused, so only one instance is ever registered with the event
            // manager and the CPA callbacks.
            throw new IllegalStateException("RetryManagerImpl already started");
         }
         INSTANCE = this;

         retrySettings_ = new HashMap();

         eventManager_ = EventManagerFactory.getEventManager();
         eventManager_.registerEventCallback(this, ChannelRetriesChangedEvent.EVENT_NAME);

         lockManager_ = new NamedLockManager();

         try
         {
            // register with CPA cache as callback
            CallbackManager.getInstance().registerCallback("*", "*", this);
            UpdateCallbackManager.getInstance().registerCallback(this);
         }
         catch (CPACallbackException e)
         {
            TRACE.catching(SIGNATURE, e);
            AdminRuntimeException are = new AdminRuntimeException("Unable to register with CPA Cache", e);
            TRACE.throwing(SIGNATURE, are);
            throw are;
         }
      }

      TRACE.exiting(SIGNATURE);
   }

   /**
    * Called by the service container to stop the service. Should not be used by anyone else.
    */
   public void stopService()
   {
      final String SIGNATURE = "stopService()";
      TRACE.entering(SIGNATURE);
      synchronized (this.getClass())
      {
         if (INSTANCE == null)
         {
            throw new IllegalStateException("No RetryManagerImpl instance running");
         }
         // If destroy throws, INSTANCE stays set, and a later start fails as already started.
         destroy();
         INSTANCE = null;
      }
      TRACE.exiting(SIGNATURE);
   }
   
   /**
    * @see com.sap.aii.af.service.impl.AdapterFrameworkService#getServiceName()
    */
   public String getServiceName()
   {
      return "Channel Retry Configuration";
   }

   /**
    * Returns the currently running instance of RetryManagerImpl to the caller.
    * 
    * @return The currently running instance.
    */
   public static RetryManagerImpl getInstance()
   {
      final String SIGNATURE = "getInstance()";
      TRACE.entering(SIGNATURE);
      TRACE.exiting(SIGNATURE, INSTANCE);
      return INSTANCE;
   }

   /**
    * "Destructor" for this class, which basically is the <code>notifyDestroy()</code>
    * method.
    */
   private void destroy()
   {
      final String SIGNATURE = "destroy()";
      TRACE.entering(SIGNATURE);

      eventManager_.unregisterEventCallback(this);
      eventManager_ = null;

      try
      {
         // The nested finally makes sure the update callback is removed even when removing the
         // channel callback throws. The first exception still propagates.
         try
         {
            CallbackManager.getInstance().removeCallback("*", "*", this);
         }
         finally
         {
            UpdateCallbackManager.getInstance().removeCallback(this);
         }
      }
      catch (CPACallbackException e)
      {
         TRACE.catching(SIGNATURE, e);
         AdminRuntimeException are = new AdminRuntimeException("Unable to unregister from CPA Cache", e);
         TRACE.throwing(SIGNATURE, are);
         throw are;
      }

      TRACE.exiting(SIGNATURE);
   }

   // ****************************************************************************************//

   /**
    * Returns the retry count and retry interval set in the database for the channel given as
    * parameter.
    * 
    * @param channel The channel for which to retrieve the retry settings from the database. Must
    *           not be <code>null</code>.
    * @return The <code>ChannelRetrySettings</code> for the given channel. This will never be
    *         <code>null</code>, but the actual values may indicate that no explicitly defined
    *         retry settings exist.
    * @throws IllegalArgumentException If the channel is <code>null</code> or is not an outbound
    *            channel.
    */
   public ChannelRetrySettings getChannelRetrySettings(Channel channel)
   {
      final String SIGNATURE = "getChannelRetrySettings(Channel)";
      TRACE.entering(SIGNATURE, new Object[] { channel });

      if (channel == null)
      {
         IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      // Inbound channels are rejected before any cache or database access.
      checkDirection(channel);

      ChannelRetrySettingsImpl result = null;
      synchronized (retrySettings_)
      {
         result = (ChannelRetrySettingsImpl) retrySettings_.get(channel.getObjectId());
      }

      // Settings missing from the database are never cached. Each call for such a channel goes
      // back to the database until settings are persisted.
      if (result == null)
      {
         // before acquiring the shared lock we _must_ release the cache because
         // from the setXIStatus methods we acquire _first_ the exclusive lock
         // and _then_ the cache and if we have the cache first and then want to
         // acquire the exclusive lock that might lead to a deadlock
         // do the actual query from DB
         SharedLock lock = lockManager_.getNamedLock(channel.getObjectId());
         // The shared lock keeps a read from caching old settings that setChannelRetries or
         // updateEnd is replacing under the exclusive lock.
         SharedLockTicket ticket = lock.acquireShared();
         try
         {
            result =
               (ChannelRetrySettingsImpl) GenericPersistence.getInstance().retrieveObject(ChannelRetrySettingsImpl.class,
                                                                                          new Object[] { channel.getObjectId() });
            if (result != null)
            {
               synchronized (retrySettings_)
               {
                  // cache the result
                  retrySettings_.put(channel.getObjectId(), result);
               }
            }
            else
            {
               TRACE.debugT(SIGNATURE,
                            "No channel retry settings available for channel {0}, returning default indicator",
                            new Object[] { channel.getObjectId() });
            }
         }
         catch (PersistenceException e)
         {
            TRACE.catching(SIGNATURE, e);
            TRACE.debugT(SIGNATURE,
                         "Could not read channel retry settings for channel {0} from DB, returning default indicator",
                         new Object[] { channel.getObjectId() });
         }
         finally
         {
            ticket.release();
         }
      }

      if (result == null)
      {
         // Retries and interval of -1 mean no explicit settings exist for this channel. This
         // object is not cached.
         result = new ChannelRetrySettingsImpl(channel, -1, -1, null, Principal.UNKNOWN);
      }

      TRACE.exiting(SIGNATURE, result);
      return result;
   }

   /**
    * Returns the default retry settings for the XI Adapter.
    * 
    * @return The default retry settings in a <code>ChannelRetrySettings</code> instance. This
    *         will never be <code>null</code>.
    * @throws AdminException If an error occurs querying the XI Adapter service.
    */
   public ChannelRetrySettings getDefaultChannelRetrySettings() throws AdminException
   {
      final String SIGNATURE = "getDefaultChannelRetrySettings()";
      TRACE.entering(SIGNATURE);

      ChannelRetrySettings result;

      try
      {
         // The event is sent synchronously, and only the first answer is used. Answers after index
         // 0 are ignored.
         Event[] defaultSettings = EventManagerFactory.getEventManager()
                                                      .sendEventAndWaitForAnswer(new GetXIAdapterRetrySettingsEvent(), false);
         if (defaultSettings.length == 0)
         {
            AdminException ae = new AdminException("Did not receive a sync resposne from the XI Adapter service when querying default retry settings");
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
         }

         if (!(defaultSettings[0] instanceof GetXIAdapterRetrySettingsResponseEvent))
         {
            if (defaultSettings[0] == null)
            {
               AdminException ae = new AdminException("Unable to retrieve default channel retry settings. Cause: XI Adapter returned null response");
               TRACE.throwing(SIGNATURE, ae);
               throw ae;
            }
            else
            {
               AdminException ae =
                  new AdminException("Unable to retrieve default channel retry settings. Cause: XI Adapter returned an unknown response event type " + defaultSettings[0].getEventName() + " (class " + defaultSettings[0].getClass().getName() + ")");
               TRACE.throwing(SIGNATURE, ae);
               throw ae;
            }
         }

         GetXIAdapterRetrySettingsResponseEvent respEvent = (GetXIAdapterRetrySettingsResponseEvent) defaultSettings[0];
         // The channel is null, because these are adapter-wide defaults, not settings of one
         // channel.
         result = new ChannelRetrySettingsImpl(null, respEvent.getDefaultRetries(), respEvent.getDefaultRetryInterval(), null, Principal.UNKNOWN.toString());
      }
      catch (EventException e)
      {
         TRACE.catching(SIGNATURE, e);
         AdminException ae = new AdminException("Could not retrieve default retry settings from XI Adapter service", e);
         TRACE.throwing(SIGNATURE, ae);
         throw ae;
      }

      TRACE.exiting(SIGNATURE, result);
      return result;
   }

   /**
    * Sets the retry count and retry interval for the given channel.
    * 
    * @param channel The channel for which to set new retry values.
    * @param retries The number of retries to set.
    * @param retryInterval In seconds, the interval between retries.
    * @throws AdminException If setting the retry information in the persistent configuration
    *            failed.
    */
   public void setChannelRetries(Channel channel, int retries, int retryInterval) throws AdminException
   {
      final String SIGNATURE = "setChannelRetries(Channel, int, int)";
      TRACE.entering(SIGNATURE, new Object[] { channel, new Integer(retries), new Integer(retryInterval) });

      if (channel == null)
      {
         IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      SharedLock lock = lockManager_.getNamedLock(channel.getObjectId());
      SharedLockTicket lockTicket = lock.acquireExclusive();
      try
      {
         // The entry is evicted before persisting, under the exclusive lock, so a failed persist
         // does not leave a cached value that differs from the database.
         invalidateCache(channel.getObjectId());
         GenericPersistence.getInstance().persistObject(new ChannelRetrySettingsImpl(channel, retries, retryInterval));
      }
      catch (PersistenceException e)
      {
         TRACE.catching(SIGNATURE, e);
         AdminPersistenceException ape =
            new AdminPersistenceException("Could not persist new channel retry settings for channel " + CPAUtil.getReadableChannelID(channel),
                                          e);
         TRACE.throwing(SIGNATURE, ape);
         throw ape;
      }
      finally
      {
         lockTicket.release();
      }

      // will also be sent to our own node, so don't waste time on our own cache
      eventManager_.sendEvent(new ChannelRetriesChangedEvent(channel.getObjectId()), true);

      TRACE.exiting(SIGNATURE);
   }

   /**
    * Called to invalidate the local cache.
    * 
    * @param channelId
    */
   private void invalidateCache(String channelId)
   {
      // remove the cached values so they will be re-fetched next time
      synchronized (retrySettings_)
      {
         // Removing an ID that is not cached does nothing.
         retrySettings_.remove(channelId);
      }
   }

   /**
    * Checks whether the given channel is an outbound channel and throws an exception if it is not.
    * 
    * @param channel
    * @throws IllegalArgumentException If the given channel is not an outbound channel.
    */
   private void checkDirection(Channel channel) throws IllegalArgumentException
   {
      final String SIGNATURE = "checkDirection(Channel)";
      TRACE.entering(SIGNATURE, new Object[] { channel });

      // A receiver channel here is a channel whose direction is OUTBOUND, as the exception text
      // shows.
      if (channel.getDirection() != Direction.OUTBOUND)
      {
         IllegalArgumentException e = new IllegalArgumentException("The given channel must be a receiver channel");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      TRACE.exiting(SIGNATURE);
   }

   // ****************************************************************************************//

   /**
    * Called for events sent to names the RetryMnager has an interest in, i.e.
    * {@link ChannelRetriesChangedEvent}.
    */
   public void eventReceivedAsync(Event event, boolean remote)
   {
      if (event instanceof ChannelRetriesChangedEvent)
      {
         ChannelRetriesChangedEvent crce = (ChannelRetriesChangedEvent) event;
         // Local events are skipped: setChannelRetries already invalidated this node before
         // sending.
         if (remote)
         {
            // events sent by this node have already been applied to the local cache
            invalidateCache(crce.getChannelId());
         }
      }
   }

   /**
    * Not used.
    */
   public Event eventReceivedSync(Event event, boolean remote)
   {
      // This service handles no synchronous events, so it always answers null.
      return null;
   }

   /**
    * Keeps the retry settings of an outbound channel that is added again during a CPA update.
    */
   public synchronized void channelAdded(Channel channel)
   {
      if (channel.getDirection() == Direction.OUTBOUND)
      {
         // A channel removed and then added again in the same update keeps its settings. Outside
         // an update, removedChannels_ is null, and this call throws NullPointerException.
         removedChannels_.remove(channel.getObjectId());
      }
   }

   /**
    * Keeps the retry settings of an outbound channel that is updated during a CPA update.
    */
   public synchronized void channelUpdated(Channel channel)
   {
      if (channel.getDirection() == Direction.OUTBOUND)
      {
         removedChannels_.remove(channel.getObjectId());
      }
   }

   /**
    * Callback to receive the notification that a channel has been removed from the CPA cache.
    * Outbound channels are remembered so that their retry settings are discarded at the end of
    * the update.
    * 
    * @see com.sap.aii.af.service.cpa.CallbackInterface#channelRemoved(com.sap.aii.af.service.cpa.Channel)
    */
   public synchronized void channelRemoved(Channel channel)
   {
      if (channel.getDirection() == Direction.OUTBOUND)
      {
         // Channels are only recorded here. Deletion waits until updateEnd, so a later add or
         // update in the same CPA update can still cancel it.
         removedChannels_.add(channel.getObjectId());
      }
   }

   /**
    * @see com.sap.aii.af.service.cpa.impl.callback.UpdateCallback#updateStart()
    */
   public synchronized void updateStart()
   {
      final String SIGNATURE = "updateStart()";
      TRACE.entering(SIGNATURE);
      // Starting a new update discards any list left from an update that never reached updateEnd.
      removedChannels_ = new LinkedList();
      TRACE.exiting(SIGNATURE);
   }

   /**
    * @see com.sap.aii.af.service.cpa.impl.callback.UpdateCallback#updateEnd()
    */
   public synchronized void updateEnd()
   {
      final String SIGNATURE = "updateEnd()";
      TRACE.entering(SIGNATURE);
      if (removedChannels_ != null)
      {
         Iterator iterator = removedChannels_.iterator();
         String channelId;
         SharedLockTicket lockTicket;
         SharedLock lock;
         while (iterator.hasNext())
         {
            channelId = (String) iterator.next();
            TRACE.debugT(SIGNATURE, "Discarding retry settings for channel {0}", new Object[] { channelId });

            lock = lockManager_.getNamedLock(channelId);
            // Each channel is deleted under its own exclusive lock, so a concurrent read cannot
            // re-cache settings that are being removed.
            lockTicket = lock.acquireExclusive();
            try
            {
               invalidateCache(channelId);
               GenericPersistence.getInstance().deleteObject(ChannelRetrySettingsImpl.class, new Object[] { channelId });
            }
            catch (PersistenceException e)
            {
               TRACE.catching(SIGNATURE, e);
               TRACE.errorT(SIGNATURE, "Unable to delete retry settings for channel {0} from the database", new Object[] { channelId });
            }
            finally
            {
               lockTicket.release();
            }
         }
      }
      else
      {
         TRACE.warningT(SIGNATURE, "Received updateEnd without preceding updateStart");
      }

      // Cleared in every case, so callbacks arriving after the update are not tracked.
      removedChannels_ = null;
      TRACE.exiting(SIGNATURE);
   }

}
