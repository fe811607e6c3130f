package com.sap.engine.interfaces.messaging.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.exception.*;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

/**
 * This interface keeps all attributes of the system status.
 *
 * 
 */

public interface SystemStatus extends Serializable {
	
	// --- "global" status info
	
	/**
	 * Returns whether initialization was started.
	 *
	 * @return boolean true = started, false = not started
	 */
	public boolean isStarted();
	
	/**
	 * Returns whether initialization has been completed.
	 *
	 * @return boolean true = completed, false = not completed
	 */
	public boolean isInitialized();
	
	/**
	 * Returns whether a shutdown was initialized.
	 *
	 * @return boolean true or false
	 */
    public boolean isShuttingDown();

    /**
     * Returns the hashmap used for the event handlers.
     *
     */
    public HashMap getEventHandlers();

    /**
     * Returns the hashmap used for the Jms provder hashmap.
     *
     */
    public HashMap getJMSProviders();

    /**
     * Get memory messages.
     */
    public ArrayList getMemoryMessages();

    /**
     * Get Cached messages.
     */
    public ArrayList getCacheMessages();

    /**
     * Returns the properties.
     */
    public Map getProperties();

    /**
     * Returns the queue status
     *
     */
    public QueueStatus[] getQueueStatus();

    /**
     * Returns the schedule entries
     *
     * @return The schedule entries.
     */
    public ScheduleEntry[] getScheduleEntries();

    /**
     * Returns the server node name.
     *
     * @return The server node name.
     */
    public String getServerNode();

    /**
     * Returns the sequence status.
     */
    public Hashtable getSequencerStatus();

    /**
     * Returns the inmemaudit count.
     *
     */
    public int getInMemAuditCount();

    /**
     * Returns the inmemrecoveredaudit count.
     *
     */
    public int getInMemRecoveredAuditCount();
	
    /* MESSAGE MATRIX VECTORS (Sync/Async Inbound/Outbound) */

    /**
     * Returns the synchronous outbound matrix.
     *
     */
    public MessageMatrix getSyncOutboundMessageMatrix();

    /**
     * Returns the synchronous inbound matrix.
     *
     */
    public MessageMatrix getSyncInboundMessageMatrix();

    /**
     * Returns the asynchronous outbound matrix.
     *
     */
    public MessageMatrix getAsyncOutboundMessageMatrix();

    /**
     * Returns the asynchronous inbound matrix.
     *
     */
    public MessageMatrix getAsyncInboundMessageMatrix();
    

    /* SYSTEM MATRIX VECTOR */
    /**
     * Returns the system matrix.
     *
     */
    public SystemMatrix getSystemMatrix();
    
    /**
     * Fetches all connection names currently active
     *
     */
    public LinkedList getConnectionNames();    
    
    /**
     * Returns the currently used cluster nodes.
     *
     * @return  An array holding the node names.
     */
    public String[] getClusterNodes();
    
    /**
     * Returns the currently used node ID. 
     *
     * @return The node id for the current node.
     */
    public String getCurrentNodeID();

    /**
     * Returns the currently aquired locks for all nodes. <br>
     * The first row holds the names of the lock columns; each following row
     * describes one lock and starts with its array index.
     *
     * @return The cluster wide locks as String[].
     */
    public String[] getCurrentLocks();
    
    /**
     * Returns the starttime for the synchronous inbound matrix.
     * 
     * @return Date containing the time value.
     */
    public Date getStartDateSyncIn();
    
    /**
     * Returns the starttime for the asynchronous inbound matrix.
     * 
     * @return Date containing the time value.
     */
    public Date getStartDateAsyncIn();
    
    /**
     * Returns the starttime for the synchronous outbound matrix.
     * 
     * @return Date containing the time value.
     */
    public Date getStartDateSyncOut();
    
    /**
     * Returns the starttime for the asynchronous outbound matrix.
     * 
     * @return Date containing the time value.
     */
    public Date getStartDateAsyncOut();
    
}
