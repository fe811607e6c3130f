package com.sap.engine.messaging.impl.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrix;
import com.sap.engine.interfaces.messaging.api.systemstatus.QueueStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.ScheduleEntry;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemMatrix;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

/**
 * The status of a cluster node.
 */
public class SystemStatusImpl implements SystemStatus, Serializable {
	/**
	 * The references are held exactly as passed in and nothing is copied. The getters hand out the
	 * caller's own collections and arrays, so later changes to them show through. Serializing an
	 * instance requires every non-null referenced object, including map and list contents, to be
	 * serializable as well. When built by getSystemMessageMatrix, most fields are null, false or
	 * 0.
	 */
	private final boolean isStarted;
	private final boolean isInitialized;
	private final boolean isShuttingDown;
	private final HashMap eventHandlers;
	private final HashMap jmsProviders;
	private final Map properties; 
	private final String serverNode;
	private final QueueStatus[] queueInfo; 
	private final ScheduleEntry[] scheduleEntries;
	private final ArrayList cachedMessages;
	private final ArrayList memoryMessages;
	private final Hashtable sequencerStatus;
	private final LinkedList connectionNames;
	/**
	 * -1 means the count could not be retrieved from the cluster. A status built for the message
	 * matrix only carries 0 instead.
	 */
	private final int inMemAuditCount;
	private final int inMemRecoveredAuditCount;
	private final String[] clusterNodes;
	private final String[] enqueueLocks;
	private final SystemMatrix systemMatrix;
	private final MessageMatrix syncInboundMessageMatrix;
	private final MessageMatrix syncOutboundMessageMatrix;
	private final MessageMatrix asyncInboundMessageMatrix;
	private final MessageMatrix asyncOutboundMessageMatrix;
	
	private final Date startDateAsyncOut;
	private final Date startDateAsyncIn;
	private final Date startDateSyncOut;
	private final Date startDateSyncIn;
	
	/**
	 * Arguments are positional and several share a type (four MessageMatrix, four Date), so the
	 * compiler will not catch swapped arguments. connectionNames follows the two audit counts
	 * here, although its field is declared before them.
	 */
	public SystemStatusImpl(final boolean isStarted
			, final boolean isInitialized
			, final boolean isShuttingDown
			, final HashMap eventHandlers
			, final HashMap jmsProviders
			, final Map properties 
			, final String serverNode
			, final QueueStatus[] queueInfo 
			, final ScheduleEntry[] scheduleEntries
			, final ArrayList cachedMessages
			, final ArrayList memoryMessages
			, final Hashtable sequencerStatus
			, final int inMemAuditCount 
			, final int inMemRecoveredAuditCount
			, final LinkedList connectionNames
			, final String[] clusterNodes
			, final String[] enqueueLocks
			, final MessageMatrix syncInboundMessageMatrix 
			, final MessageMatrix syncOutboundMessageMatrix
			, final MessageMatrix asyncInboundMessageMatrix
			, final MessageMatrix asyncOutboundMessageMatrix
			, final SystemMatrix systemMatrix
			, final Date startDateAsyncOut
			, final Date startDateAsyncIn
			, final Date startDateSyncOut
			, final Date startDateSyncIn
			) 
	{
		this.isStarted = isStarted;
		this.isInitialized = isInitialized;
		this.isShuttingDown = isShuttingDown;
		this.eventHandlers = eventHandlers;
		this.jmsProviders = jmsProviders;
		this.serverNode = serverNode;
		this.queueInfo = queueInfo;	
		this.scheduleEntries = scheduleEntries;
		this.cachedMessages = cachedMessages;
		this.memoryMessages = memoryMessages;
		this.properties = properties;
		this.sequencerStatus = sequencerStatus;
		this.inMemAuditCount = inMemAuditCount;
		this.inMemRecoveredAuditCount = inMemRecoveredAuditCount;
		this.connectionNames = connectionNames;
		this.clusterNodes = clusterNodes;
		this.enqueueLocks = enqueueLocks;
		this.systemMatrix = systemMatrix;
		this.syncInboundMessageMatrix = syncInboundMessageMatrix;
		this.syncOutboundMessageMatrix = syncOutboundMessageMatrix;
		this.asyncInboundMessageMatrix = asyncInboundMessageMatrix;
		this.asyncOutboundMessageMatrix = asyncOutboundMessageMatrix;
		this.startDateAsyncOut = startDateAsyncOut;
		this.startDateAsyncIn = startDateAsyncIn;
		this.startDateSyncOut = startDateSyncOut;
		this.startDateSyncIn = startDateSyncIn;
	}
	
	/**
	 * Returns a flag indicating whether the Messaging System is currently started <code>true</code>
	 * or not <code>false</code>.
	 * 
	 * @return <code>true</code> if started and <code>false</code> otherwise.
	 */
	public boolean isStarted() {
		return this.isStarted;
	}
	
	/**
	 * Returns a flag indicating whether the Messaging System is initialized and ready for the messages <code>true</code>
	 * or not <code>false</code>.
	 * 
	 * @return <code>true</code> if initialized and <code>false</code> otherwise.
	 */
	public boolean isInitialized() {
		return this.isInitialized;
	}
	
	/**
	 * Returns a flag indicating whether the Messaging System is currently shutting down <code>true</code>
	 * or not <code>false</code>.
	 * 
	 * @return <code>true</code> if shutting down and <code>false</code> otherwise.
	 */
	public boolean isShuttingDown() {
		return this.isShuttingDown;
	}

	/**
	 * Returns the event handlers used for dispatching events.
	 * 
	 * @return <code>HashMap</code> with the event handlers.
	 */	
	public HashMap getEventHandlers() {
		// As filled by SystemStatusAccessImpl, keys are protocol names and values are handler
		// class names or placeholder text. The map is null in a status built for the message
		// matrix only.
		return this.eventHandlers;
	}
	
	/**
	 * Returns the JMS providers currently available.
	 * 
	 * @return <code>HashMap</code> with the JMS providers.
	 */
	public HashMap getJMSProviders() {
		return this.jmsProviders;
	}
	
	/**
	 * Returns the messages currently processed and managed by the message store.
	 * 
	 * @return <code>ArrayList</code> with the messages.
	 */
	public ArrayList getMemoryMessages() {
		return this.memoryMessages;
	}
	
	/**
	 * Returns the messages currently in the cache.
	 * 
	 * @return <code>ArrayList</code> with the messages.
	 */	
	public ArrayList getCacheMessages() {
		return this.cachedMessages;
	}
	
	
	/**
	 * Returns the parameter definitions currently in use.
	 * 
	 * @return <code>Map</code> with the parameter definition (key / value pairs}.
	 */
	public Map getProperties() {
		return this.properties;
	}
	
	
	/**
	 * Retrieves the messages currently in the queue.
	 * 
	 * @return The queue status representing the messages currently in the queue.
	 */
	public QueueStatus[] getQueueStatus() {
		return this.queueInfo;
	}
	
	/**
	 * Retrieves information about the scheduler threads and the associated scheduling entries.
	 * 
	 * @return the information about the scheduler threads and the associated scheduling entries.
	 */
	public ScheduleEntry[] getScheduleEntries(){
		return this.scheduleEntries;	
	}
	
	/**
	 * Returns the current node id.
	 * 
	 * @return the current node id.
	 */
	public String getServerNode() {
		return this.serverNode;
	}
	
	/**
	 * Returns the current status of the sequencer for each message id.
	 * 
	 * @return the current status of the sequencer for each message id.
	 */
	public Hashtable getSequencerStatus() {
		return this.sequencerStatus;
	}
	
	/**
	 * The number of entries in the in memory Audit Log.
	 * 
	 * @return the number of entries in the in memory Audit Log.
	 */
	public int getInMemAuditCount() {
	    return this.inMemAuditCount;
	}
	
	/**
	 * The number of entries in the in memory Audit Log of Recovered Messages.
	 * 
	 * @return the number of entries in the in memory Audit Log of Recovered Messages.
	 */
	public int getInMemRecoveredAuditCount() {
	    return this.inMemRecoveredAuditCount;
	}
	
	/**
	 * Returns the configured XI connections names.
	 * 
	 * @return The configured XI connections names.
	 */	
	public LinkedList getConnectionNames() {
		return this.connectionNames;
	}
	
	/**
	 * Returns all cluster nodes.
	 * 
	 * @return an array with the nodes.
	 */
	public String[] getClusterNodes() {
	    return this.clusterNodes;
	}

	/**
	 * Returns the current node ID.
	 * 
	 * @return the current node ID.
	 */
	public String getCurrentNodeID() {
	    // Same field as getServerNode; both return the node id as a string.
	    return this.serverNode;
	}

	/**
	 * Returns the current locks of this node.
	 * 
	 * @return the current locks of this node.
	 */
	public String[] getCurrentLocks() {
	    return this.enqueueLocks;
	}

	/**
	 * Returns the inbound sync Message Matrix
	 * 
	 * @return MessageMatrix
	 */
	public MessageMatrix getSyncInboundMessageMatrix() {
	    return this.syncInboundMessageMatrix;
	}

	/**
	 * Returns the outbound sync Message Matrix
	 * 
	 * @return MessageMatrix
	 */
	public MessageMatrix getSyncOutboundMessageMatrix() {
	    return this.syncOutboundMessageMatrix;
	}

	/**
	 * Returns the outbound async Message Matrix
	 * 
	 * @return MessageMatrix
	 */
	public MessageMatrix getAsyncOutboundMessageMatrix() {
	    return this.asyncOutboundMessageMatrix;
	}

	/**
	 * Returns the inbound async Message Matrix
	 * 
	 * @return MessageMatrix
	 */
	public MessageMatrix getAsyncInboundMessageMatrix() {
	    return this.asyncInboundMessageMatrix;
	}

	/**
	 * Returns the system Message Matrix
	 * 
	 * @return SystemMatrix
	 */
	public SystemMatrix getSystemMatrix() {
	    return this.systemMatrix;
	}
	
	/**
	 * Returns the start date of the outbound async Message Matrix.
	 * 
	 * @return Date
	 */
	public Date getStartDateAsyncOut() {
	    return this.startDateAsyncOut;
	}
	
	/**
	 * Start date of the inbound async matrix. It is null when that direction was not enabled in a
	 * status built for the message matrix only.
	 */
	public Date getStartDateAsyncIn() {
	    return this.startDateAsyncIn;
	}
	
	/**
	 * Start date of the outbound sync matrix. It is null when that direction was not enabled in a
	 * status built for the message matrix only.
	 */
	public Date getStartDateSyncOut() {
	    return this.startDateSyncOut;
	}
	
	/**
	 * Start date of the inbound sync matrix. It is null when that direction was not enabled in a
	 * status built for the message matrix only.
	 */
	public Date getStartDateSyncIn() {
	    return this.startDateSyncIn;
	}
	
	
}
