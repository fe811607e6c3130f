package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.cpa.ChannelLifecycleCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.impl.scheduling.SchedulingManagerImpl;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.PrincipalType;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.cpa.CallbackInterface;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallback;
import com.sap.aii.af.service.trace.Trace;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Proxy that forwards channel cache callbacks to a
 * <code>ChannelLifecycleCallback</code>, as long as the Adapter Engine is
 * not suspended and the channel is considered active.
 * 
 * This class implements <code>CallbackInterface</code> and
 * <code>UpdateCallback</code>; the channels changed within one cache update
 * are collected so that the activation state of deleted channels can be
 * removed at the end of the update.
 */
public class ChannelLifecycleCallbackProxy implements CallbackInterface,
      UpdateCallback
{
   //////////////////////////////////////////////////////////////////////////
   // Constants
   //////////////////////////////////////////////////////////////////////////
   
   /** Version info of the class */
   private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/ChannelLifecycleCallbackProxy.java#1 $";
   
   /** Standard trace vehicle */
   private static final Trace TRACE = new Trace(VERSION_ID);
   
   //////////////////////////////////////////////////////////////////////////
   // Attributes
   //////////////////////////////////////////////////////////////////////////
   
   /**
    * The <code>ChannelLifecycleCallback</code> which implements some kind
    * of logic which is invoked automatically for added, updated or removed
    * channels.
    */
   private ChannelLifecycleCallback callback_;
   
   /**
    * Collects all objects for which channelAdded() was called after
    * start of transaction.
    */
   private Set addedChannels_;
   
   /**
    * Collects all objects for which channelUpdated() was called after
    * start of transaction.
    */
   private Set updatedChannels_;
   
   /**
    * Collects all objects for which channelRemoved() was called after
    * start of transaction.
    */
   private Set removedChannels_;
   
   //////////////////////////////////////////////////////////////////////////
   // Constructors
   //////////////////////////////////////////////////////////////////////////

   /**
    * Initializes structures.
    */
   protected ChannelLifecycleCallbackProxy(ChannelLifecycleCallback callback)
   {
      final String SIGNATURE = "AdapterLifecycleCallbackProxy(ChannelLifecycleCallback)";
      TRACE.entering(SIGNATURE, new Object[]{callback});
      
      callback_ = callback;
      
      TRACE.exiting(SIGNATURE);
   }
   
   //////////////////////////////////////////////////////////////////////////
   // CallbackInterface implementation
   //////////////////////////////////////////////////////////////////////////
   
   /**
    * Forwards all calls to <code>LifecycleCallback</code> instance.
    * 
    * @see CallbackInterface#channelAdded(Channel)
    */
   public void channelAdded(Channel channel)
   {
      final String SIGNATURE = "channelAdded(Channel)";
      TRACE.entering(SIGNATURE, new Object[]{channel});
      
      // Collect added channels of the current update
      synchronized(this) {
         // Channels are collected only between updateStart and updateEnd. Outside an update the
         // call is logged as an error, but the callback is still forwarded below.
         if (addedChannels_ != null)
            addedChannels_.add(channel);
         else {
            TRACE.errorT(SIGNATURE, "channelAdded(Channel) was called " +
                  "without preceding transactionStarted() call");
         } 
      }

      // While the Adapter Engine is suspended the callback is skipped entirely. The channel is
      // still recorded in the set above.
      if (!AdminManagerImpl.getInstance().isSuspended())
      {
         if (isChannelActive(channel))
         {
            try
            {
               callback_.channelAdded(channel);
               // The persisted channel error is cleared only after the callback succeeds. A
               // RuntimeException from the callback is stored as the channel's error instead.
               AdminManagerImpl.getInstance().removeChannelError(channel);
            }
            catch (RuntimeException e)
            {
               TRACE.catching(SIGNATURE, e);
               
               try
               {
                  AdminManagerImpl.getInstance().persistChannelError(channel, e);
               }
               catch (AdminPersistenceException ape)
               {
                  TRACE.catching(SIGNATURE, ape);
                  TRACE.errorT(SIGNATURE, "Unable to persist channel error on DB: " + ape);
               }
            }
            catch (AdminPersistenceException e)
            {
               // This handler covers failures of removeChannelError. A failure to store the error
               // is handled by the inner catch.
               TRACE.catching(SIGNATURE, e);
               TRACE.errorT(SIGNATURE, "Unable to clear channel error on DB: " + e);
            }
         }
         else
         {
            TRACE.debugT(SIGNATURE, "Channel " + channel.getObjectId() + " is inactive - not invoking channel lifecycle callback");
         }
      }
      else
      {
         TRACE.infoT(SIGNATURE, "AE is suspended - not invoking channel lifecycle callback for channel {0}", new Object[]{channel.getObjectId()});
      }
      
      TRACE.exiting(SIGNATURE);
   }
   
   /**
    * Forwards all calls to <code>LifecycleCallback</code> instance.
    * 
    * @see CallbackInterface#channelUpdated(Channel)
    */
   public void channelUpdated(Channel channel)
   {
      final String SIGNATURE = "channelUpdated(Channel)";
      TRACE.entering(SIGNATURE, new Object[]{channel});
      
      // Collect updated channels of the current update
      synchronized(this) {
         if (updatedChannels_ != null)
            updatedChannels_.add(channel);
         else
            TRACE.errorT(SIGNATURE, "channelUpdated(Channel) was called " +
                  "without preceding transactionStarted() call");
      }

      if (!AdminManagerImpl.getInstance().isSuspended())
      {
         // Inactive channels, meaning STOPPED or scheduled but outside their schedule, do not
         // reach the callback.
         if (isChannelActive(channel))
         {
            try
            {
               callback_.channelUpdated(channel);
               // Same error bookkeeping as in channelAdded: success clears the stored error, and a
               // RuntimeException is persisted.
               AdminManagerImpl.getInstance().removeChannelError(channel);
            }
            catch (RuntimeException e)
            {
               TRACE.catching(SIGNATURE, e);
               
               try
               {
                  AdminManagerImpl.getInstance().persistChannelError(channel, e);
               }
               catch (AdminPersistenceException ape)
               {
                  TRACE.catching(SIGNATURE, ape);
                  TRACE.errorT(SIGNATURE, "Unable to persist channel error on DB: " + ape);
               }
            }
            catch (AdminPersistenceException e)
            {
               TRACE.catching(SIGNATURE, e);
               TRACE.errorT(SIGNATURE, "Unable to clear channel error on DB: " + e);
            }
         }
         else
         {
            TRACE.debugT(SIGNATURE, "Channel " + channel.getObjectId() + " is inactive - not invoking channel lifecycle callback");
         }
      }
      else
      {
         TRACE.infoT(SIGNATURE, "AE is suspended - not invoking channel lifecycle callback for channel {0}", new Object[]{channel.getObjectId()});
      }
      
      TRACE.exiting(SIGNATURE);
   }
   
   /**
    * Forwards all calls to <code>LifecycleCallback</code> instance.
    * 
    * @see CallbackInterface#channelRemoved(Channel)
    */
   public void channelRemoved(Channel channel)
   {
      final String SIGNATURE = "channelRemoved(Channel)";
      TRACE.entering(SIGNATURE, new Object[]{channel});
      
      // Collect removed channels of the current update
      synchronized(this) {
         if (removedChannels_ != null)
            removedChannels_.add(channel);
         else
            TRACE.errorT(SIGNATURE, "channelRemoved(Channel) was called " +
                  "without preceding transactionStarted() call");
      }

      // Check first if we are in suspend mode
      if (!AdminManagerImpl.getInstance().isSuspended())
      {
         // A removal is forwarded only if the channel counts as active. Checking this may itself
         // persist a STOPPED state for a scheduled channel.
         if (isChannelActive(channel))
         {
            try
            {
               callback_.channelRemoved(channel);
               AdminManagerImpl.getInstance().removeChannelError(channel);
            }
            catch (RuntimeException e)
            {
               TRACE.catching(SIGNATURE, e);
               
               try
               {
                  AdminManagerImpl.getInstance().persistChannelError(channel, e);
               }
               catch (AdminPersistenceException ape)
               {
                  TRACE.catching(SIGNATURE, ape);
                  TRACE.errorT(SIGNATURE, "Unable to persist channel error on DB: " + ape);
               }
            }
            catch (AdminPersistenceException e)
            {
               TRACE.catching(SIGNATURE, e);
               TRACE.errorT(SIGNATURE, "Unable to clear channel error on DB: " + e);
            }
         }
         else
         {
            TRACE.debugT(SIGNATURE, "Channel " + channel.getObjectId() + " is inactive - not invoking channel lifecycle callback");
         }
      }
      else
      {
         TRACE.infoT(SIGNATURE, "AE is suspended - not invoking channel lifecycle callback for channel {0}", new Object[]{channel.getObjectId()});
      }
      
      TRACE.exiting(SIGNATURE);
   }
   
   //////////////////////////////////////////////////////////////////////////
   // UpdateCallback implementation
   //////////////////////////////////////////////////////////////////////////

   /**
    * Sets up the sets collecting the channels changed within this update.
    * 
    * @see UpdateCallback#updateStart()
    */
   public synchronized void updateStart()
   {
      final String SIGNATURE = "updateStart()";
      TRACE.entering(SIGNATURE);
      
      // Sets that still exist mean the previous update never reached updateEnd. They are logged
      // and discarded, and the new update starts empty.
      if ((addedChannels_ != null) || (updatedChannels_ != null) ||
            (removedChannels_ != null))
      {
         TRACE.errorT(SIGNATURE, "updateStart() was called " +
               "without preceding transactionStarted() call");
      }
         
      // Initialize now..
      addedChannels_ = new HashSet();
      // All three sets are replaced together, so they always describe the same update.
      updatedChannels_ = new HashSet();
      removedChannels_ = new HashSet();
      
      TRACE.exiting(SIGNATURE);
   }
   
   /**
    * Removes the persisted activation state of channels removed (and not
    * re-added) within this update and resets the collected channels.
    * 
    * @see UpdateCallback#updateEnd()
    */
   public void updateEnd()
   {
      final String SIGNATURE = "updateEnd()";
      TRACE.entering(SIGNATURE);
      
      Set deletedChannels = null;
      
      synchronized(this)
      {
         if ((removedChannels_ != null) && (addedChannels_ != null))
         {
            // A channel counts as deleted only if it was removed and not added again in the same
            // update. For example, removed {A, B} and added {B} gives deleted {A}. This modifies
            // removedChannels_ in place, which is harmless because that set is dropped below.
            deletedChannels = removedChannels_;
            deletedChannels.removeAll(addedChannels_);
         }
         else
         {
            TRACE.errorT(SIGNATURE, "updateEnd() was called " +
                  "without preceding transactionStarted() call");
         }
            
         // Set to null to indicate transaction end
         addedChannels_ = null;
         // All three sets are nulled, which marks that no update is open. Any later channel
         // callbacks are then logged as calls outside an update.
         updatedChannels_ = null;
         removedChannels_ = null;
      }
      
      // The database removals run outside the lock, so channel callbacks of a new update are not
      // blocked. A failure for one channel does not stop the others.
      if (deletedChannels != null)
      {
         Iterator deleted = deletedChannels.iterator();
         Channel channel;
         
         while (deleted.hasNext())
         {
            channel = (Channel)deleted.next();
            
            try
            {
               AdminManagerImpl.getInstance().removeChannelActivationState(channel);
            }
            catch (AdminPersistenceException e)
            {
               TRACE.catching(SIGNATURE, e);
               TRACE.errorT(SIGNATURE, "Unable to remove channel activation " +
                     "state from DB after channel deletion for channel " +
                     channel.getObjectId() + ": " + e);
            }
         }
      }
      
      TRACE.exiting(SIGNATURE);
   }
   
   //////////////////////////////////////////////////////////////////////////
   // Public methods
   //////////////////////////////////////////////////////////////////////////
   
   /**
    * Returns the lifecycle callback instance currently used by this proxy
    * 
    * @return   current lifecycle callback instance
    */
   public ChannelLifecycleCallback getLifecycleCallback()
   {
      return callback_;
   }
   
   //////////////////////////////////////////////////////////////////////////
   // Private methods
   //////////////////////////////////////////////////////////////////////////
   
   /**
    * Returns if a channel can be considered as activated or not, i.e. whether
    * it can be considered as STARTED.
    * 
    * @param    channel  channel for which we need to find out the 
    *           activation state
    * @return   <code>true</code> if channel is activated
    */
   private boolean isChannelActive(Channel channel)
   {
      final String SIGNATURE = "getActivationState(Channel)";
      TRACE.entering(SIGNATURE, new Object[]{channel});

      ActivationState actState = getActivationState(channel);
      AutomationState autoState = getAutomationState(channel);
      boolean result;
      
      // STOPPED always wins. UNKNOWN, including the result of a lookup failure, counts as active
      // unless the channel is under scheduler control.
      if (actState == ActivationState.STOPPED)
         result = false;
      else if (autoState == AutomationState.SCHEDULER)
      {
         // Scheduled channel: it is only active if currently scheduled.
         // If not, persist the STOPPED state.
         result = SchedulingManagerImpl.getInstance().isChannelScheduled(channel);
         
         // This check has a side effect: a scheduled channel found outside its schedule gets
         // STOPPED persisted. The principal is the first schedule's hex ID, or "<unknown>" when
         // the channel has no schedule.
         if (!result)
         {
            Schedule[] schedules = SchedulingManagerImpl.getInstance().getSchedulesForChannel(channel);
            String scheduleId = "<unknown>";
            
            if (schedules.length > 0)
               scheduleId = schedules[0].getId().toHexString();  // Don't know which one it really was
            
            try
            {
               AdminManagerImpl.getInstance().setChannelActivationState(
                     new Channel[]{channel}, ActivationState.STOPPED,
                     new Principal(scheduleId, PrincipalType.SCHEDULE), true,
                     false, false);
            }
            catch (AdminException e)
            {
               TRACE.catching(SIGNATURE, e);
               TRACE.errorT(SIGNATURE, "Unable to persist STOPPED channel " +
                     "activation state for channel {0}: {1}",
                     new Object[]{channel.getObjectId(), e});
            }
         }
      }
      else
         result = true;
      
      TRACE.exiting(SIGNATURE, new Boolean(result));
      return result;
   }
   
   /**
    * Returns the activation state from the persistence for a given channel.
    * 
    * @param    channel  channel for which the activation state is needed
    * @return   the activation state from the persistence for the passed channel
    */
   private ActivationState getActivationState(Channel channel)
   {
      final String SIGNATURE = "getActivationState(Channel)";
      TRACE.entering(SIGNATURE, new Object[]{channel});
      
      // Stays UNKNOWN if the database read fails, if the channel is unknown, or if no status is
      // stored.
      ActivationState result = ActivationState.UNKNOWN;
      
      try
      {
         ChannelActivationStatus state = null;
         
         try
         {
            state = AdminManagerImpl.getInstance().getChannelActivationStatus(channel);
         }
         catch (AdminPersistenceException e)
         {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Unable to retrieve channel activation " +
                  "state from database for channel " + 
                  channel.getObjectId() + ": " + e);
         }
         
         if (state != null)
            result = state.getActivationState();
      }
      catch(ChannelUnknownException e)
      {
         TRACE.catching(SIGNATURE, e);
      }
      
      TRACE.exiting(SIGNATURE, result);
      return result;
   }
   
   /**
    * Returns the automation state from the persistence for a given channel.
    * 
    * @param    channel  channel for which the automation state is required
    * @return   the automation state from the persistence for the passed channel
    */
   private AutomationState getAutomationState(Channel channel)
   {
      final String SIGNATURE = "getAutomationState(Channel)";
      TRACE.entering(SIGNATURE, new Object[]{channel});
      
      // Stays null on a lookup failure or when no status is stored. Null never equals SCHEDULER,
      // so isChannelActive then treats the channel as active unless it is STOPPED.
      AutomationState result = null;
      // Try to get channel automation status..
      ChannelAutomationStatus state = null;
      
      try
      {
         state = AdminManagerImpl.getInstance().getChannelAutomationStatus(channel);
      }
      catch (AdminException e)
      {
         TRACE.catching(SIGNATURE, e);
         TRACE.errorT(SIGNATURE, "Unable to retrieve channel automation " +
               "state from database for channel " + 
               channel.getObjectId() + ": " + e);
      }
      
      if (state != null)                   
         result = state.getState();
      
      TRACE.exiting(SIGNATURE, result);
      return result;
   }
}
