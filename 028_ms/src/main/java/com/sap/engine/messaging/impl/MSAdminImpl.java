package com.sap.engine.messaging.impl;

import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.store.MessageRetryInfo;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.util.migration.MigrationController;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.MSAdmin;
import com.sap.engine.interfaces.messaging.spi.SPIAccess;
import com.sap.engine.interfaces.messaging.spi.transport.CredentialAccess;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * Implementation class for interface MSAdmin, with the credential access that the protocol
 * adapters reach through SPIAccess.
 */
public class MSAdminImpl
       implements SPIAccess
        	   {

    private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/MSAdminImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Registers an Event Handler.
     *
     * @param protocol Protocol for which the EventHandler is registered.
     * @param handler The EventHandler.
     */
	public void registerEventHandler(String protocol, EventHandler handler) {
		// This and the following admin methods delegate to MessagingSystem or MigrationController.
		// This class keeps no state of its own.
		MessagingSystem.registerEventHandler(protocol, handler);
	}

	/**
     * Unregisters an Event Handler.
     * @param protocol Protocol for which the EventHandler is registered.
     */
	public void unregisterEventHandler(String protocol) {
		MessagingSystem.unregisterEventHandler(protocol);
	}

	/**
     * Indicates if system is in RCV based serialization mode.
     * @return Status of RCV based serialization.
     */
	public boolean isReceiverBasedSerialization() {
		return MigrationController.isReceiverBasedSerialization();
	}

	/**
     * Gets a service property.
     * @param propName Property name.
     * @param defaultValue Default value in case property is not found.
     * @return Property value.
     */
	public String getServiceProperty(String propName, String defaultValue) {
		return MessagingSystem.getProperty(propName, defaultValue);
	}

	/**
     * Registers a Dynamic Connection.
     * @param connectionDefinition Connection definition.
     * @throws com.sap.engine.interfaces.messaging.api.exception.MessagingException
     */
	public void registerConnection(String connectionDefinition)
			throws com.sap.engine.interfaces.messaging.api.exception.MessagingException {
			MessagingSystem.registerConnection(connectionDefinition);
	}

	/**
     * Unregisters a Dynamic Connection.
     * @param connectionName Dynamic Connection name.
     * @throws com.sap.engine.interfaces.messaging.api.exception.MessagingException
     */
	public void unregisterConnection(String connectionName)
			throws com.sap.engine.interfaces.messaging.api.exception.MessagingException {
			MessagingSystem.unregisterConnection(connectionName);
	}
    
    /**
     * Retries a message. Only asynchronous messages can be retried.
     * Inbound messages are redelivered, outbound messages are resent,
     * on the node that holds the message.
     * 
     * @param msgKey message key
     * @throws com.sap.engine.interfaces.messaging.api.exception.MessagingException
     */
	public void retryMessage(MessageKey msgKey) throws MessagingException {
		// The checks run in this order: store lookup, presence, asynchronous type, then node.
		// Every exception raised by the store lookup or by the retry itself is rethrown as a
		// MessagingException carrying the cause.
		final String SIGNATURE = "retryMessage(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] {msgKey });

		TRACE.infoT(SIGNATURE, "Retrying message {0}", new Object[] {msgKey });

		/* The Message can only be retried if it is an asynchronous message. A 
		 * synchronous message will not be persisted. So an attempt to retry a 
		 * sync message is rejected.
		 */
		// Retrieve the message retry info for the given information.
		MessageRetryInfo messageRetryInfo = null;
		// The lookup has its own try, so store failures are reported separately from retry
		// failures further down.
		try {
			messageRetryInfo = MessageStore.getInstance().getMessageRetryInfoForKey(msgKey);
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			String error = "Could not retrieve MessageRetryInfo. Reason: " + ex;
			TRACE.errorT(SIGNATURE, error);
			throw new MessagingException(error, ex);
		}

		/*
		 * If the message retry info could not be retrieved then either the
		 * message is invalid, or a synchronous message is to be retried (in
		 * which case the message would not be found in the DB). In any case,
		 * throw a MessagingException.
		 */
		if (messageRetryInfo == null) {
			String error = "Message cannot be retried, because it is not available in the database.";
			TRACE.warningT(SIGNATURE, error);
			throw new MessagingException(error);
		}

		/*
		 * Synchronous messages cannot be retried. So check if the message to be
		 * retried is indeed asynchronous. If not, throw a MessagingException.
		 */
		if (!messageRetryInfo.getMessageType().isAsync()) {
			String error = "Synchronous messages cannot be retried.";
			TRACE.warningT(SIGNATURE, error);
			throw new MessagingException(error);
		}

		// For asynchronous messages, get the system on which the message is available.
		int nodeId = messageRetryInfo.getNodeId();
		int localNodeId = MessagingSystem.getNodeId();

		TRACE
			.debugT(SIGNATURE, "Local node Id: {0}, Message on node: {1}",
				new Object[] { new Integer(localNodeId), new Integer(nodeId)});

		// If the nodeId(s) match then it implies that the required resources are on this node.
		// The message can be retried locally.
		try {
			// Only an exact node id match runs locally. Any other id is handed to the cluster
			// controller, which addresses the node that stores the message.
			if (localNodeId == nodeId) {
				// Direction decides the operation: INBOUND is redelivered, and every other
				// direction is resent. The remote branch follows the same rule.
				MessageController controller = new MessageController();
				// Check the direction and do local retry for this message.
				if (msgKey.getDirection() == MessageDirection.INBOUND) {
					TRACE.debugT(SIGNATURE, "Redelivering message locally.");
					controller.redeliverMessage(msgKey);
				} else {
					TRACE.debugT(SIGNATURE, "Resending message locally.");
					controller.resendMessage(msgKey);
				}
			}
			// If the nodeId does not match, then the message is available on another 
			// node, which is asked to retry the message.
			else {
				// Do a redelivery or resend on the node on which the message is present.
				if (msgKey.getDirection() == MessageDirection.INBOUND) {
					TRACE.debugT(SIGNATURE, "Redelivering message on node {0}.", new Object[] {new Integer(nodeId)});
					MessagingSystem.getResources().getClusterController().redeliverMessage(nodeId, msgKey);
				} else {
					TRACE.debugT(SIGNATURE, "Resending message on node {0}.", new Object[] {new Integer(nodeId)});
					MessagingSystem.getResources().getClusterController().resendMessage(nodeId, msgKey);
				}
			}

		} catch (Exception ex) {
			// Catches exceptions from both the local controller and the cluster call, runtime
			// exceptions included, and wraps them alike.
			TRACE.catching(SIGNATURE, ex);
			String error = "Could not retry message. Reason: " + ex;
			TRACE.errorT(SIGNATURE, error);
			throw new MessagingException(error, ex);
		}

		TRACE.exiting(SIGNATURE);
	}

    /**
     * Fails a message without suppressing the error alert.
     * Only asynchronous messages can be failed.
     * 
     * @param msgKey message key
     * @throws com.sap.engine.interfaces.messaging.api.exception.MessagingException
     */
    public void failMessage(MessageKey msgKey) throws MessagingException
    {
        final String SIGNATURE = "failMessage(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] {msgKey });

        // Delegates with suppressAlert set to false, so the error alert is still raised.
        failMessage(msgKey, false);

        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Fails a message. Only asynchronous messages can be failed.
     * The message is failed on the node that holds it.
     * 
     * @param msgKey message key
     * @param suppressAlert - if true, the error alert is suppressed. 
     * @throws com.sap.engine.interfaces.messaging.api.exception.MessagingException
     */
    public void failMessage(MessageKey msgKey, boolean suppressAlert) throws MessagingException
    {
        // Uses the same checks and node routing as retryMessage. suppressAlert is passed unchanged
        // to the local controller or to the remote node.
        final String SIGNATURE = "failMessage(MessageKey, boolean)";
        TRACE.entering(SIGNATURE, new Object[] {msgKey });

        TRACE.infoT(SIGNATURE, "Failing message {0}", new Object[] {msgKey });

        /* The Message can only be failed if it is an asynchronous message. A 
         * synchronous message will not be persisted. So an attempt to fail a 
         * sync message is rejected.
         */
        // Retrieve the message retry info for the given information.
        MessageRetryInfo messageRetryInfo = null;
        // A separate try keeps store failures apart from failures of the fail operation itself.
        try
        {
            messageRetryInfo = MessageStore.getInstance().getMessageRetryInfoForKey(msgKey);
        }
        catch (Exception ex)
        {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not retrieve MessageRetryInfo. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
            throw new MessagingException(error, ex);
        }
        
        /* If the message retry info could not be retrieved then either the message is 
         * invalid, or a synchronous message is to be failed (in which case the message 
         * would not be found in the DB). In any case, throw a MessagingException.
         */
        if (messageRetryInfo == null)
        {
            String error = "Message cannot be retried, because it is not available in the database.";
            TRACE.warningT(SIGNATURE, error);
            throw new MessagingException(error);
        }
        
        /* Synchronous messages cannot be failed. So check if the message to be
         * failed is indeed asynchronous. If not, throw exception.
         */
        if (!messageRetryInfo.getMessageType().isAsync())
        {
            String error = "Synchronous messages cannot be failed.";
            TRACE.warningT(SIGNATURE, error);
            throw new MessagingException(error);
        }
        
        // For asynchronous messages, get the system on which the message is available.
        int nodeId = messageRetryInfo.getNodeId();
        int localNodeId = MessagingSystem.getNodeId();
        TRACE.debugT(SIGNATURE, "Local node Id: {0}, Message on node: {1}", 
                new Object[] {new Integer(localNodeId), new Integer(nodeId)});
        
        // If the nodeId(s) match then it implies that the required resources are on this node.
        // The message can be failed locally.
        try
        {
            // Only an exact node id match fails the message locally. Any other id goes through the
            // cluster controller.
            if (localNodeId == nodeId)
            {
                MessageController controller = new MessageController();
                // Do local failure for this message.
                TRACE.debugT(SIGNATURE, "Failing message locally.");
                controller.failMessage(msgKey, suppressAlert);
            }
            // If the nodeId does not match, then the message is available on another
            // node, which is asked to fail the message.
            else
            {
                // Do a fail operation on the node on which the message is present.
                TRACE.debugT(SIGNATURE, "Failing message on node {0}.", new Object[]{new Integer(nodeId)});
                MessagingSystem.getResources().getClusterController().failMessage(nodeId, msgKey, suppressAlert);
            }
        }
        catch (Exception ex)
        {
            // Catches exceptions from both the local and the remote path, runtime exceptions
            // included, and wraps them in one MessagingException.
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not fail message. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
            throw new MessagingException(error, ex);
        }
        
        TRACE.exiting(SIGNATURE);   
   }


	/**
	 * Gets the factory of credentials (password, reference and certificate) for transports.
	 * @return The credential access.
	 */
	public CredentialAccess getCredentialAccess() {
		return new CredentialAccessImpl();
	}
}
