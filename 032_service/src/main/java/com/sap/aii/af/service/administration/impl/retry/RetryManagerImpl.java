/*
 * Caches and persists retry settings per receiver (outbound) channel and keeps the caches of
 * several nodes consistent. startService installs the single instance, the cache map, the event
 * listener and the CPA callbacks, and stopService removes them again. A read first checks the
 * cache. On a miss it queries GenericPersistence under a shared per-channel lock and caches either
 * the stored row or a -1/-1 negative entry. A write takes the exclusive lock, persists, re-caches
 * and broadcasts a ChannelRetriesChangedEvent so other nodes drop their entry. Between updateStart
 * and updateEnd the CPA callbacks collect removed outbound channels, and updateEnd then deletes
 * their settings. Default settings are requested synchronously from the XI adapter through an
 * event.
 */
package com.sap.aii.af.service.administration.impl.retry;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.concurrent.NamedLockManager;
import com.sap.aii.af.lib.util.concurrent.SharedLock;
import com.sap.aii.af.lib.util.concurrent.SharedLockTicket;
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
import com.sap.engine.frame.ApplicationServiceContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RetryManagerImpl implements RetryManager, EventCallback, CallbackInterface, UpdateCallback, AdapterFrameworkService {
    
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/retry/RetryManagerImpl.java#1 $";
    
    /**
     * Trace identifier built from VERSION_ID.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * Set by startService and cleared by stopService, both under the class monitor. It is null
     * while the service is not running.
     */
    private static RetryManagerImpl INSTANCE;
    
    /**
     * Keyed by channel object id and guarded by synchronizing on the map itself. It holds both
     * persisted rows and -1/-1 negative entries.
     */
    private Map<String, ChannelRetrySettingsImpl> retrySettings_;
    private EventManager eventManager_;
    /**
     * Named locks per channel id. DB reads take them shared, while writes and deletes take them
     * exclusive, so a reader cannot cache a row while the same channel is being written or
     * deleted.
     */
    private NamedLockManager lockManager_;
    /**
     * Ids of outbound channels removed during one CPA update. It is non-null only between
     * updateStart and updateEnd.
     */
    private List<String> removedChannels_;
    
    public RetryManagerImpl() {
        final String SIGNATURE = "RetryManagerImpl()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Instantiates the retry manager.
     * 
     * @param serviceContext the service context in which the service is started
     */
    public void startService(ApplicationServiceContext serviceContext) {
        final String SIGNATURE = "startService(ApplicationServiceContext)";
        TRACE.entering(SIGNATURE, new Object[] {serviceContext});
        // Locking the class object serializes start and stop, and a second start without a stop
        // fails.
        synchronized (getClass()) {
            if (INSTANCE != null) {
                throw new IllegalStateException("RetryManagerImpl already started");
            }
            INSTANCE = this;
            retrySettings_ = new HashMap<String, ChannelRetrySettingsImpl>();
            eventManager_ = EventManagerFactory.getEventManager();
            // Only ChannelRetriesChangedEvent is listened for. This is how changes made on other
            // nodes reach this cache.
            eventManager_.registerEventCallback(this, ChannelRetriesChangedEvent.EVENT_NAME);
            
            lockManager_ = new NamedLockManager();
            
            try {
                // Registers for channel add, update and remove callbacks and for update start and
                // end callbacks. A CPACallbackException turns into an unchecked
                // AdminRuntimeException.
                CallbackManager.getInstance().registerCallback("*", "*", this);
                UpdateCallbackManager.getInstance().registerCallback(this);
            } catch (CPACallbackException e) {
                TRACE.catching(SIGNATURE, e);
                AdminRuntimeException are = new AdminRuntimeException("Unable to register with CPA Cache", e);
                TRACE.throwing(SIGNATURE, are);
                throw are;
            }
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Deinstantiates the retry manager.
     */
    public void stopService() {
        final String SIGNATURE = "stopService()";
        TRACE.entering(SIGNATURE);
        synchronized (getClass()) {
            if (INSTANCE == null) {
                throw new IllegalStateException("No RetryManagerImpl instance running");
            }
            // Deregistration runs before INSTANCE is cleared.
            destroy();
            INSTANCE = null;
        }
        TRACE.exiting(SIGNATURE);
    }

    public String getServiceName() {
        return "Channel Retry Configuration";
    }
    
    public static RetryManagerImpl getInstance() {
        final String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, INSTANCE);
        return INSTANCE;
    }

    /**
     * Shuts down and deregisters.
     */
    private void destroy() {
        final String SIGNATURE = "destroy()";
        TRACE.entering(SIGNATURE);
        eventManager_.unregisterEventCallback(this);
        eventManager_ = null;
        try {
            // The nested finally makes sure removal of the update callback is attempted even when
            // removal of the channel callback throws. If both throw, the exception from the
            // finally block is the one caught.
            try {
                CallbackManager.getInstance().removeCallback("*", "*", this);
            } finally {
                UpdateCallbackManager.getInstance().removeCallback(this);
            }
        } catch (CPACallbackException e) {
            TRACE.catching(SIGNATURE, e);
            AdminRuntimeException are = new AdminRuntimeException("Unable to unregister from CPA Cache", e);
            TRACE.throwing(SIGNATURE, are);
            throw are;
        }
        TRACE.exiting(SIGNATURE);
    }
    
    public ChannelRetrySettings getChannelRetrySettings(Channel channel) {
        final String SIGNATURE = "getChannelRetrySettings(Channel)";
        TRACE.entering(SIGNATURE, new Object[] {channel});
        // Checked before checkDirection, which dereferences the channel.
        if (channel == null) {
            IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        // Only outbound (receiver) channels are accepted. Any other direction throws
        // IllegalArgumentException.
        checkDirection(channel);
        
        ChannelRetrySettingsImpl result = null;
        
        // Try to read settings from cache
        synchronized (retrySettings_) {
            result = retrySettings_.get(channel.getObjectId());
        }
        
        if (result == null) {
            // not in cache. Try to read from DB, update cache accordingly
            SharedLock lock = lockManager_.getNamedLock(channel.getObjectId());
            // Readers of the same channel share the lock. A concurrent setChannelRetries or
            // updateEnd on that channel holds it exclusively and blocks them until its write or
            // delete is done.
            SharedLockTicket ticket = lock.acquireShared();
            try {
                // The key array holds just the channel id, matching the single KeyAttribute.
                result = GenericPersistence.getInstance().retrieveObject(ChannelRetrySettingsImpl.class, new Object[] {channel.getObjectId()});
                if (result != null) {
                    synchronized (retrySettings_) {
                        retrySettings_.put(channel.getObjectId(), result);
                    }
                } else {
                    // use default indicator
                    TRACE.debugT(SIGNATURE, "No channel retry settings available for channel {0}, returning default indicator; storing negative cache entry", new Object[] {channel.getObjectId()});
                    // Negative cache entry. Later calls return -1/-1 without querying the DB until
                    // setChannelRetries, a remote change event or channel removal invalidates it.
                    result = new ChannelRetrySettingsImpl(channel, -1, -1, null, Principal.UNKNOWN);
                    synchronized (retrySettings_) {
                        retrySettings_.put(channel.getObjectId(), result);
                    }
                }
            } catch (PersistenceException e) {
                // Nothing is cached on a read failure and result stays null, so the next call
                // tries the DB again.
                TRACE.catching(SIGNATURE, e);
                TRACE.debugT(SIGNATURE, "Could not read channel retry settings for channel {0} from DB, returning default indicator", new Object[] {channel.getObjectId()});
            } finally {
                ticket.release();
            }
        }
        
        if (result == null) {
            // fallback
            result = new ChannelRetrySettingsImpl(channel, -1, -1, null, Principal.UNKNOWN);
        }
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    public ChannelRetrySettings getDefaultChannelRetrySettings() throws AdminException {
        final String SIGNATURE = "getDefaultChannelRetrySettings()";
        TRACE.entering(SIGNATURE);

        ChannelRetrySettings result;
        
        // Query XI adapter
        try {
            // Synchronous query to the XI adapter, and only the first answer is examined. An empty
            // answer array is reported as an AdminException.
            Event[] defaultSettings = EventManagerFactory.getEventManager().sendEventAndWaitForAnswer(new GetXIAdapterRetrySettingsEvent(), false);
            if (defaultSettings.length == 0) {
                // weird
                AdminException ae = new AdminException("Did not receive a sync resposne from the XI Adapter service when querying default retry settings");
                TRACE.throwing(SIGNATURE, ae);
                throw ae;
            }
            if (defaultSettings[0] instanceof GetXIAdapterRetrySettingsResponseEvent) {
                GetXIAdapterRetrySettingsResponseEvent respEvent = (GetXIAdapterRetrySettingsResponseEvent) defaultSettings[0];
                // Defaults belong to no channel, so the String-id constructor is used with a null
                // id. The Channel constructor would dereference its argument.
                result = new ChannelRetrySettingsImpl(null, respEvent.getDefaultRetries(), respEvent.getDefaultRetryInterval(), null, Principal.UNKNOWN.toString());
            } else if (defaultSettings[0] == null) {
                AdminException ae = new AdminException("Unable to retrieve default channel retry settings. Cause: XI Adapter returned null response");
                TRACE.throwing(SIGNATURE, ae);
                throw ae;
            } else {
                // The message names the event and its class, for diagnosing answers of an
                // unexpected type.
                AdminException ae = new AdminException("Unable to retrieve default channel retry settings. Cause: XI Adapter returned an unknown response event type " + defaultSettings[0].getEventName() + " (class " + defaultSettings[0].getClass().getName() + ")");
                TRACE.throwing(SIGNATURE, ae);
                throw ae;
            }
        } catch (EventException e) {
            TRACE.catching(SIGNATURE, e);
            AdminException ae = new AdminException("Could not retrieve default retry settings from XI Adapter service", e);
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
        }

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    public void setChannelRetries(Channel channel, int retries, int retryInterval) throws AdminException {
        final String SIGNATURE = "setChannelRetries(Channel, int, int)";
        TRACE.entering(SIGNATURE, new Object[] {channel, new Integer(retries), new Integer(retryInterval)});
        
        if (channel == null) {
            IllegalArgumentException e = new IllegalArgumentException("Channel must not be <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        SharedLock lock = lockManager_.getNamedLock(channel.getObjectId());
        // Exclusive lock, so no reader of this channel can fetch and cache the old row while it is
        // being replaced.
        SharedLockTicket lockTicket = lock.acquireExclusive();
        try {
            // make sure the cache is not messed up
            invalidateCache(channel.getObjectId());
            
            // The cached object keeps a null modification time and principal. Only the persisted
            // row gets the stamp from getAttributeValues, and a later DB reload returns it.
            ChannelRetrySettingsImpl newRetrySettings = new ChannelRetrySettingsImpl(channel, retries, retryInterval);
            GenericPersistence.getInstance().persistObject(newRetrySettings);
            // update cache
            synchronized (retrySettings_) {
                retrySettings_.put(channel.getObjectId(), newRetrySettings);
            }
        } catch (PersistenceException e) {
            TRACE.catching(SIGNATURE, e);
            AdminPersistenceException ape = new AdminPersistenceException("Could not persist new channel retry settings for channel " + CPAUtil.getReadableChannelID(channel), e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        } finally {
            lockTicket.release();
        }
        
        // Sent only after a successful persist and after the lock is released. Other nodes receive
        // it as remote and invalidate their entry, while the local copy ignores it.
        eventManager_.sendEvent(new ChannelRetriesChangedEvent(channel.getObjectId()), true);
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Removes an entry from the cache.
     * 
     * @param channelId the XI ChannelId of the channel to be removed from the cache
     */
    private void invalidateCache(String channelId) {
        synchronized (retrySettings_) {
            retrySettings_.remove(channelId);
        }
    }
    
    /**
     * @throws IllegalArgumentException if direction is not OUTBOUND
     */
    
    private void checkDirection(Channel channel) throws IllegalArgumentException {
        final String SIGNATURE = "checkDirection(Channel)";
        TRACE.entering(SIGNATURE, new Object[] {channel});
        if (channel.getDirection() != Direction.OUTBOUND) {
            IllegalArgumentException e = new IllegalArgumentException("The given channel must be a receiver channel");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        TRACE.exiting(SIGNATURE);
    }
    
    public void eventReceivedAsync(Event event, boolean remote) {
      // Only remote events invalidate, because the local cache was already updated by
      // setChannelRetries.
      if (event instanceof ChannelRetriesChangedEvent) {
          ChannelRetriesChangedEvent crce = (ChannelRetriesChangedEvent)event;
          if (remote) {
              // invalidate local cache so it is refreshed from DB on next get
              invalidateCache(crce.getChannelId());
          }
          // else: ignore, already updated in setChannelRetries
      }
    }

    /**
     * Every synchronous event is answered with null.
     */
    public Event eventReceivedSync(Event event, boolean remote) {
        // no sync events expected
        return null;
    }

    /**
     * Callback methods for channel changes in the CPA cache.
     */
    public synchronized void channelAdded(Channel channel) {
        // A channel that reappears in the same update is taken off the pending-deletion list, so
        // its settings survive updateEnd. These callbacks share the instance monitor with
        // updateStart and updateEnd.
        if (channel.getDirection() == Direction.OUTBOUND) {
            removedChannels_.remove(channel.getObjectId());
        }
    }

    public synchronized void channelUpdated(Channel channel) {
        if (channel.getDirection() == Direction.OUTBOUND) {
            removedChannels_.remove(channel.getObjectId());
        }
    }

    public synchronized void channelRemoved(Channel channel) {
        if (channel.getDirection() == Direction.OUTBOUND) {
            // Only outbound channels are queued, because only those can have settings.
            removedChannels_.add(channel.getObjectId());
        }
    }

    /**
     * Callback methods for cleanup of remaining retry settings
     */
    public synchronized void updateStart() {
        final String SIGNATURE = "updateStart()";
        TRACE.entering(SIGNATURE);
        // A fresh list for each CPA update cycle.
        removedChannels_ = new LinkedList<String>();
        TRACE.exiting(SIGNATURE);
    }

    public synchronized void updateEnd() {
        final String SIGNATURE = "updateEnd()";
        TRACE.entering(SIGNATURE);
        
        // Null means updateEnd arrived without a preceding updateStart. Then nothing is deleted
        // and only a warning is traced.
        if (removedChannels_ != null) {
            Iterator<String> ii = removedChannels_.iterator();
            while (ii.hasNext()) {
                String channelId = ii.next();
                TRACE.debugT(SIGNATURE, "Discarding retry settings for channel {0}", new Object[] {channelId});
                SharedLock lock = lockManager_.getNamedLock(channelId);
                // Exclusive lock as in setChannelRetries, so a concurrent reader cannot re-cache
                // the row being deleted.
                SharedLockTicket lockTicket = lock.acquireExclusive();
                try {
                    invalidateCache(channelId);
                    // Deletes the row by its single key, the channel id.
                    GenericPersistence.getInstance().deleteObject(ChannelRetrySettingsImpl.class, new Object[] {channelId});
                } catch (PersistenceException e) {
                    // ignore
                    TRACE.catching(SIGNATURE, e);
                    // A failed delete is only logged, and the loop moves on to the remaining
                    // channels. The row for this channel stays in the table, while its cache entry
                    // is already gone.
                    TRACE.errorT(SIGNATURE, "Unable to delete retry settings for channel {0} from the database", new Object[] {channelId});
                } finally {
                    lockTicket.release();
                }
            }
        } else {
            TRACE.warningT(SIGNATURE, "Received updateEnd without preceding updateStart");
        }
        // Reset so that a later updateEnd without updateStart takes the warning path.
        removedChannels_ = null;

        TRACE.exiting(SIGNATURE);
    }
}
