package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.lib.scheduler.DailySchedule;
import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.api.cpa.ChannelLifecycleCallback;
import com.sap.aii.af.service.administration.api.cpa.ChannelLifecycleCallback2;
import com.sap.aii.af.service.administration.api.monitoring.ChannelPauseCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelSelfTestCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringStatusListener;
import com.sap.aii.af.service.administration.api.monitoring.message.MessageMonitoringCallBack;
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
import com.sap.aii.af.service.administration.internal.suspend.ConfigHandler;
import com.sap.aii.af.service.administration.internal.suspend.SuspendManager;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.ClusterAdapterProcessStatus;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelSelfTestStatus;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelStatusOverview;
import com.sap.aii.af.service.administration.monitoring.ExtendedChannelState;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.PrincipalType;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.impl.RuntimeConfigurationRegistration;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.util.AFThreadDispatcher;
import com.sap.aii.af.service.util.adapterstatus.AlertContextInformation;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.message.MessageAccess;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.message.MessageDataFilter;
import com.sap.engine.interfaces.messaging.api.message.MonitorData;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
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
 *  Implementation of the Adapter Administration and Monitoring service. This class can be used 
 *  to start and stop channels, check channel status and self tests, and set the automation mode of 
 *  channels.
 */
public class AdminManagerImpl implements LocalAdminManager, MonitoringAdapterAdminManager, AdapterFrameworkService,
		SuspendManager {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/AdminManagerImpl.java#1 $";
	
	private static final Trace TRACE = new Trace(VERSION_ID);

	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
	
	private static final String PROP_HISTORY_HOLD_TIME = "administration.keepActivationStatusHistory";
	private static final int PROP_HISTORY_HOLD_TIME_DEFAULT = 180;
	private static final String PROP_EXPIRE_JOB_EXEC_TIME = "administration.expireActivationStatusEntriesAt";
	private static final String PROP_EXPIRE_JOB_EXEC_TIME_FMT = "HH:mm:ss";
	private static final String PROP_EXPIRE_JOB_EXEC_TIME_DEFAULT = "02:30:00";
	
	/**
	 * The upper bound on channel process status updates for monitoring queries.
	 */
	public final static String PROP_PROCESS_HISTORY_CUTOFF = "administration.processHistoryCutoff";
	public final static int PROP_PROCESS_HISTORY_CUTOFF_DEFAULT = 60;
	
	private static AdminManagerImpl INSTANCE = null;

	private ApplicationServiceContext serviceContext_;

	private ClusterManager clusterManager_;

	private MonitoringStatusListener alertingListener_;

	private Set automationStatusCallbacks_;

        private JobPool jobPool_;
        private Job expireJob_;
        private Job alertingJob_;

	private PersistenceLayer persistence_;
	private boolean suspended_;

	/**
	 * Constructor for AdminManagerImpl.
	 */
	public AdminManagerImpl() {
		final String SIGNATURE = "AdminManagerImpl()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Start the service.
	 */
	@Override
	public void startService(final ApplicationServiceContext serviceContext) {
		final String SIGNATURE = "AdminManagerImpl:startService(ApplicationServiceContext)";
		TRACE.entering(SIGNATURE, new Object[] { serviceContext });

		// The class lock serialises start and stop, so at most one instance is registered as
		// INSTANCE at a time.
		synchronized (getClass()) {
			if (INSTANCE != null) {
				throw new IllegalStateException("AdminManagerImpl already started");
			}

			// INSTANCE is published first so that code called during the remaining setup can reach
			// this instance through getInstance().
			INSTANCE = this;

			clusterManager_ = ClusterManager.getInstance(this);
			serviceContext_ = serviceContext;

			alertingListener_ = new AlertingStatusListener(serviceContext);
			MonitoringManagerImpl.getInstance().registerListener(alertingListener_);

			ConfigurationManager configurationManager = ConfigurationManager.getInstance();

			// The cache variant is chosen only when the "administration.useCache" property is
			// true. By default, Persistence.getInstance() is used.
			boolean useCache = configurationManager.getPropertyAsBoolean("administration.useCache", false);
			if (useCache) {
				persistence_ = new PersistenceSmartCache();
			} else {
				persistence_ = Persistence.getInstance();
			}

			// Initialize the lookup manager delegate early
			LookupManagerDelegate.getInstance();

			automationStatusCallbacks_ = new HashSet();

			jobPool_ = Scheduler.getInstance().getPool();

			// Schedule job for expiring history entries
			SimpleDateFormat timeFormat = new SimpleDateFormat(PROP_EXPIRE_JOB_EXEC_TIME_FMT);
			// The ParsePosition overload of parse returns null instead of throwing on unparsable
			// input, so a bad value is caught here. For example, the default "02:30:00" gives a
			// daily run at hour 2, minute 30, second 0.
			Date executionDate = timeFormat.parse(configurationManager.getPropertyAsString(PROP_EXPIRE_JOB_EXEC_TIME,
					PROP_EXPIRE_JOB_EXEC_TIME_DEFAULT), new ParsePosition(0));
			if (executionDate == null) {
				IllegalArgumentException iae = new IllegalArgumentException("The value given for the "
						+ PROP_EXPIRE_JOB_EXEC_TIME + " service property does not represent a valid time");
				TRACE.throwing(SIGNATURE, iae);
				throw iae;
			}
			Calendar executionTime = Calendar.getInstance();
			executionTime.setTime(executionDate);

			// The history cleaner keeps the number of days given by the
			// keepActivationStatusHistory property, 180 by default.
			expireJob_ = new Job(new HistoryCleaner(persistence_, configurationManager.getPropertyAsInt(
					PROP_HISTORY_HOLD_TIME, PROP_HISTORY_HOLD_TIME_DEFAULT)), new DailySchedule(executionTime
					.get(Calendar.HOUR_OF_DAY), executionTime.get(Calendar.MINUTE),
					executionTime.get(Calendar.SECOND)), AFThreadDispatcher.getInstance(serviceContext),
					"AAM History Cleaner");
			jobPool_.submit( expireJob_ );
			
			// Schedule job for alerting
			TRACE.debugT(SIGNATURE, "Scheduling Alerting Job");
			jobPool_ = Scheduler.getInstance().getPool();
			// Run every 60 seconds (1 minute)
			AsyncAlerter asyncAlerter = new AsyncAlerter( (AlertingStatusListener)alertingListener_ );
			alertingJob_ = new Job(asyncAlerter, new SimpleSchedule( -1, 60000L, -1L, 0L));
			jobPool_.submit( alertingJob_ );
			TRACE.debugT(SIGNATURE, "Alerting Job Scheduled");
			
			// recover suspended state from the configuration
			try
			{
				// Suspension survives restarts because it is read back from the configuration.
				suspended_ = ConfigHandler.getInstance(serviceContext).isSuspended();
			}
			catch (ConfigurationException e)
			{
				TRACE.catching( SIGNATURE, e );
				TRACE.errorT(SIGNATURE, "Unable to get suspended value from config manager: {0}", new Object[] { e });
				throw new AdminRuntimeException("Unable to get suspended value from config manager ",e);
			}
			
			try
			{
				InitialContext ctx = new InitialContext();
				// Other components reach the SuspendManager through this JNDI name, and destroy()
				// unbinds the same name.
				ctx.bind("AAM_SuspendManager", this);
			}
			catch (Exception e)
			{
				TRACE.catching( SIGNATURE, e );
				TRACE.errorT(SIGNATURE, "Unable to register SuspendManager with JNDI: {0}", new Object[] { e });
				throw new AdminRuntimeException("Unable to register SuspendManager with JNDI", e);
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	private RuntimeConfigurationRegistration createRuntimeConfigurationRegistration(
			final ApplicationServiceContext serviceContext) {
		RuntimeConfigurationRegistration registration = new RuntimeConfigurationRegistration();
		serviceContext.getServiceState().registerRuntimeConfiguration(registration);
		return registration;
	}

	/**
	 * Terminate the service.
	 */
	@Override
	public void stopService() {
		final String SIGNATURE = "stopService()";
		TRACE.entering(SIGNATURE);

		synchronized (getClass()) {
			if (INSTANCE == null) {
				throw new IllegalStateException("No AdminManagerImpl instance running");
			}
			try {
				destroy();
			} finally {
				// INSTANCE is cleared even if destroy() throws, so the service can be started
				// again afterwards.
				INSTANCE = null;
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method returns the Service Name of the Administration Manager.
	 * @return String Service Name
	 */
	@Override
	public String getServiceName() {
		return "Adapter Administration and Monitoring";
	}

	/**
	 * Return the reference to the Singleton instance.
	 */
	public static AdminManagerImpl getInstance() {
		final String SIGNATURE = "getInstance()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, INSTANCE);
		return INSTANCE;
	}

	/**
	 * Shut down the Administration Manager by releasing its resources. 
	 */
	private void destroy() {
		final String SIGNATURE = "destroy()";
		TRACE.entering(SIGNATURE);
		
		if (expireJob_ != null) {
			// The expire job is terminated unconditionally, while the alerting job is terminated
			// only if it is still running, and its reference is then dropped.
			expireJob_.setTerminated(true, false);
		}
		if (alertingJob_ != null && alertingJob_.isTerminated() == false) {
			TRACE.debugT(SIGNATURE, "Stopping alerting Job.", new Object[0]);
			alertingJob_.setTerminated(true);
			alertingJob_ = null;
			TRACE.debugT(SIGNATURE, "Alerting Job stoped.", new Object[0]);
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
		LookupManagerDelegate.destroy();

		// unregister SuspendManager from JNDI
		try
		{
			InitialContext ctx = new InitialContext();
			// An unbind failure is only traced, so shutdown continues.
			ctx.unbind("AAM_SuspendManager");
		}
		catch (Exception e)
		{
			TRACE.catching( SIGNATURE, e );
			TRACE.errorT(SIGNATURE, "Unable to remove SuspendManager from JNDI: {0}", new Object[] { e });
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Retrieves a channel from the CPA cache via the channel's ID
	 * @param channelId		ID of the channel
	 * @return Channel		A reference to the requested Channel, never null
	 * @throws ChannelUnknownException	When the requested channel is unknown
	 */
	private Channel getChannelFromCPACache(final String channelId) throws ChannelUnknownException {
		final String SIGNATURE = "getChannelFromCPACache(Channel channel)";
		TRACE.entering(SIGNATURE, new Object[] { channelId });
		boolean found = true;
		String lastError = null;
		Channel cpaChannel = null;
		
		try {
			cpaChannel = LookupManager.getInstance()
				.getCPAObject(CPAObjectType.CHANNEL, channelId);
		} catch (CPAException e) {
			TRACE.errorT(SIGNATURE, "Exception while retrieving channel from CPA cache" + e.getMessage(), e);
			found = false;
			lastError = e.toString();
		}
		// no valid exception to catch if a channel is not found
		if (cpaChannel == null) {
			found = false;
			lastError = "Got <null> from CPA-cache.";
		}
		// if the channel was found then the request succeeded, else fail
		if (!found) {
			ChannelUnknownException chEx =
			new ChannelUnknownException("Channel was not found in CPA Cache: " + channelId + " due to: " + lastError);
			TRACE.throwing(SIGNATURE, chEx);
			throw chEx;
		}
		TRACE.exiting(SIGNATURE, cpaChannel);
		return cpaChannel;
	}
	
	/**
	 * Get the recent activation status information for a channel.
	 * @param channelId		ID of the channel, must not be <code>null</code>
	 * @return				The activation status data, may be <code>null</code> if no data is available.
	 * @throws ChannelUnknownException When the requested channel is not accesible through the CPA cache
	 * @throws AdminPersistenceException When the activation status could not be retrieved from the data base
	 */
	public ChannelActivationStatus getChannelActivationStatus(final String channelId)
			throws ChannelUnknownException, AdminPersistenceException {
		final String SIGNATURE = "getChannelActivationStatus(String)";
		TRACE.entering(SIGNATURE, new Object[] { channelId });
		if (channelId == null) {
			IllegalArgumentException e = new IllegalArgumentException("Channel ID was <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		Channel channel = getChannelFromCPACache(channelId);
		ChannelActivationStatus result = getChannelActivationStatus(channel);
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Get the recent activation status information for a channel.
	 * @param channel		The {@link com.sap.aii.af.service.cpa.Channel} instance, 
	 * 						must not be <code>null</code>
	 * @return				The activation status data, may be <code>null</code> if no data is available.
	 * @throws ChannelUnknownException When the requested channel is not accesible through the CPA cache
	 * @throws AdminPersistenceException When the activation status could not be retrieved from the data base
	 */
	public ChannelActivationStatus getChannelActivationStatus(final Channel channel)
			throws ChannelUnknownException, AdminPersistenceException {
		final String SIGNATURE = "getChannelActivationStatus(Channel)";
		TRACE.entering(SIGNATURE, new Object[] { channel == null ? null : channel.getChannelName() });
		if (channel == null) {
			IllegalArgumentException e = new IllegalArgumentException("Channel was <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// check if channel exists in cpa
		// if channel null then ChannelUnknownException is thrown
		getChannelFromCPACache(channel.getObjectId());
		
		ChannelActivationStatus result;
		// While suspended, every channel is reported STOPPED with an unknown principal, whatever
		// is persisted.
		if(isSuspended())
		{
			result = new ChannelActivationStatusImpl(channel, ActivationState.STOPPED, Principal.UNKNOWN, null,
					new ChannelError[0]);
			
		}
		else
		{
			result = persistence_.getChannelActivationStatus(channel);
		}
		TRACE.exiting(SIGNATURE, result);
		return result;
	}
	
	/**
	 * Get the recent activation status information for an array of channels.
	 * @param channel		The {@link com.sap.aii.af.service.cpa.Channel} instances, 
	 * 						must not be <code>null</code>
	 * @return				The activation status data for all known channels.
	 * @throws AdminPersistenceException When the activation status could not be retrieved from the data base
	 */
	public ChannelActivationStatus[] getChannelActivationStatus(final Channel[] channel)
			throws AdminPersistenceException {
		final String SIGNATURE = "getChannelActivationStatus(Channel[])";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { channel });
		}
		if (channel == null) {
			IllegalArgumentException e = new IllegalArgumentException("Channel[] was <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		ArrayList result = new ArrayList(channel.length);
		for (int i = 0; i < channel.length; i++) {
			try {
				// Channels unknown to the CPA cache are skipped. The result can therefore be
				// shorter than the input, and its indices need not match.
				result.add(getChannelActivationStatus(channel[i]));
			} catch (ChannelUnknownException e) {
			TRACE.catching(SIGNATURE, e);
			}
		}
		ChannelActivationStatus[] resultArray = (ChannelActivationStatus[]) result
			.toArray(new ChannelActivationStatus[0]);
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, resultArray);
		}
		return resultArray;
	}
	
	/**
	 * Get a HashMap of the recent activation status information for an array of channels.
	 * @param channels		The {@link com.sap.aii.af.service.cpa.Channel} instances, 
	 * 						must not be <code>null</code>
	 * @return				The activation status data for all known channels as a HashMap.
	 * @throws AdminPersistenceException When the activation status could not be retrieved from the data base
	 */
	public HashMap<String, ChannelActivationStatus> getChannelActivationStatusHashMap(final Channel[] channels)
			throws AdminPersistenceException {
		final String SIGNATURE = "getChannelActivationStatusHashMap(Channel[])";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { channels });
		}
		if (channels == null) {
			IllegalArgumentException e = new IllegalArgumentException("Channel[] was <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		HashMap<String, ChannelActivationStatus> result = new HashMap<String, ChannelActivationStatus>();
		for (int i = 0; i < channels.length; i++) {
			try {
				Channel chnl = channels[i];
				// Keyed by channel object ID. Unknown channels are left out, so a missing key
				// means the channel is not in the CPA cache.
				result.put(chnl.getObjectId(),getChannelActivationStatus(chnl));
			} catch (ChannelUnknownException e) {
			TRACE.catching(SIGNATURE, e);
			}
		}
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, result);
		}
		return result;
	}

	/**
	 * Retrieve the activation status modification history for a channel. The 
	 * history covers as much entries as the AAM defined property 'keepActivationStatusHistory' defines in days.
	 * @param channel		The {@link com.sap.aii.af.service.cpa.Channel} about which the history is 
	 *                      requested
	 * @return				The activation status history information
	 * @throws AdminException
	 * @throws ChannelUnknownException
	 */
	public ChannelActivationStatus[] getChannelActivationStatusHistory(final Channel channel) throws AdminException,
			ChannelUnknownException {
		final String SIGNATURE = "getChannelActivationStatus(Channel[])";
		TRACE.entering(SIGNATURE, new Object[] { channel });
		if (channel == null) {
			IllegalArgumentException e = new IllegalArgumentException("Channel was <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		ChannelActivationStatus[] result = persistence_.getChannelActivationStatusHistory(channel);
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Query the status of the given channel. The call will also be forwarded to the responsible adapter which
	 * provides information about the channel's current state.
	 * @param channel		The {@link com.sap.aii.af.service.cpa.Channel} to investigate
	 * @param locale		The locale in which the result should be formatted
	 * @return				The ChannelStatus containing the current state and a descriptive message
	 */
	@Override
	public ChannelStatus getChannelStatus(final Channel channel, final Locale locale) {
		final String SIGNATURE = "getChannelStatus(Channel channel, Locale locale)";
		TRACE.entering(SIGNATURE, new Object[] { channel == null ? null : channel.getChannelName(), locale });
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

		// While suspended the adapter is not asked at all. The state is UNKNOWN with the "stopped"
		// text.
		if(suspended_)
		{
			TRACE.debugT(SIGNATURE, "The Adapter Engine's operation is currently suspended");
			result = ChannelStatusFactory.getInstance().createChannelStatus(channel, ExtendedChannelState.UNKNOWN,
							LocalizationUtil.localizeString("CHANNEL_STOPPED", locale));
		}
		else
		{
			
			Adapter adapter = new Adapter(channel.getAdapterNamespace(), channel.getAdapterType());
			AdapterRegistration registration = AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter);
			if (registration != null) {
				ChannelStatusCallback statusCallback = registration.getStatusCallback();
				try {
					ChannelActivationStatus activationStatus = getChannelActivationStatus(channel);
					ActivationState activationState = activationStatus.getActivationState();
					// Only a persisted STOPPED short-circuits. If reading the state fails, the
					// channel is treated as started and the adapter is still asked.
					if (activationState == ActivationState.STOPPED) {
						result = ChannelStatusFactory.getInstance().createChannelStatus(channel, ExtendedChannelState.UNKNOWN,
								LocalizationUtil.localizeString("CHANNEL_STOPPED", locale));
					}
				} catch (AdminPersistenceException e) {
					TRACE.errorT(SIGNATURE, "Unable to read channel activation state from DB; assuming "
							+ ActivationState.STARTED + ": " + e.toString(), e);
				} catch (ChannelUnknownException e) {
					TRACE.errorT(SIGNATURE, "Channel " + channel.getObjectId() + " is unknown: " + e.toString(), e);
					result = ChannelStatusFactory.getInstance().createChannelStatus(channel, ExtendedChannelState.UNKNOWN,
							LocalizationUtil.formatMessage(LocalizationUtil.localizeString("UNKNOWN_CPA_CHANNEL",
									locale), new Object[] { e }, locale));
				}

				// If the channel isn't in state Stopped, call the adapters'
				// getChannelStatus method.
				if (statusCallback == null) {
					TRACE.warningT(SIGNATURE, "No status callback is registered for the adapter " + adapter);
					result = ChannelStatusFactory.getInstance().createChannelStatus(channel, ExtendedChannelState.UNKNOWN,
							LocalizationUtil.formatMessage(LocalizationUtil.localizeString("NO_STATUS_CALLBACK", locale),
									new Object[] { adapter }, locale));
				}
				// result is still null only when the channel is known, not stopped, and a status
				// callback exists, so statusCallback is non-null here.
				if (result == null) {
					try {
						result = statusCallback.getChannelStatus(channel, locale);
					} catch (ChannelUnknownException e) {
						TRACE.errorT(SIGNATURE, "A Channel Unknown Exception occurred" + e.getMessage(), e);
						result = ChannelStatusFactory.getInstance().createChannelStatus(channel, ExtendedChannelState.UNKNOWN,
								LocalizationUtil.formatMessage(LocalizationUtil.localizeString("UNKNOWN_CHANNEL", locale),
										new Object[] { adapter, e }, locale));
					} catch (Exception e) {
						TRACE.errorT(SIGNATURE, "An Exception occurred while retrieving channel status" + e.getMessage(), e);
						result = ChannelStatusFactory.getInstance().createChannelStatus(channel, ChannelState.ERROR,
								LocalizationUtil.formatMessage(LocalizationUtil
										.localizeString("CHANNEL_STATUS_EXCEPTION", locale),
										new Object[] { e }, locale));
					}
				}
				// Covers an adapter callback that returned null.
				if (result == null) {
					// set default state unknown
					result = ChannelStatusFactory.getInstance().createChannelStatus(channel, ExtendedChannelState.UNKNOWN,
							LocalizationUtil.localizeString("UNKNOWN_CHANNEL_STATE", locale));
				}
			} else {
				TRACE.infoT(SIGNATURE, "No adapter registered for name/namespace: " + channel.getAdapterNamespace()
						+ "/" + channel.getAdapterType());
				result = ChannelStatusFactory.getInstance().createChannelStatus(channel, ExtendedChannelState.UNREGISTERED,
						LocalizationUtil.localizeString("UNREGISTERED_CHANNEL", locale));
			}
		}
		// Guards against an adapter that returned a status object without a state.
		if (result.getState() == null) {
			TRACE.errorT(SIGNATURE, "The channel " + channel.getObjectId() + " didn't report a valid status.");
			result = ChannelStatusFactory.getInstance().createChannelStatus(channel, ExtendedChannelState.UNKNOWN,
					LocalizationUtil.localizeString("UNKNOWN_CHANNEL_STATE", locale));
		}
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Invokes the {@link #getChannelStatus(Channel, Locale)} method for each entry in the channel array and returns
	 * an array of the results. 
	 * @param channel		The {@link com.sap.aii.af.service.cpa.Channel}s for which the status 
	 * 						will be determined
	 * @param locale		The locale in which the result should be formatted
	 * @return				The array of {@link com.sap.aii.af.service.administration.api.monitoring.ChannelStatus}, 
	 * 						one for each of the channels in the input list
	 */
	@Override
	public ChannelStatus[] getChannelStatus(final Channel[] channel, final Locale locale) {
		final String SIGNATURE = "getChannelStatus(Channel[] channel, Locale locale)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { channel, locale });
		}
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

		ChannelStatus[] result = new ChannelStatus[channel.length];
		for (int i = 0; i < channel.length; i++) {
			result[i] = getChannelStatus(channel[i], locale);
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, result);
		}
		return result;
	}

	@Override
	public HashMap getChannelProcessStatus(final Channel[] channels, final Locale locale) {
		return this.getChannelProcessStatus(channels, locale, -1);
	}

	/**
	 * Invokes the {@link ProcessStatusCallback#getChannelProcessStatus(Channel, Locale)}
	 * 	interface for each entry in the channel array and returns a map of the results. 
	 * @param channels		The {@link com.sap.aii.af.service.cpa.Channel}s for which the status 
	 * 						will be determined
	 * @param locale		The locale in which the result should be formatted
	 * @param maxProcessStatusResults	If positive, only this many of the newest process status entries
	 * 						are kept per channel
	 * @return				A map from the channel's object ID to its array of
	 * 						{@link com.sap.aii.af.service.administration.monitoring.ProcessStatus}
	 */
	@Override
	public HashMap getChannelProcessStatus(final Channel[] channels, final Locale locale, 
			final int maxProcessStatusResults) {
		final String SIGNATURE = "getChannelProcessStatus(Channel[] channel, Locale locale)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { channels, locale });
		}
		HashMap result = new HashMap();
		for (int ii=0; ii < channels.length; ii++) {
			Adapter adapter = new Adapter(channels[ii].getAdapterNamespace(), channels[ii].getAdapterType());
			AdapterRegistration registration = AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter);
			// Channels whose adapter has no registration or no process status callback get no map
			// entry.
			if (registration != null && registration.getProcessStatusCallback() != null) {
				ProcessStatusCallback processStatusCallback = registration.getProcessStatusCallback();
				try {
					ProcessStatus[] processStatus = processStatusCallback.getChannelProcessStatus(channels[ii],locale);
					// Trimming applies only for a positive limit shorter than the result. The
					// entries are sorted newest first and the tail is cut. For example, 100
					// entries with a limit of 60 keep the 60 newest. The default overload passes
					// -1, which keeps everything.
					if (processStatus != null && maxProcessStatusResults > 0 
							&& processStatus.length > maxProcessStatusResults) {
						Comparator<ProcessStatus> processStatusTimeComparator = new Comparator<ProcessStatus>() {

							@Override
							public int compare(
									ProcessStatus status1,
									ProcessStatus status2) {
								// status2 is compared before status1, which gives descending
								// timestamp order.
								return status2.getTimestamp().compareTo(status1.getTimestamp());
							}
						};
						Arrays.sort(processStatus, processStatusTimeComparator);
						processStatus = Arrays.copyOf(processStatus, maxProcessStatusResults);
					}
					result.put(channels[ii].getObjectId(), processStatus);
				} catch (RuntimeException e) {
					TRACE.errorT(SIGNATURE, "Caught RuntimeException while invoking ProcessStatusCallback for adapter "
							+ adapter + ": " + e.toString(), e);
				}
			}
		}
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, result);
		}
		return result;
	}

	@Override
	public ProcessStatus[] getAdapterProcessStatus(final Adapter adapter, final Locale locale) {
		final String SIGNATURE = "getAdapterProcessStatus(Adapter, Locale)";
		TRACE.entering(SIGNATURE, new Object[] { adapter, locale });
		AdapterRegistration registration = AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter);
		ProcessStatus[] result = null;
		if (registration != null && registration.getProcessStatusCallback() != null) {
			ProcessStatusCallback processStatusCallback = registration.getProcessStatusCallback();
			try {
				result = processStatusCallback.getGlobalProcessStatus(locale);
			} catch (RuntimeException e) {
				TRACE.errorT(SIGNATURE, "Caught RuntimeException while invoking ProcessStatusCallback for adapter "
						+ adapter + ": " + e.toString(), e);
			}
		}
		
		TRACE.exiting(SIGNATURE, result);

		return result;
	}

	/**
	 * Invoke the {@link com.sap.aii.af.service.administration.api.monitoring.ChannelSelfTestCallback} 
	 * for a given channel. If the channel cannot be looked up, its adapter is not registered or no 
	 * self test callback is registered, an AdminRuntimeException is thrown.
	 * @param channelId	EO-UUID of the channel whose status should be determined
	 * @param locale		The locale in which the result should be formatted
	 * @return				The result of the channel test
	 */
	@Override
	public TestSuitResult getChannelSelfTestResults(final String channelId, final Locale locale) {
		final String SIGNATURE = "getChannelSelfTestResults(String channelId, Locale locale)";
		TRACE.entering(SIGNATURE, new Object[] { channelId, locale });

		if (channelId == null) {
			IllegalArgumentException e = new IllegalArgumentException("Channel ID was <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		if (locale == null) {
			IllegalArgumentException e = new IllegalArgumentException("Locale was <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		TestSuitResult result = null;
		// Retrieve CPA object from cache
		Channel channel = null;
		try {
			channel = getChannelFromCPACache(channelId);
		} catch (ChannelUnknownException e) {
			TRACE.errorT(SIGNATURE, "Unable to look up channel ID : " + channelId, e);
			AdminRuntimeException are = new AdminRuntimeException("Unable to look up channel ID " + channelId + "\n"
					+ e.getMessage(), e);
			TRACE.throwing(SIGNATURE, are);
			throw are;
		}

		Adapter adapter = new Adapter(channel.getAdapterNamespace(), channel.getAdapterType());
		AdapterRegistration registration = AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter);
		if (registration != null) {
			ChannelSelfTestCallback channelSelfTestCallback = registration.getChannelSelfTestCallback();
			if (channelSelfTestCallback == null) {
				TRACE.errorT(SIGNATURE, "No channel self test callback is registered for the adapter : " + adapter);
				AdminRuntimeException are = new AdminRuntimeException(
						"No channel self test callback is registered for the adapter " + adapter);
				TRACE.throwing(SIGNATURE, are);
				throw are;
			}
			result = channelSelfTestCallback.testChannel(channel, locale);
			TRACE.exiting(SIGNATURE, result);
			return result;
		}
		TRACE.errorT(SIGNATURE, "No adapter registered for name/namespace {0}", new Object[] { channel
				.getAdapterNamespace()
				+ "/" + channel.getAdapterType() });
		AdminRuntimeException are = new AdminRuntimeException("No adapter registered for name/namespace: "
				+ channel.getAdapterNamespace() + "/" + channel.getAdapterType());
		TRACE.throwing(SIGNATURE, are);
		throw are;
	}

	/**
	 * Start or stop a channel. The call will return an error if the channel's configuration doesn't allow an administative start or stop
	 * on the channel. The action is performed on behalf of the current principal.
	 * @param channel		The {@link com.sap.aii.af.service.cpa.Channel} to modify
	 * @param state			Indicates the desired state (start or stop)
	 * @return				One error entry for each receiving node which failed to stop/start the channel or an empty array
	 * 	                    if everything succeeded as expected
	 * @throws AdminException
	 */
	public ChannelError[] setChannelActivationState(final Channel channel, final ActivationState state)
			throws AdminException {
		return setChannelActivationState(channel, state, Principal.getCurrentPrincipal());
	}

	public ChannelError[] setChannelActivationState(final Channel channel, final ActivationState state,
			final Principal principal) throws AdminException {
		final String SIGNATURE = "setChannelActivationState(Channel, ActivationState, Principal)";
		TRACE.entering(SIGNATURE, new Object[] { channel, state, principal });

		if (channel == null) {
			IllegalArgumentException e = new IllegalArgumentException("Channel was <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// The single-channel variant delegates to the array form, so the same suspension and
		// automation-mode rules apply.
		ChannelError[] result = setChannelActivationState(new Channel[] { channel }, state, principal);

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * See {@link #setChannelActivationState(Channel, ActivationState)}
	 * This variant of the method operates on an array of channels.
	 */
	public ChannelError[] setChannelActivationState(final Channel[] channels, final ActivationState state)
			throws AdminException {
		return setChannelActivationState(channels, state, Principal.getCurrentPrincipal());
	}

	public ChannelError[] setChannelActivationState(final Channel[] channel, final ActivationState state,
			final Principal principal) throws AdminException {
		return setChannelActivationState(channel, state, principal, false, false, false);
	}

	/**
	 * @param noNotification set to true, if no notification (trigger send channel status change event) should be sent
	 * @param suspendOrResume set to true, if this call is perfomred due to a suspend or resume all channels operation
	 */
	public ChannelError[] setChannelActivationState(final Channel[] channels, final ActivationState state,
			final Principal principal, final boolean noNotification, final boolean suspendOrResume,
			final boolean skipPrincipalCheck) throws AdminException {
		final String SIGNATURE = "setChannelActivationState(Channel, ActivationState, Principal, boolean, boolean, boolean)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		TRACE.entering(SIGNATURE, new Object[] { channels, state, principal, new Boolean(
				noNotification), new Boolean(suspendOrResume), new Boolean(skipPrincipalCheck) });
		}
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
		
		// Only the suspend/resume flows may change activation while suspended. They pass
		// suspendOrResume=true to get past this check.
		if (suspended_ && !suspendOrResume) {
			AdminException e = new AdminException((state == ActivationState.STARTED ? "Starting" : "Stopping")
					+ " channels is currently prohibited as the Adapter Engine's operation is suspended");
			TRACE.errorT(SIGNATURE, "{0} channels is currently prohibited as the Adapter Engine's operation is suspended",
					new Object[] { (state == ActivationState.STARTED ? "Starting" : "Stopping")});
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		List badChannels = new LinkedList();
		Channel[] correctChannelArray;
		if (skipPrincipalCheck) {
			correctChannelArray = channels;
		} else {
			// check if the principal is compatible with the automation state(s)
			// of all passed channels
			ChannelAutomationStatus[] cas = persistence_.getChannelAutomationStatus(channels);
			List manualChannels = new LinkedList();
			List correctChannels = new LinkedList();
			// Acceptance rules by automation state: MANUAL accepts only USER. SCHEDULER accepts
			// USER and SCHEDULE and rejects WSUSER. WEBSERVICE accepts only WSUSER. In SCHEDULER
			// state, any other principal type ends up in neither list, so the channel is neither
			// processed nor reported as an error.
			for (int ii = 0; ii < cas.length; ++ii) {
				if (cas[ii].getState() == AutomationState.MANUAL) {
					// MANUAL state
					//  - the action is accepted for a USER principal
					//  - all other principals are recorded as bad channels
					if (principal.getType() == PrincipalType.USER) {
						correctChannels.add(cas[ii].getChannel());
					} else {
						badChannels.add(cas[ii].getChannel());
					}
				} else if (cas[ii].getState() == AutomationState.SCHEDULER) {
					// SCHEDULER state
					//  - if we have a user, we collapse the automation mode
					//    into a manual mode and accept the action
					//  - we accept calls with a schedule principal
					//  - and record a bad channel for a WSUSER principal
					if (principal.getType() == PrincipalType.USER) {
						// the user now has control over the channel, so the
						// automation mode is changed to manual
						manualChannels.add(cas[ii].getChannel());
						correctChannels.add(cas[ii].getChannel());
					} else if (principal.getType() == PrincipalType.SCHEDULE) {
						correctChannels.add(cas[ii].getChannel());
					} else if (principal.getType() == PrincipalType.WSUSER) {
						// web service users may not act on scheduled channels
						badChannels.add(cas[ii].getChannel());
					}
				} else if (cas[ii].getState() == AutomationState.WEBSERVICE) {
					// WEBSERVICE state
					//  - we simply accept WSUSER and record as bad all other
					//    channels (which includes all proxy principals)
					if (principal.getType() == PrincipalType.WSUSER) {
						correctChannels.add(cas[ii].getChannel());
					} else {
						badChannels.add(cas[ii].getChannel());
					}
				}
			}
			
			// now compose an array of all channels that may be processed, plus
			// update the automation state for all userinitiated actions
			correctChannelArray = (Channel[]) correctChannels.toArray(new Channel[0]);

			// Scheduler channels acted on by a user are switched to MANUAL, so the scheduler no
			// longer controls them. An empty array is a no-op in the callee.
			setChannelAutomationState((Channel[]) manualChannels.toArray(new Channel[0]), AutomationState.MANUAL);
		}
		
		// oldStates is index-aligned with correctChannelArray. The notification and the message
		// retry below both rely on that pairing.
		ActivationState[] oldStates = new ActivationState[correctChannelArray.length];
		for (int i = 0; i < correctChannelArray.length; i++) {
			// During suspend/resume the persisted activation state is deliberately left unchanged.
			// That persisted STARTED value is what onResumeAllChannels later uses to know which
			// channels to restart. The old state is synthesised as the opposite of the target, so
			// notifyChannelActivationStateChanged sees a real STARTED/STOPPED transition and
			// invokes the adapter callbacks.
			if (!suspendOrResume) {
				ChannelActivationStatus oldState = persistence_.setChannelActivationState(correctChannelArray[i],
					state, principal);
				oldStates[i] = oldState.getActivationState();
			} else {
				if (state == ActivationState.STOPPED) {
					oldStates[i] = ActivationState.STARTED;
				} else {
					oldStates[i] = ActivationState.STOPPED;
				}
			} 
		}
		ChannelError[] intermediateResult;
		if (!noNotification) {
			intermediateResult = clusterManager_.notifyChannelActivationStateChanged(correctChannelArray, oldStates, state);
		} else {
			intermediateResult = new ChannelError[0];
		}
		
		// Messages held for a stopped channel are retried only when the channel really moves from
		// STOPPED to STARTED, not when an already started channel is started again.
		if (state == ActivationState.STARTED) {
			StoppedChannelMessageManager scmm = StoppedChannelMessageManagerImpl.getInstance();
			if (scmm != null) {
				for (int ii=0; ii < oldStates.length; ++ii) {
					if (oldStates[ii] == ActivationState.STOPPED) {
						scmm.retryMessagesForChannel(correctChannelArray[ii]);
					}
				}
			} else {
				TRACE.errorT(SIGNATURE, "Cannot retry messages for started channels because SCMM is not running");
			}
		}

		ChannelError[] result;
		// Errors from the cluster notification come first, followed by one
		// WrongAutomationModeException entry per rejected channel. The node name is "n/a" because
		// these channels were never sent to any node.
		if (badChannels.size() > 0) {
			List channelErrors = new LinkedList();
			for (int i = 0; i < intermediateResult.length; ++i) {
				channelErrors.add(intermediateResult[i]);
			}
			
			for (Iterator ii = badChannels.iterator(); ii.hasNext();) {
				Channel channel = (Channel) ii.next();
				StringBuffer errorMsg = new StringBuffer();
				errorMsg.append("The channel \"");
				errorMsg.append(CPAUtil.getReadableChannelID(channel));
				errorMsg.append("\" is configured to use an automation mode not compatible with the type of the ");
				errorMsg.append("current principal (");
				errorMsg.append(principal.getType());
				errorMsg.append("). The channel was not ");
				errorMsg.append((state == ActivationState.STARTED ? "started" : "stopped"));
				errorMsg.append(". Change the channels automation mode and repeat the administrative action.");

				TRACE.errorT(SIGNATURE, errorMsg.toString());

				WrongAutomationModeException e = new WrongAutomationModeException(errorMsg.toString());
				ChannelError channelError = new ChannelErrorImpl(channel, "n/a", e);
				channelErrors.add(channelError);
			}
			
			result = (ChannelError[]) channelErrors.toArray(new ChannelError[0]);
		} else {
			result = intermediateResult;
		}
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, result);
		}

		return result;
	}

	/**
	 * See {@link #setChannelInactive(String, Locale, byte[])}. The method handles all issues involving
	 * proper cluster administration.
	 */
	public void setClusterChannelInactive(final Channel channel, final Locale locale, final byte[] data)
			throws AdminException {
		final String SIGNATURE = "setClusterChannelInactive(Channel, Locale, byte[])";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		TRACE.entering(SIGNATURE, new Object[] { channel, locale, data });
		}
		if (channel == null) {
			IllegalArgumentException e = new IllegalArgumentException("Channel was <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		clusterManager_.setClusterChannelInactive(channel, locale, data);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invoke the appropriate ChannelPauseCallback for the given channel ID. If 
	 * no channel pause callback is registered, an error is logged and the invocation
	 * silently aborted.
	 * @param channelId	EO-UUID of the channel in question
	 * @param locale		The locale in which messages are to be displayed
	 * @param data			The additional data
	 */
	@Override
	public void setChannelInactive(final String channelId, final Locale locale, final byte[] data) {
		final String SIGNATURE = "setChannelInactive(String channelId, Locale locale, byte[] data)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { channelId, locale, data });
		}
		if (channelId == null) {
			IllegalArgumentException e = new IllegalArgumentException("Channel ID is <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// Retrieve CPA object from cache
		Channel channel = null;
		try {
			channel = getChannelFromCPACache(channelId);
		} catch (ChannelUnknownException e) {
			TRACE.errorT(SIGNATURE, "Unable to look up channel ID : " + channelId, e);
			AdminRuntimeException are = new AdminRuntimeException("Unable to look up channel ID " + channelId + "\n"
					+ e.getMessage(), e);
			TRACE.throwing(SIGNATURE, are);
			throw are;
		}

		Adapter adapter = new Adapter(channel.getAdapterNamespace(), channel.getAdapterType());
		AdapterRegistration registration = AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter);
		if (registration != null) {
			ChannelPauseCallback channelPauseCallback = registration.getChannelPauseCallback();
			if (channelPauseCallback == null) {
				TRACE.errorT(SIGNATURE, "No channel pause callback is registered for the adapter " + adapter);
			} else {
				channelPauseCallback.channelPaused(channel, locale, data);
			}
			TRACE.exiting(SIGNATURE);
			// If the adapter has no pause callback, the error is only traced and the call returns
			// normally. Only a missing adapter registration throws.
			return;
		}
		String error = new StringBuffer("No adapter registered for name/namespace: ").append(
				channel.getAdapterNamespace()).append("/").append(channel.getAdapterType()).toString();
		TRACE.errorT(SIGNATURE, error);
		AdminRuntimeException are = new AdminRuntimeException(error);
		TRACE.throwing(SIGNATURE, are);
		throw are;
	}

	/**
	 * This method is invoked as a notification when an administrative state change is observed on 
	 * one of the cluster nodes. The channels provided in the channels array are tried to 
	 * be started/stopped by invoking the appropriate methods on the receiver adapters, as well as
	 * clean up some housekeeping duties.
	 * @param channels			The channels whose activation status has been modified on another node
	 * @param oldStates			Their previous states (prior to the modification) for each of the channels
	 * @param newState			The new state
	 * @param invalidateCache  	Whether the channels are to be removed from the local persistence cache
	 * @return					An array of errors which occurred during the notification process,
	 * 							empty if there were no problems.
	 */
	@Override
	public ChannelError[] notifyChannelActivationStateChanged(final Channel[] channels,
			final ActivationState[] oldStates, final ActivationState newState, final boolean invalidateCache) {
		final String SIGNATURE = "notifyChannelActivationStateChanged(Channel[] channels, ActivationState[] oldStates, ActivationState newState, boolean invalidateCache)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { channels, oldStates, newState, Boolean.valueOf(invalidateCache) });
		}
		ArrayList result = new ArrayList();
		// Each channel is handled independently. A failure on one channel adds an entry to the
		// result and does not stop the loop.
		for (int i = 0; i < channels.length; i++) {
			// A channel the event could not look up on this node is left as null and skipped.
			if (channels[i] == null) {
				continue;
			}
			try {
				try {
					// check CPA state, if channel is not known, no callbacks or
					// invalidation will be done,
					// just add the channel error which will be stored in the DB
					getChannelFromCPACache(channels[i].getObjectId());
					
					// no exception was thrown -> the channel is known in the current CPA cache
					// so continue.
					if (invalidateCache) {
							persistence_.removeFromLocalCache(channels[i].getObjectId());
					} // invalidate the cache in any case, no matter what else
					  // fails
					if (newState == ActivationState.STOPPED) {
							StoppedChannelMessageManagerImpl.getInstance().stopRetryForChannel(channels[i]);
					}
					Adapter adapter = new Adapter(channels[i].getAdapterNamespace(), channels[i].getAdapterType());
					AdapterRegistration registration = AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter);

					if (registration != null) {
						ChannelLifecycleCallbackProxy proxy = registration.getLifecycleCallbackProxy();
						if (proxy != null) {
							ChannelLifecycleCallback callback = proxy.getLifecycleCallback();
							try {
								boolean callbackInvoked = true;
								// Transition table per channel. STARTED to STOPPED stops the
								// channel, using channelStopped when the callback supports
								// ChannelLifecycleCallback2 and channelRemoved otherwise. STARTED
								// to STARTED repeats channelAdded only if a previous error is
								// stored. UNKNOWN to STARTED uses channelUpdated. UNKNOWN to
								// STOPPED stops. STOPPED to STARTED uses channelAdded. STOPPED to
								// STOPPED repeats the stop only if an error is stored. Any other
								// combination invokes nothing.
								if (oldStates[i] == ActivationState.STARTED) {
									if (newState == ActivationState.STOPPED) {
										if (callback instanceof ChannelLifecycleCallback2) {
											((ChannelLifecycleCallback2) callback).channelStopped(channels[i]);
										} else {
											callback.channelRemoved(channels[i]);
										}
									} else if (newState == ActivationState.STARTED) {
										// We have a request to start an already
										// started channel.
										// Possible scenarios:
										// 1) The channel is already in a started
										// state and a start request comes again.
										// --> No channel error is stored in the DB
										// --> We do not start again the channel.
										// 2) The channel is not started because an
										// error occurred during startup.
										// --> Channel error is stored in the DB
										// --> We will retry to start the channel.

										ChannelError error = persistence_.getLastChannelError(channels[i],
												getClusterNodeName());
										if (error != null) {
											TRACE.infoT(SIGNATURE, "Channel " + channels[i].getObjectId()
													+ " failed to start previously, repeating action");
											callback.channelAdded(channels[i]);
										} else {
											callbackInvoked = false;
										}
									} else {
										callbackInvoked = false;
									}
								} else if (oldStates[i] == ActivationState.UNKNOWN) {
									if (newState == ActivationState.STARTED) {
										callback.channelUpdated(channels[i]);
									} else if (newState == ActivationState.STOPPED) {
										if (callback instanceof ChannelLifecycleCallback2) {
											((ChannelLifecycleCallback2) callback).channelStopped(channels[i]);
										} else {
											callback.channelRemoved(channels[i]);
										}
									} else {
										callbackInvoked = false;
									}
								} else if (oldStates[i] == ActivationState.STOPPED) {
									if (newState == ActivationState.STARTED) {
										callback.channelAdded(channels[i]);
									} else if (newState == ActivationState.STOPPED) {

										// We have a request to stop an already
										// stopped channel.
										// Possible scenarios:
										// 1) The channel is already stopped and a
										// stop request comes again.
										// --> No channel error is stored in the DB
										// --> We do not stop again the channel.
										// 2) The channel is not stopped because it
										// never started and tried to stop.
										// --> Channel error is stored in the DB
										// --> We will stop once again the channel.

										ChannelError error = persistence_.getLastChannelError(channels[i],
												getClusterNodeName());
										if (error != null) {
											TRACE.infoT(SIGNATURE, "Channel " + channels[i].getObjectId()
													+ " failed to stop previously, repeating action");
											if (callback instanceof ChannelLifecycleCallback2) {
												((ChannelLifecycleCallback2) callback).channelStopped(channels[i]);
											} else {
												callback.channelRemoved(channels[i]);
											}
										} else {
											callbackInvoked = false;
										}
									} else {
										callbackInvoked = false;
									}
								} else {
									callbackInvoked = false;
								}

								// a callback was invoked, so outstanding
								// channel errors have to be cleared
								if (callbackInvoked) {
									AdminManagerImpl.getInstance().removeChannelError(channels[i]);
								}
							} catch (RuntimeException e) {
								TRACE.catching(SIGNATURE, e);
								result.add(persistChannelError(channels[i], e));
							}
						} else {
							if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
								TRACE.debugT(
										SIGNATURE,
										"No ChannelLifecycleProxy registered for this channel. Cleaning up administration"
												+ "errors, if present...");
							}
							// Clean up any "old" administration errors that might
							// have been stored in the database in the event that a
							// ChannelLifecycleCallback
							// was uninstalled.
							AdminManagerImpl.getInstance().removeChannelError(channels[i]);
						}
					} else {
						// adapter not known
						TRACE.errorT(SIGNATURE, "No adapter registered for channel " + channels[i].getObjectId());
						AdminException e = new AdminException("No adapter registered for channel "
								+ channels[i].getObjectId());
						result.add(persistChannelError(channels[i], e));
					}
				} catch (ChannelUnknownException e) {
					TRACE.errorT(SIGNATURE, "A Channel Unknown Exception occurred" + e.getMessage(), e);
					result.add(persistChannelError(channels[i], e));
				}
			} catch (AdminPersistenceException e) {
				TRACE.errorT(SIGNATURE, "An Admin Persistence Exception occurred" + e.getMessage(), e);
				// Persisting failed, so the error is returned to the caller without another
				// attempt to store it.
				result.add(new ChannelErrorImpl(channels[i], getClusterNodeName(), e));
			}

		}
		ChannelError[] resultArray = (ChannelError[]) result.toArray(new ChannelError[0]);
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, resultArray);
	    }
		return resultArray;
	}


	/**
	 * See {@link #getClusterChannelRuntimeStatus(Channel, Locale, int)}.
	 */
	@Override
	public ClusterChannelRuntimeStatus getClusterChannelRuntimeStatus(final Channel channel, final Locale locale)
			throws AdminException {
		return clusterManager_.getClusterChannelRuntimeStatus(channel, locale, -1);
	}

	public ClusterChannelRuntimeStatus getClusterChannelRuntimeStatus(final Channel channel, final Locale locale,
			final int maxProcessStatusResults) throws AdminException {
		return clusterManager_.getClusterChannelRuntimeStatus(channel, locale, maxProcessStatusResults);
	}

	/**
	 * See {@link #getClusterChannelRuntimeStatus(Channel[], Locale, int)}.
	 */
	public ClusterChannelRuntimeStatus[] getClusterChannelRuntimeStatus(final Channel[] channel, final Locale locale)
			throws AdminException {
		return clusterManager_.getClusterChannelRuntimeStatus(channel, locale, -1);
	}

	public ClusterChannelRuntimeStatus[] getClusterChannelRuntimeStatus(final Channel[] channel, final Locale locale,
			final int maxProcessStatusResults) throws AdminException {
		return clusterManager_.getClusterChannelRuntimeStatus(channel, locale, maxProcessStatusResults);
	}

	public HashMap<String,ClusterChannelRuntimeStatus> getClusterChannelRuntimeStatusHashMap(final Channel[] channels, final Locale locale)
		throws AdminException {
		return clusterManager_.getClusterChannelRuntimeStatusHashMap(channels, locale, -1);
	}

	public HashMap<String,ClusterChannelRuntimeStatus> getClusterChannelRuntimeStatusHashMap(final Channel[] channels, final Locale locale,
			final int maxProcessStatusResults) throws AdminException {
		return clusterManager_.getClusterChannelRuntimeStatusHashMap(channels, locale, maxProcessStatusResults);
	}

	public ClusterAdapterProcessStatus getClusterAdapterProcessStatus(final String adapterNamespace,
			final String adapterType, final Locale locale) throws AdminException {
		return clusterManager_.getClusterAdapterProcessStatus(new Adapter(adapterNamespace, adapterType), locale);
	}

	public ClusterChannelSelfTestStatus getClusterChannelSelfTestResults(final Channel channel, final Locale locale)
			throws AdminException {
		return clusterManager_.getClusterChannelSelfTestResults(channel, locale);
	}

	/**
	 * Returns the automation status for a given channel. The automation status reflects
	 * the state (from a behavioral point of view), i.e. the current allowed manners of
	 * activation of the channel. See also {@link AutomationState}.
	 * @param channel		The channel in question
	 * @return				The channel's automation status object
	 * @throws AdminException
	 */
	public ChannelAutomationStatus getChannelAutomationStatus(final Channel channel) throws AdminException {
		return persistence_.getChannelAutomationStatus(channel, null);
	}

	/**
	 * See {@link #getChannelAutomationStatus(Channel)}.
	 */
	public ChannelAutomationStatus[] getChannelAutomationStatus(final Channel[] channels) throws AdminException {
		return persistence_.getChannelAutomationStatus(channels);
	}

	/**
	 * See {@link #getChannelAutomationStatus(Channel)}.
	 */
	public HashMap<String, ChannelAutomationStatus> getChannelAutomationStatusHashMap(final Channel[] channels) throws AdminException {
		return persistence_.getChannelAutomationStatusHashMap(channels);
	}

	public ClusterChannelStatusOverview getChannelStatusOverview() throws AdminException {
		return clusterManager_.getChannelStatusOverview();
	}

	/**
	 * Sets the automation mode for a given channel. Not allowed while the
	 * Adapter Engine's operation is suspended.
	 * @param channel		The channel whose automation state is to be set
	 * @param state         The automation state
	 * @throws AdminException
	 */
	public void setChannelAutomationState(final Channel channel, final AutomationState state) throws AdminException {
		final String SIGNATURE = "setChannelAutomationState(Channel, AutomationState)";
		if(suspended_)
		{
			AdminException e = new AdminException("Changing the channel automation status is currently prohibited as " +
					"the Adapter Engine's operation is suspended");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// Persist first, then notify, so callbacks observe the new state.
		persistence_.setChannelAutomationStatus(channel, state, Principal.getCurrentPrincipal(), null);
		invokeChannelAutomationStatusCallbacks(new Channel[] { channel }, state);
	}

	/**
	 * See {@link #setChannelAutomationState(Channel, AutomationState)}.
	 */
	@Override
	public void setChannelAutomationState(final Channel[] channels, final AutomationState state) throws AdminException {
		final String SIGNATURE = "setChannelAutomationState(Channel[], AutomationState)";
		if(suspended_)
		{
			AdminException e = new AdminException("Changing the channel automation status is currently prohibited as " +
					"the Adapter Engine's operation is suspended");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// An empty array neither touches persistence nor notifies callbacks.
		if (channels.length > 0) {
			persistence_.setChannelAutomationStatus(channels, state, Principal.getCurrentPrincipal());
			invokeChannelAutomationStatusCallbacks(channels, state);
		}
	}

	/**
	 * Invoke all callback which are interested in the change of a channel's
	 * automation status. Developers need to register these callbacks via the
	 * {@link #registerAutomationStatusCallback(AutomationStatusCallback)} method.
	 *
	 * @param channels		The changed channels
	 * @param state  		The new automation state
	 */
	private void invokeChannelAutomationStatusCallbacks(final Channel[] channels, final AutomationState state) {
		final String SIGNATURE = "invokeChannelAutomationStatusCallback(Channel[] channels, AutomationState)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { channels, state });
		}
		if (channels.length > 0) {
			AutomationStatusCallback[] callbacks;
			// The callbacks are copied under the lock and invoked outside it, so a callback may
			// register or unregister without deadlocking or disturbing the iteration.
			synchronized (automationStatusCallbacks_) {
				callbacks = (AutomationStatusCallback[]) automationStatusCallbacks_
						.toArray(new AutomationStatusCallback[0]);
			}
			for (int ii = 0; ii < callbacks.length; ++ii) {
				callbacks[ii].notifyAutomationStatusChanged(channels, state);
			}
		}
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Register an AutomationStatusCallback which will be sent notifications
	 * if the automation state of a channel changes.
	 */
	public void registerAutomationStatusCallback(final AutomationStatusCallback callback) throws AdminRuntimeException {
		final String SIGNATURE = "registerAutomationStatusCallback(AutomationStatusCallback)";
		TRACE.entering(SIGNATURE, new Object[] { callback });

		// The same callback instance may be registered only once. Equality is that of the
		// callback's own equals/hashCode, as used by the HashSet.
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

	/**
	 * Unregister an AutomationStatusCallback.
	 */
	public void unregisterAutomationStatusCallback(final AutomationStatusCallback callback)
			throws AdminRuntimeException {
		final String SIGNATURE = "unregisterAutomationStatusCallback(AutomationStatusCallback)";
		TRACE.entering(SIGNATURE, new Object[] { callback });
		
		synchronized (automationStatusCallbacks_) {
			// Unregistering a callback that is not present is an error, not a no-op.
			if (!automationStatusCallbacks_.remove(callback)) {
				AdminRuntimeException are = new AdminRuntimeException("AutomationStatusCallback has not been registered before");
				TRACE.throwing(SIGNATURE, are);
				throw are;
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Delete all persistent activation state information of the given channel.
	 * @param channel		The channel whose activation state info is to be removed
	 * @throws AdminPersistenceException
	 */
	protected void removeChannelActivationState(final Channel channel) throws AdminPersistenceException {
		final String SIGNATURE = "removeChannelActivationState(Channel channel)";
		TRACE.entering(SIGNATURE, new Object[] { channel });
		if (channel == null) {
			IllegalArgumentException e = new IllegalArgumentException("Channel was <null>");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		persistence_.deleteChannelActivationState(channel);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method returns the current cluster node name.
	 * @return String Cluster Node name
	 */
	protected String getClusterNodeName() {
		final String SIGNATURE = "getClusterNodeName()";
		TRACE.entering(SIGNATURE);
		String result;
		if (serviceContext_ != null) {
			try {
				result = serviceContext_.getClusterContext().getClusterMonitor().getCurrentParticipant().getName();
			} catch (RuntimeException e) {
				TRACE.errorT(SIGNATURE, "A Runtime Exception occurred while retrieving cluster node name" + e.getMessage(), e);
				// If the name lookup fails, errors are stored and cleared under the node name
				// "unknown".
				result = "unknown";
			}
			TRACE.exiting(SIGNATURE, result);
			return result;
		} else {
			IllegalStateException e = new IllegalStateException(
					"ApplicationServiceContext must not be null in getClusterNodeName()");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
	}

	/**
	 * Create a channel error with the given data and persist it.
	 * @param channel		The channel which has the error
	 * @param t				The Throwable which represents the error
	 * @return				The ChannelError instance to be stored
	 * @throws AdminPersistenceException
	 */
	protected ChannelError persistChannelError(final Channel channel, final Throwable t)
			throws AdminPersistenceException {
		// The error is stored under this node's name. removeChannelError clears only this node's
		// entries.
		ChannelError channelError = new ChannelErrorImpl(channel, getClusterNodeName(), t);
		persistence_.storeLastChannelError(channelError);
		return channelError;
	}

	/**
	 * Delete all errors associated with the given channel on the current cluster node from the database.
	 * @param channel		The channel in question
	 * @throws AdminPersistenceException
	 */
	protected void removeChannelError(final Channel channel) throws AdminPersistenceException {
		persistence_.clearChannelErrors(channel, getClusterNodeName());
	}

	/**
	 * Send the received channel ID to all nodes in the cluster in order to
	 * invalidate the persistence caches. This method has to be called when
	 * the state of the channel changed in order to prevent access to stale
	 * data via the AAM API.
	 * @param channelID
	 *            The EO-UUID of the channel whose state has been modified
	 */
	public void sendPersistenceCacheInvalidation(final String channelID) {
		final String SIGNATURE = "sendPersistenceCacheInvalidation(String channelID)";
		TRACE.entering(SIGNATURE, new Object[] { channelID });
		clusterManager_.notifyInvalidatePersistenceCache(channelID);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method invalidates cached data for the received channel ID. It is
	 * called upon cluster messages and invalidates the channel's cached data.
	 * @param channelID
	 *            The EO-UUID of the channel whose cached data must be
	 *            invalidated
	 */
	@Override
	public void receivePersistenceCacheInvalidation(final String channelID) {
		final String SIGNATURE = "receivePersistenceCacheInvalidation(String channelID)";
		TRACE.entering(SIGNATURE, new Object[] { channelID });
		persistence_.removeFromLocalCache(channelID);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Send the received channel ID to all nodes in the cluster in order to
	 * invalidate the persistence caches. This method has to be called when
	 * the automation status of a channel changed in order to prevent access
	 * to stale data via the AAM API.
	 * @param channelID
	 *            The EO-UUID of the channel whose state has been modified
	 */
	public void sendPersistenceAutomationCacheInvalidation(final String channelID) {
		final String SIGNATURE = "sendPersistenceAutomationCacheInvalidation(String)";
		TRACE.entering(SIGNATURE, new Object[] { channelID });
		clusterManager_.notifyInvalidatePersistenceAutomationCache(channelID);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method invalidates cached automation data for the received channel ID. It is
	 * called upon cluster messages and invalidates the channel's cached data.
	 * @param channelID
	 *            The EO-UUID of the channel whose cached data must be
	 *            invalidated
	 */
	@Override
	public void receivePersistenceAutomationCacheInvalidation(final String channelID) {
		final String SIGNATURE = "receivePersistenceAuitomationCacheInvalidation(String)";
		TRACE.entering(SIGNATURE, new Object[] { channelID });
		persistence_.removeFromLocalAutomationCache(channelID);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns a URL which can be used to display the header and payload of a
	 * message that was sent through the adapter.
	 * @param msgKey
	 *            ID of the message whose content is to be examined.
	 * @param secure
	 *            If <code>true</code>, the returned URL points to a secure
	 *            location
	 * @return The URL to the payload viewer or <code>null</code> if no
	 *         payload viewer is available.
	 */
	public String getPayloadViewerURL(final MessageKey msgKey, final boolean secure) {
		String url = null;
		final String SIGNATURE = "getPayloadViewerURL";
		TRACE.entering(SIGNATURE, new Object[] { msgKey, Boolean.valueOf(secure) });

		MessageAccess messageAccess = null;
		String adapter = null;
		String adapterNamespace = null;

		try {
		    	messageAccess = APIAccessFactory.getAPIAccess().getMessageAccess();
			MessageDataFilter filter = messageAccess.createMessageDataFilter();
			filter.setMessageId(msgKey.getMessageId());
			MonitorData monitorData = messageAccess.getMonitorData(filter);
			MessageData data = null;
			if (monitorData != null) {
				LinkedList<MessageData> list = monitorData.getMessageData();
				// Exactly one match is required. Zero or several matching messages give a null
				// URL.
				if (list != null && list.size() == 1) {
					data = monitorData.getMessageData().getFirst();
				} else {

					TRACE.errorT(SIGNATURE, "Message Not Found");

				}
			}

			if (data != null) {
				String connectionName = data.getConnectionName();
				// The connection name is split on "_", with the first part used as the adapter
				// type and the second as the namespace. For example, "A_B" gives type A and
				// namespace B. A name without "_" throws on str[1], which lands in the generic
				// catch, and the method returns null.
				String[] str = connectionName.split("_");
				adapter = str[0];
				adapterNamespace = str[1];

				Adapter adapterMonitor = new Adapter(adapterNamespace, adapter);
				AdapterRegistration registration = AdapterRegistryImpl.getInstance().getAdapterRegistration(
						adapterMonitor);

				if (registration != null) {
					MessageMonitoringCallBack callback = registration.getMessageMonitoringCallback();
					if (callback != null) {
						url = callback.getPayloadViewerURL(msgKey, secure);
					}
				}
			} else {
				TRACE.errorT(SIGNATURE, "Message ID Not Found");
			}
		}

		catch (MessagingException e) {
			TRACE.errorT(SIGNATURE, "Messaging Exception occurred" + e.getMessage(), e);
		}

		catch (Exception e) {
			TRACE.errorT(SIGNATURE, "Exception occurred while retrieving Payload Viewer URL" + e.getMessage(), e);
		}

		return url;
	}

	public String getSummarizedChannelShortLog(final Channel channel, final boolean trimStackTraces, final int limit)
			throws AdminException {

		final String SIGNATURE = "getSummarizedChannelShortLog";

		MonitoringAdapterAdminManager monIf = MonitoringAdapterAdminManagerFactory.getInstance()
				.getMonitoringAdapterAdminManager();

		TRACE.entering(SIGNATURE, new Object[] { channel, Boolean.valueOf(trimStackTraces), Integer.valueOf(limit) });

		ClusterChannelRuntimeStatus ccstatus = null;

		try {
			ccstatus = monIf.getClusterChannelRuntimeStatus(channel, Locale.ENGLISH);
		} catch (AdminException e) {

			TRACE.errorT(SIGNATURE, "An Admin Exception occurred" + e.getMessage(), e);
			throw e;
		}

		StringBuilder summaryBuf = new StringBuilder();
		int nn = ccstatus.getNodeCount();
		System.getProperty("line.separator");

		// The character limit is shared evenly between nodes. For example, a limit of 300 with 3
		// nodes allows 100 characters per node line, including the "node : " prefix.
		int nlimit = limit / nn;

		for (int n = 0; n < nn; n++) {
			ChannelStatus cstatus = ccstatus.getNodeChannelStatus(n);
			String msg = ccstatus.getNodeName(n) + " : " + cstatus.getMessage();
			// Each message is cut to at most nlimit characters. Shorter messages are kept whole.
			msg = msg.substring(0, nlimit > msg.length() ? msg.length() : nlimit);
			summaryBuf.append(msg);

		}
		String summary = summaryBuf.toString();

		TRACE.exiting(SIGNATURE);

		return summary;
	}
	
	/**
	 * Return whether the adaper implementation, which is used for the given
	 * channel, has the given capability. The checks may be performed directly
	 * or by evaluation of the cached information provided during registration.
	 * 
	 * @param capability
	 *            The capability which is to be checked
	 * @param channel
	 *            The channel to be checked
	 * @return <code>true</code> if the adapter implementation has the
	 *         desired capability
	 * @throws AdminException
	 *             The adapter of the channel is not registered on this node
	 */
	public boolean hasCapability(final AdapterCapability capability, final Channel channel)
			throws AdminException {

		final String SIGNATURE = "hasCapability(AdapterCapability, Channel)";
		TRACE.entering(SIGNATURE, new Object[] { capability, channel });

		if (capability == null) {
			throw new IllegalArgumentException("The AdapterCapability parameter must not be null");
		}
		if (channel == null) {
			throw new IllegalArgumentException("The Channel parameter must not be null");
		}

		boolean hasCapability = false;

		Adapter adapter = new Adapter(channel.getAdapterNamespace(), channel.getAdapterType());
		AdapterRegistration registration = AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter);

		if (registration != null) {
			hasCapability = registration.hasCapability(capability);
			// a registered self test callback also provides the self test capability
			if (!hasCapability && AdapterCapability.CHANNEL_SELFTEST.equals(capability)) {
				hasCapability = registration.getChannelSelfTestCallback() != null;
			}

			return TRACE.exiting(SIGNATURE, Boolean.valueOf(hasCapability)).booleanValue();
		}
		// A channel whose adapter is not registered on this node throws instead of answering
		// false.
		throw new AdminException("Adapter " + adapter + " is not registered on node " + getClusterNodeName());
	}

	public ClusterChannelSelfTestStatus getClusterChannelSelfTestResults(final Channel channel, final Locale locale,
			final boolean collectErrors) throws AdminException {
		return clusterManager_.getClusterChannelSelfTestResults(channel, locale, collectErrors);
	}
	
	public void resetPollingChannelWatchdog(final String channelID) {
	    clusterManager_.resetPollingChannelWatchdog(channelID);
	}
	
	public void resetPollingChannelWatchdog(final String[] channelIDs) {
	    clusterManager_.resetPollingChannelWatchdog(channelIDs);
	}
	
	public void deregisterFromPollingChannelWatchdog(final String channelID) {
	    clusterManager_.deregisterFromPollingChannelWatchdog(channelID);
	}
	
	public void registerToPollingChannelWatchdog(final String channelID, final int pollingInterval,
			final AlertContextInformation alrtci) {
	    clusterManager_.registerToPollingChannelWatchdog(channelID, pollingInterval, alrtci);
	}
	
	public boolean isSuspended()
	{
		return suspended_;
	}

	/**
	 * Entry point for Suspend/Resume-events.
	 */
	@Override
	public void receiveSuspendOrResumeAllChannelsEvent(SuspendOrResumeAllChannelsEvent event) {
		final String SIGNATURE = "receiveSuspendOrResumeAllChannelsEvent(SuspendOrResumeAllChannelsEvent)";
		TRACE.entering(SIGNATURE);
		// keep the suspend status in memory
		suspended_ = event.getType().equals(SuspendOrResumeAllChannelsEvent.EVENT_TYPE_SUSPEND);
		try {			
			if (event.getType().equals(SuspendOrResumeAllChannelsEvent.EVENT_TYPE_SUSPEND)) {
				onSuspendAllChannels();
			} else {
				onResumeAllChannels();
			}			
		} catch (AdminException e) {
			// Failures are only traced, so the in-memory suspended flag keeps the new value even
			// when stopping or starting channels failed.
			TRACE.catching(SIGNATURE, e);			
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
		}
		TRACE.exiting(SIGNATURE);		
	}
	
	/**
	 * See {@link SuspendManager#suspendAllChannels()}
	 */
	public void suspendAllChannels() throws AdminRuntimeException
	{
		final String SIGNATURE = "suspendAllChannels()";
		TRACE.entering(SIGNATURE);
		
		// set service property
		try
		{
			// The configuration is written before the broadcast, so the suspended mode is already
			// persisted even if the broadcast below fails.
			ConfigHandler.getInstance(serviceContext_).setSuspended(true);
		}
		catch(ConfigurationException e1)
		{
			AdminRuntimeException are = new AdminRuntimeException("Exception occured while setting the suspend mode in configuration", e1);
			TRACE.throwing(SIGNATURE, are);
			throw are;
		}				
		// send out event to cluster
		try
		{
			Event[] response = EventManagerFactory.getEventManager().sendEventAndWaitForAnswer(new SuspendOrResumeAllChannelsEvent(SuspendOrResumeAllChannelsEvent.EVENT_TYPE_SUSPEND), true);			
			// The operation counts as successful only if every node answered with a
			// SuspendOrResumeAllChannelsResponseEvent carrying no exception. One missing, foreign
			// or failed answer aborts with AdminRuntimeException.
			if(response.length <= 0) {
				AdminRuntimeException are = new AdminRuntimeException("Received no responses at all");
				TRACE.throwing(SIGNATURE, are);
				throw are;
			}
			for(int ii=0; ii<response.length; ii++) {
				if(response[ii] == null) {
					AdminRuntimeException are = new AdminRuntimeException("Received no response from at least one cluster node");
					TRACE.throwing(SIGNATURE, are);
					throw are;
				}
				if(!(response[ii] instanceof SuspendOrResumeAllChannelsResponseEvent)) {
					AdminRuntimeException are = new AdminRuntimeException("Received invalid event type "+response[ii].getClass().getName()+" in response to SuspendOrResumeAllChannelsEvent");
					TRACE.throwing(SIGNATURE, are);
					throw are;
				}
				SuspendOrResumeAllChannelsResponseEvent resp = (SuspendOrResumeAllChannelsResponseEvent)response[ii];
				if(resp.getException() != null) {
					AdminRuntimeException are = new AdminRuntimeException("Channel suspension failed on at least one cluster node", resp.getException());
					TRACE.throwing(SIGNATURE, are);
					throw are;
				}
			}
		}
		catch(EventException e)
		{
			TRACE.catching(SIGNATURE, e);
			AdminRuntimeException are = new AdminRuntimeException("An error occurred while broadcasting the suspend operation to the cluster", e);
			TRACE.throwing(SIGNATURE, are);
			throw are;
		}		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * @see SuspendManager#resumeAllChannels()
	 */
	public void resumeAllChannels() throws AdminRuntimeException
	{
		final String SIGNATURE = "resumeAllChannels()";
		TRACE.entering(SIGNATURE);

		// set service property
		try
		{
			// The resumed flag is persisted before the broadcast, and a failure aborts the
			// operation.
			ConfigHandler.getInstance(serviceContext_).setSuspended(false);
		}
		catch(ConfigurationException e1)
		{
			AdminRuntimeException are = new AdminRuntimeException("Exception occured while resetting the suspend mode in configuration", e1);
			TRACE.throwing(SIGNATURE, are);
			throw are;
		}
				
		// send out event to cluster
		try
		{
			// The same all-nodes answer rules as for suspend apply.
			Event[] response = EventManagerFactory.getEventManager().sendEventAndWaitForAnswer(new SuspendOrResumeAllChannelsEvent(SuspendOrResumeAllChannelsEvent.EVENT_TYPE_RESUME), true);			
			if(response.length <= 0) {
				AdminRuntimeException are = new AdminRuntimeException("Received no responses at all");
				TRACE.throwing(SIGNATURE, are);
				throw are;
			}
			for(int ii=0; ii<response.length; ii++) {
				if(response[ii] == null) {
					AdminRuntimeException are = new AdminRuntimeException("Received no response from at least one cluster node");
					TRACE.throwing(SIGNATURE, are);
					throw are;
				}
				if(!(response[ii] instanceof SuspendOrResumeAllChannelsResponseEvent)) {
					AdminRuntimeException are = new AdminRuntimeException("Received invalid event type "+response[ii].getClass().getName()+" in response to SuspendOrResumeAllChannelsEvent");
					TRACE.throwing(SIGNATURE, are);
					throw are;
				}
				SuspendOrResumeAllChannelsResponseEvent resp = (SuspendOrResumeAllChannelsResponseEvent)response[ii];
				if(resp.getException() != null) {
					AdminRuntimeException are = new AdminRuntimeException("Channel resumption failed on at least one cluster node", resp.getException());
					TRACE.throwing(SIGNATURE, are);
					throw are;
				}
			}
		}
		catch(EventException e)
		{
			TRACE.catching(SIGNATURE, e);
			AdminRuntimeException are = new AdminRuntimeException("An error occurred while broadcasting the resume operation to the cluster", e);
			TRACE.throwing(SIGNATURE, are);
			throw are;
		}		
		
		TRACE.exiting(SIGNATURE);
	}
	/**
	 * stops all channels
	 * @throws AdminException 
	 * @throws CPAException 
	 */
	private void onSuspendAllChannels() throws CPAException, AdminException
	{
		final String SIGNATURE = "onSuspendAllChannels()";
		TRACE.entering(SIGNATURE);
				
		// get all active channels
		List<Channel> started = new ArrayList<Channel>();					
		
		// retrieve all channels
		Channel[] all_channels = LookupManager.getInstance().getAllCPAObjects(CPAObjectType.CHANNEL).toArray(new Channel[0]);
		
		// get all started channels
		for(int i=0; i<all_channels.length; i++)
		{
			// Persistence is read directly, not through getChannelActivationStatus, because that
			// method reports every channel as STOPPED once suspended_ is set. suspended_ is
			// already true by the time this runs.
			ChannelActivationStatus status = persistence_.getChannelActivationStatus(all_channels[i]);
			if (status.getActivationState() == ActivationState.STARTED) 
			{
				started.add(all_channels[i]);
			}			
		}

		// stop started channels
		setChannelActivationState(
				started.toArray(new Channel[0]),
				ActivationState.STOPPED,
				Principal.UNKNOWN,
				false, // noNotification
				true, // suspendOrResume
				true); // skipPrincipalCheck
		TRACE.exiting(SIGNATURE);
	}
	
	
	/**
	 * starts previously active channels
	 * @throws AdminException 
	 * @throws CPAException 
	 */
	private void onResumeAllChannels() throws AdminException, CPAException
	{
		final String SIGNATURE = "onResumeAllChannels()";
		TRACE.entering(SIGNATURE);				
		
		// retrieve all channels
		Channel[] all_channels = LookupManager.getInstance().getAllCPAObjects(CPAObjectType.CHANNEL).toArray(new Channel[0]);
		
		// get all started channels
		List<Channel> started = new ArrayList<Channel>();
		for(int i=0; i<all_channels.length; i++)
		{
			// Channels stopped by the suspend still carry a persisted STARTED, because the suspend
			// path skips the persistence write. This is exactly the set to restart.
			ChannelActivationStatus status = persistence_.getChannelActivationStatus(all_channels[i]);
			if (status.getActivationState() == ActivationState.STARTED) 
			{
				started.add(all_channels[i]);
			}			
		}

		// start previously started channels
		setChannelActivationState(started.toArray(new Channel[0]),
				ActivationState.STARTED,
				Principal.UNKNOWN,
				false, // noNotification
				true, // suspendOrResume
				true); // skipPrincipalCheck

		TRACE.exiting(SIGNATURE);
	}
}
