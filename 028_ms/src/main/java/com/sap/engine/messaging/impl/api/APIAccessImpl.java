/*
 * Serves as the entry point of the messaging API. Most accessors construct a new implementation
 * object per call: event, status, version, lock, message count, message, audit, archive, logger,
 * PMI, processor and ack access. The connection factory instead comes from
 * ConnectionFactoryImpl.getInstance, and the protocols and cluster node id are read from
 * MessagingSystem. It also builds status collector data from addressing, status and a message type
 * name, and reports failure counts for messages held in the in-memory store. The only mutable
 * state is a static log retention provider that is set and cleared through this class.
 */
package com.sap.engine.messaging.impl.api;

import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.event.EventAccess;
import com.sap.engine.interfaces.messaging.api.lock.LockAccess;
import com.sap.engine.interfaces.messaging.api.systemstatus.MessageCount;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatusAccess;
import com.sap.engine.interfaces.messaging.api.version.VersionAccess;
import com.sap.engine.messaging.impl.ConnectionFactoryImpl;
import com.sap.engine.messaging.impl.api.systemstatus.MessageCountImpl;
import com.sap.engine.messaging.impl.api.systemstatus.SystemStatusAccessImpl;
import com.sap.engine.messaging.impl.api.version.VersionAccessImpl;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.util.lock.LockAccessImpl;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;

public class APIAccessImpl implements APIAccess {

	private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/api/APIAccessImpl.java#1 $"; //$NON-NLS-1$

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Holds no instance fields, so every instance behaves the same; the one mutable field is
     * static and shared.
     */
    public APIAccessImpl() {
	}

    /* (non-Javadoc)
     * @see com.sap.engine.interfaces.messaging.api.APIAccess#getConnectionFactory()
     */
    public ConnectionFactory getConnectionFactory() {
        // Unlike most accessors here, this does not construct an object but returns whatever
        // ConnectionFactoryImpl.getInstance yields.
        return ConnectionFactoryImpl.getInstance();
    }

    /* (non-Javadoc)
     * @see com.sap.engine.interfaces.messaging.api.APIAccess#getEventAccess()
     */
    public EventAccess getEventAccess() {
        // The returned object keeps no fields, so callbacks registered through it reach
        // CallbackManager.getInstance() and stay registered after the object is discarded.
        return new EventAccessImpl();
    }

    /* (non-Javadoc)
     * @see com.sap.engine.interfaces.messaging.api.APIAccess#getSystemStatusAccess()
     */
    public SystemStatusAccess getSystemStatusAccess() {
        return new SystemStatusAccessImpl();
    }

    /* (non-Javadoc)
     * @see com.sap.engine.interfaces.messaging.api.APIAccess#getVersionAccess()
     */
    public com.sap.engine.interfaces.messaging.api.version.VersionAccess getVersionAccess() {
        return new VersionAccessImpl();
    }
    
    /* (non-Javadoc)
     * @see com.sap.engine.interfaces.messaging.api.APIAccess#getSupportedProtocols()
     */
    public String[] getSupportedProtocols() {
    	final String SIGNATURE = "getSupportedProtocols()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        
        String[] supportedProtocols = MessagingSystem.getSupportedProtocols();
        
        TRACE.exiting(SIGNATURE, supportedProtocols);
        return supportedProtocols;
    }

    /* (non-Javadoc)
     * @see com.sap.engine.interfaces.messaging.api.APIAccess#getClusterNodeId()
     */
    public int getClusterNodeId() {
    	final String SIGNATURE = "getClusterNodeId()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        
        // The node id is read from MessagingSystem on each call; it is boxed into an Integer only
        // so the exit trace can record it.
        int currentNodeId = MessagingSystem.getNodeId();
        
        TRACE.exiting(SIGNATURE, new Integer(currentNodeId));
        return currentNodeId;
    }

    /* (non-Javadoc)
     * @see com.sap.engine.interfaces.messaging.api.APIAccess#getLockAccess()
     */
    public LockAccess getLockAccess() {
        return new LockAccessImpl();
    }
    
    /* (non-Javadoc)
     * @see com.sap.engine.interfaces.messaging.api.APIAccess#getMessageCount()
     */
    public MessageCount getMessageCount() throws MessagingException {
    	final String SIGNATURE = "getMessageCount()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        
        // The exit trace is written before MessageCountImpl is constructed, so anything that
        // constructor throws reaches the caller without a throwing entry in the trace.
        TRACE.exiting(SIGNATURE);
        
        return new MessageCountImpl();
    }

    /* (non-Javadoc)
     * @see com.sap.engine.interfaces.messaging.api.APIAccess#createStatusCollectorData(com.sap.engine.interfaces.messaging.api.Party, com.sap.engine.interfaces.messaging.api.Service, com.sap.engine.interfaces.messaging.api.Party, com.sap.engine.interfaces.messaging.api.Service, com.sap.engine.interfaces.messaging.api.Action, com.sap.engine.interfaces.messaging.api.MessageStatus, com.sap.engine.interfaces.messaging.api.MessageStatus, java.lang.String, com.sap.engine.interfaces.messaging.api.DeliverySemantics, java.lang.String, long, long, boolean)
     */
    public StatusCollectorData createStatusCollectorData(Party senderParty,
			Service senderService, Party receiverParty,
			Service receiverService, Action action, MessageStatus newStatus,
			MessageStatus oldStatus, String connectionName,
			DeliverySemantics deliverySemantics, String messageTypeString,
			long transDelvTime, long sentRecvTime, boolean isUpdate) {

    		// The message type arrives as a name and is turned into a MessageType here; every
    		// other argument is passed unchanged to StatusCollectorDataImpl.
    		MessageType messageType = MessageType.valueOf(messageTypeString);
    	
            return new StatusCollectorDataImpl(senderParty, senderService, receiverParty, receiverService, action, newStatus, oldStatus, connectionName, deliverySemantics, messageType,  transDelvTime, sentRecvTime, isUpdate);
	}

    public StatusCollectorData createStatusCollectorData(Party senderParty,
			Service senderService, Party receiverParty,
			Service receiverService, Action action, MessageStatus newStatus,
			MessageStatus oldStatus, String connectionName,
			DeliverySemantics deliverySemantics, String messageTypeString,
			long transDelvTime, long sentRecvTime, String scenarioIdentifier, boolean isUpdate) {
    		// Builds through the overload without a scenario identifier, then sets the identifier
    		// on the result; the cast holds because that overload only ever returns a
    		// StatusCollectorDataImpl.
    		StatusCollectorDataImpl scd = (StatusCollectorDataImpl) createStatusCollectorData(senderParty, senderService,
    				receiverParty, receiverService, action, newStatus, oldStatus, connectionName, deliverySemantics,
    				messageTypeString, transDelvTime, sentRecvTime, isUpdate);
    		scd.setScenarioIdentifier(scenarioIdentifier);
    		return scd;
	}


	/* (non-Javadoc)
     * @see com.sap.engine.interfaces.messaging.api.APIAccess#getMemoryMessageTimesFailed(com.sap.engine.interfaces.messaging.api.MessageKey)
     */
    public int getMemoryMessageTimesFailed(MessageKey key) {
    	// Only messages the store holds in memory are consulted, so a message that exists
    	// elsewhere in the store is not found by this lookup.
    	MessageStore ms = MessageStore.getInstance();
    	QueueMessage message = ms.getMemoryQueueMessage(key);

    	if (message != null) {
    		return message.getTimesFailed();
    	}

    	// Returning -1 lets callers tell "no in-memory message for this key" apart from a message
    	// that has failed zero times.
    	return -1;
    }

    public com.sap.engine.interfaces.messaging.api.message.MessageAccess getMessageAccess() {
        return new com.sap.engine.messaging.impl.api.message.MessageAccessImpl();
    }

    public com.sap.engine.interfaces.messaging.api.auditlog.AuditAccess getAuditAccess() {
        return new com.sap.engine.messaging.impl.util.auditlog.AuditAccessImpl();
    }

    public com.sap.engine.interfaces.messaging.api.archiving.ArchiveAccess getArchiveAccess() {
        return new com.sap.engine.messaging.impl.api.archiving.ArchiveAccessImpl();
    }

    public com.sap.engine.interfaces.messaging.api.logger.MessageLogger getMessageLogger(String location) {
        // Each call builds a logger bound to the given location string.
        return new com.sap.engine.messaging.impl.api.logger.MessageLoggerImpl(location);
    }

    public com.sap.engine.interfaces.messaging.api.logger.MessageLoggerAccess getMessageLoggerAccess() {
        // Reuses the logger implementation with a null location, so the access view is the same
        // class as a logger that has no location.
        return new com.sap.engine.messaging.impl.api.logger.MessageLoggerImpl(null);
    }

    public com.sap.engine.interfaces.messaging.api.pmi.PMIAccess getPMIAccess() {
        return new com.sap.engine.messaging.impl.api.pmi.PMIAccessImpl();
    }

    public com.sap.engine.interfaces.messaging.spi.stage.ProcessorFactory getProcessorFactory() {
        return new com.sap.engine.messaging.impl.api.stage.ProcessorFactoryImpl();
    }

    public com.sap.engine.interfaces.messaging.api.ack.AckFactory createAckFactory() {
        return new com.sap.engine.messaging.impl.api.ack.AckFactoryImpl();
    }

    /** the provider of the message log's retention periods, null while none is registered */
    private static volatile com.sap.engine.interfaces.messaging.api.logger.MessageLogRetentionProvider logRetentionProvider;

    /**
     * Because the field is static, one provider is shared by all instances, and volatile makes a
     * registration on one thread visible to readers on other threads; a new registration replaces
     * any earlier provider without notice.
     */
    public void registerLogRetentionProvider(com.sap.engine.interfaces.messaging.api.logger.MessageLogRetentionProvider provider) {
        logRetentionProvider = provider;
    }

    public void unregisterLogRetentionProvider() {
        // Resets to null, the state before any registration, regardless of which provider had been
        // registered.
        logRetentionProvider = null;
    }
}
