package com.sap.engine.messaging.impl.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.exception.EventHandlerUnavailableException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrix;
import com.sap.engine.interfaces.messaging.api.systemstatus.QueueStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.ScheduleEntry;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemMatrix;
import com.sap.engine.interfaces.messaging.api.systemstatus.ServicePropertyAccess;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatusAccess;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.QueueManager;
import com.sap.engine.messaging.impl.core.scheduler.MessageScheduler;
import com.sap.engine.messaging.impl.core.sequencer.MessageSequencer;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.runtime.ConfigHandler;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.runtime.Resources;
import com.sap.engine.messaging.impl.util.Trace;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

/**
 * The default implementation of the SystemStatusAccess.
 * It retrieves its information from the queue manager, the message store and the
 * interface scheduler.
 */
public class SystemStatusAccessImpl implements SystemStatusAccess {
	
	/* ------------------------------------------------------------------------
	 * - static part 
	 * ------------------------------------------------------------------------ */
	private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/api/systemstatus/SystemStatusAccessImpl.java#1 $";
    /** The <CODE>Trace</CODE> object for debugging and tracing. */
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * Read once when the instance is created and lowercased, so later changes to the property do
     * not reach this instance. It is only searched for substrings, so the order and separators of
     * entries in the value do not matter.
     */
    private String propStr = MessagingSystem.getProperty("system.statusLog", "disabled").toLowerCase();
	/* ------------------------------------------------------------------------
	 * - public part 
	 * ------------------------------------------------------------------------ */
	
	/**
	 * Returns the status of the local node.
	 * 
	 * @return the status of the local node.
	 */
	public SystemStatus getSystemStatus() {
		final String SIGNATURE = "getSystemStatus()";		
		TRACE.entering(SIGNATURE);
		
		// The snapshot is gathered from several subsystems one after another, so its parts are not
		// taken at a single instant.
		Resources resources = MessagingSystem.getResources();
		MessageStore messageStore = MessageStore.getInstance();
		String serverNode = String.valueOf(MessagingSystem.getNodeId());
		
		// Look for messages from the Queue Manager
		QueueManager queueManager = QueueManager.getInstance();
		QueueStatus[] queueInfo = queueManager.getQueueSystemStatus();
		
		ArrayList cacheInfo = messageStore.getCacheInfo();
		ArrayList memoryInfo = messageStore.getMemoryInfo();
		
		// Get them from the Message Scheduler
		ScheduleEntry[] scheduleEntries = MessageScheduler.getScheduleEntries();
		
		// get them from the Sequencer
		Hashtable sequencerStatus = MessageSequencer.getStatus();
		String[] livingNodes = resources.getClusterController().getLivingNodes();
		String[] enqueueLocks = resources.getClusterController().getCurrentLocks();
		// Get all properties and JMS Provider instances
		Map props = MessagingSystem.getProperties();
		HashMap jmsProviders = MessagingSystem.getJMSProviders();
		// Each of these getters fetches all matrices from the StatusCollector again. The start
		// dates below fetch them once more, so a start date and its matrix come from separate
		// retrievals.
		MessageMatrix syncInboundMessageMatrix = getSyncInboundMessageMatrix();
		MessageMatrix syncOutboundMessageMatrix = getSyncOutboundMessageMatrix();
		MessageMatrix asyncInboundMessageMatrix = getAsyncInboundMessageMatrix();
		MessageMatrix asyncOutboundMessageMatrix = getAsyncOutboundMessageMatrix();
		SystemMatrix systemMatrix = getSystemMatrix();

		// Each of these dereferences its matrix without a null check, so the collector must supply
		// a matrix for all four message types.
		Date startDateAsyncOut = getStartDateAsyncOutbound();
		Date startDateAsyncIn = getStartDateAsyncInbound();
		Date startDateSyncOut = getStartDateSyncOutbound();
		Date startDateSyncIn = getStartDateSyncInbound();
		
		// One entry per supported protocol: the handler's class name, or the placeholder text when
		// the lookup throws EventHandlerUnavailableException. Any other exception from the lookup
		// propagates and aborts the whole status call.
		HashMap eventHandlers = new HashMap();
		final String[] protocols = MessagingSystem.getSupportedProtocols();
		for (int i=0; i < protocols.length; i++) {
			final String protocol = protocols[i];
			String value = "EventHandler unavailble.";
			try {
				Object val = MessagingSystem.lookup(protocol);
				value = val.getClass().getName();
			} catch (EventHandlerUnavailableException ehuex) {
				// do nothing
			}
			eventHandlers.put(protocol, value);
		}	
		
		//Audit Log entries
		int auditLogMemEntryCount = -1;
        // The count stays -1 when the cluster query fails, which tells a failure apart from an
        // empty log (0). The failure is only traced, so the rest of the status is still returned.
        try{
            auditLogMemEntryCount = messageStore.getAllAuditLogMemCount();
        }
		catch(Exception ex){
			TRACE.catching(SIGNATURE, ex);
			TRACE.warningT(SIGNATURE, "Could not retrieve all in memory audit log cound from cluster. Reason: {0}", new Object[]{ex.getMessage()});
	
			}
		
	    //Audit Log of recovered entries
		int recAuditLogMemEntryCount = -1;
        // Same -1 convention as above. Only the size of the recovered entries list is kept, not
        // the entries.
        try{
        	LinkedList recAuditLogMemEntries = messageStore.getAllRecAuditLogMemEntries();
        	recAuditLogMemEntryCount = recAuditLogMemEntries.size();
        }
		catch(Exception ex){
			TRACE.catching(SIGNATURE, ex);
			TRACE.warningT(SIGNATURE, "Could not retrieve all recovered in memory audit log from cluster. Reason: {0}", new Object[]{ex.getMessage()});
	
			}
		
		// all done, return the info
		SystemStatus systemStatus = new SystemStatusImpl( MessagingSystem.isStarted()
				, MessagingSystem.isInitialized()
				, MessagingSystem.isShuttingDown()
				, eventHandlers
				, jmsProviders
				, props 
				, serverNode
				, queueInfo 
				, scheduleEntries
				, cacheInfo
				, memoryInfo
				, sequencerStatus
				, auditLogMemEntryCount
				, recAuditLogMemEntryCount
				, MessagingSystem.getConnectionNames()
				, livingNodes
				, enqueueLocks
				, syncInboundMessageMatrix
				, syncOutboundMessageMatrix
				, asyncInboundMessageMatrix
				, asyncOutboundMessageMatrix
				, systemMatrix
				, startDateAsyncOut
				, startDateAsyncIn
				, startDateSyncOut
				, startDateSyncIn
		);

		TRACE.exiting(SIGNATURE, systemStatus);
		return systemStatus;

	}//getSystemStatus() 

	/**
	 * Retrieves the status of the given node, locally if it is the current node
	 * and via the cluster controller otherwise.
	 * 
	 * @return Returns the status of the given node.
	 * @throws MessagingException If the node status cannot be retrieved.
	 */
	public SystemStatus getSystemStatus(final int nodeId) throws MessagingException {
		final String SIGNATURE = "getSystemStatus(int)";		
		TRACE.entering(SIGNATURE);
		SystemStatus systemStatus = null;
		// The local node is answered directly. Any other id goes through the cluster controller,
		// which is the only path here that can throw MessagingException.
		final int currentNodeId = MessagingSystem.getNodeId();
		// check if local Id
		if (currentNodeId == nodeId) {
			// same node id, do this locally..
			systemStatus = getSystemStatus();
		} // if	
		else {
			systemStatus = MessagingSystem.getResources().getClusterController().getSystemStatus(nodeId);
		} // else
		
		// return what we got..
		TRACE.exiting(SIGNATURE, systemStatus);
		return systemStatus;				
	}

	/** the node's status always carries its queues' status */
	public SystemStatus getSystemStatus(final int nodeId, boolean queueDetails) throws MessagingException {
		return getSystemStatus(nodeId);
	}

	/**
	 * Returns the list of cluster nodes, which are online at the momment.
	 * 
	 * @return An array with the list of cluster nodes, which are online at the momment.
	 */
	public String[] getLivingClusterNodes() {
		final String SIGNATURE = "getLivingClusterNodes()";		
		TRACE.entering(SIGNATURE);
		final String[] nodes = MessagingSystem.getAllLivingClusterNodes();
		TRACE.exiting(SIGNATURE, nodes);
		return nodes;				
	}

	/**
	 * Returns the name of the cluster node with the given id.  
	 * 
	 * @param nodeID The node ID for which you want an info.
	 * @return the name of the cluster node with the given id.  
	 */	
	public String getNodeName(int nodeID) {
		final String SIGNATURE = "getNodeName()";		
		TRACE.entering(SIGNATURE, new Object[] { new Integer(nodeID) });
		
		String nodeName = MessagingSystem.getResources().getClusterController().getNodeName(nodeID);
		TRACE.exiting(SIGNATURE, nodeName);
		
		return nodeName;				
		
	}
	
	/**
	 * Returns the id of the cluster node with the given name.
	 *  
	 * @param nodeName The node name for which you want an info.
	 * @return The id of the cluster node with the given name.
	 */
	public int getNodeID(String nodeName) {
		final String SIGNATURE = "getNodeID()";		
		TRACE.entering(SIGNATURE, new Object[] { nodeName });
		
		int nodeID = MessagingSystem.getResources().getClusterController().getNodeID(nodeName);
		TRACE.exiting(SIGNATURE, new Integer(nodeID) );

		return nodeID;							
	}
	
	/**
	 * Returns a status object which contains information about the messages
	 * processed and distributed on this server.  
	 * 
	 * @return The status object
	 */	
	public SystemStatus getSystemMessageMatrix() {
		// This is a lighter variant of getSystemStatus. Only serverNode, the living nodes and the
		// matrices enabled by the status log property are filled; every other field is null, false
		// or 0. The audit counts are 0 here, not the -1 failure marker.
		final String SIGNATURE = "getSystemMessageMatrix()";		
		TRACE.entering(SIGNATURE);
		Resources resources = MessagingSystem.getResources();
		String[] livingNodes = resources.getClusterController().getLivingNodes();
		String serverNode = String.valueOf(MessagingSystem.getNodeId());
		MessageMatrix syncInboundMessageMatrix = null;
		MessageMatrix syncOutboundMessageMatrix = null;
		MessageMatrix asyncInboundMessageMatrix = null;
		MessageMatrix asyncOutboundMessageMatrix = null;
		
		Date startDateAsyncOut = null;
		Date startDateAsyncIn = null;
		Date startDateSyncOut = null;
		Date startDateSyncIn = null;
		
		// A direction is included only when the lowercased toString of its message type occurs
		// anywhere in the property. Otherwise its matrix and start date stay null. CALL selects
		// sync outbound, SEND async outbound, REQUEST sync inbound and RECEIVE async inbound.
		if(propStr.indexOf(MessageType.CALL.toString().toLowerCase()) > -1){ //call OUT is enabled in the status log property
		    syncOutboundMessageMatrix = getSyncOutboundMessageMatrix();
		    startDateSyncOut = getStartDateSyncOutbound();
		}
		
		if(propStr.indexOf(MessageType.SEND.toString().toLowerCase()) > -1){ //send OUT is enabled in the status log property
		    asyncOutboundMessageMatrix = getAsyncOutboundMessageMatrix();
		    startDateAsyncOut = getStartDateAsyncOutbound();
		}
		
		if(propStr.indexOf(MessageType.REQUEST.toString().toLowerCase()) > -1){ //request IN is enabled in the status log property
		    syncInboundMessageMatrix = getSyncInboundMessageMatrix();
		    startDateSyncIn = getStartDateSyncInbound();
		}
		
		if(propStr.indexOf(MessageType.RECEIVE.toString().toLowerCase()) > -1){ //receive IN is enabled in the status log property
		    asyncInboundMessageMatrix = getAsyncInboundMessageMatrix();
		    startDateAsyncIn = getStartDateAsyncInbound();
		}
		
		SystemStatus systemStatus = new SystemStatusImpl( false
															           , false
																	   , false
																	   , null
																	   , null
																	   , null
																	   , serverNode
																	   , null 
																	   , null
																	   , null
																	   , null
																	   , null
																	   , 0
																	   , 0
																	   , null
																	   , livingNodes
																	   , null
																	   , syncInboundMessageMatrix 
																	   , syncOutboundMessageMatrix
																	   , asyncInboundMessageMatrix
																	   , asyncOutboundMessageMatrix
																	   , null
																	   , startDateAsyncOut
																	   , startDateAsyncIn 
																	   , startDateSyncOut
																	   , startDateSyncIn
		);

		TRACE.exiting(SIGNATURE, systemStatus);
		return systemStatus;
	}


	/**
	 * Returns the message matrix for the given node.
	 * 
	 * @param nodeId The node id for which the message matrix should be
	 * retrieved.
	 * @return An object representing the message matrix.
	 * @throws MessagingException If the cluster status cannot be retrieved.
	 */
	public SystemStatus getSystemMessageMatrix(final int nodeId) throws MessagingException {
		final String SIGNATURE = "getSystemMessageMatrix(int)";		
		TRACE.entering(SIGNATURE);
		SystemStatus systemStatus = null;
		// Same local-or-remote split as getSystemStatus(int).
		final int currentNodeId = MessagingSystem.getNodeId();
		// check if local Id
		if (currentNodeId == nodeId) {
			// same node id, do this locally..
			systemStatus = getSystemMessageMatrix();
		} // if	
		else {
			systemStatus = MessagingSystem.getResources().getClusterController().getSystemMessageMatrix(nodeId);
		} // else
		
		// return what we got..
		TRACE.exiting(SIGNATURE, systemStatus);
		return systemStatus;				
	}

	/* ------------------------------------------------------------------------
	 * - private methods
	 * ------------------------------------------------------------------------ */
	
	private static SystemMatrix getSystemMatrix() {
		final String SIGNATURE = "getSystemMatrix()";
		TRACE.entering(SIGNATURE);
		
		SystemMatrix systemMatrix = StatusCollector.getInstance().retrieveSystemMatrix();

		TRACE.exiting(SIGNATURE, systemMatrix);
		return systemMatrix;
	}
	
	/**
	 * Each call asks the StatusCollector again; nothing is cached in this class.
	 */
	private static MessageMatrix[] getMessageMatrices() {
		final String SIGNATURE = "getMessageMatrices()";
		TRACE.entering(SIGNATURE);
		
		MessageMatrix[] messageMatrices = StatusCollector.getInstance().retrieveAllMessageMatrix();

		TRACE.exiting(SIGNATURE, messageMatrices);
		return messageMatrices;
	}
	
	private static MessageMatrix getSyncInboundMessageMatrix() {
		final String SIGNATURE = "getSyncInboundMessageMatrix()";
		TRACE.entering(SIGNATURE);
		
		// The matrices array is indexed by the message type's hashCode. That value must lie within
		// the array bounds for every type used here, or ArrayIndexOutOfBoundsException is thrown.
		MessageMatrix syncInboundMessageMatrix = getMessageMatrices()[MessageType.REQUEST.hashCode()];
		
		TRACE.exiting(SIGNATURE, syncInboundMessageMatrix);
		return syncInboundMessageMatrix;
	}
	
	private static MessageMatrix getSyncOutboundMessageMatrix() {
		final String SIGNATURE = "getSyncOutboundMessageMatrix()";
		TRACE.entering(SIGNATURE);
		
		MessageMatrix syncOutboundMessageMatrix = getMessageMatrices()[MessageType.CALL.hashCode()];
		
		TRACE.exiting(SIGNATURE, syncOutboundMessageMatrix);
		return syncOutboundMessageMatrix;
	}
	
	private static MessageMatrix getAsyncInboundMessageMatrix() {
		final String SIGNATURE = "getAsyncInboundMessageMatrix()";
		TRACE.entering(SIGNATURE);

		MessageMatrix ayncInboundMessageMatrix = getMessageMatrices()[MessageType.RECEIVE.hashCode()];
		
		TRACE.exiting(SIGNATURE, ayncInboundMessageMatrix);
		return ayncInboundMessageMatrix;
	}
	
	private static MessageMatrix getAsyncOutboundMessageMatrix() {
		final String SIGNATURE = "getAsyncOutboundMessageMatrix()";
		TRACE.entering(SIGNATURE);
		
		MessageMatrix ayncOutboundMessageMatrix = getMessageMatrices()[MessageType.SEND.hashCode()];

		TRACE.exiting(SIGNATURE, ayncOutboundMessageMatrix);
		return ayncOutboundMessageMatrix;
	}
	
	private static Date getStartDateAsyncOutbound() {
		final String SIGNATURE = "getStartDateAsyncOutbound()";
		TRACE.entering(SIGNATURE);

		MessageMatrix matrix = getAsyncOutboundMessageMatrix();
		// Throws NullPointerException if the collector holds no matrix for this type, and that
		// also aborts getSystemStatus.
		Date date = matrix.getStartDate();
		
		TRACE.exiting(SIGNATURE, date);
		return date;
	}
	
	private static Date getStartDateAsyncInbound() {
		final String SIGNATURE = "getStartDateAsyncInbound()";
		TRACE.entering(SIGNATURE);

		MessageMatrix matrix = getAsyncInboundMessageMatrix();
		Date date = matrix.getStartDate();
		
		TRACE.exiting(SIGNATURE, date);
		return date;
	}
	
	private static Date getStartDateSyncOutbound() {
		final String SIGNATURE = "getStartDateSyncOutbound()";
		TRACE.entering(SIGNATURE);

		MessageMatrix matrix = getSyncOutboundMessageMatrix();
		Date date = matrix.getStartDate();
		
		TRACE.exiting(SIGNATURE, date);
		return date;
	}
	
	private static Date getStartDateSyncInbound() {
		final String SIGNATURE = "getStartDateSyncInbound()";
		TRACE.entering(SIGNATURE);

		MessageMatrix matrix = getSyncInboundMessageMatrix();
		Date date = matrix.getStartDate();
		
		TRACE.exiting(SIGNATURE, date);
		return date;
	}
	

	/**
	 * The first held message of each blocked EOIO sequence, from the message store.
	 */
	public com.sap.engine.interfaces.messaging.api.systemstatus.EOIOMonitorEntry[] getMonitorEntriesForHeldMessages()
			throws MessagingException {
		return MessageStore.getInstance().getMonitorEntriesForHeldMessages();
	}

	/**
	 * Pairs each held message with its predecessor, which getMonitorEntriesForHeldMessages lists
	 * right after it when the store has one.
	 */
	public java.util.List<com.sap.engine.interfaces.messaging.api.systemstatus.EOIOMonitorEntry[]> getMonitorInfoForBlockedEOIOContexts()
			throws MessagingException {
		com.sap.engine.interfaces.messaging.api.systemstatus.EOIOMonitorEntry[] entries = getMonitorEntriesForHeldMessages();
		java.util.List<com.sap.engine.interfaces.messaging.api.systemstatus.EOIOMonitorEntry[]> pairs = new java.util.ArrayList<>();
		for (int i = 0; i < entries.length; i++) {
			com.sap.engine.interfaces.messaging.api.systemstatus.EOIOMonitorEntry held = entries[i], before = null;
			if (i + 1 < entries.length && entries[i + 1].getSequenceNumber() == held.getSequenceNumber() - 1
					&& entries[i + 1].getSerializationContextValue().equals(held.getSerializationContextValue()))
				before = entries[++i];
			pairs.add(new com.sap.engine.interfaces.messaging.api.systemstatus.EOIOMonitorEntry[] {held, before});
		}
		return pairs;
	}

	/** Renders the message so that its transport size is fixed before it is mapped. */
	public void ensureMessageSize(com.sap.engine.interfaces.messaging.spi.TransportableMessage message)
			throws MessagingException {
		message.getTransportBody();
	}

	/** Renders the mapped message again, so its transport body carries the mapped content. */
	public void updateMessageAfterMapping(com.sap.engine.interfaces.messaging.spi.TransportableMessage message)
			throws MessagingException {
		message.getTransportBody();
	}

	public ServicePropertyAccess getServicePropertyAccess() {
		return ConfigHandler::getPropertyAsInteger;
	}
}
