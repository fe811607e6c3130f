package com.sap.aii.af.ra.ms.impl.api;

import com.sap.aii.af.ra.ms.api.APIAccess;
import com.sap.aii.af.ra.ms.api.Action;
import com.sap.aii.af.ra.ms.api.ConnectionFactory;
import com.sap.aii.af.ra.ms.api.DeliverySemantics;
import com.sap.aii.af.ra.ms.api.MessageKey;
import com.sap.aii.af.ra.ms.api.MessageStatus;
import com.sap.aii.af.ra.ms.api.MessagingException;
import com.sap.aii.af.ra.ms.api.Party;
import com.sap.aii.af.ra.ms.api.Service;
import com.sap.aii.af.ra.ms.api.event.EventAccess;
import com.sap.aii.af.ra.ms.api.lock.LockAccess;
import com.sap.aii.af.ra.ms.api.systemstatus.MessageCount;
import com.sap.aii.af.ra.ms.api.systemstatus.StatusCollectorData;
import com.sap.aii.af.ra.ms.api.systemstatus.SystemStatusAccess;
import com.sap.aii.af.ra.ms.api.version.VersionAccess;
import com.sap.aii.af.ra.ms.impl.ConnectionFactoryImpl;
import com.sap.aii.af.ra.ms.impl.api.systemstatus.MessageCountImpl;
import com.sap.aii.af.ra.ms.impl.api.systemstatus.SystemStatusAccessImpl;
import com.sap.aii.af.ra.ms.impl.api.version.VersionAccessImpl;
import com.sap.aii.af.ra.ms.impl.core.MessageType;
import com.sap.aii.af.ra.ms.impl.core.queue.QueueMessage;
import com.sap.aii.af.ra.ms.impl.core.status.StatusCollectorDataImpl;
import com.sap.aii.af.ra.ms.impl.core.store.MessageStore;
import com.sap.aii.af.ra.ms.impl.util.lock.LockAccessImpl;
import com.sap.aii.af.ra.ms.runtime.MessagingSystem;
import com.sap.aii.af.ra.ms.spi.Trace;

/**
 * Entry point to the messaging system API. The connection factory comes from
 * ConnectionFactoryImpl.getInstance(), but event, status, version and lock access objects are
 * built new on every call. Callers should not expect the same accessor object twice.
 */
public class APIAccessImpl implements APIAccess {

	private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/api/APIAccessImpl.java#1 $"; //$NON-NLS-1$

    private static final Trace TRACE = new Trace(VERSION_ID);

    public APIAccessImpl() {
	}

    /* (non-Javadoc)
     * @see com.sap.aii.af.ra.ms.api.APIAccess#getConnectionFactory()
     */
    public ConnectionFactory getConnectionFactory() {
        // Unlike the other accessors, this returns whatever ConnectionFactoryImpl.getInstance()
        // supplies instead of creating a new object.
        return ConnectionFactoryImpl.getInstance();
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.ra.ms.api.APIAccess#getEventAccess()
     */
    public EventAccess getEventAccess() {
        return new EventAccessImpl();
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.ra.ms.api.APIAccess#getSystemStatusAccess()
     */
    public SystemStatusAccess getSystemStatusAccess() {
        return new SystemStatusAccessImpl();
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.ra.ms.api.APIAccess#getVersionAccess()
     */
    public com.sap.aii.af.ra.ms.api.version.VersionAccess getVersionAccess() {
        return new VersionAccessImpl();
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.af.ra.ms.api.APIAccess#getSupportedProtocols()
     */
    public String[] getSupportedProtocols() {
    	final String SIGNATURE = "getSupportedProtocols()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        
        String[] supportedProtocols = MessagingSystem.getSupportedProtocols();
        
        TRACE.exiting(SIGNATURE, supportedProtocols);
        return supportedProtocols;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.ra.ms.api.APIAccess#getClusterNodeId()
     */
    public int getClusterNodeId() {
    	final String SIGNATURE = "getClusterNodeId()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        
        int currentNodeId = MessagingSystem.getNodeId();
        
        // The node id is boxed only for the trace call; the primitive int is returned.
        TRACE.exiting(SIGNATURE, new Integer(currentNodeId));
        return currentNodeId;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.ra.ms.api.APIAccess#getLockAccess()
     */
    public LockAccess getLockAccess() {
        return new LockAccessImpl();
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.af.ra.ms.api.APIAccess#getMessageCount()
     */
    public MessageCount getMessageCount() throws MessagingException {
    	final String SIGNATURE = "getMessageCount()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        
        // The exit is traced before MessageCountImpl is created, so the returned object never
        // shows up in the trace.
        TRACE.exiting(SIGNATURE);
        
        return new MessageCountImpl();
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.ra.ms.api.APIAccess#createStatusCollectorData(com.sap.aii.af.ra.ms.api.Party, com.sap.aii.af.ra.ms.api.Service, com.sap.aii.af.ra.ms.api.Party, com.sap.aii.af.ra.ms.api.Service, com.sap.aii.af.ra.ms.api.Action, com.sap.aii.af.ra.ms.api.MessageStatus, com.sap.aii.af.ra.ms.api.MessageStatus, java.lang.String, com.sap.aii.af.ra.ms.api.DeliverySemantics, java.lang.String, long, long, boolean)
     */
    public StatusCollectorData createStatusCollectorData(Party senderParty,
			Service senderService, Party receiverParty,
			Service receiverService, Action action, MessageStatus newStatus,
			MessageStatus oldStatus, String connectionName,
			DeliverySemantics deliverySemantics, String messageTypeString,
			long transDelvTime, long sentRecvTime, boolean isUpdate) {

    		// Only the message type arrives as a string and is converted here. All other arguments
    		// go to StatusCollectorDataImpl unchanged and in the same order.
    		MessageType messageType = MessageType.valueOf(messageTypeString);
    	
            StatusCollectorData scd = new StatusCollectorDataImpl(senderParty, senderService, receiverParty, receiverService, action, newStatus, oldStatus, connectionName, deliverySemantics, messageType,  transDelvTime, sentRecvTime, isUpdate);
			return scd;
	}


	/* (non-Javadoc)
     * @see com.sap.aii.af.ra.ms.api.APIAccess#getMemoryMessageTimesFailed(com.sap.aii.af.ra.ms.api.MessageKey)
     */
    public int getMemoryMessageTimesFailed(MessageKey key) {
    	// Only the in-memory queue is looked up. If it holds no message for the key, -1 is
    	// returned, so callers must check for -1 before treating the result as a failure count.
    	MessageStore ms = MessageStore.getInstance();
    	QueueMessage message = ms.getMemoryQueueMessage(key);

    	if (message != null) {
    		return message.getTimesFailed();
    	}

    	return -1;
    }

}
