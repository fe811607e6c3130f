package com.sap.engine.interfaces.messaging.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.messaging.impl.core.MessageType;

/**
 * Instances of this interface hold all necessary informations to describe a detected
 * status of a message on a given node.
 *
 */

public interface StatusCollectorData {
		
	/**
	 * Returns the action of the message.
	 *
	 * @return An Action instance holding the action of the message.
	 */	
	public Action getAction();
	
    /**
     * Returns the connection name.
     *
     * @return A String instance holding the connection name.
     */
    public String getConnectionName();
    
    /**
     * Returns the New Status of the message.
     *
     * @return A MessageStatus instance holding the new status of the message.
     */
    public MessageStatus getNewStatus();
    
    /**
     * Returns the Old Status of the message.
     *
     * @return A MessageStatus instance holding the old status of the message.
     */
    public MessageStatus getOldStatus();
    
    /**
     * Returns the receiver party.
     *
     * @return A Party instance holding the receiver party of the describing message.
     */
    public Party getReceiverParty();
    
    /**
     * Returns the receiver service
     *
     * @return A Service instance holding the receiver service of the describing message.
     */
    public Service getReceiverService();
    
    /**
     * Returns the sender party.
     *
     * @return A Party instance holding the sender party of the describing message.
     */
    public Party getSenderParty();
    
    /**
     * Returns the sender service.
     *
     * @return A Service instance holding the sender service of the describing message.
     */
    public Service getSenderService();
    
    /**
     * Returns the size of the information in bytes.
     *
     * @return An int value holding the size of the contained information.
     */
    public int getPayloadSize();
    
    /**
     * Returns the delivery semantics used for the describing message.
     *
     * @return A DeliverySemantics instance holding the used semantics.
     */
    public DeliverySemantics getDeliverySemantics();
    
    /**
     * Returns the message type
     */
    public MessageType getMessageType();

    /**
     * Returns the send/receive time.
     */
    public long getSentRecvTime();
    
    /**
     * Returns the transformation and delivery time.
     */
    public long getTransDelvTime();
    
    /**
     * Returns the id of the node the message was detected on.
     *
     * @return A int value holding the ID cluster node where the information has
     * been detected.
     */
    public int getNodeId();

    /**
     * Returns the flag for an update.
     *
     * @return the update flag.
     */
    public boolean isUpdate();



    /** the message went to a receiver in this engine (transport Loopback) */
    public boolean isLoopback();

    public String getScenarioIdentifier();

    /** the action the message carries to its receiver */
    public Action getReceiverAction();

    /** the error code of the message (its error info), null without error */
    public String getErrorCode();

    /** the dynamic properties of the message, null when the data was not made from a message */
    public java.util.Map<MessagePropertyKey, String> getMessageProperties();
}
