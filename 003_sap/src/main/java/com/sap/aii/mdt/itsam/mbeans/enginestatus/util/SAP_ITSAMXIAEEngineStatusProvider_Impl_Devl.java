/*
 * Serves engine status requests for a messaging adapter engine. Each public method builds a result
 * record, attaches an operation-result object to it, and then updates that object's message and
 * success flag step by step instead of letting errors escape. Backlog and monitor-switch calls
 * first run initializeMonitoring, which stores the monitored-services manager and a
 * MonitorManagement in fields. Connection and cluster-node calls first run
 * initializeSystemStatusAcess, which looks up the messaging API through JNDI and keeps its system
 * status access. Lock, event handler, queue, technical property and message detail calls hand off
 * to the Support helper classes, and the CPA methods read object types and objects from the
 * LookupManager and convert them into overview and detail records.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.util;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Mapping;
import com.sap.aii.af.service.cpa.MappingStep;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.monitor.MonitorManagement;
import com.sap.aii.af.service.monitor.MonitoredServicesManager;
import com.sap.aii.mdt.amt.systatus.CPAObjectUtils;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEBacklogData;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEBacklogList;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAECPAObjectDetails;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAECPAObjectOv;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAECPAObjectOvList;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAECPAObjectType;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAECPAObjectTypes;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAECPAObjectsFilter;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEClusterNodes;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEConnectionService;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEConnectionsServicesList;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEEngineMonitorFilter;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEEngineStatusOperationResult;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEKeyValue;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEKeyValueList;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEKeyValueListForAllNodes;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAELockList;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEMessagingDetailsList;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEQueueList;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.Key2Value;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrix;
import com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrixCell;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatusAccess;
import com.sap.rprof.dbprofiles.DBException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Each public method that reads a lookup field first calls the initializer that sets it, so a
 * fresh instance can serve any of them.
 */
public class SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl {
	/**
	 * Both monitoring fields are replaced by initializeMonitoring on every backlog or
	 * monitor-switch call and are read only after that call.
	 */
	private MonitoredServicesManager monitoredServicesManager;
	private MonitorManagement monitorManagement;
	/**
	 * These three fields are set by initializeSystemStatusAcess; when the naming lookup fails they
	 * keep their earlier values, which are null on a fresh instance.
	 */
	private InitialContext context;
	private APIAccess apiAccess;
	private SystemStatusAccess systemStatusAccess;
	private static final Logger logger = Logger.getLogger(SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl.class);

	/**
	 * Criteria selectors for RetrieveConnectionsServices: ALL reads all four message matrices, and
	 * each of the other values reads one.
	 */
	private final int ALL = 4;
	private final int ASYNC_OUT = 0;
	private final int ASYNC_IN = 1;
	private final int SYNC_OUT = 2;
	private final int SYNC_IN = 3;
	/**
	 * Positions in a MessageMatrixCell array that getConnectionsServicesTableData maps to the
	 * per-status setters. They share numbers with the criteria selectors above but are used only
	 * as switch labels over cell indexes.
	 */
	private final int TBDL = 0;
	private final int NDLV = 1;
	private final int DLNG = 2;
	private final int HOLD = 3;
	private final int DLVD = 4;
	private final int FAIL = 5;
	private final int WAIT = 6;
	/**
	 * Compared with the direction text of a monitor filter entry; any other text, including a
	 * different case, makes the entry a sender service.
	 */
	private final String RECEIVER_COMPONENT = "RECEIVER";
	private final String SENDER_COMPONENT = "SENDER";
	/**
	 * MSG_ASYNC is passed as the entity kind when RetrieveConnectionsServices builds its outbound
	 * component lists.
	 */
	private final int MSG_SYNC = 1;
	private final int MSG_ASYNC = 2;
	private final int MSG_WAIT = 3;
	private final int MSG_EOIO = 4;

	/**
	 * Returns sorted receiver and sender backlog rows for every service known from CPA or from
	 * monitor data, optionally narrowed by a wildcard filter on the service name. The same
	 * operation-result object carries progress text through every step.
	 */
	public SAP_ITSAMXIAEBacklogList RetrieveAllComponents(String Filter) {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		SAP_ITSAMXIAEBacklogList backlogList = new SAP_ITSAMXIAEBacklogList();
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Initializing RetrieveAllComponents");
		logger.debug("Initializing RetrieveAllComponents");
		backlogList.setOperationResult(operationResult);

		// Must run first, because the CPA, backlog and monitored-set calls below read the two
		// monitoring fields it sets.
		this.initializeMonitoring(operationResult);
		Collection receiverServicesFromCPA = this.monitoredServicesManager.getAllReceiverServicesForChannelsFromCPA();
		Collection senderServicesFromCPA = this.monitoredServicesManager.getAllSenderServicesForChannelsFromCPA();
		operationResult.setOperationResult("Retreived Components from CPA.");
		logger.debug("Retreived Components from CPA.");
		// Both maps are filled in place by getMonitorDataForAllClusterNodes, keyed by service
		// name, with MsgMonitorData values that getBacklogArray reads field by field.
		HashMap receiverServicesMessageBacklogs = new HashMap();
		HashMap senderServicesMessageBacklogs = new HashMap();
		this.monitorManagement.getMonitorDataForAllClusterNodes(receiverServicesMessageBacklogs, senderServicesMessageBacklogs, false);
		Set monitoredReceiverServices = this.monitoredServicesManager.getMonitoredReceiverServices();
		Set monitoredSenderServices = this.monitoredServicesManager.getMonitoredSenderServices();
		operationResult.setOperationResult("Retrieved Monitored Components");
		logger.debug("Retrieved Monitored Components");
		// Receiver and sender sides are built separately with the same filter, each using only its
		// own CPA list, backlog map and monitored set.
		SAP_ITSAMXIAEBacklogData[] receiverBacklogDataList = getBacklogArray(Filter, receiverServicesFromCPA, receiverServicesMessageBacklogs, monitoredReceiverServices, operationResult);

		SAP_ITSAMXIAEBacklogData[] senderBacklogDataList = getBacklogArray(Filter, senderServicesFromCPA, senderServicesMessageBacklogs, monitoredSenderServices, operationResult);

		backlogList.setReceiverComponentBacklogList(receiverBacklogDataList);
		backlogList.setSenderComponentBacklogList(senderBacklogDataList);
		logger.debug("Successfully set components in the component list.");
		operationResult.setOperationResult("Successfully set components in the component list.");
		// Success is set only after both arrays are attached. The result object was attached to
		// backlogList at the start, so the caller sees this final state.
		operationResult.setIsSuccess(true);

		logger.exiting(method);
		return backlogList;
	}

	/**
	 * Merges CPA service names with names that have backlog data, drops the aggregate row, applies
	 * the optional filter, and turns each remaining name into one backlog record in sorted order.
	 */
	private SAP_ITSAMXIAEBacklogData[] getBacklogArray(String Filter, Collection servicesFromCPA, HashMap messageBacklogs, Set monitoredServices, SAP_ITSAMXIAEEngineStatusOperationResult operationResult) {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		String regularExpressionInterface = "";
		Pattern myPatternInterface = null;
		boolean filterRequired = true;

		// A null, empty or lone '*' filter keeps every service; any other text is turned into a
		// regex by RegularExpression.
		if ((Filter != null) && (!Filter.equals("")) && (!Filter.equals("*"))) {
			try {
				regularExpressionInterface = RegularExpression(Filter);
				myPatternInterface = Pattern.compile(regularExpressionInterface);
			} catch (Exception filterArrayException) {
				logger.error("Exception while getting the FilterArray ->" + filterArrayException);
				filterRequired = false;
			}
		} else
			filterRequired = false;

		// The TreeSet sorts the names and removes duplicates, so a service that is both in CPA and
		// in the backlog map appears only once.
		TreeSet allServices = new TreeSet();
		allServices.addAll(servicesFromCPA);
		allServices.addAll(messageBacklogs.keySet());

		Vector tempVector = new Vector();
		operationResult.setOperationResult("Component Array size is " + allServices.size());
		logger.debug("Component Array size is " + allServices.size());
		Iterator iter = allServices.iterator();
		while (iter.hasNext()) {
			String currentService = (String) iter.next();
			// The entry keyed " Total", with a leading space, is skipped so that it is not listed
			// as a component.
			if ((currentService != null) && (currentService.equals(" Total"))) continue;

			boolean flag = true;
			Matcher myMatcherInterface;
			if (filterRequired) {
				myMatcherInterface = myPatternInterface.matcher(currentService);
				// find() accepts a match anywhere in the name, so only the anchors added by
				// RegularExpression force a match at the start or end. Example: filter "ab*" gives
				// ^(ab)\w*, which matches "abX" but not "xab".
				if (!myMatcherInterface.find()) {
					flag = false;
				}
			}
			if (flag) {
				operationResult.setOperationResult("Current Sevice being retrieved is  " + currentService);
				SAP_ITSAMXIAEBacklogData backlogData = new SAP_ITSAMXIAEBacklogData();
				backlogData.setComponent(currentService);
				// From here on the flag holds whether the service is in the monitored set; it no
				// longer affects inclusion.
				flag = monitoredServices.contains(currentService);
				backlogData.setIsMonitored(flag);

				MonitorManagement.MsgMonitorData messageBacklogForService = (MonitorManagement.MsgMonitorData) messageBacklogs.get(currentService);
				// A service known only from CPA has no backlog entry, so all four of its counts
				// are set to zero.
				if (messageBacklogForService == null) {
					logger.debug("Got no message backlog for service " + currentService + ". Filling entry with 0 for all backlogs.");
					backlogData.setEOIOCount(0);
					backlogData.setProcBaclogWithErrorCount(0);
					backlogData.setProcBacklogWihoutErrorsCount(0);
					backlogData.setErrorBacklogCount(0);
				} else {
					logger.debug("Got message backlog for service " + currentService + ". Filling entry with " + messageBacklogForService.eoioBacklog + ", " + messageBacklogForService.processingBacklogWithErrors + ", " + messageBacklogForService.processingBacklogWithoutErrors + ", " + messageBacklogForService.errorBacklog + ".");

					backlogData.setEOIOCount(messageBacklogForService.eoioBacklog);
					backlogData.setProcBaclogWithErrorCount(messageBacklogForService.processingBacklogWithErrors);
					backlogData.setProcBacklogWihoutErrorsCount(messageBacklogForService.processingBacklogWithoutErrors);
					backlogData.setErrorBacklogCount(messageBacklogForService.errorBacklog);
				}

				tempVector.add(backlogData);
			}
		}

		// The copy keeps the sorted order of the TreeSet, so the returned rows are in alphabetical
		// order by service name.
		SAP_ITSAMXIAEBacklogData[] backlogDataList = new SAP_ITSAMXIAEBacklogData[tempVector.size()];
		for (int i = 0; i < tempVector.size(); ++i) {
			backlogDataList[i] = ((SAP_ITSAMXIAEBacklogData) tempVector.get(i));
		}
		logger.debug("Returning the backlog list");
		operationResult.setOperationResult("Returning the backlog list");
		logger.exiting(method);
		return backlogDataList;
	}

	/**
	 * Adds every listed service to the monitored set for its direction and then saves the set with
	 * one database write.
	 */
	public SAP_ITSAMXIAEEngineStatusOperationResult EnableMonitor(SAP_ITSAMXIAEEngineMonitorFilter[] MonitorFilter) {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();

		logger.debug("Enable Monitor.");
		operationResult.setOperationResult("Enable Monitor.");
		operationResult.setIsSuccess(false);

		// Null or empty input is reported as success and neither initializes monitoring nor
		// touches the database.
		if ((MonitorFilter == null) || (MonitorFilter.length == 0)) {
			operationResult.setIsSuccess(true);
			operationResult.setOperationResult("No component selected to monitor");
			logger.debug("No component selected to monitor");
			return operationResult;
		}

		this.initializeMonitoring(operationResult);

		boolean isReceiverService = true;
		String serviceName = null;
		for (int i = 0; i < MonitorFilter.length; ++i) {
			serviceName = MonitorFilter[i].getComponentName();
			// The direction text must equal "RECEIVER" exactly; any other value registers the name
			// as a sender service.
			isReceiverService = MonitorFilter[i].getDirection().equals(RECEIVER_COMPONENT);
			operationResult.setOperationResult("Adding component " + serviceName + " type " + isReceiverService + " to Monitored Services Manager ");
			logger.debug("Adding component " + serviceName + " type " + isReceiverService + " to Monitored Services Manager ");
			// All entries are registered with the manager before the single save call below
			// persists them.
			this.monitoredServicesManager.addMonitoredService(serviceName, isReceiverService);
		}
		try {
			this.monitoredServicesManager.saveMonitoredServicesToDatabase();
			operationResult.setIsSuccess(true);
			operationResult.setOperationResult("Monitored services successfully saved to database.");
			logger.debug("Monitored services successfully saved to database.");
		} catch (DBException databaseException) {
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult("Unable to save monitored services to database.");
			logger.error("Unable to save monitored services to database.");
		} catch (Exception exception) {
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult("Exception while writing to database " + exception);
			logger.error("Unable to save monitored services to database.");
		}

		logger.exiting(method);
		return operationResult;
	}

	/**
	 * Mirror of EnableMonitor: removes every listed service from the monitored set for its
	 * direction and then saves the set once.
	 */
	public SAP_ITSAMXIAEEngineStatusOperationResult DisableMonitor(SAP_ITSAMXIAEEngineMonitorFilter[] MonitorFilter) {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();

		operationResult.setOperationResult("Disable Monitor.");
		operationResult.setIsSuccess(false);
		logger.debug("Disable Monitor.");

		if ((MonitorFilter == null) || (MonitorFilter.length == 0)) {
			operationResult.setIsSuccess(true);
			operationResult.setOperationResult("No component selected to disable monitor");
			logger.debug("No component selected to disable monitor");
			return operationResult;
		}

		this.initializeMonitoring(operationResult);

		boolean isReceiverService = true;
		String serviceName = null;
		operationResult.setIsSuccess(false);
		for (int i = 0; i < MonitorFilter.length; ++i) {
			serviceName = MonitorFilter[i].getComponentName();
			isReceiverService = MonitorFilter[i].getDirection().equals(RECEIVER_COMPONENT);
			operationResult.setOperationResult("Removing component " + serviceName + " type " + isReceiverService + " from Monitored Services Manager ");
			logger.debug("Removing component " + serviceName + " type " + isReceiverService + " from Monitored Services Manager ");
			// All removals are made before the single save call below, so one save covers the
			// whole batch.
			this.monitoredServicesManager.removeMonitoredService(serviceName, isReceiverService);
		}
		try {
			this.monitoredServicesManager.saveMonitoredServicesToDatabase();
			operationResult.setIsSuccess(true);
			operationResult.setOperationResult("Monitored services successfully saved to database.");
			logger.debug("Monitored services successfully saved to database.");
		} catch (DBException databaseException) {
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult("Unable to save monitored services to database.");
			logger.error("Unable to save monitored services to database.");
		} catch (Exception exception) {
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult("Exception while writing to database " + exception);
			logger.error("Unable to save monitored services to database.");
		}
		logger.exiting(method);
		return operationResult;
	}

	/**
	 * Reads message counts per status for one cluster node. Criteria chooses which of the four
	 * direction and sync matrices fill their component and connection lists.
	 */
	public SAP_ITSAMXIAEConnectionsServicesList RetrieveConnectionsServices(int Criteria, long SelectedServerNode) {

		String method = LogUtil.currentMethod();
		logger.entering(method);
		SAP_ITSAMXIAEConnectionsServicesList connectionServiceList = new SAP_ITSAMXIAEConnectionsServicesList();
		SystemStatus systemStatus = null;
		boolean isNodeAvailable = false;
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();
		operationResult.setOperationResult("RetreiveConnectionsServices.");
		operationResult.setIsSuccess(false);
		logger.debug("RetreiveConnectionsServices.");
		connectionServiceList.setOperationResult(operationResult);
		initializeSystemStatusAcess();
		logger.debug("Retreiving SystemStatusAccess and cluster nodes.");
		operationResult.setOperationResult("Retreiving SystemStatusAccess and cluster nodes.");
		// This status is used only to list the cluster node ids; the per-node status is fetched
		// below once the id has been checked.
		systemStatus = this.systemStatusAccess.getSystemStatus();
		String[] allServerNodesString = systemStatus.getClusterNodes();
		// The long id is compared as its decimal string against the node list, so 12345 is matched
		// as "12345". A null node list leaves the node unavailable.
		String selectedNode = String.valueOf(SelectedServerNode);
		if (allServerNodesString != null) {
			for (int i = 0; i < allServerNodesString.length; ++i) {
				if (allServerNodesString[i].equals(selectedNode)) {
					isNodeAvailable = true;
					break;
				}
			}

		}

		// An unknown node returns early with success false and every list left unset.
		if (!isNodeAvailable) {
			operationResult.setOperationResult(SelectedServerNode + " is not present in the cluster.");
			return connectionServiceList;
		}

		try {
			// The id is cast to int for the per-node lookup; a MessagingException also returns
			// early with success false.
			systemStatus = this.systemStatusAccess.getSystemStatus((int) SelectedServerNode);
		} catch (MessagingException messagingException) {
			operationResult.setOperationResult("Error while accessing SystemStatus");
			logger.error("Error while accessing SystemStatus");
			return connectionServiceList;
		}
		MessageMatrix messageMatrix;
		// Each case fills a component list and a connections list from one matrix: entity kind 0
		// gives the connections, and MSG_ASYNC or 4 gives the components. A criteria outside 0 to
		// 4 matches no case, so every list stays unset while success is still reported.
		switch (Criteria) {
			case ASYNC_OUT:
				messageMatrix = systemStatus.getAsyncOutboundMessageMatrix();
				connectionServiceList.setAsyncOutboundComponentList(getConnectionsServicesTableData(messageMatrix, MSG_ASYNC, operationResult));
				connectionServiceList.setAsyncOutboundConnectionsList(getConnectionsServicesTableData(messageMatrix, 0, operationResult));
				break;
			case ASYNC_IN:
				messageMatrix = systemStatus.getAsyncInboundMessageMatrix();
				connectionServiceList.setAsyncInboundComponentList(getConnectionsServicesTableData(messageMatrix, 4, operationResult));
				connectionServiceList.setAsyncInboundConnectionsList(getConnectionsServicesTableData(messageMatrix, 0, operationResult));
				break;
			case SYNC_OUT:
				messageMatrix = systemStatus.getSyncOutboundMessageMatrix();
				connectionServiceList.setSyncOutboundComponentList(getConnectionsServicesTableData(messageMatrix, MSG_ASYNC, operationResult));
				connectionServiceList.setSyncOutboundConnectionsList(getConnectionsServicesTableData(messageMatrix, 0, operationResult));
				break;
			case SYNC_IN:
				messageMatrix = systemStatus.getSyncInboundMessageMatrix();
				connectionServiceList.setSyncInboundComponentList(getConnectionsServicesTableData(messageMatrix, 4, operationResult));
				connectionServiceList.setSyncInboundConnectionsList(getConnectionsServicesTableData(messageMatrix, 0, operationResult));
				break;
			// ALL fills all eight lists, reading the four matrices one after another.
			case ALL:
				messageMatrix = systemStatus.getAsyncInboundMessageMatrix();
				connectionServiceList.setAsyncInboundComponentList(getConnectionsServicesTableData(messageMatrix, 4, operationResult));
				connectionServiceList.setAsyncInboundConnectionsList(getConnectionsServicesTableData(messageMatrix, 0, operationResult));
				messageMatrix = systemStatus.getAsyncOutboundMessageMatrix();
				connectionServiceList.setAsyncOutboundComponentList(getConnectionsServicesTableData(messageMatrix, MSG_ASYNC, operationResult));
				connectionServiceList.setAsyncOutboundConnectionsList(getConnectionsServicesTableData(messageMatrix, 0, operationResult));
				messageMatrix = systemStatus.getSyncInboundMessageMatrix();
				connectionServiceList.setSyncInboundComponentList(getConnectionsServicesTableData(messageMatrix, 4, operationResult));
				connectionServiceList.setSyncInboundConnectionsList(getConnectionsServicesTableData(messageMatrix, 0, operationResult));
				messageMatrix = systemStatus.getSyncOutboundMessageMatrix();
				connectionServiceList.setSyncOutboundComponentList(getConnectionsServicesTableData(messageMatrix, MSG_ASYNC, operationResult));
				connectionServiceList.setSyncOutboundConnectionsList(getConnectionsServicesTableData(messageMatrix, 0, operationResult));
		}

		operationResult.setOperationResult("Successfully returning.");
		operationResult.setIsSuccess(true);
		logger.debug("Successfully returning.");
		logger.exiting(method);
		return connectionServiceList;
	}

	/**
	 * Turns one matrix and entity kind into one row per entity name. Each row holds a message
	 * count and a last-change date for the seven status positions TBDL to WAIT.
	 */
	private SAP_ITSAMXIAEConnectionService[] getConnectionsServicesTableData(MessageMatrix messageMatrix, int Criteria, SAP_ITSAMXIAEEngineStatusOperationResult operationResult) {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		operationResult.setOperationResult("Entering getConnectionsServicesTableData with criteria " + Criteria);
		logger.debug("Entering getConnectionsServicesTableData with criteria " + Criteria);

		SAP_ITSAMXIAEConnectionService[] ConnectionServiceArray = null;
		// Names of the entities of the given kind; a null or empty array means there is nothing to
		// report.
		String[] connectionServiceNames = messageMatrix.getEntities(Criteria);
		HashMap connectionNameToConnectionInfosMap = null;
		if ((connectionServiceNames != null) && (connectionServiceNames.length > 0)) {
			connectionNameToConnectionInfosMap = new HashMap();
			MessageMatrixCell[] infosForCurrentConnection;
			for (int i = 0; i < connectionServiceNames.length; ++i) {
				String currentServiceConnection = connectionServiceNames[i];
				infosForCurrentConnection = messageMatrix.getEntityVector(Criteria, currentServiceConnection);
				// Entities whose cell vector is null are dropped here, so the map can hold fewer
				// names than the array.
				if (infosForCurrentConnection != null) connectionNameToConnectionInfosMap.put(currentServiceConnection, infosForCurrentConnection);
			}

		}

		// With no usable entities the method returns null rather than an empty array, and the
		// caller stores that null in its list.
		if ((connectionNameToConnectionInfosMap == null) || (connectionNameToConnectionInfosMap.isEmpty())) {
			logger.debug("No value available for the criteria " + Criteria);
		} else {
			// The length of the status list bounds the inner loop, and cell i of each vector holds
			// the count and time for status position i.
			MessageStatus[] messageStatusList = MessageStatus.getMessageStatusList();
			// The names are sorted so rows come out in alphabetical order, and the array is sized
			// to the set because each key yields exactly one row.
			SortedSet sortedCriteriaInstances = new TreeSet(connectionNameToConnectionInfosMap.keySet());

			Date lastModTime = null;
			int index = 0;
			ConnectionServiceArray = new SAP_ITSAMXIAEConnectionService[sortedCriteriaInstances.size()];
			Iterator iter = sortedCriteriaInstances.iterator();
			SAP_ITSAMXIAEConnectionService connectionService;
			while (iter.hasNext()) {
				String currentCriteriaInstance = (String) iter.next();
				MessageMatrixCell[] infosForCurrentCriteriaInstance = (MessageMatrixCell[]) connectionNameToConnectionInfosMap.get(currentCriteriaInstance);
				connectionService = new SAP_ITSAMXIAEConnectionService();
				ConnectionServiceArray[(index++)] = connectionService;
				connectionService.setName(currentCriteriaInstance);
				for (int MESSAGE_STATUS = 0; MESSAGE_STATUS < messageStatusList.length; ++MESSAGE_STATUS) {
					int numMessages = infosForCurrentCriteriaInstance[MESSAGE_STATUS].getNumMessages();
					// A negative count is shown as 0.
					if (numMessages < 0) numMessages = 0;

					// Only a positive millisecond value becomes a Date; 0 or a negative time gives
					// a null date for that status.
					if (infosForCurrentCriteriaInstance[MESSAGE_STATUS].getLastModificationTime() > 0L)
						lastModTime = new Date(infosForCurrentCriteriaInstance[MESSAGE_STATUS].getLastModificationTime());
					else
						lastModTime = null;

					// Positions 0 to 6 map to the seven status setters; if the status list is
					// longer, the extra positions match no case and are left out.
					switch (MESSAGE_STATUS) {
						case TBDL:
							connectionService.setTBDL(numMessages);
							connectionService.setTBDLDate(lastModTime);
							break;
						case NDLV:
							connectionService.setNDLV(numMessages);
							connectionService.setNDLVDate(lastModTime);
							break;
						case DLNG:
							connectionService.setDLNG(numMessages);
							connectionService.setDLNGDate(lastModTime);
							break;
						case HOLD:
							connectionService.setHOLD(numMessages);
							connectionService.setHOLDDate(lastModTime);
							break;
						case DLVD:
							connectionService.setDLVD(numMessages);
							connectionService.setDLVDDate(lastModTime);
							break;
						case FAIL:
							connectionService.setFAIL(numMessages);
							connectionService.setFAILDate(lastModTime);
							break;
						case WAIT:
							connectionService.setWAIT(numMessages);
							connectionService.setWAITDate(lastModTime);
					}
				}
			}
		}

		operationResult.setOperationResult("Exiting getConnectionsServicesTableData with criteria " + Criteria);
		logger.debug("Exiting getConnectionsServicesTableData with criteria " + Criteria);
		logger.exiting(method);
		return ConnectionServiceArray;
	}

	/**
	 * Returns the ids and display names of all cluster nodes in a single string array.
	 */
	public SAP_ITSAMXIAEClusterNodes RetrieveClusterNodes() {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		SAP_ITSAMXIAEClusterNodes clusterNodes = new SAP_ITSAMXIAEClusterNodes();
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();

		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Retreive All Cluster Nodes");
		logger.debug("Retreive All Cluster Nodes");
		clusterNodes.setOperationResult(operationResult);
		initializeSystemStatusAcess();

		SystemStatus systemStatus = this.systemStatusAccess.getSystemStatus();
		operationResult.setOperationResult("Retreiving All Cluster Nodes from System Status");
		logger.debug("Retreiving All Cluster Nodes from System Status");

		String[] allServerNodesString = systemStatus.getClusterNodes();

		// The array has two halves: ids first, then names at the same index plus n. Example: nodes
		// "100" and "200", where only the first has a name A, give ["100","200","A","200"].
		String[] allServerNodeWithIdString = new String[allServerNodesString.length * 2];
		for (int i = 0; i < allServerNodesString.length; ++i) {
			allServerNodeWithIdString[i] = allServerNodesString[i];
		}
		long[] allServerNodes = new long[allServerNodesString.length];
		for (int i = 0; i < allServerNodesString.length; ++i) {
			String currentNode = allServerNodesString[i];
			// Long.decode also accepts hex with 0x or # and octal with a leading 0, so a node
			// string "010" decodes to 8.
			allServerNodes[i] = Long.decode(currentNode).longValue();
		}

		for (int i = 0; i < allServerNodes.length; ++i) {
			long currentID = allServerNodes[i];
			String nodeName = this.systemStatusAccess.getNodeName((int) currentID);
			// A node without a name falls back to its numeric id, so the name half contains no
			// nulls.
			if (nodeName == null) {
				nodeName = Integer.toString((int) currentID);
			}
			allServerNodeWithIdString[(allServerNodes.length + i)] = nodeName;
		}
		clusterNodes.setClusters(allServerNodeWithIdString);
		operationResult.setOperationResult("Successfully retreived All Cluster Nodes");
		operationResult.setIsSuccess(true);
		logger.debug("Successfully retreived All Cluster Nodes");
		logger.exiting(method);
		return clusterNodes;
	}

	/**
	 * Replaces both monitoring fields on every call: the manager comes from getInstance, while a
	 * new MonitorManagement is created each time.
	 */
	private void initializeMonitoring(SAP_ITSAMXIAEEngineStatusOperationResult operationResult) {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		operationResult.setOperationResult("Initializing Monitoring Variables");
		logger.debug("Initializing Monitoring Variables");
		this.monitoredServicesManager = MonitoredServicesManager.getInstance();
		this.monitorManagement = new MonitorManagement();
		operationResult.setOperationResult("Initialized Monitoring Variables");
		logger.debug("Initialized Monitoring Variables");
		logger.exiting(method);
	}

	/**
	 * Looks up the messaging API under its JNDI name and caches its system status access. A
	 * NamingException is only logged, and the fields keep their prior values.
	 */
	private void initializeSystemStatusAcess() {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		try {
			this.context = new InitialContext();
			this.apiAccess = ((APIAccess) this.context.lookup("com.sap.engine.interfaces.messaging.api"));
			this.systemStatusAccess = this.apiAccess.getSystemStatusAccess();
		} catch (NamingException namingException) {
			logger.error("Exception occured while initializeSystemStatusAcess variables" + namingException.toString());
		}
		logger.exiting(method);
	}

	public SAP_ITSAMXIAELockList RetrieveLocks() {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		SupportDatabaseLocks DLock = new SupportDatabaseLocks();
		SAP_ITSAMXIAELockList lockList = new SAP_ITSAMXIAELockList();
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();

		operationResult.setOperationResult("Retrieve Locks");
		operationResult.setIsSuccess(false);
		logger.debug("Retrieve Locks");
		lockList.setOperationResult(operationResult);
		try {
			// The list returned by the helper replaces the one created here and gets the result
			// too. The helper leaves the locks unset and its error text in the result when the
			// lookup fails, so success is reported only when the locks were read.
			lockList = DLock.getLockDataList(operationResult);
			lockList.setOperationResult(operationResult);
			if (lockList.getLocks() != null) {
				operationResult.setIsSuccess(true);
				operationResult.setOperationResult("Successfully Retrieved the lock list");
				logger.debug("Successfully Retrieved the lock list");
			}
		} catch (MessagingException e) {
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult(e.getMessage());
			logger.error("Exception occured while retrieving lock list :" + e.toString());
		}
		logger.exiting(method);
		return lockList;
	}

	public SAP_ITSAMXIAEEngineStatusOperationResult DeleteLock(String LockName) {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Deleting Lock " + LockName);
		logger.debug("Deleting Lock " + LockName);
		SupportDatabaseLocks DLock = new SupportDatabaseLocks();

		// The result returned by releaseLock is passed back with the success flag that
		// releaseLock reported, and a message that matches it.
		operationResult = DLock.releaseLock(LockName);
		operationResult.setOperationResult((operationResult.getIsSuccess() ? "Successfully deleted Lock " : "Could not delete Lock ") + LockName);
		logger.debug(operationResult.getOperationResult());
		logger.exiting(method);
		return operationResult;
	}

	/**
	 * Although the returned type holds lists for all nodes, only the selected node's list is
	 * returned, wrapped in a one-element array.
	 */
	public SAP_ITSAMXIAEKeyValueListForAllNodes RetrieveEventHandlers(long SelectedServerNode) {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		SAP_ITSAMXIAEKeyValueListForAllNodes keyListForSingleNode = new SAP_ITSAMXIAEKeyValueListForAllNodes();
		SupportEventHandler EHandler = new SupportEventHandler();
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Retrieving Eventhandlers");
		logger.debug("Retrieving Eventhandlers");
		keyListForSingleNode.setOperationResult(operationResult);

		SAP_ITSAMXIAEKeyValueList keyValueList = null;
		try {
			keyValueList = EHandler.getEventHandlerList(SelectedServerNode, operationResult);
			operationResult.setIsSuccess(true);
			operationResult.setOperationResult("Successfully retrieved Eventhandlers");
			logger.debug("Successfully retrieved Eventhandlers");
		} catch (MessagingException e) {
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult(e.getMessage());
			logger.error("Exception occured while retrieving Eventhandlers" + e.toString());
		}
		// After a MessagingException the array still has one element, and that element is null.
		keyListForSingleNode.setKeyValueLists(new SAP_ITSAMXIAEKeyValueList[]{keyValueList});
		logger.exiting(method);
		return keyListForSingleNode;
	}

	/**
	 * Gets the queue list for one node from SupportQueue. On success the object returned is the
	 * helper's list, not the one built here.
	 */
	public SAP_ITSAMXIAEQueueList RetrieveQueues(long SelectedServerNode) {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		SAP_ITSAMXIAEQueueList queueList = new SAP_ITSAMXIAEQueueList();
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();

		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Retrieving Queues");
		logger.debug("Retrieving Queues");
		queueList.setOperationResult(operationResult);
		SupportQueue squeue = new SupportQueue();
		try {
			queueList = squeue.getQueueList(SelectedServerNode, operationResult);
			operationResult.setIsSuccess(true);
			logger.debug("Retrieved Queues");
		} catch (MessagingException e) {
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult(e.getMessage());
			logger.error("Error while retrieving queues :" + e.toString());
		}
		logger.exiting(method);
		return queueList;
	}

	/**
	 * Same flow as RetrieveEventHandlers: one node's technical properties come back wrapped in a
	 * one-element array, and that element is null after a MessagingException.
	 */
	public SAP_ITSAMXIAEKeyValueListForAllNodes RetrieveTechnicalProperties(long SelectedServerNode) {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		SAP_ITSAMXIAEKeyValueListForAllNodes keyListForSingleNode = new SAP_ITSAMXIAEKeyValueListForAllNodes();
		SupportTechnicalProp TPropHandler = new SupportTechnicalProp();
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("RetrieveTechProperties");
		logger.debug("RetrieveTechProperties");
		keyListForSingleNode.setOperationResult(operationResult);

		SAP_ITSAMXIAEKeyValueList keyValueList = null;
		try {
			keyValueList = TPropHandler.getTechnicalProperties(SelectedServerNode, operationResult);
			operationResult.setIsSuccess(true);
			operationResult.setOperationResult("Successfully retrieved technical properties");
			logger.debug("Successfully retrieved technical properties");
		} catch (MessagingException e) {
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult(e.getMessage());
			logger.error("Error while retrieving tecnical properties" + e.toString());
		}
		keyListForSingleNode.setKeyValueLists(new SAP_ITSAMXIAEKeyValueList[]{keyValueList});
		logger.exiting(method);
		return keyListForSingleNode;
	}

	/**
	 * Collects message details for all server nodes. Any exception, not only messaging ones, is
	 * caught and reported as success false with its message.
	 */
	public SAP_ITSAMXIAEMessagingDetailsList RetrieveMessageDetails() {
		String method = LogUtil.currentMethod();
		logger.entering(method);

		SAP_ITSAMXIAEMessagingDetailsList msgDetailsList = new SAP_ITSAMXIAEMessagingDetailsList();
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Retrieving Message Details");
		logger.debug("Retrieving Message Details");
		msgDetailsList.setOperationResult(operationResult);
		SupportMessagingDetails supportMsgDetails = new SupportMessagingDetails();
		try {
			logger.debug("Retrieving Message Details for Server Nodes : ");
			// On success the helper's list replaces the one built above, and success is set on the
			// shared result object afterwards.
			msgDetailsList = supportMsgDetails.retrieveMessagesForAllServers();
			operationResult.setIsSuccess(true);
			logger.debug("Retrieved Messages");
		} catch (Exception e) {
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult(e.getMessage());
			logger.error("Error while retrieving message details :" + e);
			logger.error("Detail Error Message=" + e.getStackTrace());
		}
		logger.exiting(method);
		return msgDetailsList;
	}

	/**
	 * Same flow as the no-argument form, except that the helper searches all nodes for the one
	 * given message id.
	 */
	public SAP_ITSAMXIAEMessagingDetailsList RetrieveMessageDetails(String MessageID) {
		String method = LogUtil.currentMethod();
		logger.entering(method);

		SAP_ITSAMXIAEMessagingDetailsList msgDetailsList = new SAP_ITSAMXIAEMessagingDetailsList();
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Retrieving Message Details");
		logger.debug("Retrieving Message Details");
		msgDetailsList.setOperationResult(operationResult);
		SupportMessagingDetails supportMsgDetails = new SupportMessagingDetails();
		try {
			logger.debug("Retrieving Message Details for All Server Nodes with given MessageID : ");
			msgDetailsList = supportMsgDetails.retrieveMessagesWithMsgID(MessageID);
			operationResult.setIsSuccess(true);
			logger.debug("Retrieved Messages");
		} catch (Exception e) {
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult(e.getMessage());
			logger.error("Error while retrieving message details :" + e);
			logger.error("Detail Error Message=" + e.getStackTrace());
		}
		logger.exiting(method);
		return msgDetailsList;
	}

	/**
	 * Returns the filter itself followed by its pieces between '*' characters; "a*b" gives
	 * ["a*b","a","b"]. StringTokenizer skips empty pieces, so "*a" gives ["*a","a"].
	 */
	private ArrayList getFilterArray(String Filter) {
		ArrayList FilterList = new ArrayList();
		FilterList.add(Filter);
		if (Filter.indexOf("*") >= 0) {
			StringTokenizer token = new StringTokenizer(Filter, "*");
			while (token.hasMoreTokens()) {
				FilterList.add(token.nextToken());
			}
		}
		return FilterList;
	}

	/**
	 * Turns a '*' wildcard pattern into a regex: each '*' becomes \w*, and the pattern is anchored
	 * at the start unless it begins with '*' and at the end unless it ends with '*'. The text
	 * between the stars is inserted as it is, so characters such as '.' in the filter keep their
	 * regex meaning.
	 */
	public String RegularExpression(String str) {
		final String SIGNATURE = "RegularExpression(String str)";
		logger.entering(SIGNATURE + str);
		// split drops trailing empty pieces but keeps a leading one, so "*ab*" gives ["","ab"] and
		// the empty first token is replaced by \w*; the full result is \w*(ab)\w*.
		String[] tokens = str.split("\\*");
		String regularExp = "";

		for (int i = 0; i < tokens.length; ++i) {
			// The first token is anchored at the start unless the filter begins with '*'. A filter
			// with no '*' at all is anchored at both ends, so "abc" gives ^(abc)$.
			if (i == 0) {
				if (!str.startsWith("*")) {
					if (str.contains("*"))
						regularExp = regularExp + "^(" + tokens[i] + ")\\w*";
					else
						regularExp = regularExp + "^(" + tokens[i] + ")$";
				} else
					regularExp = regularExp + "\\w*";
			} else if ((i != 0) && (i < tokens.length - 1))
				regularExp = regularExp + "(" + tokens[i] + ")\\w*";
			else if ((i == tokens.length - 1) && (str.endsWith("*")))
				regularExp = regularExp + "(" + tokens[i] + ")\\w*";
			else {
				// A last token without a trailing '*' is anchored at the end, so "ab*cd" gives
				// ^(ab)\w*(cd)$. Because \w matches only letters, digits and underscore, a '*'
				// never spans characters such as '.' or '-'.
				regularExp = regularExp + "(" + tokens[i] + ")$";
			}

		}

		logger.exiting(SIGNATURE + regularExp);
		return regularExp;
	}

	/**
	 * @return data structure for the CPA object types that can be looked up.
	 */
	public SAP_ITSAMXIAECPAObjectTypes RetrieveCPAObjectTypes() {
		final String SIGNATURE = "RetrieveCPAObjectTypes()";
		logger.entering(SIGNATURE);
		SAP_ITSAMXIAECPAObjectTypes result = new SAP_ITSAMXIAECPAObjectTypes();
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();
		// Success is set at once because listing the types has no step that can fail here.
		operationResult.setIsSuccess(true);
		operationResult.setOperationResult("Retreive All CPA Object Types");
		logger.debug("Retreive All CPA Object Types");
		result.setOperationResult(operationResult);

		// get the types
		CPAObjectType[] allObjectTypes = InternalCPAObjectType.getAllCPAObjectTypes();
		SAP_ITSAMXIAECPAObjectType[] cpaObjectTypes = new SAP_ITSAMXIAECPAObjectType[allObjectTypes.length];
		// One entry per type, in the order getAllCPAObjectTypes returns them, named by the type's
		// toString().
		for (int i = 0; i < allObjectTypes.length; i++) {
			cpaObjectTypes[i] = new SAP_ITSAMXIAECPAObjectType();
			cpaObjectTypes[i].setTypeName(allObjectTypes[i].toString());
		}
		result.setCpaObjectTypes(cpaObjectTypes);

		logger.exiting(SIGNATURE);
		return result;
	}

	/**
	 * @param filter - entries that are used for filtering the CPA objects according to type, name and id.
	 * @return data structure for CPA objects found for the specified filter entries.
	 */
	public SAP_ITSAMXIAECPAObjectOvList RetrieveCPAObjects(final SAP_ITSAMXIAECPAObjectsFilter filter) {
		final String SIGNATURE = "RetrieveCPAObjects(SAP_ITSAMXICPAObjectsFilter)";
		logger.entering(SIGNATURE);
		SAP_ITSAMXIAECPAObjectOvList result = new SAP_ITSAMXIAECPAObjectOvList();
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Retreive All CPA Objects");
		logger.debug("Retreive All CPA Objects");
		result.setOperationResult(operationResult);

		// get the data from the system
		LinkedList<CPAObject> cpaObjectsList = null;
		LookupManager lookupManager = LookupManager.getInstance();
		try {
			String cpaobjectTypeFilter = filter.getObjectType();
			if (cpaobjectTypeFilter == null) {
				// no type filter specified - query all cached objects
				cpaObjectsList = lookupManager.getAllCachedCPAObjects();
			} else {
				// create the CPAObjectType
				CPAObjectType<CPAObject> type = CPAObjectType.valueOf(cpaobjectTypeFilter);
				cpaObjectsList = lookupManager.getAllCPAObjects(type);
			}
			operationResult.setIsSuccess(true);
		} catch (CPAException cpae) {
			logger.error(SIGNATURE + ": Error retrieving list of CPA Objects", cpae);
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult("Error retrieving list of CPA Objects. Details: " + cpae.toString());
		}
		if (cpaObjectsList == null) {
			// the lookup failed or returned no list
			cpaObjectsList = new LinkedList<CPAObject>();
		}

		String cpaobjectNameFilter = filter.getObjectName();
		String cpaobjectIdFilter = filter.getObjectId();

		// If the filter is not specified, the filtering is omitted.
		if (cpaobjectNameFilter != null) {
			// Filters and object values are lowercased with the English locale, so matching
			// ignores case whatever the server locale is; only the filters are trimmed.
			cpaobjectNameFilter = cpaobjectNameFilter.toLowerCase(Locale.ENGLISH).trim();
		}
		if (cpaobjectIdFilter != null) {
			cpaobjectIdFilter = cpaobjectIdFilter.toLowerCase(Locale.ENGLISH).trim();
		}

		// filter the objects
		Iterator<CPAObject> iterator = cpaObjectsList.iterator();
		while (iterator.hasNext()) {
			CPAObject cpaObject = iterator.next();
			CPAObjectType<CPAObject> objectType = cpaObject.getObjectType();
			// Objects without a type are dropped even when no filter is set.
			if (objectType == null) {
				// object type unknown - drop the object
				iterator.remove();
				continue;
			}

			// A filter that is empty after trimming turns this check off, so such a filter keeps
			// every object.
			if (cpaobjectNameFilter != null && cpaobjectNameFilter.length() > 0) {
				String cpaObjectName = CPAObjectUtils.getObjectName(cpaObject).toLowerCase(Locale.ENGLISH);

				if (!StringUtil.equalsPattern(cpaObjectName, cpaobjectNameFilter)) {
					iterator.remove();
					continue;
				}
			}

			// An object must pass both the name and the id checks; the id check comes last, so no
			// continue is needed after it.
			if (cpaobjectIdFilter != null && cpaobjectIdFilter.length() > 0) {
				String cpaObjectId = cpaObject.getObjectId().toLowerCase(Locale.ENGLISH);
				if (!StringUtil.equalsPattern(cpaObjectId, cpaobjectIdFilter)) {
					iterator.remove();
				}
			}
		}
		logger.debug(SIGNATURE + ": " + cpaObjectsList.size() + " objects match the filter.");

		// construct the data to be returned
		SAP_ITSAMXIAECPAObjectOv[] cpaObjectOverviewData = new SAP_ITSAMXIAECPAObjectOv[cpaObjectsList.size()];
		int i = 0;
		for (CPAObject cpaObject : cpaObjectsList) {
			// Type, name and id are converted with Utilities.asString, while details come from the
			// object's own string representation.
			String type = Utilities.asString(cpaObject.getObjectType(), false);
			String name = Utilities.asString(CPAObjectUtils.getObjectName(cpaObject), false);
			String id = Utilities.asString(cpaObject.getObjectId(), false);
			String details = cpaObject.getStringRepresentation();

			cpaObjectOverviewData[i] = new SAP_ITSAMXIAECPAObjectOv();
			cpaObjectOverviewData[i].setObjectType(type);
			cpaObjectOverviewData[i].setObjectName(name);
			cpaObjectOverviewData[i].setObjectId(id);
			cpaObjectOverviewData[i].setObjectDetails(details);
			i++;
		}
		result.setCpaObjectOverviewData(cpaObjectOverviewData);
		logger.exiting(SIGNATURE);
		return result;
	}

	/**
	 * Looks up one CPA object by type and id and returns its name, keys and values, plus binding
	 * information when the object is a channel.
	 */
	public SAP_ITSAMXIAECPAObjectDetails RetrieveCPAObjectDetails(final String objectID, final String objectTypeString) {
		final String SIGNATURE = "RetrieveCPAObjectDetails(String, String)";
		logger.entering(SIGNATURE);
		SAP_ITSAMXIAECPAObjectDetails result = new SAP_ITSAMXIAECPAObjectDetails();
		SAP_ITSAMXIAEEngineStatusOperationResult operationResult = new SAP_ITSAMXIAEEngineStatusOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Retreive CPA Object details");
		logger.debug("Retreive CPA Object details");
		result.setOperationResult(operationResult);

		// check whether the data passed in is correct or not
		if (objectTypeString == null) {
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult("Error retrieving details for CPA Object. Invalid type: <null>");
			return result;
		}
		if (objectID == null) {
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult("Error retrieving details for CPA Object. Invalid object ID: <null>");
			return result;
		}

		// create the cpa object type from the specified string, which may be invalid
		CPAObjectType<CPAObject> cpaObjectType = null;
		try {
			// A type string that valueOf rejects ends the call here with success false.
			cpaObjectType = CPAObjectType.valueOf(objectTypeString);
		} catch (IllegalArgumentException iae) {
			logger.error(SIGNATURE + ": Invalid object type: " + objectTypeString, iae);
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult("Error retrieving details for CPA Object. Invalid type " + objectTypeString);
			return result;
		}

		LookupManager lookupManager = LookupManager.getInstance();
		try {
			// Success is set as soon as the lookup returns; a null object resets it in the else
			// branch below.
			CPAObject cpaObject = lookupManager.getCPAObject(cpaObjectType, objectID);
			operationResult.setIsSuccess(true);

			// the requested object may not exist
			if (cpaObject != null) {
				// the name is specific to the type of the object
				cpaObjectType = cpaObject.getObjectType();
				String objectName = null;
				if (cpaObjectType != null) {
					if (CPAObjectType.CHANNEL.equals(cpaObjectType)) {
						objectName = ((Channel) cpaObject).getChannelName();
					} else if (CPAObjectType.PARTY.equals(cpaObjectType)) {
						objectName = ((Party) cpaObject).getParty();
					} else if (CPAObjectType.SERVICE.equals(cpaObjectType)) {
						objectName = ((Service) cpaObject).getService();
					} else if (CPAObjectType.BINDING.equals(cpaObjectType)) {
						Direction direction = ((Binding) cpaObject).getDirection();
						// Outbound bindings are named "Receiver Agreement"; any other direction,
						// including null, gives "Sender Agreement".
						if (Direction.OUTBOUND.equals(direction)) {
							objectName = "Receiver Agreement";
						} else {
							objectName = "Sender Agreement";
						}
					} else if (InternalCPAObjectType.ADAPTERTYPE_METADATA.equals(cpaObjectType)) {
						objectName = ((AdapterTypeMetaData) cpaObject).getAdapterType();
					} else if (InternalCPAObjectType.MODULE_SEQUENCE.equals(cpaObjectType)) {
						objectName = ((ModuleSequence) cpaObject).getModuleName();
					} else if (InternalCPAObjectType.MAPPING_STEP.equals(cpaObjectType)) {
						objectName = ((MappingStep) cpaObject).getMappingName();
					} else if (InternalCPAObjectType.MAPPING.equals(cpaObjectType)) {
						// Types not listed here keep a null name.
						objectName = ((Mapping) cpaObject).getName();
					}
				}

				result.setObjectId(objectID);
				result.setObjectType(objectTypeString);
				result.setObjectName(objectName);

				// add the object keys
				ArrayList<Key2Value> objectKeys = CPAObjectUtils.getObjectKeys(cpaObject);
				if (objectKeys != null) {
					SAP_ITSAMXIAEKeyValue[] objectKeysArray = new SAP_ITSAMXIAEKeyValue[objectKeys.size()];
					int i = 0;
					// The index advances in the for header, so the keys land in the array in list
					// order.
					for (Iterator<Key2Value> iterator = objectKeys.iterator(); iterator.hasNext(); i++) {
						Key2Value entry = iterator.next();
						objectKeysArray[i] = new SAP_ITSAMXIAEKeyValue();
						objectKeysArray[i].setKey(Utilities.asString(entry.getKey(), false));
						objectKeysArray[i].setValue(Utilities.asString(entry.getValue(), false));
					}

					SAP_ITSAMXIAEKeyValueList objectKeysList = new SAP_ITSAMXIAEKeyValueList();
					objectKeysList.setKeyValues(objectKeysArray);
					result.setObjectKeys(objectKeysList);
				}

				// add the object values
				ArrayList<Key2Value> objectValues = CPAObjectUtils.getObjectValues(cpaObject);
				if (objectValues != null) {
					SAP_ITSAMXIAEKeyValue[] objectValuesArray = new SAP_ITSAMXIAEKeyValue[objectValues.size()];
					int i = 0;
					for (Iterator<Key2Value> iterator = objectValues.iterator(); iterator.hasNext(); i++) {
						Key2Value entry = iterator.next();
						String keyString = Utilities.asString(entry.getKey(), false);
						String valueString = Utilities.asString(entry.getValue(), false);

						objectValuesArray[i] = new SAP_ITSAMXIAEKeyValue();
						objectValuesArray[i].setKey(keyString);
						objectValuesArray[i].setValue(valueString);
					}

					// Values are converted the same way as keys and are stored in the values field
					// of the result.
					SAP_ITSAMXIAEKeyValueList objectKeysList = new SAP_ITSAMXIAEKeyValueList();
					objectKeysList.setKeyValues(objectValuesArray);
					result.setObjectValues(objectKeysList);
				}

				// see whether there are additional details to show
				if (CPAObjectType.CHANNEL.equals(cpaObjectType)) {
					// inform whether there is an associated binding for the channel
					SAP_ITSAMXIAEEngineStatusOperationResult[] additionalDetails = new SAP_ITSAMXIAEEngineStatusOperationResult[1];
					additionalDetails[0] = new SAP_ITSAMXIAEEngineStatusOperationResult();
					Binding associatedBinding = CPAObjectUtils.getBindingForChannel((Channel) cpaObject);
					boolean bindingFound = associatedBinding != null;
					additionalDetails[0].setIsSuccess(bindingFound);
					if (bindingFound) {
						additionalDetails[0].setOperationResult("Channel is associated to Binding with ID \"" + associatedBinding.getObjectId() + "\"");
					} else {
						additionalDetails[0].setOperationResult("No Binding found that is associated with this Channel");
					}
					result.setAdditionalDetails(additionalDetails);
				}
				operationResult.setIsSuccess(true);
			} else {
				operationResult.setIsSuccess(false);
				operationResult.setOperationResult("No CPA Object with id " + objectID + " and type " + objectTypeString + " found.");
			}
		} catch (CPAObjectNotFoundException cpaonfe) {
			logger.error(SIGNATURE + ": Error retrieving details for CPA Object. Object with id " + objectID + " and type " + objectTypeString + " not found.", cpaonfe);
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult("Error retrieving details for CPA Object. Object with id " + objectID + " and type " + objectTypeString + " not found. Details: " + cpaonfe.toString());
			return result;
		} catch (CPAException cpae) {
			logger.error(SIGNATURE + ": Error retrieving details for CPA Object.", cpae);
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult("Error retrieving details for CPA Object. Details: " + cpae.toString());
			return result;
		}

		logger.exiting(SIGNATURE);
		return result;
	}
}
