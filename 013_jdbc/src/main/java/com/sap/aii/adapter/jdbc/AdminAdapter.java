/*
 * Runs the JDBC adapter's channels inside the adapter framework. It registers this object as the
 * adapter's callback and keeps adapterList, a table from each channel's object id to a running
 * XI2JDBC receiver, a single JDBC2XI sender, or a Hashtable of senders when several threads are
 * configured. Channels from the CPA cache are only started once appStarted has set the static
 * flag; before that, and after appStopped, every JDBC channel found in the cache is reported
 * inactive instead. Lifecycle callbacks stop and rebuild table entries, pause passes deactivation
 * data to senders, and test callbacks build an unstarted instance and hand it to a tester. Locks
 * in "$XIDBAD.JDBC2XI" that belong to this cluster node are released at init and at stop.
 */
package com.sap.aii.adapter.jdbc;

import com.sap.aii.adapter.jdbc.i18n.LocalizationUtil;
import com.sap.aii.adapter.jdbc.util.IoUtils;
import com.sap.aii.adapter.jdbc.util.StringUtil;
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
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.monitor.api.AdapterMonitor;
import com.sap.aii.af.service.monitor.api.AdapterStatus;
import com.sap.aii.af.service.monitor.api.AdapterStatusData;
import com.sap.aii.af.service.monitor.api.Status;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.locking.AdministrativeLocking;
import com.sap.engine.frame.core.locking.LockEntry;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.TechnicalLockException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class AdminAdapter implements ChannelLifecycleCallback, AdapterMonitor, ChannelSelfTestCallback, AdapterView, ChannelPauseCallback {

    private static final String VERSION = "2414";

    private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/AdminAdapter.java#1 $";

    /**
     * One trace object shared by all instances, tagged with VERSION_ID.
     */
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

    /**
     * Keys are channel object ids (Strings, which stopAllChannels relies on when it casts them).
     * Values are an AdapterReceiver, an AdapterSender, or a Hashtable from Integer index to
     * AdapterSender, so every reader must check the type before casting.
     */
    Hashtable adapterList;
    /**
     * Passed to every XI2JDBC and JDBC2XI created here, and used by clearLocks to reach the
     * cluster and locking services.
     */
    ApplicationServiceContext serviceContext = null;

	/**
	 * Used only to report channels as INACTIVE to monitoring when they are not being run.
	 */
	private MonitoringManagerFactory monitoringStatus = MonitoringManagerFactory.getInstance();
	private MonitoringAdapterAdminManagerFactory adapterAdminManagerFactory = MonitoringAdapterAdminManagerFactory.getInstance();
	/**
	 * Resolved once when the object is built; deactivateChannels uses it to mark a channel
	 * inactive on the cluster nodes.
	 */
	private MonitoringAdapterAdminManager adapterAdminManager = adapterAdminManagerFactory.getMonitoringAdapterAdminManager();
	
	/**
	 * Static, so it is shared by every instance. It decides whether channels are started or only
	 * reported inactive, both at startup and in channelAdded.
	 */
	private static boolean appStarted_ = false;
	
    /**
     * Only stores the context and creates an empty table; registration, lock cleanup and channel
     * start happen later in init.
     */
    AdminAdapter(ApplicationServiceContext serviceContext) {
		final String SIGNATURE = "AdminAdapter(ApplicationServiceContext)";
		TRACE.entering(SIGNATURE, new Object[] {serviceContext});
		adapterList = new Hashtable();
		this.serviceContext = serviceContext;
		TRACE.exiting(SIGNATURE);
    }

    /**
     * The order matters: if registration fails, the exception is rethrown before any lock is
     * cleared or any channel is started. Stale locks are cleared before channels start, so a
     * channel started here does not meet a lock this node left behind.
     */
    public synchronized void init() {
		final String SIGNATURE = "init()";
		TRACE.entering(SIGNATURE);
		
		try {
			// Registers under the XI System namespace with adapter type "JDBC" and the two
			// push-status capabilities. This object and a localization callback are passed as the
			// callbacks the framework calls into.
			AdapterRegistryFactory.getInstance().getAdapterRegistry().registerAdapter("http://sap.com/xi/XI/System", "JDBC", new AdapterCapability[] { AdapterCapability.PUSH_CHANNEL_STATUS, AdapterCapability.PUSH_PROCESS_STATUS }, new AdapterCallback[] { this,LocalizationUtil.getLocalizationCallback()});
		} catch (AdminRuntimeException re) {
			TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0072", re);
			TRACE.fatalT(SIGNATURE, "SOA.apt_jdbc.0072", "Unable to register with the AF - terminating: " + re);
			throw (re);
		}
    
		clearLocks();
		findAndStartAllChannels();
		
		TRACE.exiting(SIGNATURE);
    }

	/**
     * Called by the AF after the application has been started.
     */
    @Override
    public void appStarted() {
    	final String SIGNATURE = "appStarted()";
    	TRACE.entering(SIGNATURE);
		
    	// The flag must be set before the call below, because findAndStartAllChannels branches on
    	// it.
    	appStarted_ = true;
		findAndStartAllChannels();					

    	TRACE.exiting(SIGNATURE);
    }
	
	/**
	 * Until the application has started, channels are only reported inactive in monitoring; after
	 * that they are actually started.
	 */
	protected void findAndStartAllChannels() {
    	final String SIGNATURE = "findAndStartAllChannels()";
    	TRACE.entering(SIGNATURE);
    	
		if (appStarted_) 
			startCpaChannels();
		else
			notifyCpaChannelsDeactivated();
	
		TRACE.exiting(SIGNATURE);
	}
	
    /**
     * If the lookup throws CPAException, no channel is started at all. A RuntimeException from one
     * channel is traced and the loop goes on with the next one.
     */
    protected synchronized void startCpaChannels() {
		final String SIGNATURE = "startCpaChannels()";
		TRACE.entering(SIGNATURE);
	
		LinkedList adapterLinkedList = null;
		Channel channelObject = null;
		try {
			adapterLinkedList = CPAFactory.getInstance().getLookupManager().getChannelsByAdapterType("JDBC", "http://sap.com/xi/XI/System");
			TRACE.infoT(SIGNATURE, Categories.ADMIN, "CPA cache content: {0} adapter {1} {2} channel found", new Object[] { new Integer(adapterLinkedList.size()), "http://sap.com/xi/XI/System", "JDBC" });
			
			for (int i = 0; i < adapterLinkedList.size(); i++) {
				channelObject = (Channel) adapterLinkedList.get(i);
				//all channels are started
				try {
					addAdapter(channelObject);
				} catch (RuntimeException e) {
					TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0000", e);
					TRACE.errorT(SIGNATURE, "SOA.apt_jdbc.0000", "Caught exception while starting channel " + channelObject.getObjectId() + ": "+ e);
				}
			}
			
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0001", e);
			TRACE.errorT(SIGNATURE, "SOA.apt_jdbc.0001", "Unable to lookup JDBC channels in CPA Cache: " + e);
		}		
		
		TRACE.exiting(SIGNATURE);
    }

    private void addAdapter(Channel channelObject) {
		addAdapter(channelObject,false);
    }
    
    /**
     * startupServer is passed unchanged to init of every adapter instance created here. An
     * outbound channel gets a receiver; any other direction goes down the sender path.
     */
    private void addAdapter(Channel channelObject, boolean startupServer) {
		final String SIGNATURE = "addAdapter(Channel)";
		TRACE.entering(SIGNATURE);
	
		// 100 is the debug severity
		if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
			// The channel's string form goes through StringUtil.getMaskedURL before tracing, and
			// it is only built when debug tracing is on.
			TRACE.debugT(SIGNATURE, Categories.ADMIN, "CPAObject: {0}", new Object[] { StringUtil.getMaskedURL(channelObject.getStringRepresentation())});
		}
		
		// An existing entry for the same id is passed to stopAdapter first. It is not removed
		// here; the put further down replaces it.
		if (adapterList.get(channelObject.getObjectId()) != null) {
			TRACE.infoT(SIGNATURE, Categories.ADMIN, "WARNING! adapter channel {0} {1} to be added already exists! - remove first now, Consistency problem ?", new Object[] { channelObject.getObjectId(), channelObject.getChannelName() });
			stopAdapter(channelObject.getObjectId(), false);
			TRACE.infoT(SIGNATURE, Categories.ADMIN, "WARNING! stopping old adapter channel {0} {1} succeeded, now proceed with adding new one", new Object[] { channelObject.getObjectId(),  channelObject.getChannelName() });
		}
	
		if (channelObject.getDirection() == Direction.OUTBOUND) {
	
			AdapterReceiver adapterReceiver = null;
	
			if (channelObject.getAdapterType().equalsIgnoreCase("JDBC") == true) {
	
				TRACE.infoT(SIGNATURE, Categories.ADMIN, "Add adapter channel (jdbc, receiver): {0}, id {1}", new Object[] { channelObject.getChannelName(), channelObject.getObjectId() });
	
				XI2JDBC jdbcOut = new XI2JDBC(serviceContext);
				adapterReceiver = jdbcOut;
			}
		        
			// The entry is in the table before init and start run, so if either throws, the id
			// stays mapped. A later add for that id then takes the existing-entry branch above.
			adapterList.put(channelObject.getObjectId(), adapterReceiver);
	
			TRACE.infoT(SIGNATURE, Categories.ADMIN, "AdminAdapter: initialize  receiver adapter channel type {0}, id {1}", new Object[] { channelObject.getAdapterType(), channelObject.getObjectId() });
			
			//register receiver and its channel
			adapterReceiver.init(channelObject, this,startupServer);
	
			adapterReceiver.start();
	
		} else { 
	
			AdapterSender adapterSender = null;
	
			if (channelObject.getAdapterType().equalsIgnoreCase("JDBC")) {
				
				// The thread count comes from the row named "noOfThreads" in the channel's
				// additional parameter table. A missing or empty value gives 1; "3" gives 3. A
				// value such as "abc" makes parseInt throw, the exception is traced, and the
				// default of 1 stays.
				int noOfThreads = 1;
				try {
					TableData tableData = channelObject.getValueAsTable("addParameterParams");
					String value = tableData.retrieveTableValueByKeyColumn("addParameterParamValue", "addParameterParamName", "noOfThreads");
					if (value == null || value.length() == 0) {
						value = "" + 1;
					} else {
						TRACE.infoT(SIGNATURE, Categories.ADMIN, "AdminAdapter: Found additional parameter 'noOfThreads' in JDBC sender configuration, start " + value + " threads for adapter instance " + channelObject.getChannelName());
					}
					noOfThreads = Integer.parseInt(value);
				} catch (Exception t) {
					TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0073",t);
				}
				
				// Zero and negative counts are raised to 1, so "-2" starts one sender.
				if (noOfThreads <= 0) 
					noOfThreads = 1;
				TRACE.infoT(SIGNATURE, Categories.ADMIN, "Add adapter channel (jdbc, sender): {0}, id {1} in {2} thread(s)", new Object[] { channelObject.getChannelName(), channelObject.getObjectId(), new Integer(noOfThreads) });
	
				// With one thread the sender is stored directly. Otherwise each sender is stored
				// under its loop index; for 3 threads the keys are 0, 1 and 2, and all three share
				// the same channel object.
				if (noOfThreads == 1) {
					JDBC2XI jdbcIn = new JDBC2XI(serviceContext);
					adapterSender = jdbcIn;
					adapterList.put(channelObject.getObjectId(), adapterSender);
					TRACE.infoT(SIGNATURE, Categories.ADMIN, "AdminAdapter: initialize sender adapter channel type {0}, id {1}", new Object[] { channelObject.getAdapterType(), channelObject.getObjectId() });
					adapterSender.init(channelObject, this, startupServer);	
					adapterSender.start();
				} else {
					Hashtable adList = new Hashtable();
					for (int i = 0; i < noOfThreads; i++) {
						JDBC2XI jdbcIn = new JDBC2XI(serviceContext);
						adapterSender = jdbcIn;
						adList.put(new Integer(i), adapterSender);
						TRACE.infoT(SIGNATURE, Categories.ADMIN, "AdminAdapter: initialize sender adapter channel type {0}, id {1}", new Object[] { channelObject.getAdapterType(), channelObject.getObjectId() });
						adapterSender.init(channelObject, this, startupServer);	
						adapterSender.start();
					}
					// The table of senders is put into adapterList only after every instance has
					// been initialized and started.
					adapterList.put(channelObject.getObjectId(), adList);
				}
			}
		}
	
		TRACE.exiting(SIGNATURE);
    }

    /**
     * Stops the entry for the given id but does not remove it; channelRemoved and channelUpdated
     * remove it themselves. serviceTermination is passed to every sender's stop. An unknown id
     * only produces a warning trace.
     */
    private void stopAdapter(String channel, boolean serviceTermination) {
		final String SIGNATURE = "stopAdapter(Channel)";
		AdapterSender x=null;
		TRACE.entering(SIGNATURE);
		TRACE.infoT(SIGNATURE, Categories.ADMIN, "Stop adapter {0}", new Object[] { channel });
		
		Object obj = adapterList.get(channel);
		
		if (obj != null) {
			if (obj instanceof AdapterSender) 
				((AdapterSender)obj).stop(serviceTermination);
			else if (obj instanceof Hashtable) {
				// Multi-thread entry: each sender in the inner table is stopped in turn.
				for (Enumeration enumeration = ((Hashtable)obj).keys(); enumeration.hasMoreElements();) {
					x = (AdapterSender)((Hashtable)obj).get(enumeration.nextElement());
					x.stop(serviceTermination);	
				}
			} else 
				TRACE.errorT(SIGNATURE, Categories.ADMIN, "SOA.apt_jdbc.0002", "Unknown object type in Adapter hashtable");
		} else
			TRACE.infoT(SIGNATURE, Categories.ADMIN, "WARNING! stopping adapter channel {0} not possible: not found. Consistency problem?", new Object[] { channel });
	
		TRACE.exiting(SIGNATURE);
    }

	/**
     * Called by the AF when the application is being stopped.
     */
    @Override
    public void appStopped() {
    	final String SIGNATURE = "appStopped()";
		TRACE.entering(SIGNATURE);
			
		// The flag is cleared first, so a channelAdded arriving after this point reports the
		// channel inactive instead of starting it.
		appStarted_ = false;
		stopAllChannels();
    }
    
    /**
     * Each entry is stopped but stays in adapterList. A RuntimeException from one channel is
     * traced and the rest are still stopped. Afterwards every JDBC channel in the CPA cache is
     * reported inactive.
     */
    protected synchronized void stopAllChannels() {
		final String SIGNATURE = "stopAllChannels()";
		TRACE.entering(SIGNATURE);
		
		List<AdapterSender> allChannels = new LinkedList<AdapterSender>();
	
		AdapterSender sender = null;
		String x=null;
	
		for (Enumeration enumeration = adapterList.keys(); enumeration.hasMoreElements();) {
	
		    x = (String)enumeration.nextElement();
			    
		    //all channels are stopped
		    try {
	    	    stopAdapter(x, false);
		    } catch (RuntimeException e) {
			    TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0003", e);
			    TRACE.errorT(SIGNATURE, "SOA.apt_jdbc.0003", "Caught exception while stopping channel " + x + ": " + e);
		    }	
		    Object obj = adapterList.get(x);
		    if (obj instanceof AdapterSender) {
		    	sender = (AdapterSender)obj;
		    	allChannels.add(sender);
		    } else if (obj instanceof Hashtable) {
		    	for (Enumeration channelEnum = ((Hashtable)obj).elements(); channelEnum.hasMoreElements();) {
		    		sender = (AdapterSender)channelEnum.nextElement();
		    		allChannels.add(sender);
		    	}
		    }
		} 
		notifyCpaChannelsDeactivated();
		TRACE.exiting(SIGNATURE);
    }
    
    /**
     * For each sender, a SHUTDOWN DeactivateData is serialized and the sender's channel is marked
     * inactive on the cluster nodes. These bytes have the shape that channelPaused deserializes. A
     * failure for one sender is traced and the loop goes on.
     */
    private synchronized void deactivateChannels(List<AdapterSender> allChannels) {
    	final String SIGNATURE = "deactivateChannels(List <AdapterSender> allChannels)";
    	TRACE.entering(SIGNATURE);

    	DeactivateData ddata = new DeactivateData(DeactivateData.DeactivateCause.SHUTDOWN);
    	
    	Iterator<AdapterSender> chnlIter = allChannels.iterator();    	
    	while(chnlIter.hasNext()){
    		AdapterSender sender = chnlIter.next();
    		
            try {
            	
    			byte [] sdata = IoUtils.serialize(ddata);
    			adapterAdminManager.setClusterChannelInactive(sender.getChannel(), Locale.getDefault(), sdata);
    			                    			
    		} catch (AdminException e) {
    			TRACE.errorT(SIGNATURE, "Admin Exception encountered while deactivating channel on cluster nodes.");
    		} catch(IOException e) {
    			TRACE.catching(SIGNATURE, e);
    			TRACE.errorT(SIGNATURE, "Unable to serialize de-activation data. Indicates a bug if this trace is printed.");
    		}								
    	}
    	
    }
    /**
     * Stops all channels, de-registers the adapter from the adapter registry
     * and clears leftover locks.
     */
    public synchronized void stop() {
		// Runs in this order: stop channels, de-register, clear locks. A failed de-registration is
		// traced, and the locks are still cleared.
		final String SIGNATURE = "stop()";
	    TRACE.entering(SIGNATURE);
	    stopAllChannels();
	    try{
	    	// De-registration is only attempted when the registry is available.
	    	if(AdapterRegistryFactory.getInstance().getAdapterRegistry() != null)
	    		AdapterRegistryFactory.getInstance().getAdapterRegistry().unregisterAdapter("http://sap.com/xi/XI/System", "JDBC");
		
		}catch (AdminRuntimeException e) {
			TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0004", e);
			TRACE.errorT(SIGNATURE, "SOA.apt_jdbc.0004", "De-registration from AAM failed: " + e);
		}catch (Exception e) {
			TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0005", e);
			TRACE.errorT(SIGNATURE, "SOA.apt_jdbc.0005", "De-registration from AAM failed: " + e);
		}	
		clearLocks();
		TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns null when the id has no entry. The id must belong to a receiver channel, because a
     * sender or a table of senders stored under it fails the cast with ClassCastException.
     */
    public AdapterReceiver getAdapterReceiver(String channel) {
		final String SIGNATURE = "getAdapterReceiver(String)";
		TRACE.entering(SIGNATURE);
		TRACE.infoT(SIGNATURE, Categories.ADMIN, "get Adapter Receiver {0}", new Object[] { channel });
		Object obj = adapterList.get(channel);
		return (AdapterReceiver) obj;
    }

    /* update CPA cache methods */
    public synchronized void channelAdded(Channel channel) {
		// Before the application has started, the channel is only reported inactive. After that it
		// is added and started, and any exception is traced and not passed back to the caller.
		final String SIGNATURE = "channelAdded(Channel)";
		TRACE.entering(SIGNATURE);
		if (appStarted_) {
			try {
					TRACE.infoT(SIGNATURE, Categories.ADMIN, "Adding channel {0}", new Object[] { channel.getObjectId() });
					addAdapter(channel);
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, "SOA.apt_file.0164", e);
			}
		} 
		else 
			doNotifyCpaChannelDeactivated(channel);
		TRACE.exiting(SIGNATURE);
    }

    /**
     * Reports all JDBC channels in the CPA cache as inactive.
     */
    private void notifyCpaChannelsDeactivated() {
    	final String SIGNATURE = "notifyCpaChannelsDeactivated()";
    	TRACE.entering(SIGNATURE);
    	LinkedList adapterLinkedList = null;
		Channel cpaChannel = null;
		
		try {
			// If the lookup fails, the error is traced and no channel is reported.
			adapterLinkedList = CPAFactory.getInstance().getLookupManager().getChannelsByAdapterType("JDBC","http://sap.com/xi/XI/System");
			TRACE.infoT(SIGNATURE, Categories.ADMIN, "CPA cache content: {0} adapter {1} {2} channel found", new Object[] { new Integer(adapterLinkedList.size()), "http://sap.com/xi/XI/System", "JDBC" });
			
			for (int i = 0; i < adapterLinkedList.size(); i++) {
				cpaChannel = (Channel) adapterLinkedList.get(i);			
				//all found channels are deactivated
				doNotifyCpaChannelDeactivated(cpaChannel);				
			}
		
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, "SOA.apt_file.0075", e);
			TRACE.errorT(SIGNATURE, "SOA.apt_file.0075", "Unable to lookup File channels in CPA Cache: " + e);
		}
	      
		TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Reports the given channel to monitoring as INACTIVE with the message key
     * "DEACTIVATE_CHANNEL_001".
     */
    private void doNotifyCpaChannelDeactivated(final Channel cpaChannel){
    	final String SIGNATURE =   "doNotifyCpaChannelDeactivated(final Channel cpaChannel)";
    	TRACE.entering(SIGNATURE);
    	
		monitoringStatus.getMonitoringManager().reportChannelStatus("http://sap.com/xi/XI/System", "JDBC", cpaChannel, ChannelState.INACTIVE, "DEACTIVATE_CHANNEL_001");

    	TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Stops the entry and then removes it. If stopAdapter throws, the exception is traced and the
     * remove is skipped, so the entry stays in the table.
     */
    public synchronized void channelRemoved(Channel _channel) {
    	final String SIGNATURE = "channelRemoved(Channel)";
		try {
			TRACE.entering(SIGNATURE);
	
			TRACE.infoT(SIGNATURE, Categories.ADMIN, "stop adapter {0}", new Object[] { _channel.getObjectId() });
	
			stopAdapter(_channel.getObjectId(), false);
	
			TRACE.infoT(SIGNATURE, Categories.ADMIN, "remove adapter {0}", new Object[] { _channel.getObjectId() });
	
			adapterList.remove(_channel.getObjectId());
	
			TRACE.exiting(SIGNATURE);
	
		} catch (Exception t) {
	 	   	TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0075",t);
		}
    }

    /**
     * An update is handled as stop, remove, then add. Because the entry is removed first,
     * addAdapter does not take its existing-entry branch. channelAdded rebuilds the entry from the
     * new channel data, or only reports the channel inactive if the application has not started.
     */
    public synchronized void channelUpdated(Channel _channel) {
		final String SIGNATURE = "channelUpdated(Channel)";
		try {
			TRACE.entering(SIGNATURE);

			TRACE.infoT(SIGNATURE, Categories.ADMIN, "stop adapter {0}", new Object[] { _channel.getObjectId() });

			stopAdapter(_channel.getObjectId(), false);

			TRACE.infoT(SIGNATURE, Categories.ADMIN, "remove adapter {0}", new Object[] { _channel.getObjectId() });

			adapterList.remove(_channel.getObjectId());

			TRACE.infoT(SIGNATURE, Categories.ADMIN, "add adapter {0}", new Object[] { _channel.getObjectId() });

			channelAdded(_channel);

			TRACE.exiting(SIGNATURE);

	    } catch (Exception t) {
			TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0076",t);
	    }
    }

	/**
	 * The entry is looked up by the channel's object id. A receiver entry, or an id with no entry,
	 * is left untouched. If the bytes cannot be deserialized, the IOException is traced and no
	 * sender is deactivated.
	 */
	public void channelPaused(Channel channel, Locale locale, byte[] data) {
		String SIGNATURE = "channelPaused(Channel, Locale locale, byte[] data)";
		TRACE.entering(SIGNATURE, new Object [] { channel, locale });
		
		// A single AdapterSender or every sender in a multi-thread table is deactivated. The bytes
		// must hold a serialized DeactivateData.
		Object adapterSender = adapterList.get(channel.getObjectId());
		try {
			DeactivateData ddata = IoUtils.deserialize(data, DeactivateData.class,
					DeactivateData.DeactivateCause.class.getName(), Enum.class.getName());
			if (adapterSender instanceof AdapterSender) {
				((AdapterSender)adapterSender).deactivate(ddata);
			} else if (adapterSender instanceof Hashtable) {
				for (Enumeration senders = ((Hashtable)adapterSender).elements(); senders.hasMoreElements();) {
					((AdapterSender)senders.nextElement()).deactivate(ddata);
				}
			}
		} catch (IOException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Can't de-serialize byte array: {0} into instance of class {1}", new Object [] { data, DeactivateData.class });
		}
		
		TRACE.exiting(SIGNATURE);
    }
	
	/**
	 * Builds a fixed single entry with Status.Unknown under "AAM" that points to the channel
	 * status page. It does not read adapterList.
	 */
	public AdapterStatus getStatus() {
		String SIGNATURE = "getStatus()";
		TRACE.entering(SIGNATURE);
		
		AdapterStatusData [] data = new AdapterStatusData[] {
			new AdapterStatusData(
				"AAM",
				Status.Unknown, 
				"The JDBC Adapter has been migrated to AAM. " +
				"See /AdapterFramework/admin/channelstatus.jsp.")
		};

		AdapterStatus result = new AdapterStatus(data);
		
		TRACE.exiting(SIGNATURE, result);
		
		return result;
	}
	
	/**
	 * performs Test-Connection for a SENDER Channel(JDBC)
	 * 
	 * @param channelIn
	 */
	public TestSuitResult testSenderChannel(Channel channelIn, Locale locale) {
		// The JDBC2XI built here is separate from any running sender and is never put into
		// adapterList.
		String SIGNATURE = "testSenderChannel(ChannelIn,locale)";
		TRACE.entering(SIGNATURE, new Object[] { channelIn, locale });

		JDBC2XI jdbc2XI = new JDBC2XI(serviceContext);

		// initialized only, not started
		jdbc2XI.init(channelIn, this, false);
																						
		SenderChannelTester tester = new SenderChannelTester(jdbc2XI, channelIn, locale);
		// perform the Test....
		TestSuitResult tr = tester.performTest();

		TRACE.exiting(SIGNATURE);
		
		return tr;
	}

	
	/**
	 * performs Test-Connection for a RECEIVER Channel(JDBC)
	 * 
	 * @param channelOut
	 */
	public TestSuitResult testReceiverChannel(Channel channelOut, Locale locale) {
		String SIGNATURE = "testReceiverChannel(ChannelOut,locale)";
		TRACE.entering(SIGNATURE, new Object[] { channelOut, locale });

		// A fresh receiver that only lives for this test; it is not added to adapterList.
		XI2JDBC xi2JDBC = new XI2JDBC(serviceContext);

		// just init, no need to start it for the test
		xi2JDBC.init(channelOut, this, false);

		ReceiverChannelTester tester = new ReceiverChannelTester(xi2JDBC,
				channelOut, locale);
		// perform tests
		TestSuitResult tr = tester.performTest();

		TRACE.exiting(SIGNATURE);
		
		return tr;
	}

	/**
	 * Perform a test on the given channel depending on the channel direction
	 * (calling testSenderChannel or testReceiverChannel).
	 */
	public TestSuitResult testChannel(Channel channel, Locale locale) {
		String SIGNATURE = "testChannel(Channel,Locale)";
		
		TRACE.entering(SIGNATURE);
		TestSuitResult resultSet = null;

		// OUTBOUND maps to the receiver test, the same direction split that addAdapter uses when
		// it creates receivers.
		if (channel.getDirection() == Direction.OUTBOUND) {
			// perform tests...
			resultSet = testReceiverChannel(channel,locale);
		} else {
			// Inbound
			resultSet = testSenderChannel(channel,locale);
		}

		TRACE.exiting(SIGNATURE);
		
		return resultSet;
	}

	/**
	 * Reads this node's cluster id, lists the locks in "$XIDBAD.JDBC2XI" with the argument pattern
	 * "*", and unlocks each one whose owner string contains that id at a position after the start.
	 * With id 42, an owner "ab42" has the id at index 2 and is unlocked; an owner "42ab" has it at
	 * index 0 and is kept. A TechnicalLockException ends the loop and is traced.
	 */
	private void clearLocks() {
		final String SIGNATURE = "clearLocks()";
		int myClusterId = serviceContext.getClusterContext().getClusterMonitor().getCurrentParticipant().getClusterId();
		LockingContext lockingContext = serviceContext.getCoreContext().getLockingContext();
		AdministrativeLocking admLocking = lockingContext.getAdministrativeLocking();

		try {
			LockEntry[] locks = admLocking.getLocks("$XIDBAD.JDBC2XI", String.valueOf('*'));
			for (LockEntry lockEntry : locks) {
				if (lockEntry.getOwner().indexOf(Integer.toString(myClusterId)) > 0) {
					TRACE.infoT(SIGNATURE, "Possible leaking lock {0} for this cluster id {1}", new Object[] { (lockEntry.getOwner() + " " + lockEntry.getName()), Integer.toString(myClusterId) });
					admLocking.unlock(lockEntry.getOwner(), lockEntry.getName(), lockEntry.getArgument(), lockEntry.getMode(), true);
					TRACE.infoT(SIGNATURE, "Lock {0} is unlocked", new Object[] { (lockEntry.getOwner() + " " + lockEntry.getName()) });
				}
			}
		} catch (TechnicalLockException e) {
			TRACE.catching(SIGNATURE, e);
		}
	}
}
