/*
 * Runs the channel administration service as a process-wide singleton that answers status queries
 * and carries out activation, automation and suspend requests for communication channels.
 * startService must run first: it publishes INSTANCE and sets the cluster manager, the persistence
 * layer, the callback set, the daily history-cleaning job and the suspend flag, and nearly every
 * other method reads these fields. Queries check the channel against the CPA lookup cache and then
 * read persistence or ask the adapter's registered callbacks. A change of activation state is
 * filtered by automation mode, written to persistence and passed to the cluster manager;
 * notifyChannelActivationStateChanged then drives each adapter's lifecycle callback and records
 * per-node errors. Suspend and resume store a flag and broadcast one event type; each receiving
 * node re-reads the flag and stops or starts its channels without touching their stored states.
 */
package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.api.cpa.ChannelLifecycleCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.impl.cluster.ClusterManager;
import com.sap.aii.af.service.administration.impl.cluster.SuspendOrResumeAllChannelsEvent;
import com.sap.aii.af.service.administration.impl.cluster.SuspendOrResumeAllChannelsResponseEvent;
import com.sap.aii.af.service.administration.impl.container.ChannelActivationStatusImpl;
import com.sap.aii.af.service.administration.impl.container.ChannelErrorImpl;
import com.sap.aii.af.service.administration.impl.cpa.CPAUtil;
import com.sap.aii.af.service.administration.impl.cpa.LookupManagerDelegate;
import com.sap.aii.af.service.administration.impl.i18n.LocalizationUtil;
import com.sap.aii.af.service.administration.impl.message.StoppedChannelMessageManagerImpl;
import com.sap.aii.af.service.administration.impl.persistence.HistoryCleaner;
import com.sap.aii.af.service.administration.impl.persistence.Persistence;
import com.sap.aii.af.service.administration.impl.persistence.PersistenceLayer;
import com.sap.aii.af.service.administration.impl.persistence.PersistenceSmartCache;
import com.sap.aii.af.service.administration.impl.util.AdapterRegistration;
import com.sap.aii.af.service.administration.internal.message.StoppedChannelMessageManager;
import com.sap.aii.af.service.administration.internal.suspend.SuspendManager;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.ClusterAdapterProcessStatus;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.ExtendedChannelState;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.PrincipalType;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.persistence.PersistenceException;
import com.sap.aii.af.service.scheduler.DailySchedule;
import com.sap.aii.af.service.scheduler.Job;
import com.sap.aii.af.service.scheduler.JobPool;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.AFThreadDispatcher;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.cluster.ClusterContext;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.naming.InitialContext;

/**
 *
 * @see ChannelStatusFactory
 */
// TODO Returning null instead of a status if channel stopped? Exception if Channel unknown?
// TODO Make sure we handle the special case when the status callback cannot read
// the channel status, but we know that it is stopped.
// TODO Revise documentation. Especially versions <=4.0 compatibility aspects.
// TODO GetChannelsOfAdapterType() vs. new Adapter(...) Direction?
// TODO notifyChannelActivationStateChanged() return Exception values and not exceptions?
// TODO Reviser ExceptionListener Interface (nicht wg. MessageListener)

public class AdminManagerImpl
  implements LocalAdminManager, MonitoringAdapterAdminManager, SuspendManager, AdapterFrameworkService
{
  // Registered autoload event listeners may use the Trace don't
  // use a non-static Trace or official ids here!
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/AdminManagerImpl.java#1 $";
  /**
   * One static tracer serves every method; each method traces entry and exit under a local
   * SIGNATURE string, and throws are traced before they happen.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

  /**
   * startService passes the value of this property to the HistoryCleaner as its retention setting,
   * falling back to 180 when the property is not configured.
   */
  private static final String PROP_HISTORY_HOLD_TIME = "administration.keepActivationStatusHistory";
  private static final int PROP_HISTORY_HOLD_TIME_DEFAULT = 180;

  /**
   * startService parses this with the HH:mm:ss pattern below; the default 02:30:00 becomes a
   * DailySchedule of hour 2, minute 30, second 0.
   */
  private static final String PROP_EXPIRE_JOB_EXEC_TIME = "administration.expireActivationStatusEntriesAt";
  private static final String PROP_EXPIRE_JOB_EXEC_TIME_FMT = "HH:mm:ss";
  private static final String PROP_EXPIRE_JOB_EXEC_TIME_DEFAULT = "02:30:00";

  public static final String PROP_PROCESS_HISTORY_CUTOFF = "administration.processHistoryCutoff";
  public static final int PROP_PROCESS_HISTORY_CUTOFF_DEFAULT = 60;

  /**
   * Configuration key of the stored suspend flag: written by suspendAllChannels and
   * resumeAllChannels, read in startService and on every received suspend or resume event. A
   * missing key reads as false.
   */
  private static String CONFIG_SUSPENDED = "ChannelsSuspended";

  /**
   * Singleton instance
   */
  private static AdminManagerImpl INSTANCE;

  /**
   * Set in startService; getClusterNodeName throws IllegalStateException while this is still null,
   * so any step that stores or clears a per-node channel error needs the service started.
   */
  private ApplicationServiceContext serviceContext_;

  /**
   * Interface to cluster communication.
   */
  private ClusterManager clusterManager_;

  /**
   * Registered with the monitoring manager in startService and unregistered again in destroy.
   */
  private MonitoringStatusListener alertingListener_;

  /**
   * Holds AutomationStatusCallback objects, with duplicates judged by equals and hashCode. Changes
   * and reads lock the set itself, and notification runs on an array copy so no callback runs
   * while the lock is held.
   */
  private Set automationStatusCallbacks_;

  /**
   * Shared scheduler pool; the cleaner job is submitted here once per start.
   */
  private JobPool jobPool_;

  /**
   * Kept so destroy can mark the daily cleaner job terminated.
   */
  private Job expireJob_;

  /**
   * Chosen once in startService from administration.useCache: a new PersistenceSmartCache when
   * true, otherwise the Persistence singleton. Every read and write of activation state,
   * automation state, history and channel errors goes through it, as does the cleaner job.
   */
  private PersistenceLayer persistence_;

  /**
   * Local copy of the stored suspend flag. Only startService and
   * receiveSuspendOrResumeAllChannelsEvent assign it; suspendAllChannels and resumeAllChannels
   * change the stored value, and this field follows only when the event is handled on this node.
   */
  private boolean suspended_;

  /**
   * Does nothing but trace; all setup waits for startService, so a freshly constructed object has
   * every field null.
   */
  public AdminManagerImpl()
  {
    String SIGNATURE = "AdminManagerImpl()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Start the Admin Manager Service.
   */
  public void startService(ApplicationServiceContext serviceContext)
  {
    String SIGNATURE = "startService(ApplicationServiceContext)";
    TRACE.entering(SIGNATURE, new Object[] {serviceContext});

    // Locking on the class object serializes startService and stopService, so the INSTANCE check
    // and assignment cannot interleave; a second start without a stop in between throws
    // IllegalStateException.
    synchronized (getClass()) {
      if (INSTANCE != null) {
        throw new IllegalStateException("AdminManagerImpl already started");
      }
      // INSTANCE is assigned before the remaining setup, so getInstance already returns this
      // object while the later steps run.
      INSTANCE = this;

      clusterManager_ = ClusterManager.getInstance(this);

      serviceContext_ = serviceContext;

      alertingListener_ = new AlertingStatusListener(serviceContext);
      MonitoringManagerImpl.getInstance().registerListener(alertingListener_);

      // Determine whether cache service should be used to store the channel status information (Default 'false').
      boolean useCache = ConfigurationManager.getInstance().getPropertyAsBoolean(
        "administration.useCache",
        false);
      // With administration.useCache set to true each start creates its own cache-backed layer;
      // with the default false the shared singleton layer is used.
      if (useCache) {
        persistence_ = new PersistenceSmartCache();
      }
      else {
        persistence_ = Persistence.getInstance();
      }

      // The returned delegate is not kept; this call is paired with the
      // LookupManagerDelegate.destroy call in destroy.
      LookupManagerDelegate.getInstance();

      automationStatusCallbacks_ = new HashSet();

      jobPool_ = Scheduler.getInstance().getPool();
      SimpleDateFormat timeFormat = new SimpleDateFormat(PROP_EXPIRE_JOB_EXEC_TIME_FMT);
      // The ParsePosition overload returns null instead of throwing on an unparsable value, and
      // the check below turns that into IllegalArgumentException. It stops at the first character
      // it cannot use, so trailing text after a valid HH:mm:ss is ignored; the default lenient
      // parsing can roll values over, for example 25:00:00 yields hour 1.
      Date executionDate = timeFormat.parse(
        ConfigurationManager.getInstance().getPropertyAsString(
          PROP_EXPIRE_JOB_EXEC_TIME,
          PROP_EXPIRE_JOB_EXEC_TIME_DEFAULT),
        new ParsePosition(0));
      // A bad time aborts startService at this point, after INSTANCE, the cluster manager, the
      // listener and the persistence layer are already set.
      if (executionDate == null) {
        IllegalArgumentException iae = new IllegalArgumentException(
          "The value given for the " + PROP_EXPIRE_JOB_EXEC_TIME + " service property does not represent a valid time");
        TRACE.throwing(SIGNATURE, iae);
        throw iae;
      }
      // The Calendar only splits the parsed time into hour, minute and second for DailySchedule;
      // the date part of the parse result is ignored.
      Calendar executionTime = Calendar.getInstance();
      executionTime.setTime(executionDate);

      // The cleaner receives the same persistence_ chosen above, so the persistence choice must
      // come first. The job runs once a day at the configured time on threads from the dispatcher
      // bound to this service context.
      expireJob_ =
        new Job(
          new HistoryCleaner(
            persistence_,
            ConfigurationManager.getInstance().getPropertyAsInt(
              PROP_HISTORY_HOLD_TIME,
              PROP_HISTORY_HOLD_TIME_DEFAULT)),
          new DailySchedule(
            executionTime.get(Calendar.HOUR_OF_DAY),
            executionTime.get(Calendar.MINUTE),
            executionTime.get(Calendar.SECOND)),
            AFThreadDispatcher.getInstance(serviceContext),
          "AAM History Cleaner");
      // destroy later terminates this job through setTerminated instead of removing it from the
      // pool.
      jobPool_.submit(expireJob_);

      // Restores the stored suspend state, so a node that starts while the cluster is suspended
      // comes up suspended and refuses ordinary activation changes.
      suspended_ = ConfigurationAccess.getValueAsBoolean(CONFIG_SUSPENDED, false);

      try {
        InitialContext ctx = new InitialContext();
        // bind, unlike rebind, fails when the name is already bound; any failure here ends
        // startService with AdminRuntimeException, and destroy unbinds the same name.
        ctx.bind("AAM_SuspendManager", this);
      }
      catch (Exception e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "Unable to register SuspendManager with JNDI: {0}", new Object[] {e});
        throw new AdminRuntimeException("Unable to register SuspendManager with JNDI", e);
      }
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Stop the Admin Manager Service.
   */
  public void stopService()
  {
    String SIGNATURE = "stopService()";
    TRACE.entering(SIGNATURE);
    synchronized (getClass()) {
      if (INSTANCE == null) {
        throw new IllegalStateException("No AdminManagerImpl instance running");
      }
      else {
        try {
          // finally clears INSTANCE even when destroy throws, so a later startService is not
          // blocked by the already-started check.
          destroy();
        }
        finally {
          INSTANCE = null;
        }
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  public String getServiceName()
  {
    return "Adapter Administration and Monitoring";
  }

  /**
   * Return the singleton instance of the AdminManagerImpl.
   */
  public static AdminManagerImpl getInstance()
  {
    // Not synchronized; returns null before startService and after stopService, and
    // notifyChannelActivationStateChanged calls through it to clear errors.
    String SIGNATURE = "getInstance()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, INSTANCE);
    return INSTANCE;
  }

  /**
   * Destroys the AdminManager instance. Terminates the job used to remove
   * expired entries from the History, destroys the cluster manager and the persistence,
   * unregisters the alerting listener and removes the SuspendManager from JNDI.
   *
   */
  private void destroy()
  {
    String SIGNATURE = "destroy()";
    TRACE.entering(SIGNATURE);
    // Each field is checked for null because a startService that threw partway leaves later fields
    // unset while INSTANCE is already published.
    if (expireJob_ != null) {
      expireJob_.setTerminated(true, false);
    }
    if (clusterManager_ != null) {
      clusterManager_.destroy();
    }
    if (persistence_ != null) {
      persistence_.destroy();
    }
    if (alertingListener_ != null) {
      MonitoringManagerImpl.getInstance().unregisterListener(alertingListener_);
    }

    // Called without a condition, matching the unconditional getInstance call in startService.
    LookupManagerDelegate.destroy();

    // Unbind failures are only traced, so stopService still completes and clears INSTANCE.
    try {
      InitialContext ctx = new InitialContext();
      ctx.unbind("AAM_SuspendManager");
    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "Unable to remove SuspendManager from JNDI: {0}", new Object[] {e});
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Resolves an object id through the CPA lookup cache and turns both a CPAException and a null
   * result into ChannelUnknownException carrying the reason. Several callers use it only as an
   * existence check and discard the returned Channel; the casts require LookupManager.getInstance
   * to return an AbstractLookupManager, or a ClassCastException escapes.
   */
  private Channel getChannelFromCPACache(final String channelId)
    throws ChannelUnknownException
  {
    String SIGNATURE = "getChannelFromCPACache(Channel channel)";
    TRACE.entering(SIGNATURE, new Object[] {channelId});

    boolean found = true;
    String lastError = null;

    Channel cpaChannel = null;

    try {
      cpaChannel =
        (Channel)((AbstractLookupManager)LookupManager.getInstance()).getCPAObject(
          CPAObjectType.CHANNEL,
          channelId);
    }
    catch (CPAException e) {
      TRACE.catching(SIGNATURE, e);
      found = false;
      lastError = e.toString();
    }

    // When the lookup threw, cpaChannel is still null here too, so the reported reason becomes
    // this text rather than the exception's text.
    if (cpaChannel == null) {
      found = false;
      lastError = "Got <null> from CPA-cache.";
    }

    if (!found) {
      ChannelUnknownException chEx = new ChannelUnknownException("Channel was not found in CPA Cache: "
        + channelId + " due to: " + lastError);
      TRACE.throwing(SIGNATURE, chEx);
      throw chEx;
    }

    TRACE.exiting(SIGNATURE, cpaChannel);

    return cpaChannel;
  }

  /**
   * @param channelId
   * @return activationState
   * @throws ChannelUnknownException
   * @throws AdminPersistenceException
   */
  public ChannelActivationStatus getChannelActivationStatus(String channelId)
    throws ChannelUnknownException, AdminPersistenceException
  {
    String SIGNATURE = "getChannelActivationStatus(String)";
    TRACE.entering(SIGNATURE, new Object[] {channelId});

    // A null id is rejected before any lookup so it never reaches the CPA cache.
    if (channelId == null) {
      IllegalArgumentException e = new IllegalArgumentException("Channel ID was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // check if the given channel is currently known
    Channel channel = getChannelFromCPACache(channelId);

    // The Channel overload looks the same id up again before reading persistence.
    ChannelActivationStatus result = getChannelActivationStatus(channel);

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * Retrieve the {@link ActivationState activation state} of an activation
   * channel from the persistence.
   * @return activationState the current {@link ActivationState} of the channel.
   */
  public ChannelActivationStatus getChannelActivationStatus(final Channel channel)
    throws ChannelUnknownException, AdminPersistenceException
  {
    String SIGNATURE = "getChannelActivationStatus(Channel)";
    TRACE.entering(SIGNATURE, new Object[] {channel});

    if (channel == null) {
      IllegalArgumentException e = new IllegalArgumentException("Channel was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // check if the given channel is currently known
    getChannelFromCPACache(channel.getObjectId());

    ChannelActivationStatus result;
    // While suspended every known channel reports STOPPED with Principal.UNKNOWN and no errors,
    // and persistence is not read at all. onResumeAllChannels runs only after suspended_ has been
    // cleared, so it sees the stored states instead.
    if (isSuspended()) {
      result = new ChannelActivationStatusImpl(channel, ActivationState.STOPPED, Principal.UNKNOWN, null, new ChannelError[0]);
    }
    else {
      result = persistence_.getChannelActivationStatus(channel);
    }

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * Same as {@link #getChannelActivationStatus(Channel)} except that the method
   * takes an array of channels as a parameter and returns an array of activation
   * states.
   */
  public ChannelActivationStatus[] getChannelActivationStatus(Channel[] channel)
    throws AdminPersistenceException
  {
    String SIGNATURE = "getChannelActivationStatus(Channel[])";
    TRACE.entering(SIGNATURE, new Object[] {channel});

    if (channel == null) {
      IllegalArgumentException e = new IllegalArgumentException("Channel[] was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // Sized for the input, but channels unknown to the CPA cache are skipped, so the result can be
    // shorter than the input and positions need not match: three channels with the middle one
    // unknown give two entries. An AdminPersistenceException still aborts the whole call.
    ArrayList result = new ArrayList(channel.length);

    for (int i = 0; i < channel.length; i++) {
      try {
        result.add(getChannelActivationStatus(channel[i]));
      }
      catch (ChannelUnknownException e) {
        TRACE.catching(SIGNATURE, e);
        //Just add nothing, we have an intentionally empty array...
      }
    }

    ChannelActivationStatus[] resultArray = (ChannelActivationStatus[])result.toArray(new ChannelActivationStatus[0]);

    TRACE.exiting(SIGNATURE, resultArray);
    return resultArray;
  }

  public ChannelActivationStatus[] getChannelActivationStatusHistory(Channel channel)
    throws AdminException, ChannelUnknownException
  {
    String SIGNATURE = "getChannelActivationStatus(Channel[])";
    TRACE.entering(SIGNATURE, new Object[] {channel});

    if (channel == null) {
      IllegalArgumentException e = new IllegalArgumentException("Channel was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // Unlike the current-status methods, history has no CPA-cache check and no suspend override;
    // it comes straight from persistence.
    ChannelActivationStatus[] result = persistence_.getChannelActivationStatusHistory(channel);

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * @param channel The channel to get the status for
   * @return A ChannelStatus object with details about the given channel
   * The method does NOT return null, not even in error situations.
   */
  public ChannelStatus getChannelStatus(final Channel channel, Locale locale)
  {
    String SIGNATURE = "getChannelStatus(Channel channel, Locale locale)";
    TRACE.entering(SIGNATURE, new Object[] {channel, locale});

    if (channel == null) {
      IllegalArgumentException e = new IllegalArgumentException("Channel was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    if (locale == null) {
      IllegalArgumentException e = new IllegalArgumentException("Locale was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    ChannelStatus result = null;
    // Suspension takes precedence over every other case: neither the adapter registry nor any
    // callback is consulted.
    if (suspended_) {
      TRACE.debugT(SIGNATURE, "The Adapter Engine's operation is currently suspended");
      // The channel status is always UNKNOWN while the Adapter Engine is suspended.
      result =
        ChannelStatusFactory.getInstance().createChannelStatus(
          channel,
          ExtendedChannelState.UNKNOWN,
          LocalizationUtil.localizeString("CHANNEL_SUSPENDED", locale));
    }
    else {

      // Locate the adapter registration
      Adapter adapter =
        new Adapter(channel.getAdapterNamespace(), channel.getAdapterType());
      // The registration is keyed by the adapter namespace and type taken from the channel; a
      // missing registration leads to the UNREGISTERED branch below.
      AdapterRegistration registration =
        AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter);

      if (registration != null) {
        ChannelStatusCallback statusCallback = registration.getStatusCallback();

        try {
          // First: Check the activation state, return stopped message if necessary
          ChannelActivationStatus activationStatus = getChannelActivationStatus(channel);
          ActivationState activationState = activationStatus.getActivationState();
          // Only STOPPED sets a result here; any other state leaves result null so that the later
          // steps ask the adapter itself.
          if (activationState == ActivationState.STOPPED) {
            result =
              ChannelStatusFactory.getInstance().createChannelStatus(
                channel,
                ExtendedChannelState.UNKNOWN,
                LocalizationUtil.localizeString("CHANNEL_STOPPED", locale));
          }
        }
        catch (AdminPersistenceException e) {
          // A persistence failure is only traced and result stays null, so the adapter callback is
          // asked as if the channel were started.
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE,
            "Unable to read channel activation state from DB; assuming " + ActivationState.STARTED + ": "
            + e.toString());
        }
        catch (ChannelUnknownException e) {
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE, "Channel " + channel.getObjectId() + " is unknown: " + e.toString());

          result =
            ChannelStatusFactory.getInstance().createChannelStatus(
              channel,
              ExtendedChannelState.UNKNOWN,
              LocalizationUtil.formatMessage(
                LocalizationUtil.localizeString("UNKNOWN_CPA_CHANNEL", locale),
                new Object[] {e},
                locale));
        }

        // Second: Notify if no callback is registered for this adapter and return unknown
        if (statusCallback == null) {
          // This check runs even when the first step already produced a result and replaces it, so
          // a stopped channel of an adapter without a status callback reports NO_STATUS_CALLBACK
          // instead of CHANNEL_STOPPED.
          TRACE.warningT(SIGNATURE,
            "No status callback is registered for the adapter " + adapter);
          result =
            ChannelStatusFactory.getInstance().createChannelStatus(
              channel,
              ExtendedChannelState.UNKNOWN,
              LocalizationUtil.formatMessage(
                LocalizationUtil.localizeString("NO_STATUS_CALLBACK", locale),
                new Object[] {adapter},
                locale));
        }

        // Third: Retrieve the status from the callback, handle errors
        if (result == null) {
          // Reached only while result is still null, which also means statusCallback is non-null
          // here because the step above would have set a result.
          try {
            result = statusCallback.getChannelStatus(channel, locale);
          }
          catch (ChannelUnknownException e) {
            TRACE.catching(SIGNATURE, e);
            result =
              ChannelStatusFactory.getInstance().createChannelStatus(
                channel,
                ExtendedChannelState.UNKNOWN,
                LocalizationUtil.formatMessage(
                  LocalizationUtil.localizeString("UNKNOWN_CHANNEL", locale),
                  new Object[] {adapter, e},
                  locale));
          }
          catch (Exception e) {
            // Any other exception, runtime ones from the adapter included, is reported as ERROR
            // rather than UNKNOWN, with the exception in the message.
            TRACE.catching(SIGNATURE, e);
            result =
              ChannelStatusFactory.getInstance().createChannelStatus(
                channel,
                ChannelState.ERROR,
                LocalizationUtil.formatMessage(
                  LocalizationUtil.localizeString("CHANNEL_STATUS_EXCEPTION", locale),
                  new Object[] {e},
                  locale));
          }
        }

        // Forth: Last ressort, at least return unknown, much better
        // than expecting the client to handle null
        if (result == null) {
          // The callback itself may return null; this fallback keeps the rule that the method
          // never returns null.
          result =
            ChannelStatusFactory.getInstance().createChannelStatus(
              channel,
              ExtendedChannelState.UNKNOWN,
              LocalizationUtil.localizeString("UNKNOWN_CHANNEL_STATE", locale));
        }
      }
      else {
        TRACE.infoT(SIGNATURE,
          "No adapter registered for name/namespace: " +
          channel.getAdapterNamespace() +
          "/" +
          channel.getAdapterType());
        result =  ChannelStatusFactory.getInstance().createChannelStatus(
          channel,
          ExtendedChannelState.UNREGISTERED,
          LocalizationUtil.localizeString("UNREGISTERED_CHANNEL", locale));
      }
    }

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * @see #getChannelStatus(Channel, Locale)
   */
  public ChannelStatus[] getChannelStatus(Channel[] channel, Locale locale)
  {
    String SIGNATURE = "getChannelStatus(Channel[] channel, Locale locale)";
    TRACE.entering(SIGNATURE, new Object[] {channel, locale});

    if (channel == null) {
      IllegalArgumentException e = new IllegalArgumentException("Channel[] was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    if (locale == null) {
      IllegalArgumentException e = new IllegalArgumentException("Locale was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // Unlike getChannelActivationStatus(Channel[]), entries stay aligned with the input, because
    // the single-channel method reports an unknown channel as a status instead of throwing; a null
    // element throws IllegalArgumentException from that call.
    ChannelStatus[] result = new ChannelStatus[channel.length];

    for (int i = 0; i < channel.length; i++) {
      result[i] = getChannelStatus(channel[i], locale);
    }

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  public HashMap getChannelProcessStatus(Channel[] channels, Locale locale)
  {
    String SIGNATURE = "getChannelProcessStatus(Channel[] channel, Locale locale)";
    TRACE.entering(SIGNATURE, new Object[] {channels, locale});

    // Maps channel object id to that channel's ProcessStatus array. A channel whose adapter is
    // unregistered, has no process callback, or whose callback throws a RuntimeException gets no
    // entry, and a later channel with the same id replaces an earlier entry.
    HashMap result = new HashMap();

    // Loop through input array
    for (int ii = 0; ii < channels.length; ii++) {
      // Locate the adapter registration
      Adapter adapter =
        new Adapter(channels[ii].getAdapterNamespace(), channels[ii].getAdapterType());
      AdapterRegistration registration =
        AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter);

      if (registration != null && registration.getProcessStatusCallback() != null) {
        ProcessStatusCallback processStatusCallback = registration.getProcessStatusCallback();

        // Retrieve the status from the callback, handle errors
        try {
          ProcessStatus[] processStatus = processStatusCallback.getChannelProcessStatus(channels[ii], locale);
          // A null array returned by the callback is stored as well, so callers must expect null
          // values, not just missing keys.
          result.put(channels[ii].getObjectId(), processStatus);
        }
        catch (RuntimeException e) {
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE,
            "Caught RuntimeException while invoking ProcessStatusCallback for adapter "
            + adapter + ": " + e.toString());
        }
      }
    }

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  public ProcessStatus[] getAdapterProcessStatus(Adapter adapter, Locale locale)
  {
    String SIGNATURE = "getAdapterProcessStatus(Adapter, Locale)";
    TRACE.entering(SIGNATURE, new Object[] {adapter, locale});

    // Locate the adapter registration
    AdapterRegistration registration =
      AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter);

    // Stays null, not an empty array, when the adapter is unregistered, has no process callback,
    // or its callback throws a RuntimeException.
    ProcessStatus[] result = null;

    if (registration != null && registration.getProcessStatusCallback() != null) {
      ProcessStatusCallback processStatusCallback = registration.getProcessStatusCallback();

      try {
        result = processStatusCallback.getGlobalProcessStatus(locale);
      }
      catch (RuntimeException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE,
          "Caught RuntimeException while invoking ProcessStatusCallback for adapter "
          + adapter + ": " + e.toString());
      }
    }

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  public ChannelError[] setChannelActivationState(Channel channel, ActivationState state)
    throws AdminException
  {
    // Records the calling principal as the one responsible for the change.
    return setChannelActivationState(channel, state, Principal.getCurrentPrincipal());
  }

  /**
   * @see #setChannelActivationState(Channel, ActivationState)
   */
  public ChannelError[] setChannelActivationState(Channel channel, ActivationState state, Principal principal)
    throws AdminException
  {
    String SIGNATURE = "setChannelActivationState(Channel, ActivationState, Principal)";
    TRACE.entering(SIGNATURE, new Object[] {channel, state, principal});

    if (channel == null) {
      IllegalArgumentException e = new IllegalArgumentException("Channel was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // Wrapped in a one-element array so single and bulk requests share the same checks and
    // notification path.
    ChannelError[] result = setChannelActivationState(new Channel[] {channel}, state, principal);

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * @param channels The channels to set the activation state for
   * @param state  The new channel activation state
   */
  public ChannelError[] setChannelActivationState(Channel[] channels, ActivationState state)
    throws AdminException
  {
    return setChannelActivationState(channels, state, Principal.getCurrentPrincipal());
  }

  /**
   * Same as {@link #setChannelActivationState(Channel[], ActivationState)}
   * but allows to set the principal explicitly, which is saved together with the
   * activation state.
   * @param principal  The principal to be saved as the responsible administrator
   */
  public ChannelError[] setChannelActivationState(
    Channel[] channels,
    ActivationState state,
    Principal principal)
    throws AdminException
  {
    // All three flags false: the automation-mode check applies, the new state is persisted, and
    // the cluster is notified.
    return setChannelActivationState(channels, state, principal, false, false, false);
  }

  /**
   * Cluster internal API to peform channel activation.
   */
  public ChannelError[] setChannelActivationState(
    Channel[] channels,
    ActivationState state,
    Principal principal,
    boolean noNotification,
    boolean noStatusPersistence,
    boolean skipPrincipalCheck)
    throws AdminException
  {
    // noNotification skips the cluster notification, noStatusPersistence leaves stored states
    // untouched and also lifts the suspend prohibition, and skipPrincipalCheck passes every
    // channel through without checking automation mode.
    String SIGNATURE =
      "setChannelActivationState(Channel, ActivationState, Principal, boolean, boolean, boolean)";
    TRACE.entering(SIGNATURE, new Object[] {
      channels,
      state,
      principal,
      new Boolean(noNotification),
      new Boolean(noStatusPersistence),
      new Boolean(skipPrincipalCheck)});

    if (channels == null) {
      IllegalArgumentException e = new IllegalArgumentException("Channel[] was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    if (state == null) {
      IllegalArgumentException e = new IllegalArgumentException("ChannelState was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // The prohibition depends on noStatusPersistence, so the suspend and resume handlers, which
    // pass true, can still stop and start channels while ordinary callers are refused.
    if (suspended_ && !noStatusPersistence) {
      AdminException e =
        new AdminException(
          (state == ActivationState.STARTED ? "Starting" : "Stopping")
            + " channels is currently prohibited as the Adapter Engine's operation is suspended");
      TRACE.errorT(SIGNATURE,
        "{0} channels is currently prohibited as the Adapter Engine's operation is suspended",
        new Object[] {(state == ActivationState.STARTED ? "Starting" : "Stopping")});
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    List badChannels = new LinkedList();
    Channel[] correctChannelArray;
    // Filter by automation mode: MANUAL accepts only USER; SCHEDULER accepts USER (and switches
    // the channel to MANUAL) and SCHEDULE, and rejects WSUSER; WEBSERVICE accepts only WSUSER.
    // Other principal or automation combinations land in neither list and are dropped without an
    // error, for example a SCHEDULER channel with an UNKNOWN principal.
    if (!skipPrincipalCheck) {
      // The channels come from the returned automation entries, so the order and contents of
      // correctChannelArray follow what persistence returns rather than the input array.
      ChannelAutomationStatus[] cas = persistence_.getChannelAutomationStatus(channels);
      List manualChannels = new LinkedList();
      List correctChannels = new LinkedList();

      for (int ii = 0; ii < cas.length; ii++) {
        if (cas[ii].getState() == AutomationState.MANUAL) {
          if (principal.getType() == PrincipalType.USER) {
            correctChannels.add(cas[ii].getChannel());
          }
          else {
            badChannels.add(cas[ii].getChannel());
          }
        }
        else if (cas[ii].getState() == AutomationState.SCHEDULER) {
          if (principal.getType() == PrincipalType.USER) {
            manualChannels.add(cas[ii].getChannel());
            correctChannels.add(cas[ii].getChannel());
          }
          else if (principal.getType() == PrincipalType.SCHEDULE) {
            correctChannels.add((cas[ii].getChannel()));
          }
          else if (principal.getType() == PrincipalType.WSUSER) {
            badChannels.add(cas[ii].getChannel());
          }
        }
        else if (cas[ii].getState() == AutomationState.WEBSERVICE) {
          if (principal.getType() == PrincipalType.WSUSER) {
            correctChannels.add(cas[ii].getChannel());
          }
          else {
            badChannels.add(cas[ii].getChannel());
          }
        }
      }
      correctChannelArray = (Channel[])correctChannels.toArray(new Channel[0]);

      // A user acting on a scheduler-controlled channel takes it over by switching it to MANUAL
      // before the activation is applied. The call is made even with an empty list; the array
      // setter refuses every call while suspended, so a suspended call that keeps the principal
      // check ends here with AdminException.
      setChannelAutomationState(
        (Channel[])manualChannels.toArray(new Channel[0]),
        AutomationState.MANUAL);
    }
    else {
      correctChannelArray = channels;
    }

    // oldStates lines up with correctChannelArray by index and feeds both the cluster notification
    // and the message retry below.
    ActivationState[] oldStates = new ActivationState[correctChannelArray.length];
    for (int i = 0; i < correctChannelArray.length; i++) {
      if (!noStatusPersistence) {
        // The status persistence returns from this write is used as the channel's previous state.
        ChannelActivationStatus oldState =
          persistence_.setChannelActivationState(correctChannelArray[i], state, principal);
        oldStates[i] = oldState.getActivationState();
      }
      else {
        // Without persistence the previous state is taken to be the opposite of the new one:
        // STOPPED gives STARTED, so receivers call channelRemoved; STARTED gives STOPPED, so
        // receivers call channelAdded and messages are retried below.
        if (state == ActivationState.STOPPED) {
          oldStates[i] = ActivationState.STARTED;
        }
        else {
          oldStates[i] = ActivationState.STOPPED;
        }
      }
    }

    ChannelError[] intermediateResult = new ChannelError[0];
    if (!noNotification) {
      // Errors reported by the cluster notification form the base of the result; with
      // noNotification the base stays an empty array.
      intermediateResult =
        clusterManager_.notifyChannelActivationStateChanged(correctChannelArray, oldStates, state);
    }

    // Retry applies only to a start, and only to channels whose previous state was STOPPED, so
    // starting an already started channel retries nothing.
    if (state == ActivationState.STARTED) {
      StoppedChannelMessageManager scmm = StoppedChannelMessageManagerImpl.getInstance();
      if (scmm != null) {
        for (int ii = 0; ii < oldStates.length; ii++) {
          if (oldStates[ii] == ActivationState.STOPPED) {
            scmm.retryMessagesForChannel(correctChannelArray[ii]);
          }
        }
      }
      else {
        TRACE.errorT(SIGNATURE,
          "Cannot retry messages for started channels because SCMM is not running");
      }
    }

    ChannelError[] result;
    // Rejected channels are appended after the cluster errors; they never reached any node, so
    // "n/a" stands in their node-name slot and nothing is persisted for them.
    if (badChannels.size() > 0) {
      List channelErrors = new LinkedList();
      for (int ii = 0; ii < intermediateResult.length; ii++) {
        channelErrors.add(intermediateResult[ii]);
      }

      Iterator ii = badChannels.iterator();
      while (ii.hasNext()) {
        Channel channel = (Channel)ii.next();

        StringBuffer errorMsg = new StringBuffer();
        errorMsg.append("The channel \"");
        errorMsg.append(CPAUtil.getReadableChannelID(channel));
        errorMsg.append(
          "\" is configured to use an automation mode not compatible with the type of the current principal (");
        errorMsg.append(principal.getType());
        errorMsg.append("). The channel was not ");
        errorMsg.append(state == ActivationState.STARTED ? "started" : "stopped");
        errorMsg.append(". Change the channels automation mode and repeat the administrative action.");
        TRACE.errorT(SIGNATURE, errorMsg.toString());

        // The error text names the readable channel id, the principal type and the action that was
        // not carried out.
        WrongAutomationModeException e = new WrongAutomationModeException(errorMsg.toString());
        ChannelError channelError = new ChannelErrorImpl(channel, "n/a", e);
        channelErrors.add(channelError);
      }

      result = (ChannelError[])channelErrors.toArray(new ChannelError[0]);
    }
    else {
      result = intermediateResult;
    }

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * This API is _only_ intended to be called from a transport
   * library receiving a cluster notification about state
   * changes.
   */
  public ChannelError[] notifyChannelActivationStateChanged(
    Channel[] channels,
    ActivationState[] oldStates,
    ActivationState newState,
    boolean invalidateCache)
  {
    String SIGNATURE =
      "notifyChannelActivationStateChanged(Channel[] channels, ActivationState[] oldStates, ActivationState newState, boolean invalidateCache)";
    TRACE.entering(SIGNATURE, new Object[] {channels, oldStates, newState, new Boolean(invalidateCache)});

    ArrayList result = new ArrayList();
    // Each channel is handled independently and its failure becomes one entry in the returned
    // array; oldStates must be at least as long as channels and aligned with them by index.
    for (int i = 0; i < channels.length; i++) {
      // A channel the event could not look up on this node is left as null and skipped.
      if (channels[i] == null) {
        continue;
      }
      try {
        try {
          // Check if the channel is actually known
          getChannelFromCPACache(channels[i].getObjectId());

          // Ensure that local cache is up-to-date
          if (invalidateCache) {
            // Dropping this node's cached entry first makes the later persistence reads in this
            // iteration, such as getLastChannelError, fetch current data.
            persistence_.removeFromLocalCache(channels[i].getObjectId());
          }

          // Locate the adapter registration
          Adapter adapter =
            new Adapter(channels[i].getAdapterNamespace(), channels[i].getAdapterType());
          AdapterRegistration registration =
            AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter);

          if (registration != null) {
            ChannelLifecycleCallbackProxy proxy = registration.getLifecycleCallbackProxy();
            if (proxy != null) {
              // Inform the callback implementation
              ChannelLifecycleCallback callback = proxy.getLifecycleCallback();
              try {
                boolean callbackInvoked = true;
                // Transitions: STARTED to STOPPED removes the channel; STARTED to STARTED adds it
                // again only if this node has a stored error; UNKNOWN to STARTED updates it and
                // UNKNOWN to STOPPED removes it; STOPPED to STARTED adds it; STOPPED to STOPPED
                // removes it again only if this node has a stored error. Any other combination
                // invokes nothing.
                if (oldStates[i] == ActivationState.STARTED) {
                  if (newState == ActivationState.STOPPED) {
                    callback.channelRemoved(channels[i]);
                  }
                  else if (
                    newState == ActivationState.STARTED
                      && persistence_.getLastChannelError(channels[i], getClusterNodeName()) != null) {
                    TRACE.infoT(SIGNATURE,
                      "Channel " +
                      channels[i].getObjectId() +
                      " failed to start previously, repeating action");
                    callback.channelAdded(channels[i]);
                  }
                  else {
                    callbackInvoked = false;
                  }
                }
                else if (oldStates[i] == ActivationState.UNKNOWN) {
                  if (newState == ActivationState.STARTED) {
                    callback.channelUpdated(channels[i]);
                  }
                  else if (newState == ActivationState.STOPPED) {
                    callback.channelRemoved(channels[i]);
                  }
                  else {
                    callbackInvoked = false;
                  }
                }
                else if (oldStates[i] == ActivationState.STOPPED) {
                  if (newState == ActivationState.STARTED) {
                    callback.channelAdded(channels[i]);
                  }
                  else if (
                    newState == ActivationState.STOPPED
                      && persistence_.getLastChannelError(channels[i], getClusterNodeName()) != null) {
                    TRACE.infoT(SIGNATURE,
                      "Channel " +
                      channels[i].getObjectId() +
                      " failed to stop previously, repeating action");
                    callback.channelRemoved(channels[i]);
                  }
                  else {
                    callbackInvoked = false;
                  }
                }
                else {
                  callbackInvoked = false;
                }

                // A callback that returned normally clears this node's stored error, which also
                // ends the repeat behaviour above; when no callback ran, an existing error is left
                // in place.
                if (callbackInvoked) {
                  AdminManagerImpl.getInstance().removeChannelError(channels[i]);
                }
              }
              catch (RuntimeException e) {
                TRACE.catching(SIGNATURE, e);
                // The callback's RuntimeException is stored as this node's last error, so a later
                // request for the same state repeats the callback.
                result.add(persistChannelError(channels[i], e));
              }
            }
            else {
              // With no lifecycle proxy there is nothing to inform, so the channel counts as
              // handled and this node's errors are cleared.
              AdminManagerImpl.getInstance().removeChannelError(channels[i]);
            }
          }
          else {
            TRACE.errorT(SIGNATURE, "No adapter registered for channel "  + channels[i].getObjectId());
            AdminException e =  new AdminException(
                "No adapter registered for channel "  + channels[i].getObjectId());
            // The unregistered adapter is stored as this node's error, so a repeated request after
            // the adapter registers takes the retry path.
            result.add(persistChannelError(channels[i], e));
          }
        }
        catch (ChannelUnknownException e) {
          TRACE.catching(SIGNATURE, e);
          // The unknown channel is stored as this node's error, so the channel itself still
          // appears in the result.
          result.add(persistChannelError(channels[i], e));
        }
      }
      catch (AdminPersistenceException e) {
        // This outer catch also covers persistence failures inside the handlers above,
        // persistChannelError included; such an error is returned but not stored.
        TRACE.catching(SIGNATURE, e);
        result.add(new ChannelErrorImpl(channels[i], getClusterNodeName(), e));
      }
    }

    ChannelError[] resultArray = (ChannelError[])result.toArray(new ChannelError[0]);

    TRACE.exiting(SIGNATURE, resultArray);

    return resultArray;
  }

  /**
   * Persists the suspend flag and broadcasts a SuspendOrResumeAllChannelsEvent
   * to all adapter engines within a cluster, which then stop all their channels.
   * The call returns after all cluster nodes have answered. If a node did not
   * answer, answered with an unexpected event or reported an exception, an
   * AdminRuntimeException is thrown.
   *
   */
  public void suspendAllChannels()
    throws AdminRuntimeException
  {
    String SIGNATURE = "suspendAllChannels()";
    TRACE.entering(SIGNATURE);

    try {
      // The flag is written before broadcasting because receivers decide what to do by reading it;
      // if the broadcast then fails, the stored flag stays set.
      ConfigurationAccess.setValue(CONFIG_SUSPENDED, true);
    }
    catch (PersistenceException e) {
      TRACE.catching(SIGNATURE, e);

      AdminRuntimeException are = new AdminRuntimeException("Unable to persist " + CONFIG_SUSPENDED + " flag", e);
      TRACE.throwing(SIGNATURE, are);
      throw are;
    }

    try {
      // Suspend and resume send the same event type; only the stored flag tells receivers which
      // one is meant.
      Event[] response =
        EventManagerFactory.getEventManager().sendEventAndWaitForAnswer(
          new SuspendOrResumeAllChannelsEvent(),
          true);
      // Every response must be a non-null SuspendOrResumeAllChannelsResponseEvent without an
      // exception; the first null, the first wrong type or the first reported exception aborts
      // with AdminRuntimeException, and an empty response array also counts as failure.
      if (response.length > 0) {
        for (int ii = 0; ii < response.length; ii++) {
          if (response[ii] == null) {
            AdminRuntimeException are =
              new AdminRuntimeException("Received no response from at least one cluster node");
            TRACE.throwing(SIGNATURE, are);
            throw are;
          }
          else {
            if (!(response[ii] instanceof SuspendOrResumeAllChannelsResponseEvent)) {
              AdminRuntimeException are =
                new AdminRuntimeException(
                  "Received invalid event type "
                    + response[ii].getClass().getName()
                    + " in response to SuspendOrResumeAllChannelsEvent");
              TRACE.throwing(SIGNATURE, are);
              throw are;
            }

            SuspendOrResumeAllChannelsResponseEvent resp =
              (SuspendOrResumeAllChannelsResponseEvent)response[ii];
            if (resp.getException() != null) {
              AdminRuntimeException are =
                new AdminRuntimeException(
                  "Channel suspension failed on at least one cluster node",
                  resp.getException());
              TRACE.throwing(SIGNATURE, are);
              throw are;
            }
          }
        }
      }
      else {
        AdminRuntimeException are = new AdminRuntimeException("Received no responses at all");
        TRACE.throwing(SIGNATURE, are);
        throw are;
      }
    }
    catch (EventException e) {
      TRACE.catching(SIGNATURE, e);
      AdminRuntimeException are =
        new AdminRuntimeException(
          "An error occurred while broadcasting the suspend operation to the cluster",
          e);
      TRACE.throwing(SIGNATURE, are);
      throw are;
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Clears the suspend flag and broadcasts a SuspendOrResumeAllChannelsEvent
   * to all adapter engines within a cluster, which then start all their channels.
   * The call returns after all cluster nodes have answered. If a node did not
   * answer, answered with an unexpected event or reported an exception, an
   * AdminRuntimeException is thrown.
   *
   */
  public void resumeAllChannels()
    throws AdminRuntimeException
  {
    String SIGNATURE = "resumeAllChannels()";
    TRACE.entering(SIGNATURE);

    try {
      // Mirrors suspendAllChannels: the flag is cleared before broadcasting, so receivers read
      // false and start their channels.
      ConfigurationAccess.setValue(CONFIG_SUSPENDED, false);
    }
    catch (PersistenceException e) {
      TRACE.catching(SIGNATURE, e);

      AdminRuntimeException are = new AdminRuntimeException("Unable to persist " + CONFIG_SUSPENDED + " flag", e);
      TRACE.throwing(SIGNATURE, are);
      throw are;
    }

    try {
      Event[] response =
        EventManagerFactory.getEventManager().sendEventAndWaitForAnswer(
          new SuspendOrResumeAllChannelsEvent(),
          true);
      // Validation matches suspendAllChannels; only the failure messages differ.
      if (response.length > 0) {
        for (int ii = 0; ii < response.length; ii++) {
          if (response[ii] == null) {
            AdminRuntimeException are =
              new AdminRuntimeException("Received no response from at least one cluster node");
            TRACE.throwing(SIGNATURE, are);
            throw are;
          }
          else {
            if (!(response[ii] instanceof SuspendOrResumeAllChannelsResponseEvent)) {
              AdminRuntimeException are =
                new AdminRuntimeException(
                  "Received invalid event type "
                    + response[ii].getClass().getName()
                    + " in response to SuspendOrResumeAllChannelsEvent");
              TRACE.throwing(SIGNATURE, are);
              throw are;
            }

            SuspendOrResumeAllChannelsResponseEvent resp =
              (SuspendOrResumeAllChannelsResponseEvent)response[ii];
            if (resp.getException() != null) {
              AdminRuntimeException are =
                new AdminRuntimeException(
                  "Channel resumption failed on at least one cluster node",
                  resp.getException());
              TRACE.throwing(SIGNATURE, are);
              throw are;
            }
          }
        }
      }
      else {
        AdminRuntimeException are = new AdminRuntimeException("Received no responses at all");
        TRACE.throwing(SIGNATURE, are);
        throw are;
      }
    }
    catch (EventException e) {
      TRACE.catching(SIGNATURE, e);
      AdminRuntimeException are =
        new AdminRuntimeException(
          "An error occurred while broadcasting the resume operation to the cluster",
          e);
      TRACE.throwing(SIGNATURE, are);
      throw are;
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * The local action when a suspend is received: stops all channels known to
   * the CPA cache without persisting the activation state.
   */
  private void onSuspendAllChannels()
    throws CPAException, AdminException
  {
    // Stops every channel in the CPA cache with Principal.UNKNOWN. Notification stays on, stored
    // states are not written so resume can read them later, and the principal check is skipped so
    // automation mode does not block the stop.
    setChannelActivationState(
      (Channel[])((AbstractLookupManager)LookupManager.getInstance()).getAllCPAObjects(
        CPAObjectType.CHANNEL).toArray(
        new Channel[0]),
      ActivationState.STOPPED,
      Principal.UNKNOWN,
      false,
      true,
      true);
  }

  /**
   * The local action when a resume is received: starts the channels known to
   * the CPA cache whose stored state is started, without persisting the activation state.
   */
  private void onResumeAllChannels()
    throws AdminException, CPAException
  {
    // Resume starts only the channels in the CPA cache whose stored state is STARTED; channels
    // that were stopped before the suspend stay stopped in their adapters.
    Channel[] allChannels =
      (Channel[])((AbstractLookupManager)LookupManager.getInstance()).getAllCPAObjects(
        CPAObjectType.CHANNEL).toArray(
        new Channel[0]);
    // Runs after suspended_ has been cleared, so each lookup reads the stored state rather than
    // the suspended STOPPED answer; a channel that drops out of the cache yields an empty array
    // and is skipped.
    List startedChannels = new LinkedList();
    for (int ii = 0; ii < allChannels.length; ii++) {
      ChannelActivationStatus[] status = getChannelActivationStatus(new Channel[] {allChannels[ii]});
      if (status.length > 0 && status[0].getActivationState() == ActivationState.STARTED) {
        startedChannels.add(allChannels[ii]);
      }
    }
    // Same flags as the suspend path. Old states are taken as STOPPED, so the adapters receive
    // channelAdded and these channels get their messages retried.
    setChannelActivationState(
      (Channel[])startedChannels.toArray(new Channel[0]),
      ActivationState.STARTED,
      Principal.UNKNOWN,
      false,
      true,
      true);
  }

  public boolean isSuspended()
  {
    String SIGNATURE = "isSuspended()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, new Boolean(suspended_));
    // Reports the local field, which follows the stored flag only once this node has handled a
    // suspend or resume event.
    return suspended_;
  }

  public ClusterChannelRuntimeStatus getClusterChannelRuntimeStatus(Channel channel, Locale locale)
    throws AdminException
  {
    // All three cluster queries delegate to the cluster manager without checking the suspend flag.
    return clusterManager_.getClusterChannelRuntimeStatus(channel, locale);
  }

  public ClusterChannelRuntimeStatus[] getClusterChannelRuntimeStatus(
    Channel[] channel,
    Locale locale)
    throws AdminException
  {
    return clusterManager_.getClusterChannelRuntimeStatus(channel, locale);
  }

  public ClusterAdapterProcessStatus getClusterAdapterProcessStatus(
    String adapterNamespace,
    String adapterName,
    Locale locale)
    throws AdminException
  {
    return clusterManager_.getClusterAdapterProcessStatus(
      new Adapter(adapterNamespace, adapterName),
      locale);
  }

  /**
   * @see com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager#getChannelAutomationStatus(Channel)
   */
  public ChannelAutomationStatus getChannelAutomationStatus(Channel channel)
    throws AdminException
  {
    // Reads go straight to persistence and are not affected by the suspend flag, unlike the
    // setters below.
    return persistence_.getChannelAutomationStatus(channel, null);
  }

  /**
   * @see com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager#getChannelAutomationStatus(Channel[])
   */
  public ChannelAutomationStatus[] getChannelAutomationStatus(Channel[] channels)
    throws AdminException
  {
    return persistence_.getChannelAutomationStatus(channels);
  }

  /**
   * @see com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager#setChannelAutomationState(Channel, AutomationState)
   */
  public void setChannelAutomationState(Channel channel, AutomationState state)
    throws AdminException
  {
    String SIGNATURE = "setChannelAutomationState(Channel, AutomationState)";

    // Refused while suspended. Persistence is written before the callbacks run, so callbacks see
    // the new state; a callback that throws propagates after the write has happened.
    if (suspended_) {
      AdminException e = new AdminException(
        "Changing the channel automation status is currently prohibited as the Adapter Engine's operation is suspended");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    persistence_.setChannelAutomationStatus(channel, state, Principal.getCurrentPrincipal(), null);
    invokeChannelAutomationStatusCallbacks(new Channel[] {channel}, state);
  }

  /**
   * @see com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager#setChannelAutomationState(Channel[], AutomationState)
   */
  public void setChannelAutomationState(Channel[] channels, AutomationState state)
    throws AdminException
  {
    String SIGNATURE = "setChannelAutomationState(Channel[], AutomationState)";
    if (suspended_) {
      AdminException e = new AdminException(
        "Changing the channel automation status is currently prohibited as the Adapter Engine's operation is suspended");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // An empty array neither writes nor notifies, but the suspend check above still runs first.
    if (channels.length > 0) {
      persistence_.setChannelAutomationStatus(channels, state, Principal.getCurrentPrincipal());
      invokeChannelAutomationStatusCallbacks(channels, state);
    }
  }

  private void invokeChannelAutomationStatusCallbacks(Channel[] channels, AutomationState state)
  {
    String SIGNATURE = "invokeChannelAutomationStatusCallback(Channel[] channels, AutomationState)";
    TRACE.entering(SIGNATURE, new Object[] {channels, state});

    if (channels.length > 0) {
      AutomationStatusCallback[] callbacks;
      // Callbacks run on a copy taken under the set's lock, so they may register or unregister
      // during notification without ConcurrentModificationException. A callback that throws stops
      // the remaining ones from being notified.
      synchronized (automationStatusCallbacks_) {
        callbacks =
          (AutomationStatusCallback[])automationStatusCallbacks_.toArray(new AutomationStatusCallback[0]);
      }

      for (int ii = 0; ii < callbacks.length; ii++) {
        callbacks[ii].notifyAutomationStatusChanged(channels, state);
      }
    }

    TRACE.exiting(SIGNATURE);
  }

  public void registerAutomationStatusCallback(AutomationStatusCallback callback)
    throws AdminRuntimeException
  {
    String SIGNATURE = "registerAutomationStatusCallback(AutomationStatusCallback)";
    TRACE.entering(SIGNATURE, new Object[] {callback});

    // A callback already present by equals is rejected with AdminRuntimeException instead of being
    // silently ignored.
    if (automationStatusCallbacks_.contains(callback)) {
      AdminRuntimeException are = new AdminRuntimeException("AutomationStatusCallback already registered");
      TRACE.throwing(SIGNATURE, are);
      throw are;
    }

    synchronized (automationStatusCallbacks_) {
      automationStatusCallbacks_.add(callback);
    }

    TRACE.exiting(SIGNATURE);
  }

  public void unregisterAutomationStatusCallback(AutomationStatusCallback callback)
    throws AdminRuntimeException
  {
    String SIGNATURE = "unregisterAutomationStatusCallback(AutomationStatusCallback)";
    TRACE.entering(SIGNATURE, new Object[] {callback});

    synchronized (automationStatusCallbacks_) {
      // remove returns false for a callback that is not present, which is reported as an error.
      if (!automationStatusCallbacks_.remove(callback)) {
        AdminRuntimeException are =
          new AdminRuntimeException("AutomationStatusCallback has not been registered before");
        TRACE.throwing(SIGNATURE, are);
        throw are;
      }
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Internal API that removes the persisted activation state of a channel.
   */
  protected void removeChannelActivationState(Channel channel)
    throws AdminPersistenceException
  {
    String SIGNATURE = "removeChannelActivationState(Channel channel)";
    TRACE.entering(SIGNATURE, new Object[] {channel});

    if (channel == null) {
      IllegalArgumentException e = new IllegalArgumentException("Channel was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // Deletes only the stored state, with no CPA check, cluster notification or callback.
    persistence_.deleteChannelActivationState(channel);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Get unique ID for this cluster participant.
   *
   * @return cluster node name
   */
  protected String getClusterNodeName()
  {
    String SIGNATURE = "getClusterNodeName()";
    TRACE.entering(SIGNATURE);
    // The participant name is the key under which channel errors are stored and cleared. Any
    // RuntimeException while walking the cluster context gives "unknown", so every node that hits
    // this case shares that key.
    if (serviceContext_ != null) {
      String result;
      try {
        result =
          ((ClusterContext)serviceContext_.getClusterContext())
            .getClusterMonitor()
            .getCurrentParticipant()
            .getName();
      }
      catch (RuntimeException e) {
        TRACE.catching(SIGNATURE, e);
        result = "unknown";
      }

      TRACE.exiting(SIGNATURE, result);
      return result;
    }
    else {
      IllegalStateException e = new IllegalStateException("ApplicationServiceContext must not be null in " + SIGNATURE);
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
  }

  protected ChannelError persistChannelError(Channel channel, Throwable t)
    throws AdminPersistenceException
  {
    // The error carries this node's name and is stored as the channel's last error, which triggers
    // the repeat cases in notifyChannelActivationStateChanged; the same object goes into the
    // caller's result.
    ChannelError channelError = new ChannelErrorImpl(channel, getClusterNodeName(), t);
    persistence_.storeLastChannelError(channelError);
    return channelError;
  }

  protected void removeChannelError(Channel channel)
    throws AdminPersistenceException
  {
    // Clears only the errors recorded under this node's name; other nodes keep theirs.
    persistence_.clearChannelErrors(channel, getClusterNodeName());
  }

  public void sendPersistenceCacheInvalidation(String channelID)
  {
    String SIGNATURE = "sendPersistenceCacheInvalidation(String channelID)";
    TRACE.entering(SIGNATURE, new Object[] {channelID});

    // Asks the cluster manager to broadcast the invalidation; receivePersistenceCacheInvalidation
    // is the matching local handler.
    clusterManager_.notifyInvalidatePersistenceCache(channelID);

    TRACE.exiting(SIGNATURE);
  }

  public void receivePersistenceCacheInvalidation(String channelID)
  {
    String SIGNATURE = "receivePersistenceCacheInvalidation(String channelID)";
    TRACE.entering(SIGNATURE, new Object[] {channelID});

    // Drops only this node's cached activation entry; the next read fetches it from persistence
    // again.
    persistence_.removeFromLocalCache(channelID);

    TRACE.exiting(SIGNATURE);
  }

  public void sendPersistenceAutomationCacheInvalidation(String channelID)
  {
    String SIGNATURE = "sendPersistenceAutomationCacheInvalidation(String)";
    TRACE.entering(SIGNATURE, new Object[] {channelID});

    // Same broadcast and handler pair as above, for the separate automation-state cache.
    clusterManager_.notifyInvalidatePersistenceAutomationCache(channelID);

    TRACE.exiting(SIGNATURE);
  }

  public void receivePersistenceAutomationCacheInvalidation(String channelID)
  {
    String SIGNATURE = "receivePersistenceAuitomationCacheInvalidation(String)";
    TRACE.entering(SIGNATURE, new Object[] {channelID});

    // Drops only this node's cached automation entry.
    persistence_.removeFromLocalAutomationCache(channelID);

    TRACE.exiting(SIGNATURE);
  }

  public void receiveSuspendOrResumeAllChannelsEvent()
    throws AdminException, CPAException
  {
    // Refresh suspend flag
    synchronized (this) {
      // The stored flag is re-read under this object's lock, and the value decides the action, so
      // one event type serves both suspend and resume. Exceptions from stopping or starting
      // channels propagate to the caller.
      suspended_ = ConfigurationAccess.getValueAsBoolean(CONFIG_SUSPENDED, false);
    }

    // Trigger LocalAdminManager APIs to update the channels accordingly
    if (suspended_) {
      onSuspendAllChannels();
    }
    else {
      onResumeAllChannels();
    }
  }
}
