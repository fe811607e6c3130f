package com.sap.engine.messaging.impl.app;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.exception.EventHandlerUnavailableException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.KeyFields;
import com.sap.engine.interfaces.messaging.spi.MessageBeanInterface;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;

import java.io.Serializable;
import java.sql.Date;

/**
 * This class implements the Message Bean Interface defined in {@link
 * com.sap.engine.interfaces.messaging.spi.MessageBeanInterface}.
 * <br>
 * @see com.sap.engine.interfaces.messaging.spi.MessageBeanInterface
 * @see com.sap.engine.interfaces.messaging.api.DeliverySemantics
 * @see com.sap.engine.interfaces.messaging.api.MessageStatus 
 * @see com.sap.engine.interfaces.messaging.api.Party
 * @see com.sap.engine.interfaces.messaging.api.MessageKey
 * @see com.sap.engine.interfaces.messaging.api.Service
 * @see com.sap.engine.interfaces.messaging.spi.transport.Transport
 * @see com.sap.engine.interfaces.messaging.api.Action 
 */
public class MessageBean implements MessageBeanInterface, Serializable
{
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/app/MessageBean.java#1 $";
    /**
     * TRACE is static, so it is never written when a bean is serialized.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);
    private final MessageProperties props;
    private final MessageType type;
    private final MessageStatus messageStatus; 
    private final String profile, connectionName;     
    private int nodeId;
    /**
     * This initial false is always overwritten by the constructor.
     */
    private boolean isPersistent = false;
    private final int timesFailed; 
    private Long transDelivTime;
    private Long scheduleTime;
    private String  errorCategory;
    private String  errorCode;
    private String serializationContext;
    private MessageVersionInfo msgVersionInfo;
    private String stage;
    private int messageSize;

    /**
     * Constructor for class MessageBean
     */
    public MessageBean(MessageProperties props, MessageType type, 
                       MessageStatus messageStatus, String profile, 
                       String connName, int nodeId, 
                       boolean isPersistent, int timesFailed,
                       Long transDelivTime, Long scheduleTime, 
                       String errorCategory, 
                       String errorCode)
    {
        final String SIGNATURE = 
            "MessageBean(MessageProperties, MessageType, MessageStatus, " +
            "String, String, int, boolean, int, Long, Long, String, String)";    
                    
        // Primitive arguments are boxed because the trace takes an Object array; every argument is
        // traced as passed.
        TRACE.entering(SIGNATURE, new Object[] {
            props, 
            type, 
            messageStatus, 
            profile, 
            connName, 
            new Integer(nodeId), 
            new Boolean(isPersistent), 
            new Integer(timesFailed),
            transDelivTime, 
            scheduleTime,
            errorCategory,
            errorCode
        });
               
        this.props = props;
        this.type = type;
        this.messageStatus = messageStatus;
        this.profile = profile;
        this.connectionName = connName;
        this.nodeId = nodeId;
        this.isPersistent = isPersistent;
        this.timesFailed = timesFailed;
        this.transDelivTime = transDelivTime;
        this.scheduleTime = scheduleTime;
        this.errorCategory = errorCategory;
        this.errorCode = errorCode;

        // The constructor does no handler lookup; this placeholder stays until
        // initSerializationContext is called.
        this.serializationContext = "undefined";
        TRACE.exiting(SIGNATURE);
    }
    
	/**
	 * Replaces the "undefined" placeholder set by the constructor with a context computed by the
	 * event handler registered for this bean's profile. Only EventHandlerUnavailableException is
	 * caught; in that case the field gets the fixed text "Currently not available." instead.
	 */
	public void initSerializationContext() {
		String localSerializationContext = "";
		try {
			EventHandler handler = MessagingSystem.lookup(profile);
			localSerializationContext = handler.getSerializationContextFromMessageData(this);
		} catch (EventHandlerUnavailableException euex) {
			localSerializationContext =  "Currently not available.";
		}
		// Assigned only after the try block, so any other exception leaves the earlier value in
		// place.
		this.serializationContext = localSerializationContext;
		
	}

    /**
     * Determines whether the message is persistent or transient.
     * <br>
     * @return : true if the message is persistent, false otherwise.
     */
    public boolean isPersistent() {
        return this.isPersistent;
    }

    /**
     * @return : the Id of the node on which the message is residing.
     */
    public int getNodeId() {
        final String SIGNATURE = "getNodeId()";

        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, new Integer(this.nodeId));

        return this.nodeId;
    }

    /**
     * @return :  Message type associated with the Message
     */
    public MessageType getType() {
        final String SIGNATURE = "getType()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, this.type);

        return this.type;
    }

    /**
     * @return : the Message Id associated with an outbound or an inbound 
     *           type of message.
     */
    public String getMessageID() {
        final String SIGNATURE = "getMessageID()";
        TRACE.entering(SIGNATURE);

        // props.messageKey must be non-null. It is read twice, once for the trace and once for the
        // result.
        TRACE.exiting(SIGNATURE, this.props.messageKey.getMessageId());

        return this.props.messageKey.getMessageId();
    }

    /**
     * @return : the Message Key associated with an outbound or an inbound
     *           type of message.
     */
    public MessageKey getMessageKey() {
        final String SIGNATURE = "getMessageKey()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, this.props.messageKey);

        return this.props.messageKey;
    }

    /**
     * @return : the Reference to Message Id associated with  an outbound or an 
     *           inbound type of message.
     */
    public String getRefToMsgID() {
        final String SIGNATURE = "getRefToMsgID()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, this.props.refToMessageId);

        return this.props.refToMessageId;
    }

    /**
     * @return : the Conversation Id associated with an outbound 
     *           or an inbound type of message.
     */
    public String getConversationID() {
        final String SIGNATURE = "getConversationID()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, this.props.conversationId);

        return this.props.conversationId;
    }

    /**
     * @return : the profile name
     */
    public String getProfile() {
        final String SIGNATURE = "getProfile()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, this.profile);

        return profile;
    }

    /**
     * @return : the connection name
     */
    public String getConnectionName()
    {
        final String SIGNATURE = "getConnecionName()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, this.connectionName);

        return connectionName;
    }

    /**
     * @return : current status of the message.
     */
    public MessageStatus getStatus() {
        final String SIGNATURE = "getStatus()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, this.messageStatus);

        return messageStatus;
    }

    /**
     * @return : the number of times a message failed to be delivered so far.
     */
    public Integer getTimesFailed() {
        final String SIGNATURE = "getTimesFailed()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, new Integer(this.timesFailed));

        // A new Integer is built from the primitive count on each call. The count is fixed at
        // construction.
        return new Integer(this.timesFailed); 
    }
    
    /**
     * @return : the delivery semantics of the message.
     */
    public DeliverySemantics getDeliverySemantics() {
        final String SIGNATURE = "getDeliverySemantics()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, this.props.deliverySemantics);

        return this.props.deliverySemantics;
    }

    /**
     * @return : the time until which the message should be persisted
     */
    public long getPersistUntil() {
        final String SIGNATURE = "getPersistUntil()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, new Long(this.props.persistUntil));

        return this.props.persistUntil;
    }

    /**
     * @return : the retries remaining for this message
     */
    public Integer getRetries() {
        final String SIGNATURE = "getRetries()";
        TRACE.entering(SIGNATURE);

        // Only the value returned is clamped; props.retries itself is left unchanged.
        int retries = this.props.retries;
        // A negative number of remaining retries is reported as 0
        if( retries < 0) {
            retries = 0;
        }
         TRACE.exiting(SIGNATURE, new Integer(retries));

        return new Integer(retries);
    }

    /**
     * @return : the waiting time for the message before another 
     *           delivery attempt.
     */
    public long getRetryInterval() {
        final String SIGNATURE = "getRetryInterval()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, new Long(this.props.retryInterval));

        return this.props.retryInterval;
    }

    /**
     * @return : the Transport used for the message, or null if the message
     *           has no endpoint
     */
    public Transport getTransport() {
        final String SIGNATURE = "getTransport()";
        TRACE.entering(SIGNATURE);
        Transport transport = null;        
        // A missing endpoint gives null, and a present endpoint's transport is returned as it is.
        if(this.props.endpoint != null)
        {
            transport = this.props.endpoint.getTransport();
        }        

        TRACE.exiting(SIGNATURE, transport);

        return transport;
    }

    /**
     * @return : the time until which the message is valid.
     */
    public long getValidUntil() {
        final String SIGNATURE = "getValidUntil()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Long(this.props.validUntil));
        return this.props.validUntil;
    }

    /**
     * @return : true if the message's next delivery time is present, false otherwise.
     */
    public boolean hasNextDeliveryTime() {
        final String SIGNATURE = "hasNextDeliveryTime()";
        TRACE.entering(SIGNATURE);

        boolean hasNextDeliveryTime = (scheduleTime!=null);

        TRACE.exiting(SIGNATURE, new Boolean(hasNextDeliveryTime));

        return hasNextDeliveryTime;
    }

    /**
     * @return : the next delivery time
     */
    public Date getNextDeliveryTime() {
        final String SIGNATURE = "getNextDeliveryTime()";
        TRACE.entering(SIGNATURE);
        Date nextDelvTime = null;
        // Calling hasNextDeliveryTime here makes its own trace entry and exit appear nested inside
        // this call. The result is null when no schedule time was given; otherwise a new Date is
        // built on each call, so changing it does not change scheduleTime.
        if (hasNextDeliveryTime()) {
            nextDelvTime = new Date(scheduleTime.longValue());
        }
        TRACE.exiting(SIGNATURE, nextDelvTime);

        return nextDelvTime;
    }

    /**
     * @return : the time of sending if its an outbound message, or of receiving if its an inbound 
     */
    public Date getSentReceiveTime() {
        final String SIGNATURE = "getSentReceiveTime()";
        TRACE.entering(SIGNATURE);

        Date d;

        // SEND, CALL and RESPONSE messages report timeSent; every other message type falls through
        // to timeReceived.
        if (this.type == MessageType.SEND 
		|| this.type == MessageType.CALL 
		|| this.type == MessageType.RESPONSE) {
            // java.sql.Date keeps the full millisecond value, but its toString prints only the
            // date, so the trace output shows no time of day.
            d = new Date(this.props.timeSent);
        } else {
            d = new Date(this.props.timeReceived);
        }

        TRACE.exiting(SIGNATURE, d);

        return d;
    }

    /**
     * @return : true if the message's transmit deliver time is present; 
     *           false otherwise.
     */
    public boolean hasTransmitDeliverTime() {
        final String SIGNATURE = "hasTransmitDeliverTime()";
        TRACE.entering(SIGNATURE);

        boolean hasTransmitDeliverTime = (transDelivTime!=null);

        TRACE.exiting(SIGNATURE, new Boolean(hasTransmitDeliverTime));

        return hasTransmitDeliverTime;
    }

    /**
     * @return : the transmit deliver time
     */
    public Date getTransmitDeliverTime() {
        final String SIGNATURE = "getTransmitDeliverTime()";
        TRACE.entering(SIGNATURE);

        Date transDelvTime = null;
        // The result is null when no transmit deliver time was given; otherwise a new Date is
        // built on each call from the stored Long.
        if (hasTransmitDeliverTime()) {
            transDelvTime = new Date(transDelivTime.longValue());
        }
        TRACE.exiting(SIGNATURE, transDelvTime);

        return transDelvTime;
    }

    /**
     * @return : key fields associated with the message.
     */
    public KeyFields getKeyFields() {
        final String SIGNATURE = "getKeyFields()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, this.props.keyFields);

        return this.props.keyFields;
    }
    
	/**
	 * Method to get the sender party from a key
	 * <br>
	 * 
	 * @return: sender party
	 */
	public Party getFromParty() {
		final String SIGNATURE = "getFromPary()";
		TRACE.entering(SIGNATURE);

		// keyFields is dereferenced without a check here and in the other party, service and
		// action getters, so these need props.keyFields to be non-null. getKeyFields itself
		// returns the field as it is.
		TRACE.exiting(SIGNATURE, this.props.keyFields.getFromParty());

		return this.props.keyFields.getFromParty();
	}

	/**
	 * Method to get the sender service from a key
	 * <br>
	 * 
	 * @return: sender service
	 */
	public Service getFromService() {
		final String SIGNATURE = "getFromService()";
		TRACE.entering(SIGNATURE);

		TRACE.exiting(SIGNATURE, this.props.keyFields.getFromService());

		return this.props.keyFields.getFromService();
	}

	/**
	 * Method to get the receiver party from a key
	 * <br>
	 * 
	 * @return: receiver party
	 */
	public Party getToParty() {
		final String SIGNATURE = "getToPary()";
		TRACE.entering(SIGNATURE);

		TRACE.exiting(SIGNATURE, this.props.keyFields.getToParty());

		return this.props.keyFields.getToParty();
	}

	/**
	 * Method to get the receiving service from a key
	 * <br>
	 * 
	 * @return: receiver service
	 */
	public Service getToService() {
		final String SIGNATURE = "getToService()";
		TRACE.entering(SIGNATURE);

		TRACE.exiting(SIGNATURE, this.props.keyFields.getToService());

		return this.props.keyFields.getToService();
	}

	/**
	 * Method to get the action from a key
	 * <br>
	 * 
	 * @return: action
	 */
	public Action getAction() {
		final String SIGNATURE = "getAction()";
		TRACE.entering(SIGNATURE);

		TRACE.exiting(SIGNATURE, this.props.keyFields.getAction());

		return this.props.keyFields.getAction();
	}

	/**
	 * Method to get the sequence number
	 * <br>
	 * 
	 * @return: the sequence number
	 */
	public int getSequenceNumber() {
		final String SIGNATURE = "getSequenceNumber()";
		TRACE.entering(SIGNATURE);

		// Read once into a local so the traced value and the returned value are the same.
		int sequenceNumber = this.props.sequenceNumber;

		TRACE.exiting(SIGNATURE, new Integer(sequenceNumber));

		return sequenceNumber;
	}
        
    /**
     * @return : the address of the message's endpoint, or an empty string
     *           if the message has no endpoint.
     */
    public String getAddress()
    {
           
        final String SIGNATURE = "getAddress()";
        TRACE.entering(SIGNATURE);
        
        String address = "";

        // The empty string covers only a missing endpoint; a present endpoint's address is
        // returned unchanged.
        if (this.props.endpoint != null)
        {
            address = this.props.endpoint.getAddress();
        }

        TRACE.exiting(SIGNATURE, address);
              
        return address;
    }
    
    /**
     * @return : a string representing the credentials used for the message,
     *           or an empty string if there are none.
     */
    public String getCredential()
    {
        final String SIGNATURE = "getCredential()";
              
        TRACE.entering(SIGNATURE);
        
        String credential = "";
        
        if(this.props.credential != null)
        {
            // The credential is reported through its toString form, not as the credential object.
            credential = this.props.credential.toString();
        }
        
        TRACE.exiting(SIGNATURE, credential);
        
        return credential;
    }
    
    /**
     * @return : a string representation of headers associated with the message
     */
    public String getHeaders()
    {
        final String SIGNATURE = "getHeaders()";
              
        TRACE.entering(SIGNATURE);
        
        String headers = "";
        
        // Missing headers give an empty string rather than null.
        if (this.props.headers != null)
            headers = this.props.headers.getTransportHeadersAsString();
        
        TRACE.exiting(SIGNATURE, headers);
        
        return headers;
    }
    
    /**
     * Method to get the error category of a message.
     * <br>
     * @return : the error category of the message.
     */
    public String getErrorCategory()
    {
        // Returned exactly as given to the constructor, null included. No trace is written.
        return this.errorCategory;
    }
    
    /**
     * Method To get Error Code.
     * <br>
     * @return : the error code of the message.
     */
    public String getErrorCode()
    {
        // Returned exactly as given to the constructor, null included. No trace is written.
        return this.errorCode;
    }    
    
    /**
     * Method To get Serialization Context.
     * <br>
     * @return : the serialization context; "undefined" until
     *           {@link #initSerializationContext()} has been called.
     */
    public String getSerializationContext()
    {
        return this.serializationContext;
    }  
    
    /**
     * Method To get the principal propagation user.
     * <br>
     * @return : the principal propagation user name; 
     *                empty string if none is set.
     */
    public String getPrincipalPropagationUser()
    {
        final String SIGNATURE = "getPrincipalPropagationUser()";
              
        TRACE.entering(SIGNATURE);
        
        String user = "";
        
        // A null user name is reported as an empty string, so callers never receive null here.
        if (this.props.ppUserName != null) {
          user =  this.props.ppUserName;
        }
        
        TRACE.exiting(SIGNATURE, user);
        
        return user;          
    }      
    
    /**
     * Gets the version number of this message
     * @return the version number of this message
     */
    public int getVersionNumber() {
    	// Read straight from props, with no trace.
    	return this.props.versionNumber;
    }

    /**
     * Returns <code>true</code> if this message should be flagged as "edited" (i.e. edited message, not original)
     * @return <code>true</code> if the message was edited
     */
    public boolean wasEdited() {
    	// Read straight from props, with no trace.
    	return this.props.wasEdited;
    }
    

    public String getCorrelationID() {
        return props.correlationId;
    }

    public String getScenarioIdentifier() {
        return props.scenarioIdentifier;
    }

    /** the protocol of the message (its profile) */
    public String getProtocol() {
        return profile;
    }

    /** the EOIO sequence of the message */
    public String getSequenceID() {
        return props.sequenceId;
    }

    /** size in bytes of a logged message version; 0 for the stored message */
    public int getMessageSize() {
        return messageSize;
    }

    /** the logger location of a logged message version; null for the stored message */
    public String getStage() {
        return stage;
    }

    public boolean isLog() {
        return stage != null;
    }

    /** marks this bean as the message version logged at a stage, of the given size */
    public void setLogVersion(String stage, int messageSize) {
        this.stage = stage;
        this.messageSize = messageSize;
    }
}
