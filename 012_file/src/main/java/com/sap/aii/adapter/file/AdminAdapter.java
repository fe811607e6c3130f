/*
 * Manages the lifecycle of File adapter channels in the adapter framework. It creates one receiver
 * (XI2File) or sender (File2XI) instance per CPA channel and keeps these instances in a table
 * keyed by channel object id. The expected order is construction, then init(), then appStarted().
 * Until appStarted() sets the shared static flag, channels are only reported inactive and are not
 * started. The deployment callbacks add, stop and replace table entries, while appStopped() and
 * stop() stop every entry, wait for worker threads and report channels inactive. The pause and
 * self-test callbacks look up the instance by object id and delegate to it.
 */
package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.i18n.LocalizationUtil;
import com.sap.aii.adapter.file.util.IoUtils;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdapterRegistryFactory;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.cpa.ChannelLifecycleCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelPauseCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelSelfTestCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.engine.frame.ApplicationServiceContext;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Most mutating entry points are synchronized on this instance. appStarted, appStopped,
 * channelPaused and the test methods are not synchronized, so they can run alongside those entry
 * points, guarded only by the Hashtable's own per-call locking.
 */
public class AdminAdapter implements ChannelLifecycleCallback,
		ChannelPauseCallback, ChannelSelfTestCallback, AdapterView {
	final private static String VERSION = "2621";
	final private static String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/AdminAdapter.java#1 $";
	/**
	 * A single tracer is shared by all instances, and most methods wrap their work in entering and
	 * exiting calls on it.
	 */
	private final static MessageTrace TRACE = new MessageTrace(
			VERSION_ID);

	/**
	 * This is the total time in milliseconds that stopAllChannels waits for running workers before
	 * forcing termination. With the 500 ms poll interval, this allows about 20 checks.
	 */
	private final static int STOP_TIMEOUT = 10000;

	// channel object id -> adapter instance of that channel
	private Hashtable<String, AdapterSender> adapterList;
	private ApplicationServiceContext serviceContext;
	/**
	 * The factories are asked once per instance, at construction. monitoringStatus is used for
	 * per-channel status reports and adapterAdminManager for cluster-wide deactivation.
	 */
	private MonitoringManagerFactory monitoringStatus = MonitoringManagerFactory
			.getInstance();
	private MonitoringAdapterAdminManagerFactory adapterAdminManagerFactory = MonitoringAdapterAdminManagerFactory
			.getInstance();
	private MonitoringAdapterAdminManager adapterAdminManager = adapterAdminManagerFactory
			.getMonitoringAdapterAdminManager();

	// indicates whether the application has been started
	private static boolean appStarted_ = false;

	//
	// Constructor.
	//
	protected AdminAdapter(ApplicationServiceContext serviceContext) {
		String SIGNATURE = "AdminAdapter(ApplicationServiceContext)";
		TRACE.entering(SIGNATURE, new Object[] { serviceContext });

		// The table starts empty, and entries are added only through addAdapter.
		adapterList = new Hashtable<String, AdapterSender>();
		this.serviceContext = serviceContext;

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Registers the File adapter with the AF and starts or deactivates its
	 * channels.
	 */
	public synchronized void init() {
		String SIGNATURE = "init()";
		TRACE.entering(SIGNATURE);

		try {
			// Registers the File adapter type with channel-status and process-status push
			// capabilities, giving this object and the localization callback as the callbacks.
			AdapterRegistryFactory.getInstance().getAdapterRegistry()
					.registerAdapter(
							"http://sap.com/xi/XI/System",
							"File",
							new AdapterCapability[] {
									AdapterCapability.PUSH_CHANNEL_STATUS,
									AdapterCapability.PUSH_PROCESS_STATUS },
							new AdapterCallback[] { this,
									LocalizationUtil.getLocalizationCallback() });
		} catch (AdminRuntimeException e) {
			TRACE.catching(SIGNATURE, "SOA.apt_file.0118", e);
			TRACE.fatalT(SIGNATURE, "SOA.apt_file.0118",
					"Unable to register with the AF - terminating: " + e);
			// The exception is rethrown so the caller sees the failure; in that case channels are
			// neither started nor reported inactive.
			throw e;
		}

		// Before appStarted() has run, this call only reports channels inactive.
		findAndStartAllChannels();

		TRACE.exiting(SIGNATURE);
	}

	@Override
	public void appStarted() {
		String SIGNATURE = "appStarted()";
		TRACE.entering(SIGNATURE);

		// The flag is set before the lookup so that findAndStartAllChannels takes the start
		// branch.
		appStarted_ = true;

		findAndStartAllChannels();

		TRACE.exiting(SIGNATURE);
	}

	//
	// Called by init() and appStarted()
	//
	/**
	 * Starts all channels if the application is started, otherwise reports
	 * them as inactive.
	 */
	protected void findAndStartAllChannels() {
		String SIGNATURE = "findAndStartAllChannels()";
		TRACE.entering(SIGNATURE);

		if (appStarted_) {
			startCpaChannels();
		} else {
			notifyCpaChannelsDeactivated();
		}

		TRACE.exiting(SIGNATURE);
	}

	//
	// called by findAndStartAllChannels()
	//
	/**
	 * start all File channels found in the CPA cache
	 */
	@SuppressWarnings("rawtypes")
	protected synchronized void startCpaChannels() {
		String SIGNATURE = "startCpaChannels()";
		TRACE.entering(SIGNATURE);

		//
		// Find all the channels for the File adapter
		//
		try {
			LinkedList adapterLinkedList = CPAFactory
					.getInstance()
					.getLookupManager()
					.getChannelsByAdapterType("File",
							"http://sap.com/xi/XI/System");
			// Traces how many File channels the CPA lookup returned before any of them is started.
			TRACE.infoT(SIGNATURE, Categories.ADMIN,
					"CPA cache content: {0} adapter {1} {2} channel found",
					new Object[] { new Integer(adapterLinkedList.size()),
							"http://sap.com/xi/XI/System", "File" });

			for (int i = 0; i < adapterLinkedList.size(); i++) {
				Channel channelObject = (Channel) adapterLinkedList.get(i);

				// Create adapter for this channel
				try {
					addAdapter(channelObject);
				} catch (RuntimeException e) {
					TRACE.catching(SIGNATURE, "SOA.apt_file.0074", e);
					TRACE.errorT(SIGNATURE, "SOA.apt_file.0074",
							"Caught exception while starting channel "
									+ channelObject.getObjectId() + ": " + e);
				}
			}
		} catch (CPAException e) {
			// If the lookup fails, nothing is started and nothing is reported inactive.
			TRACE.catching(SIGNATURE, "SOA.apt_file.0075", e);
			TRACE.errorT(SIGNATURE, "SOA.apt_file.0075",
					"Unable to lookup File channels in CPA Cache: " + e);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Convenience method for addAdapter(channel,false)
	 * 
	 * @param channel
	 */
	private void addAdapter(Channel channel) {
		// The single-argument form always passes false for startupServer.
		addAdapter(channel, false);
	}

	/**
	 * Builds the instance for one channel. An OUTBOUND channel gets an XI2File receiver and any
	 * other direction gets a File2XI sender. The instance is stored under the channel's object id,
	 * then init(channel, this, startupServer) and start(startupServer) are called on it.
	 */
	private void addAdapter(Channel channelObject, boolean startupServer) {
		String SIGNATURE = "addAdapter(Channel)";
		TRACE.entering(SIGNATURE);

		// The channel's string representation is built only when debug tracing is enabled.
		if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, Categories.ADMIN, "CPAObject: {0}",
					new Object[] { channelObject.getStringRepresentation() });
		}

		// check if this channel has been started already.
		Object adapterObj = adapterList.get(channelObject
				.getObjectId());
		// If an entry already exists for the same id, it is stopped first. Its slot is then
		// overwritten by the put below rather than removed.
		if (adapterObj != null) {
			TRACE.infoT(
					SIGNATURE,
					Categories.ADMIN,
					"WARNING! adapter channel {0} {1} to be added already exists! - remove first now, Consistency problem ?",
					new Object[] { channelObject.getObjectId(),
							channelObject.getChannelName() });
			stopAdapter(channelObject.getObjectId(), false);
			TRACE.infoT(
					SIGNATURE,
					Categories.ADMIN,
					"WARNING! stopping old adapter channel {0} {1} succeeded, now proceed with adding new one",
					new Object[] { channelObject.getObjectId(),
							channelObject.getChannelName() });
		}

		if (channelObject.getDirection() == Direction.OUTBOUND) { // means XI2File

			AdapterReceiver adapterReceiver = null;

			if (channelObject.getAdapterType().equalsIgnoreCase("File")) {
				TRACE.infoT(SIGNATURE, Categories.ADMIN,
						"Add adapter channel (file, receiver): {0}, id {1}",
						new Object[] { channelObject.getChannelName(),
								channelObject.getObjectId() });
				XI2File fileOut = new XI2File(this.serviceContext);
				adapterReceiver = fileOut;
			}

			// The entry is stored before init and start, so it remains in the table even if either
			// call throws.
			adapterList.put(channelObject.getObjectId(), adapterReceiver);

			TRACE.infoT(
					SIGNATURE,
					Categories.ADMIN,
					"AdminAdapter: initialize  receiver adapter channel type {0}, id {1}",
					new Object[] { channelObject.getAdapterType(),
							channelObject.getObjectId() });

			adapterReceiver.init(channelObject, this, startupServer);
			adapterReceiver.start(startupServer);

		} else {
			// we start an inbound adapter

			AdapterSender adapterSender = null;

			// In the sender branch, nothing is created or stored unless the adapter type is File,
			// compared case-insensitively.
			if (channelObject.getAdapterType().equalsIgnoreCase("File")) {
				TRACE.infoT(SIGNATURE, Categories.ADMIN,
						"Add adapter channel (file, sender): {0}, id {1}",
						new Object[] { channelObject.getChannelName(),
								channelObject.getObjectId() });
				File2XI fileIn = new File2XI(this.serviceContext);
				adapterSender = fileIn;

				adapterList.put(channelObject.getObjectId(), adapterSender);
				TRACE.infoT(
						SIGNATURE,
						Categories.ADMIN,
						"AdminAdapter: initialize sender adapter channel type {0}, id {1}",
						new Object[] { channelObject.getAdapterType(),
								channelObject.getObjectId() });
				adapterSender.init(channelObject, this, startupServer);
				adapterSender.start(startupServer);
			}

		}

		TRACE.exiting(SIGNATURE);
	}

	//
	// This method should only be called if we know that the module has been
	// added to the list, i.e. a successfull addAdapter was called before !
	//
	private void stopAdapter(String channel, boolean serviceTermination) {
		String SIGNATURE = "stopAdapter(Channel)";
		TRACE.entering(SIGNATURE, new Object[] { channel });

		AdapterSender x = null;
		
		TRACE.infoT(SIGNATURE, Categories.ADMIN, "Stop adapter {0}",
				new Object[] { channel });

		Object obj = adapterList.get(channel);
		if (obj != null) {
			if (obj instanceof AdapterSender) {
				x = (AdapterSender)obj;
					x.stop(serviceTermination);
			} else if (obj instanceof Hashtable) {
				java.util.Enumeration enumeration = ((java.util.Hashtable<String, AdapterSender>) obj).keys();
				while (enumeration.hasMoreElements()) {
					x = ((java.util.Hashtable<String, AdapterSender>) obj).get(enumeration.nextElement());
					x.stop(serviceTermination);
				}
			} else {
				TRACE.errorT(SIGNATURE, Categories.ADMIN,
						"SOA.apt_file.0076",
						"Unknown object type in Adapter hashtable");
			}
		} else {
			TRACE.infoT(
					SIGNATURE,
					Categories.ADMIN,
					"WARNING! stopping adapter channel {0} not possible: not found. Consistency problem?",
					new Object[] { channel });
		}

	

		TRACE.exiting(SIGNATURE);
	}

	@Override
	public void appStopped() {
		String SIGNATURE = "appStopped()";
		TRACE.entering(SIGNATURE);

		// The flag is cleared first, so a later channelAdded only reports its channel inactive
		// instead of starting it.
		appStarted_ = false;
		
		stopAllChannels();

	}

	//
	// called by stop() and appStopped()
	//
	/**
	 * stop all channels
	 */
	protected synchronized void stopAllChannels() {
		String SIGNATURE = "stopAllChannels()";
		TRACE.entering(SIGNATURE);

		List<AdapterSender> runningChannels = new LinkedList<AdapterSender>();
		List<AdapterSender> allChannels = new LinkedList<AdapterSender>();

		TRACE.infoT(SIGNATURE, "Stopping File Adapter channels");
		Enumeration enumeration = adapterList.keys();
		while (enumeration.hasMoreElements()) {
			String channel = (String) enumeration.nextElement();
			try {
				// A failure while stopping one channel is traced and the loop continues, so the
				// other channels are still stopped.
				stopAdapter(channel, false);
			} catch (RuntimeException e) {
				TRACE.catching(SIGNATURE, "SOA.apt_file.0077", e);
				TRACE.errorT(SIGNATURE, "SOA.apt_file.0077",
						"Caught exception while stopping channel " + channel
								+ ": " + e);
			}
			Object obj = adapterList.get(channel);
			if (obj instanceof AdapterSender) {
				AdapterSender sender = (AdapterSender)obj;
				allChannels.add(sender);

				try {
					// isRunning can throw IllegalStateException. A channel that throws is left out
					// of both the wait and the forced termination.
					if (sender.isRunning()) {
						runningChannels.add(sender);
					}
				} catch (IllegalStateException e) {
					// ignored: the channel is not waited for
				}

			} else if (obj instanceof Hashtable) {
				Hashtable channels = (Hashtable) obj;
				Enumeration channelEnum = channels.elements();
				while (channelEnum.hasMoreElements()) {
					AdapterSender sender = (AdapterSender)channelEnum.nextElement();
					allChannels.add(sender);

					try {
						if (sender.isRunning()) {
							runningChannels.add(sender);
						}
					} catch (IllegalStateException e) {
						// ignored: the channel is not waited for
					}
				}
			}
		}

		//
		// Wait for termination of all worker threads. If a worker thread does
		// not
		// complete within the STOP_TIMEOUT limit, we try to forcibly terminate
		// that worker thread !
		//
		TRACE.infoT(SIGNATURE,
				"Waiting for worker thread termination, timeout = "
						+ STOP_TIMEOUT + " ms");
		// The loop polls every 500 ms. For example, a thread that ends 1.2 s after the stop is
		// seen running at the 0, 0.5 and 1.0 s checks and is removed at 1.5 s. If any thread keeps
		// running, the loop ends once 10,000 ms have passed.
		long timeoutStart = System.currentTimeMillis();
		while ((runningChannels.size() > 0)
				&& (System.currentTimeMillis() - timeoutStart < STOP_TIMEOUT)) {
			Iterator ii = runningChannels.iterator();
			while (ii.hasNext()) {
				AdapterSender sender = (AdapterSender)ii.next();
				if (!sender.isRunning()) {
					ii.remove();
				}
			}

			try {
				// The sleep is skipped when the list has just become empty, so the method moves on
				// without an extra wait.
				if (runningChannels.size() > 0) {
					Thread.sleep(500);
				}
			} catch (InterruptedException e) {
				// ignore
			}
		}
		// After the timeout, each remaining sender is checked once more, because it may have
		// finished after the last poll. Only the ones still running are forced.
		Iterator ii = runningChannels.iterator();
		while (ii.hasNext()) {
			AdapterSender sender = (AdapterSender)ii.next();
			if (sender.isRunning()) {
				TRACE
						.errorT(
								SIGNATURE,
								"SOA.apt_file.0078",
								"File Adapter thread for channel "
										+ sender
										+ " did not terminate in time, forcing thread termination");
				// A failure from forceTermination is traced per channel, so the remaining channels
				// are still forced.
				try {
					sender.forceTermination();
				} catch (Exception e) {
					TRACE.catching(SIGNATURE, "SOA.apt_file.0079", e);
					TRACE.errorT(SIGNATURE, "SOA.apt_file.0079",
							"Thread termination for channel " + sender
									+ " threw exception: " + e);
				}
			}
		}

		// Reports every File channel found in CPA as inactive, including channels that were never
		// started here.
		notifyCpaChannelsDeactivated();

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Reports the given channels as inactive on the cluster nodes.
	 * 
	 * @param allChannels
	 */
	private synchronized void deactivateChannels(List<AdapterSender> allChannels) {
		String SIGNATURE = "deactivateChannels(List <AdapterSender> allChannels)";
		TRACE.entering(SIGNATURE);

		DeactivateData ddata = new DeactivateData(
				DeactivateData.DeactivateCause.SHUTDOWN);
		Iterator chnlIter = allChannels.iterator();

		while (chnlIter.hasNext()) {
			AdapterSender sender = (AdapterSender) chnlIter.next();
			try {
				// A new byte array is serialized for each sender from the same DeactivateData
				// object.
				byte[] sdata = IoUtils.serialize(ddata);
				adapterAdminManager.setClusterChannelInactive(
						sender.getChannel(), Locale.getDefault(), sdata);
			} catch (AdminException e) {
				TRACE.errorT(SIGNATURE,
						"Admin Exception encountered while deactivating channel on cluster nodes.");
			} catch (IOException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(
						SIGNATURE,
						"Unable to serialize de-activation data. Indicates a bug if this trace is printed.");
			}
		}

	}

	/**
	 * Stops all channels and de-registers the File adapter from the AF.
	 */
	public synchronized void stop() {
		String SIGNATURE = "stop()";
		TRACE.entering(SIGNATURE);

		stopAllChannels();

		// de-register from AF
		try {
			if (AdapterRegistryFactory.getInstance().getAdapterRegistry() != null) {
				AdapterRegistryFactory.getInstance().getAdapterRegistry()
						.unregisterAdapter("http://sap.com/xi/XI/System",
								"File");
			}
		} catch (AdminRuntimeException e) {
			TRACE.catching(SIGNATURE, "SOA.apt_file.0080", e);
			TRACE.errorT(SIGNATURE, "SOA.apt_file.0080",
					"De-registration from AAM failed: " + e);
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, "SOA.apt_file.0081", e);
			TRACE.errorT(SIGNATURE, "SOA.apt_file.0081",
					"De-registration from AAM failed: " + e);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the adapter registered for the given channel id.
	 * 
	 * @param channel
	 * @return the receiver adapter of the channel, or null if none exists
	 */
	public com.sap.aii.adapter.file.AdapterReceiver getAdapterReceiver(
			String channel) {
		String SIGNATURE = "getAdapterReceiver(String)";
		TRACE.entering(SIGNATURE);
		TRACE.infoT(SIGNATURE, Categories.ADMIN, "Get Adapter Receiver {0}",
				new Object[] { channel });
		Object obj = adapterList.get(channel);
		TRACE.exiting(SIGNATURE, obj);
		return (AdapterReceiver) obj;
	}

	/**
	 * Is called if a new channel has been deployed.
	 */
	public synchronized void channelAdded(Channel channel) {
		String SIGNATURE = "channelAdded(Channel)";
		TRACE.entering(SIGNATURE);

		if (appStarted_) {
			try {
				TRACE.infoT(SIGNATURE, Categories.ADMIN, "Adding channel {0}",
						new Object[] { channel.getObjectId() });
				addAdapter(channel);
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, "SOA.apt_file.0164", e);
			}
		} else {
			doNotifyCpaChannelDeactivated(channel);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Report all File channels as inactive
	 */
	private void notifyCpaChannelsDeactivated() {
		String SIGNATURE = "notifyCpaChannelsDeactivated()";
		TRACE.entering(SIGNATURE);

		//
		// Find all the channels for the File Adapter
		//
		try {
			LinkedList adapterLinkedList = CPAFactory
					.getInstance()
					.getLookupManager()
					.getChannelsByAdapterType("File",
							"http://sap.com/xi/XI/System");
			TRACE.infoT(SIGNATURE, Categories.ADMIN,
					"CPA cache content: {0} adapter {1} {2} channel found",
					new Object[] { new Integer(adapterLinkedList.size()),
							"http://sap.com/xi/XI/System", "File" });

			// Every channel found is reported, whether or not it has an entry in the table.
			for (int i = 0; i < adapterLinkedList.size(); i++) {
				Channel cpaChannel = (Channel) adapterLinkedList.get(i);

				//
				// Notify activation status of the channel
				//
				doNotifyCpaChannelDeactivated(cpaChannel);
			}
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, "SOA.apt_file.0075", e);
			TRACE.errorT(SIGNATURE, "SOA.apt_file.0075",
					"Unable to lookup File channels in CPA Cache: " + e);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Notify channel deactivated
	 * 
	 * @param cpaChannel
	 */
	private void doNotifyCpaChannelDeactivated(Channel cpaChannel) {
		String SIGNATURE = "doNotifyCpaChannelDeactivated(final Channel cpaChannel)";
		TRACE.entering(SIGNATURE);

		monitoringStatus.getMonitoringManager().reportChannelStatus(
				"http://sap.com/xi/XI/System", "File", cpaChannel,
				ChannelState.INACTIVE, "DEACTIVATE_CHANNEL_001");

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Is called if a channel has been undeployed.
	 */
	public synchronized void channelRemoved(Channel channel) {
		String SIGNATURE = "channelRemoved(Channel)";
		TRACE.entering(SIGNATURE, new Object[] { channel });

		try {
			TRACE.infoT(SIGNATURE, Categories.ADMIN, "Stopping channel {0}",
					new Object[] { channel.getObjectId() });
			// If stopping throws, the removal below is skipped and the entry stays in the table.
			// Removing an id that is not present does nothing.
			stopAdapter(channel.getObjectId(), false);

			TRACE.infoT(SIGNATURE, Categories.ADMIN, "Removing channel {0}",
					new Object[] { channel.getObjectId() });
			adapterList.remove(channel.getObjectId());
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, "SOA.apt_file.0165", e);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Is called if an existing channel was changed. In fact we just stop, remove
	 * and add this channel again.
	 */
	public synchronized void channelUpdated(Channel channel) {
		String SIGNATURE = "channelUpdated(Channel)";

		TRACE.entering(SIGNATURE, new Object[] { channel });

		try {
			TRACE.infoT(SIGNATURE, Categories.ADMIN, "Stopping channel {0}",
					new Object[] { channel.getObjectId() });
			stopAdapter(channel.getObjectId(), false);

			TRACE.infoT(SIGNATURE, Categories.ADMIN, "Removing channel {0}",
					new Object[] { channel.getObjectId() });
			adapterList.remove(channel.getObjectId());

			TRACE.infoT(SIGNATURE, Categories.ADMIN, "Adding channel {0}",
					new Object[] { channel.getObjectId() });
			// The re-add goes through channelAdded, so the updated channel is started only while
			// appStarted_ is set and is otherwise reported inactive. The nested synchronized call
			// works because Java monitors are reentrant.
			channelAdded(channel);
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, "SOA.apt_file.0166", e);
		}

		TRACE.exiting(SIGNATURE);

	}

	/**
	 * Notification about a particular channel that has been deactivated on other
	 * cluster nodes. This channel should be deactivated on this system node also.
	 */
	public void channelPaused(Channel channel, Locale locale, byte[] data) {
		String SIGNATURE = "channelPaused(Channel, Locale locale, byte[] data)";
		TRACE.entering(SIGNATURE, new Object[] { channel, locale });

		// Looks up the instance by object id, decodes the payload into DeactivateData and passes
		// it to deactivate. The deserializer is given DeactivateData, the name of its cause enum
		// and the name of Enum. If the payload cannot be decoded, the error is traced and no
		// deactivation happens.
		AdapterSender adapterSender = adapterList
				.get(channel.getObjectId());
		try {
			DeactivateData ddata = IoUtils.deserialize(data,
					DeactivateData.class, DeactivateData.DeactivateCause.class.getName(), Enum.class.getName());
			adapterSender.deactivate(ddata);
		} catch (IOException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE
					.errorT(
							SIGNATURE,
							"Can't de-serialize byte array: {0} into instance of class {1}",
							new Object[] { data, DeactivateData.class });
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * test sender channel
	 * 
	 * @param channelIn
	 * @param locale
	 * @return the test result
	 */
	public TestSuitResult testSenderChannel(Channel channelIn, Locale locale) {
		String SIGNATURE = "testSenderChannel(ChannelIn,locale)";
		TRACE.entering(SIGNATURE, new Object[] { channelIn, locale });

		// The entry is cast to File2XI. An unknown id yields null, and that null is passed on to
		// the tester.
		File2XI fileIn = (File2XI) adapterList.get(channelIn.getObjectId());
		SenderChannelTester tester = new SenderChannelTester(fileIn, channelIn,
				locale);
		TestSuitResult tr = tester.performTest();

		TRACE.exiting(SIGNATURE, tr.toString());
		return tr;
	}

	/**
	 * test receiver channel
	 * 
	 * @param channelOut
	 * @param locale
	 * @return the test result
	 */
	public TestSuitResult testReceiverChannel(Channel channelOut, Locale locale) {
		String SIGNATURE = "testReceiverChannel(ChannelOut,locale)";
		TRACE.entering(SIGNATURE, new Object[] { channelOut, locale });

		// The entry is cast to XI2File. An unknown id passes null on to the tester.
		XI2File fileOut = (XI2File) adapterList.get(channelOut.getObjectId());
		ReceiverChannelTester tester = new ReceiverChannelTester(fileOut,
				channelOut, locale);
		TestSuitResult tr = tester.performTest();

		TRACE.exiting(SIGNATURE, tr.toString());
		return tr;
	}

	/**
	 * Tests the channel as receiver or sender channel depending on its direction.
	 */
	public TestSuitResult testChannel(Channel channel, Locale locale) {

		String SIGNATURE = "testChannel(Channel,Locale)";
		TRACE.entering(SIGNATURE);

		TestSuitResult resultSet;

		// OUTBOUND channels are tested as receivers and every other direction as senders, which
		// matches how addAdapter picks the instance type.
		if (channel.getDirection() == Direction.OUTBOUND) {
			resultSet = testReceiverChannel(channel, locale);
		} else {
			resultSet = testSenderChannel(channel, locale);
		}

		TRACE.exiting(SIGNATURE);
		return resultSet;
	}
}
