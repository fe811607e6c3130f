package com.sap.aii.af.service.monitor;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;
import com.sap.aii.af.service.trex.TrexManager;
import com.sap.aii.af.service.trex.TrexScheduler;
import com.sap.aii.af.service.trex.impl.TrexConfigurationObject;
import com.sap.aii.af.service.trex.impl.TrexLogObject;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.state.ManagementListener;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.MessageCount;
import com.sap.engine.interfaces.messaging.api.systemstatus.ProcessingMode;
import com.sap.jmx.monitoring.api.ConfigurationList;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class is an implementation of the interface {@link Monitor}. Instances of this class take care 
 * of the availability of the corresponding management data. If you want to have some management data,  
 * it will be retrieved from this class.
 * 
 */
public class MonitorManagement implements Monitor, AdapterFrameworkService, Serializable {

	private static final long serialVersionUID = 8409178938748681628L;

	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/monitor/MonitorManagement.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);
	
	private ApplicationServiceContext serviceContext_;
	
	/**
	 * The leading space keeps this key apart from ordinary service names, which are stored under
	 * their own names in the same maps.
	 */
	private static final String TOTAL = " Total"; //$NON-NLS-1$
	
	/**
	 * These two maps cache the per-service data of the local cluster node. Keys are service names
	 * plus the " Total" entry, and values are MsgMonitorData objects. They are refilled only by
	 * syncMonitorDataIfNecessary.
	 */
	HashMap receiverServicesData;
	HashMap senderServicesData;
	
	/**
	 * The standard ctor
	 */
	public MonitorManagement() {
		//set up an empty data map
		receiverServicesData = new HashMap();
		senderServicesData = new HashMap();
	}
	
	/**
	 * get actual state of all managed Trex objects
	 * 
	 * @return	status of Trex services in text form
	 * 
	 * @throws MBeanException
	 *             if a {@link TrexException} or MBean internal error occurs
	 */
	public String getTrexState() throws MBeanException {
		
		final String SIGNATURE = "MonitorManagement: getTrexState()"; //$NON-NLS-1$
		
		String state = "Undefined state"; //$NON-NLS-1$

		try {
			// Outside SLD mode no Trex call is made at all, and the caller gets an explanatory
			// text instead of a state.
			if  (TrexScheduler.sldMode) {
				TrexManager trexManager = TrexManager.getInstance();
				TrexConfigurationObject trexConfiguration = trexManager.getTrexConfiguration();
				if (trexConfiguration != null) {
					if (trexConfiguration.isActive()) {
						if (trexManager.isTrexServerAvailable()) {
							state = "Trex is available"; //$NON-NLS-1$
						} else {
							state = "Trex is NOT available!"; //$NON-NLS-1$
						}
					} else {
						state = "Trex is NOT activated!"; //$NON-NLS-1$
					}	
				}
			} else { 
				state = "Trex is only in the SLD mode available!"; //$NON-NLS-1$
			}
			return state;

		} catch (TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(
					SIGNATURE,
					Categories.TREX,
					"TrexException thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.", //$NON-NLS-1$
					new Object[] { e.toString() });
			final MBeanException ex = new MBeanException(
					e, 
					"TrexException in Method: " 
					+ SIGNATURE + ". "
					+ "Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "
					+ e.toString()
					);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(
					SIGNATURE,
					Categories.TREX,
					"Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.", //$NON-NLS-1$
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final MBeanException ex = new MBeanException(
					e, 
					"Exception in Method: " 
					+ SIGNATURE + ". "
					+ "Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "
					+ e.getLocalizedMessage()
					+ "; "
					+ "To-String" 
					+ ": "
					+ e.toString()
					);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
	}

	/**
	 * get all configurations of managed Trex objects
	 * 
	 * @return	configurations in readable form
	 * 
	 * @throws MBeanException
	 *             if a {@link TrexException} or MBean internal error occurs
	 */
	public ConfigurationList getTrexConfiguration() throws MBeanException {
		
		final String SIGNATURE = "MonitorManagement: getTrexConfiguration()"; //$NON-NLS-1$
		
		ConfigurationList cList = new ConfigurationList();
		
		try {
			// Outside SLD mode, or with a null configuration, an empty ConfigurationList is
			// returned rather than an error.
			if  (TrexScheduler.sldMode) {
				TrexManager trexManager = TrexManager.getInstance();
				TrexConfigurationObject trexConfiguration = trexManager.getTrexConfiguration();
				if (trexConfiguration != null) {				
					cList.setConfigurationParameter(
							"Activated", //$NON-NLS-1$
							new Boolean(trexConfiguration.isActive()).toString());
					cList.setConfigurationParameter(
							"Index", //$NON-NLS-1$
							trexConfiguration.getIndex());
					cList.setConfigurationParameter(
							"Indexing period", //$NON-NLS-1$
							Integer.toString(trexConfiguration.getIndexingPeriod()));
					cList.setConfigurationParameter(
							"Deindexing period", //$NON-NLS-1$
							Integer.toString(trexConfiguration.getDeindexingPeriod()));
					cList.setConfigurationParameter(
							"Retention period", //$NON-NLS-1$
							Integer.toString(trexConfiguration.getRetentionPeriod()));
					cList.setConfigurationParameter(
							"Modified by", //$NON-NLS-1$
							trexConfiguration.getModifiedBy());
					// getModifyTimestamp() is dereferenced directly. A null timestamp raises an
					// exception, and the generic handler turns it into an MBeanException.
					cList.setConfigurationParameter(
							"Modify timestamp", //$NON-NLS-1$
							trexConfiguration.getModifyTimestamp().toString());
				}
			}	
			return cList;

		} catch (TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(
					SIGNATURE,
					Categories.TREX,
					"TrexException thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.", //$NON-NLS-1$
					new Object[] { e.toString() });
			final MBeanException ex = new MBeanException(
					e, 
					"TrexException in Method: " 
					+ SIGNATURE + ". "
					+ "Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "
					+ e.toString()
					);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(
					SIGNATURE,
					Categories.TREX,
					"Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.", //$NON-NLS-1$
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final MBeanException ex = new MBeanException(
					e, 
					"Exception in Method: " 
					+ SIGNATURE + ". "
					+ "Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "
					+ e.getLocalizedMessage()
					+ "; "
					+ "To-String" 
					+ ": "
					+ e.toString()
					);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
	}

	/**
	 * get state of the indexing service
	 * 
	 * @return	status of the indexing service in text form
	 * 
	 * @throws MBeanException
	 *             if a {@link TrexException} or MBean internal error occurs
	 */
	public String getTrexIndexingService() throws MBeanException {
		// The process code "I" is passed straight to the log query as the process filter. DI and
		// DEI below work the same way.
		final String process = "I";
		return getTrexServiceState(process);
	}

	/**
	 * get state of the delta-indexing service
	 * 
	 * @return	status of the delta-indexing service in text form
	 * 
	 * @throws MBeanException
	 *             if a {@link TrexException} or MBean internal error occurs
	 */
	public String getTrexDeltaIndexingService() throws MBeanException {
		final String process = "DI";
		return getTrexServiceState(process);
	}

	/**
	 * get state of the deindexing service
	 * 
	 * @return	status of the deindexing service in text form
	 * 
	 * @throws MBeanException
	 *             if a {@link TrexException} or MBean internal error occurs
	 */
	public String getTrexDeindexingService() throws MBeanException {
		final String process = "DEI";
		return getTrexServiceState(process);
	}
	
	/**
	 * get state of the update service
	 * 
	 * @return	status of the update service in text form
	 * 
	 * @throws MBeanException
	 *             if a {@link TrexException} or MBean internal error occurs
	 */
	public String getTrexUpdateService() throws MBeanException {
		
		final String SIGNATURE = "MonitorManagement: getTrexUpdateService()"; //$NON-NLS-1$
		
		String state = "Undefined state"; //$NON-NLS-1$

		try {
			if  (TrexScheduler.sldMode) {
				TrexManager trexManager = TrexManager.getInstance();
				TrexConfigurationObject trexConfiguration = trexManager.getTrexConfiguration();
				if (trexConfiguration != null) {
					if (trexConfiguration.isActive()) { 
						// search in log for the last archive and delete log
						TrexLogObject trexLogArchive = null;
						// Only the first entry of each log query is used, once for "AUA" and once
						// for "AUD". A null or empty result leaves the matching entry null, and
						// that null is what the case analysis below branches on.
						TrexLogObject[] aTrexLog = trexManager.getTrexLog(
							trexConfiguration.getIndex(), 
							null, 
							"AUA", 
							-2,
							false);
						if (aTrexLog != null) {
							if (aTrexLog.length > 0) {
								trexLogArchive = aTrexLog[0];
							}
						}
						TrexLogObject trexLogDelete = null;
						aTrexLog = trexManager.getTrexLog(
							trexConfiguration.getIndex(), 
							null, 
							"AUD", 
							-2,
							false);
						if (aTrexLog != null) {
							if (aTrexLog.length > 0) {
								trexLogDelete = aTrexLog[0];
							}
						}
						// There are four cases here. With no archive and no delete entry, the
						// service counts as OK because no run has been logged yet. With only one
						// of the two entries, that entry's return code decides. With both entries,
						// the later one decides. A return code of 0 means OK and any other value
						// means error.
						if (trexLogArchive == null) {
							if (trexLogDelete != null) {
								if (trexLogDelete.getReturnCode() == 0) {
									state = "Service is running OK"; //$NON-NLS-1$
								} else {
									state = "Error by running the service!"; //$NON-NLS-1$
								}								
							} else {
								// no update run logged yet
								state = "Service is running OK"; //$NON-NLS-1$
							}
						} else {
							if (trexLogDelete == null) {
								if (trexLogArchive.getReturnCode() == 0) {
									state = "Service is running OK"; //$NON-NLS-1$
								} else {
									state = "Error by running the service!"; //$NON-NLS-1$
								}
							} else {
								// search for latest timestamp
								int rCode = trexLogDelete.getReturnCode();
								// When both an archive and a delete run are logged, the return
								// code of the later one decides. The delete entry wins when the
								// two timestamps are equal, because only a strictly earlier delete
								// timestamp switches to the archive code.
								if (trexLogDelete.getProcessingTimestamp().before(trexLogArchive.getProcessingTimestamp())) {
									rCode = trexLogArchive.getReturnCode();
								}
								if (rCode == 0) {
									state = "Service is running OK"; //$NON-NLS-1$
								} else {
									state = "Error by running the service!"; //$NON-NLS-1$
								}
							}
						}
					} else {
						state = "Trex is NOT activated!"; //$NON-NLS-1$
					}	
				}
			} else { 
				state = "Trex is only in the SLD mode available!"; //$NON-NLS-1$
			}
			return state;

		} catch (TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(
					SIGNATURE,
					Categories.TREX,
					"TrexException thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.", //$NON-NLS-1$
					new Object[] { e.toString() });
			final MBeanException ex = new MBeanException(
					e, 
					"TrexException in Method: " 
					+ SIGNATURE + ". "
					+ "Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "
					+ e.toString()
					);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(
					SIGNATURE,
					Categories.TREX,
					"Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.", //$NON-NLS-1$
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final MBeanException ex = new MBeanException(
					e, 
					"Exception in Method: " 
					+ SIGNATURE + ". "
					+ "Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "
					+ e.getLocalizedMessage()
					+ "; "
					+ "To-String" 
					+ ": "
					+ e.toString()
					);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
	}

	/**
	 * get state of a given service process
	 * 
	 * @param serviceProcess	the name of the process (I, DI, DEI)
	 * 
	 * @return	status of the service in text form
	 * 
	 * @throws MBeanException
	 *             if a {@link TrexException} or MBean internal error occurs
	 */
	private String getTrexServiceState(final String serviceProcess) throws MBeanException {
		
		final String SIGNATURE = "MonitorManagement: getTrexServiceState( String )"; //$NON-NLS-1$
		
		TRACE.debugT(SIGNATURE, "The service process is: {0}.", new Object[] {serviceProcess}); //$NON-NLS-1$
		
		String state = "Undefined state"; //$NON-NLS-1$

		try {
			if  (TrexScheduler.sldMode) {
				TrexManager trexManager = TrexManager.getInstance();
				TrexConfigurationObject trexConfiguration = trexManager.getTrexConfiguration();
				// A null configuration leaves the state at "Undefined state" instead of raising an
				// error. The same rule holds in getTrexState and getTrexUpdateService, and in
				// getTrexConfiguration, which then returns an empty list.
				if (trexConfiguration != null) {
					if (trexConfiguration.isActive()) { 
						TrexLogObject[] aTrexLog = trexManager.getTrexLog(
							trexConfiguration.getIndex(), 
							null, 
							serviceProcess, 
							-2,
							false);
						// A null log array is reported as OK. An empty array matches neither
						// branch, so the state stays "Undefined state".
						if (aTrexLog != null) {
							if (aTrexLog.length > 0) {
								// Only the first log entry is checked. Return code 0 means OK and
								// any other value means error.
								if (aTrexLog[0].getReturnCode() == 0) {
									state = "Service is running OK"; //$NON-NLS-1$
								} else {
									state = "Error by running the service!"; //$NON-NLS-1$
								}
							}
						} else {
							state = "Service is running OK"; //$NON-NLS-1$
						}
					} else {
						state = "Trex is NOT activated!"; //$NON-NLS-1$
					}	
				}
			} else { 
				state = "Trex is only in the SLD mode available!"; //$NON-NLS-1$
			}
			return state;

		} catch (TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(
					SIGNATURE,
					Categories.TREX,
					"TrexException thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.", //$NON-NLS-1$
					new Object[] { e.toString() });
			final MBeanException ex = new MBeanException(
					e, 
					"TrexException in Method: " 
					+ SIGNATURE + ". "
					+ "Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "
					+ e.toString()
					);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(
					SIGNATURE,
					Categories.TREX,
					"Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.", //$NON-NLS-1$
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final MBeanException ex = new MBeanException(
					e, 
					"Exception in Method: " 
					+ SIGNATURE + ". "
					+ "Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "
					+ e.getLocalizedMessage()
					+ "; "
					+ "To-String" 
					+ ": "
					+ e.toString()
					);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
	}
	
	/**
	 * register the specified ManagementListener
	 * 
	 * @param	managementlistener	a {@linkplain ManagementListener}
	 */
	public void registerManagementListener(ManagementListener managementlistener) {
		// Listeners are accepted but not stored.
		return;
	}

	/**
	 * The method startService(ApplicationServiceContext serviceContext) is called
	 * from the common application service framework.
	 * 
	 * @param serviceContext
	 *            The service context
	 * @exception Exception
	 *            for failure
	 */
	public void startService(ApplicationServiceContext serviceContext)
			throws Exception {

		final String SIGNATURE = "startService(ApplicationServiceContext)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[] { serviceContext });
		
		serviceContext_ = serviceContext;
		// The instance is registered here as the management interface. stopService removes it
		// again only if this method set the context first.
		serviceContext_.getServiceState().registerManagementInterface(this);
		TRACE.infoT(SIGNATURE, "CCMS ManagementInterface registered!"); //$NON-NLS-1$
		
		final String monSyncIntervalKey = "monitor.syncInterval";
		// When the property is not set, the interval stays at 60000 ms, which is one minute.
		syncInterval = ConfigurationManager.getInstance().getPropertyAsInt(monSyncIntervalKey, 60000);
		TRACE.infoT(SIGNATURE, "{0} is set to {1}", new Object[] {monSyncIntervalKey, new Long(syncInterval)});
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * stopService() is called from the common application service framework.
	 * 
	 * @exception RuntimeException
	 *                for failure
	 */
	public void stopService() throws RuntimeException {

		final String SIGNATURE = "stopService()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);
		
		// If startService never ran, there is nothing to unregister, so the failure is only
		// traced.
		if(serviceContext_ != null) {
			serviceContext_.getServiceState().unregisterManagementInterface();
		} else {
			TRACE.errorT(SIGNATURE, "Failed to unregister CCMS ManagementInterface becaose no ApplicationServiceContext was available"); //$NON-NLS-1$
		}
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * getServiceName() returns the name of this service
	 * 
	 * @return String
	 */
	public String getServiceName() {
		return "CCMS Management Interface"; //$NON-NLS-1$
	}
	
   /**
    * This holds the four backlog counters of one service, or of the " Total" entry. All fields
    * start at 0.
    */
   public class MsgMonitorData {
	  
	   public MsgMonitorData() {}
	   
	    public int eoioBacklog = 0;
		public int processingBacklogWithErrors = 0;
		public int processingBacklogWithoutErrors = 0;
		public int errorBacklog = 0;
		
		/**
		 * This adds the counters of other to this object, field by field. The object other is left
		 * unchanged.
		 */
		public void add(MsgMonitorData other) {
			eoioBacklog += other.eoioBacklog;
			processingBacklogWithErrors += other.processingBacklogWithErrors;
			processingBacklogWithoutErrors += other.processingBacklogWithoutErrors;
			errorBacklog += other.errorBacklog;
		}
	}
	
	/**
	 * This holds the time in milliseconds of the last completed sync. A value of 0 forces a sync
	 * on the next call.
	 */
	long lastSyncTime = 0;
	
	/**
	 * This is the minimum gap in milliseconds between two syncs. startService overwrites it from
	 * the "monitor.syncInterval" property and falls back to 60000.
	 */
	long syncInterval = 60000;
	
	/**
	 * This method is synchronized so that only one thread at a time clears and refills the shared
	 * maps. The first call always syncs because lastSyncTime starts at 0.
	 */
	private synchronized void syncMonitorDataIfNecessary(boolean considerOnlyRegisteredServices) {
		// A sync happens only once more than syncInterval milliseconds have passed. With the
		// default of 60000, calls within one minute of the last sync reuse the cached maps.
		if( (System.currentTimeMillis() - lastSyncTime) > syncInterval) {
			syncMonitorData(considerOnlyRegisteredServices);
			// The time is taken after the sync finishes, so the interval is counted from the end
			// of the last sync, not from its start.
			lastSyncTime = System.currentTimeMillis();
		}
	}
		
	/**
	 * The cached maps are cleared first. If the JNDI lookup then fails, they stay empty until the
	 * next sync. Only the local cluster node is read.
	 */
	private void syncMonitorData(boolean considerOnlyRegisteredServices) {
		
		final String SIGNATURE = "syncMonitorData()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);
		
		// first clear member variables
		receiverServicesData.clear();
		senderServicesData.clear();
		
		try {
			TRACE.debugT(SIGNATURE, "Looking up APIAccess from JNDI."); //$NON-NLS-1$
			final InitialContext context = new InitialContext();
			final APIAccess access = (APIAccess) context.lookup("com.sap.engine.interfaces.messaging.api");
			final int clusterNodeId = access.getClusterNodeId();
			
			// The cached maps are passed in to be filled directly, so the new data replaces the
			// old in place.
			this.getMonitorDataForClusterNode(
					clusterNodeId, 
					this.receiverServicesData, 
					this.senderServicesData, 
					considerOnlyRegisteredServices);
			
		} catch (NamingException ne) {
			TRACE.catching(SIGNATURE, ne);
			TRACE.errorT(SIGNATURE, "JNDI naming exception: " + ne.getMessage()); //$NON-NLS-1$
		}
		TRACE.exiting(SIGNATURE);
		
	}
	
	/**
	 * If the service already has an entry, the count is added to it. Otherwise a new entry is
	 * created that holds only this count. For example, counts of 3 and then 4 for the same service
	 * give 7. The three methods below work the same way for the other fields.
	 */
	private void incEoioBacklog(HashMap serviceData, String serviceName, int count) {
		if(serviceData.containsKey(serviceName)) {
			 ((MsgMonitorData)(serviceData.get(serviceName))).eoioBacklog += count;
		} else {
			final MsgMonitorData newMsgMoniData = new MsgMonitorData();
			newMsgMoniData.eoioBacklog = count;
			serviceData.put(serviceName, newMsgMoniData);
		}
	}
	
	private void incProcessingBacklogWithErrors(HashMap serviceData, String serviceName, int count) {
		if(serviceData.containsKey(serviceName)) {
			 ((MsgMonitorData)(serviceData.get(serviceName))).processingBacklogWithErrors += count;
		} else {
			final MsgMonitorData newMsgMoniData = new MsgMonitorData();
			newMsgMoniData.processingBacklogWithErrors = count;
			serviceData.put(serviceName, newMsgMoniData);
		}
	}
	
	private void incProcessingBacklogWithoutErrors(HashMap serviceData, String serviceName, int count) {
		if(serviceData.containsKey(serviceName)) {
			 ((MsgMonitorData)(serviceData.get(serviceName))).processingBacklogWithoutErrors += count;
		} else {
			final MsgMonitorData newMsgMoniData = new MsgMonitorData();
			newMsgMoniData.processingBacklogWithoutErrors = count;
			serviceData.put(serviceName, newMsgMoniData);
		}
	}
	
	private void incErrorBacklog(HashMap serviceData, String serviceName, int count) {
		if(serviceData.containsKey(serviceName)) {
			 ((MsgMonitorData)(serviceData.get(serviceName))).errorBacklog += count;
		} else {
			final MsgMonitorData newMsgMoniData = new MsgMonitorData();
			newMsgMoniData.errorBacklog = count;
			serviceData.put(serviceName, newMsgMoniData);
		}
	}
	
	/**
	 * Each backlog kind is added both to the service's entry and to the running total. The sync
	 * and async processing counts are summed into one figure, so a sync count of 2 and an async
	 * count of 5 add 7.
	 */
	private void countReceiverBacklogFor(
			MessageCount messagesystemStatus,
			int clusterNode,
			String serviceName,
			HashMap serviceData,
			MsgMonitorData totalBacklog) {
		
		final String SIGNATURE = "countReceiverBacklogFor(MessageCount,String,Party,HashMap,MsgMonitorData)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);
		
		// EOIO processing backlog
		int messageBacklog = messagesystemStatus.getReceiverEOIOProcessingCount(clusterNode, serviceName);
		TRACE.debugT(SIGNATURE, "EOIO Backlog for Service " + serviceName + ": " + messageBacklog); //$NON-NLS-1$ //$NON-NLS-2$
		incEoioBacklog(serviceData, serviceName, messageBacklog);
		totalBacklog.eoioBacklog += messageBacklog;
		
		// Processing backlog with errors
		messageBacklog = messagesystemStatus.getReceiverProcessingCountWithErrors(clusterNode, serviceName);
		TRACE.debugT(SIGNATURE, "Processing Backlog With Errors for Service " + serviceName + ": " + messageBacklog); //$NON-NLS-1$ //$NON-NLS-2$
		incProcessingBacklogWithErrors(serviceData, serviceName, messageBacklog);
		totalBacklog.processingBacklogWithErrors += messageBacklog;
		
		// Processing backlog without errors				
		messageBacklog  = messagesystemStatus.getReceiverProcessingCount(clusterNode, serviceName, ProcessingMode.SYNCHRONOUS);
		messageBacklog += messagesystemStatus.getReceiverProcessingCount(clusterNode, serviceName, ProcessingMode.ASYNCHRONOUS);
		TRACE.debugT(SIGNATURE, "Processing Backlog Without Errors for Service " + serviceName + ": " + messageBacklog); //$NON-NLS-1$ //$NON-NLS-2$
		incProcessingBacklogWithoutErrors(serviceData, serviceName, messageBacklog);
		totalBacklog.processingBacklogWithoutErrors += messageBacklog;
		
		// Error backlog
		messageBacklog = messagesystemStatus.getReceiverErrorCount(clusterNode, serviceName);
		TRACE.debugT(SIGNATURE, "Error Backlog for Service " + serviceName + ": " + messageBacklog); //$NON-NLS-1$ //$NON-NLS-2$
		incErrorBacklog(serviceData, serviceName, messageBacklog);
		totalBacklog.errorBacklog += messageBacklog;
		
		TRACE.exiting(SIGNATURE);
	}
	
	private void countSenderBacklogFor(
			MessageCount messagesystemStatus,
			int clusterNode,
			String serviceName,
			HashMap serviceData,
			MsgMonitorData totalBacklog) {
		
		final String SIGNATURE = "countSenderBacklogFor(MessageCount,String,Party,HashMap,MsgMonitorData)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);
		
		// EOIO processing backlog
		int messageBacklog = messagesystemStatus.getSenderEOIOProcessingCount(clusterNode, serviceName);
		TRACE.debugT(SIGNATURE, "EOIO Backlog for Service " + serviceName + ": " + messageBacklog); //$NON-NLS-1$ //$NON-NLS-2$
		incEoioBacklog(serviceData, serviceName, messageBacklog);
		totalBacklog.eoioBacklog += messageBacklog;
		
		// Processing backlog with errors
		messageBacklog = messagesystemStatus.getSenderProcessingCountWithErrors(clusterNode, serviceName);
		TRACE.debugT(SIGNATURE, "Processing Backlog With Errors for Service " + serviceName + ": " + messageBacklog); //$NON-NLS-1$ //$NON-NLS-2$
		incProcessingBacklogWithErrors(serviceData, serviceName, messageBacklog);
		totalBacklog.processingBacklogWithErrors += messageBacklog;
		
		// Processing backlog without errors				
		messageBacklog  = messagesystemStatus.getSenderProcessingCount(clusterNode, serviceName, ProcessingMode.SYNCHRONOUS);
		messageBacklog += messagesystemStatus.getSenderProcessingCount(clusterNode, serviceName, ProcessingMode.ASYNCHRONOUS);
		TRACE.debugT(SIGNATURE, "Processing Backlog Without Errors for Service " + serviceName + ": " + messageBacklog); //$NON-NLS-1$ //$NON-NLS-2$
		incProcessingBacklogWithoutErrors(serviceData, serviceName, messageBacklog);
		totalBacklog.processingBacklogWithoutErrors += messageBacklog;
		
		// Error backlog
		messageBacklog = messagesystemStatus.getSenderErrorCount(clusterNode, serviceName);
		TRACE.debugT(SIGNATURE, "Error Backlog for Service " + serviceName + ": " + messageBacklog); //$NON-NLS-1$ //$NON-NLS-2$
		incErrorBacklog(serviceData, serviceName, messageBacklog);
		totalBacklog.errorBacklog += messageBacklog;
		
		TRACE.exiting(SIGNATURE);
	}
			
	/**
	 * Stores the current status values for all relevant receiver and sender services of one cluster node in
	 * the provided maps. 
	 * As the keys the names of the services will be used. As the values objects of type {@link MsgMonitorData}.
	 * The summed values are stored under the key " Total".
	 * 
	 * @param clusterNodeId							The cluster node id for which node the status values should be determined
	 * @param receiverServicesData The map to put/update the receiver data in
	 * @param senderServicesData The map to put/update the sender data in
	 * @param considerOnlyRegisteredServices if true, only services registered at the {@link MonitoredServicesManager} are taken into account
	 * 
	 */
	public void getMonitorDataForClusterNode(
			int clusterNodeId, 
			HashMap receiverServicesData, 
			HashMap senderServicesData, 
			boolean considerOnlyRegisteredServices) {
	
		final String SIGNATURE = "getMonitorDataForClusterNode()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);
		
		// The caller's maps are always cleared first, so any earlier content is lost even if the
		// lookup below fails.
		receiverServicesData.clear();
		senderServicesData.clear();
		
		final MsgMonitorData totalReceiverBacklog = new MsgMonitorData();
		final MsgMonitorData totalSenderBacklog = new MsgMonitorData();
		
		final MonitoredServicesManager monitoredServicesManager = MonitoredServicesManager.getInstance();
		final Set receiverServicesToMonitor = monitoredServicesManager.getMonitoredReceiverServices();
		final Set senderServicesToMonitor = monitoredServicesManager.getMonitoredSenderServices();
						
		MessageCount messagesystemStatus;
		try {
				TRACE.debugT(SIGNATURE, "Looking up APIAccess from JNDI."); //$NON-NLS-1$
				final InitialContext context = new InitialContext();
				final APIAccess access = (APIAccess) context.lookup("com.sap.engine.interfaces.messaging.api");
				
				messagesystemStatus = access.getMessageCount();
				
				// ------------------------- receiver data -------------------------------
				{
					String[] synchronousServices;
					TRACE.debugT(SIGNATURE, "Retrieving receiver services for cluster node " + clusterNodeId + "."); //$NON-NLS-1$ //$NON-NLS-2$
					// Each of the four service lists has its own try block. A MessagingException
					// in one list is logged, and the remaining lists are still counted.
					try {
						synchronousServices = messagesystemStatus.getReceiverServices(clusterNodeId, ProcessingMode.SYNCHRONOUS);				
						TRACE.debugT(SIGNATURE, "Got " + synchronousServices.length + " receiver services in mode synchronous."); //$NON-NLS-1$ //$NON-NLS-2$						
						for (int j=0; j<synchronousServices.length; j++) {
							 final String currService = synchronousServices[j];
							 // Null service names are skipped and logged, because a null key
							 // cannot be matched against the registered services.
							 if(currService == null) {
								 TRACE.warningT(SIGNATURE, "Got an empty String as service name. Skipping it."); //$NON-NLS-1$
								 continue;
							 }
							 TRACE.debugT(SIGNATURE, "Counting backlog for (synchronous receiver) service " + currService + "..."); //$NON-NLS-1$ //$NON-NLS-2$
							 this.countReceiverBacklogFor(messagesystemStatus, clusterNodeId, currService, receiverServicesData, totalReceiverBacklog);				
						}
					} catch (MessagingException me) {
						TRACE.catching(SIGNATURE, me);
						TRACE.errorT(SIGNATURE, "Exception while retrieving receiver services for cluster node " + clusterNodeId + " in synchronous mode: " + me.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					}
						
					String[] asynchronousServices;
					try {
						asynchronousServices = messagesystemStatus.getReceiverServices(clusterNodeId, ProcessingMode.ASYNCHRONOUS);				
						TRACE.debugT(SIGNATURE, "Got " + asynchronousServices.length + " receiver services in mode asynchronous."); //$NON-NLS-1$ //$NON-NLS-2$						
						for (int j=0; j<asynchronousServices.length; j++) {
							 final String currService = asynchronousServices[j];
							 if(currService == null) {
								 TRACE.warningT(SIGNATURE, "Got an empty String as service name. Skipping it."); //$NON-NLS-1$
								 continue;
							 }
							 // A service already counted from the synchronous list holds both modes.
							 if(receiverServicesData.containsKey(currService)) {
								 continue;
							 }
							 TRACE.debugT(SIGNATURE, "Counting backlog for (asynchronous receiver) service " + currService + "..."); //$NON-NLS-1$ //$NON-NLS-2$
							 this.countReceiverBacklogFor(messagesystemStatus, clusterNodeId, currService, receiverServicesData, totalReceiverBacklog);				
						}
					} catch (MessagingException me) {
						TRACE.catching(SIGNATURE, me);
						TRACE.errorT(SIGNATURE, "Exception while retrieving receiver services for cluster node " + clusterNodeId + " in asynchronous mode: " + me.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					}

				}

				// ------------------------- sender data -------------------------------
				{
					String[] synchronousServices;
					TRACE.debugT(SIGNATURE, "Retrieving sender services for cluster node " + clusterNodeId + "."); //$NON-NLS-1$ //$NON-NLS-2$
					try {
						synchronousServices = messagesystemStatus.getSenderServices(clusterNodeId, ProcessingMode.SYNCHRONOUS);				
						TRACE.debugT(SIGNATURE, "Got " + synchronousServices.length + " sender services in mode synchronous."); //$NON-NLS-1$ //$NON-NLS-2$						
						for (int j=0; j<synchronousServices.length; j++) {
							 final String currService = synchronousServices[j];
							 if(currService == null) {
								 TRACE.warningT(SIGNATURE, "Got an empty String as service name. Skipping it."); //$NON-NLS-1$
								 continue;
							 }
							 TRACE.debugT(SIGNATURE, "Counting backlog for (synchronous sender) service " + currService + "..."); //$NON-NLS-1$ //$NON-NLS-2$
							 this.countSenderBacklogFor(messagesystemStatus, clusterNodeId, currService, senderServicesData, totalSenderBacklog);				
						}
					} catch (MessagingException me) {
						TRACE.catching(SIGNATURE, me);
						TRACE.errorT(SIGNATURE, "Exception while retrieving sender services for cluster node " + clusterNodeId + " in synchronous mode: " + me.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					}
					
					String[] asynchronousServices;
					try {
						asynchronousServices = messagesystemStatus.getSenderServices(clusterNodeId, ProcessingMode.ASYNCHRONOUS);				
						TRACE.debugT(SIGNATURE, "Got " + asynchronousServices.length+ " sender services in mode asynchronous."); //$NON-NLS-1$ //$NON-NLS-2$						
						for (int j=0; j<asynchronousServices.length; j++) {
							 final String currService = asynchronousServices[j];
							 if(currService == null) {
								 TRACE.warningT(SIGNATURE, "Got an empty String as service name. Skipping it."); //$NON-NLS-1$
								 continue;
							 }
							 // A service already counted from the synchronous list holds both modes.
							 if(senderServicesData.containsKey(currService)) {
								 continue;
							 }
							 TRACE.debugT(SIGNATURE, "Counting backlog for (asynchronous sender) service " + currService + "..."); //$NON-NLS-1$ //$NON-NLS-2$
							 this.countSenderBacklogFor(messagesystemStatus, clusterNodeId, currService, senderServicesData, totalSenderBacklog);				
						}
					} catch (MessagingException me) {
						TRACE.catching(SIGNATURE, me);
						TRACE.errorT(SIGNATURE, "Exception while retrieving sender services for cluster node " + clusterNodeId + " in asynchronous mode: " + me.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					}

				}
				
				// free some unused memory
				messagesystemStatus.clearCache(clusterNodeId);
				
		} catch (NamingException ne) {
			TRACE.catching(SIGNATURE, ne);
			TRACE.errorT(SIGNATURE, "JNDI naming exception: " + ne.getMessage()); //$NON-NLS-1$
		} catch (MessagingException me) {
			TRACE.catching(SIGNATURE, me);
			TRACE.errorT(SIGNATURE, "Can't get MessageCount-object from APIAccess to access the current backlog values.: " + me.getMessage()); //$NON-NLS-1$
		}
		
		// When the flag is true, services that are reported but not registered are dropped. Their
		// counts still stay in the totals, because the totals were summed before this filter ran.
		if(considerOnlyRegisteredServices) {
			
			// first remove those services which are reported, but aren't registered for monitoring
			
			for(Iterator iter = senderServicesData.keySet().iterator(); iter.hasNext();) {
				 final String currService = (String)iter.next();
				 if( !senderServicesToMonitor.contains(currService) ) {
					 iter.remove();
				 }
			}
			
			for(Iterator iter = receiverServicesData.keySet().iterator() ; iter.hasNext();) {
				 final String currService = (String) iter.next();
				 if( !receiverServicesToMonitor.contains(currService) ) {
					 iter.remove();
				 }
			}
		}
		
		// afterwards add those services, which are registered for monitoring, with a value of 0
		
		for(Iterator iter = receiverServicesToMonitor.iterator(); iter.hasNext();) {
			 final String currService = (String)iter.next();
			 if( !receiverServicesData.containsKey(currService) ) {
				 receiverServicesData.put(currService, new MsgMonitorData());
			 }
		}
		
		for(Iterator iter = senderServicesToMonitor.iterator(); iter.hasNext();) {		
				final String currService = (String)iter.next();
				 if( !senderServicesData.containsKey(currService) ) {
					 senderServicesData.put(currService, new MsgMonitorData());
				 }
		}
				 
		TRACE.debugT(
				SIGNATURE,
				"Total receiver Backlog: eoio backlog: " + totalReceiverBacklog.eoioBacklog //$NON-NLS-1$
				+ "; processing backlog with errors: " + totalReceiverBacklog.processingBacklogWithErrors //$NON-NLS-1$
				+ "; processing backlog without errors: " + totalReceiverBacklog.processingBacklogWithoutErrors //$NON-NLS-1$
				+ "; error backlog: " + totalReceiverBacklog.errorBacklog + "." //$NON-NLS-1$ //$NON-NLS-2$
				);
		
		TRACE.debugT(
				SIGNATURE,
				"Total sender Backlog: eoio backlog: " + totalSenderBacklog.eoioBacklog //$NON-NLS-1$
				+ "; processing backlog with errors: " + totalSenderBacklog.processingBacklogWithErrors //$NON-NLS-1$
				+ "; processing backlog without errors: " + totalSenderBacklog.processingBacklogWithoutErrors //$NON-NLS-1$
				+ "; error backlog: " + totalSenderBacklog.errorBacklog + "." //$NON-NLS-1$ //$NON-NLS-2$
				);
		
		// The totals are stored last, after filtering, so the " Total" entry can never be removed
		// by the filter. Even on failure, the maps always end up holding a " Total" entry.
		receiverServicesData.put(TOTAL, totalReceiverBacklog );
		senderServicesData.put(TOTAL, totalSenderBacklog );
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Stores the current status values for all relevant receiver and sender services of all living cluster nodes in
	 * the provided maps, summing up the values of the single nodes. 
	 * As the keys the names of the services will be used. As the values objects of type {@link MsgMonitorData}.
	 * 
	 * @param receiverServicesData The map to put/update the receiver data in
	 * @param senderServicesData The map to put/update the sender data in
	 * @param considerOnlyRegisteredServices if true, only services registered at the {@link MonitoredServicesManager} are taken into account
	 * 
	 */
	public void getMonitorDataForAllClusterNodes(HashMap receiverServicesData, HashMap senderServicesData, boolean considerOnlyRegisteredServices) {
		
		final String SIGNATURE = "getMonitorDataForAllClusterNodes()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);		
		
		receiverServicesData.clear();
		senderServicesData.clear();
		
		MessageCount messagesystemStatus;
		try {
			TRACE.debugT(SIGNATURE, "Looking up APIAccess from JNDI."); //$NON-NLS-1$
			final InitialContext context = new InitialContext();
			final APIAccess access = (APIAccess) context.lookup("com.sap.engine.interfaces.messaging.api");
			messagesystemStatus = access.getMessageCount();
		
			// Each living node is read separately and the results are summed per service, the "
			// Total" entry included. If there are no living nodes, the maps stay empty.
			final int[] livingNodes = messagesystemStatus.getLivingClusterNodes();
			TRACE.debugT(SIGNATURE, "Got " + livingNodes.length + " cluster nodes."); //$NON-NLS-1$ //$NON-NLS-2$
			
			// These per-node maps are reused for every node and cleared before each one. The
			// MsgMonitorData objects put into them are new on every call, so moving them into the
			// merged maps is not disturbed by that clearing.
			final HashMap receiverServicesDataForClusterNode = new HashMap();
			final HashMap senderServicesDataForClusterNode = new HashMap();
			
			for(int i = 0; i < livingNodes.length; i++) {
				receiverServicesDataForClusterNode.clear();
				senderServicesDataForClusterNode.clear();
				
				final int currClusterNode = livingNodes[i];
				getMonitorDataForClusterNode(currClusterNode,receiverServicesDataForClusterNode, senderServicesDataForClusterNode, considerOnlyRegisteredServices);
				
				// merge received data to return data
				
				for(Iterator iter = receiverServicesDataForClusterNode.keySet().iterator(); iter.hasNext();) {
					final String currService = (String)iter.next();
					final MsgMonitorData currServiceReceiverData = (MsgMonitorData)receiverServicesDataForClusterNode.get(currService);
					// When the flag is true, the merged result can include only services
					// registered on the nodes, plus the " Total" entry.
					final MsgMonitorData mergedReceiverData = (MsgMonitorData)receiverServicesData.get(currService);
					if( mergedReceiverData != null ) {
						mergedReceiverData.add(currServiceReceiverData);
					} else {
						// The first node that reports a service supplies the entry object. Later
						// nodes add into that same object. For example, error backlogs of 2 and 3
						// on two nodes give 5.
						receiverServicesData.put(currService, currServiceReceiverData );
					}
				}
				
				for(Iterator iter = senderServicesDataForClusterNode.keySet().iterator(); iter.hasNext();) {
					final String currService = (String)iter.next();
					final MsgMonitorData currServiceSenderData = (MsgMonitorData)senderServicesDataForClusterNode.get(currService);
					final MsgMonitorData mergedSenderData = (MsgMonitorData)senderServicesData.get(currService);
					if( mergedSenderData != null ) {
						mergedSenderData.add(currServiceSenderData);
					} else {
						senderServicesData.put(currService, currServiceSenderData );
					}
				}
				
			}
		} catch (NamingException ne) {
			TRACE.catching(SIGNATURE, ne);
			TRACE.errorT(SIGNATURE, "JNDI naming exception: " + ne.getMessage()); //$NON-NLS-1$
		} catch (MessagingException me) {
			TRACE.catching(SIGNATURE, me);
			TRACE.errorT(SIGNATURE, "Can't get MessageCount-object from APIAccess to access the current backlog values.: " + me.getMessage()); //$NON-NLS-1$
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * The interface getReceiverServices of class {@link Monitor}.<br>
	 * Get a list of all receiver service names monitored by this cluster node.
	 *
	 * @return The list of receiver service names monitored by this cluster node.
	 */
	public String[] getReceiverServices() throws MBeanException {
		// Only these two list methods trigger a sync, and each sync considers only registered
		// services. The backlog getters below read the cached data as it is.
		syncMonitorDataIfNecessary(true);
		return (String[])receiverServicesData.keySet().toArray(new String[0]);
	}

	/**
	 * The interface getSenderServices of class {@link Monitor}.<br>
	 * Get a list of all sender service names monitored by this cluster node.
	 *
	 * @return The list of sender service names monitored by this cluster node.
	 */
	public String[] getSenderServices() throws MBeanException {
		syncMonitorDataIfNecessary(true);
		return (String[])senderServicesData.keySet().toArray(new String[0]);
	}

	/**
	 * Returns the last synchronized EOIO processing backlog of the given receiver service.
	 *
	 * @param receiverService The name of the receiver service for which the data should be retrieved
	 * 
	 * @return The EOIO processing backlog for that service, or 0 if none is known
	 */
	public int getReceiverEOIOProcessingBacklog(String receiverService) throws MBeanException {
		// An unknown service, data read before the first sync, or a negative count each give 0.
		// For example, a cached count of -1 is returned as 0. The getters below follow the same
		// rule.
		final MsgMonitorData data = (MsgMonitorData)receiverServicesData.get(receiverService);
		if( (data != null) && (data.eoioBacklog >= 0)) {
			return data.eoioBacklog;
		}
		return 0;
	}

	/**
	 * Returns the last synchronized EOIO processing backlog of the given sender service.
	 *
	 * @param senderService The name of the sender service for which the data should be retrieved
	 * 
	 * @return The EOIO processing backlog for that service, or 0 if none is known
	 */
	public int getSenderEOIOProcessingBacklog(String senderService) throws MBeanException {
		final MsgMonitorData data = (MsgMonitorData)senderServicesData.get(senderService);
		if( (data != null) && (data.eoioBacklog >= 0)) {
			return data.eoioBacklog;
		}
		return 0;
	}

	/**
	 * Returns the last synchronized processing backlog with errors of the given receiver service.
	 *
	 * @param receiverService The name of the receiver service for which the data should be retrieved
	 * 
	 * @return The number of processable messages with errors for that service, or 0 if none is known
	 */
	public int getReceiverProcessingBacklogWithErrors(String receiverService) throws MBeanException {
		final MsgMonitorData data = (MsgMonitorData)receiverServicesData.get(receiverService);
		if( (data != null) && (data.processingBacklogWithErrors >= 0)) {
			return data.processingBacklogWithErrors;
		}
		return 0;
	}

	/**
	 * Returns the last synchronized processing backlog with errors of the given sender service.
	 *
	 * @param senderService The name of the sender service for which the data should be retrieved
	 * 
	 * @return The number of processable messages with errors for that service, or 0 if none is known
	 */
	public int getSenderProcessingBacklogWithErrors(String senderService) throws MBeanException {
		final MsgMonitorData data = (MsgMonitorData)senderServicesData.get(senderService);
		if( (data != null) && (data.processingBacklogWithErrors >= 0)) {
			return data.processingBacklogWithErrors;
		}
		return 0;
	}

	/**
	 * Returns the last synchronized processing backlog without errors (synchronous and asynchronous)
	 * of the given receiver service.
	 *
	 * @param receiverService The name of the receiver service for which the data should be retrieved
	 * 
	 * @return The number of processable messages without errors for that service, or 0 if none is known
	 */
	public int getReceiverProcessingBacklogWithoutErrors(String receiverService) throws MBeanException {
		final MsgMonitorData data = (MsgMonitorData)receiverServicesData.get(receiverService);
		if( (data != null) && (data.processingBacklogWithoutErrors >= 0)) {
			return data.processingBacklogWithoutErrors;
		}
		return 0;
	}

	/**
	 * Returns the last synchronized processing backlog without errors (synchronous and asynchronous)
	 * of the given sender service.
	 *
	 * @param senderService The name of the sender service for which the data should be retrieved
	 * 
	 * @return The number of processable messages without errors for that service, or 0 if none is known
	 */
	public int getSenderProcessingBacklogWithoutErrors(String senderService) throws MBeanException {
		final MsgMonitorData data = (MsgMonitorData)senderServicesData.get(senderService);
		if( (data != null) && (data.processingBacklogWithoutErrors >= 0)) {
			return data.processingBacklogWithoutErrors;
		}
		return 0;
	}

	/**
	 * Returns the last synchronized error backlog of the given receiver service.
	 *
	 * @param receiverService The name of the receiver service for which the data should be retrieved
	 * 
	 * @return The number of unsuccessful messages for this receiver service, or 0 if none is known
	 */
	public int getReceiverErrorBacklog(String receiverService) throws MBeanException {
		final MsgMonitorData data = (MsgMonitorData)receiverServicesData.get(receiverService);
		if( (data != null) && (data.errorBacklog >= 0)) {
			return data.errorBacklog;
		}
		return 0;
	}

	/**
	 * Returns the last synchronized error backlog of the given sender service.
	 *
	 * @param senderService The name of the sender service for which the data should be retrieved
	 * 
	 * @return The number of unsuccessful messages for this sender service, or 0 if none is known
	 */
	public int getSenderErrorBacklog(String senderService) throws MBeanException {
		final MsgMonitorData data = (MsgMonitorData)senderServicesData.get(senderService);
		if( (data != null) && (data.errorBacklog >= 0)) {
			return data.errorBacklog;
		}
		return 0;
	}

}
