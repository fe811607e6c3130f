/*
 * Captures one message's routing and status data for the status collector: sender and receiver
 * party and service, action, delivery semantics, payload size, two timestamps, and the old and new
 * status. Two constructors read this data from a queue message or a transportable message, and
 * both hand it to init. The third constructor takes every value explicitly and leaves the loopback
 * flag, scenario identifier, error code and message properties at their defaults. After
 * construction, setters can still change the two statuses, the update flag and the transport
 * delivery time, and all four are read and written under the instance's monitor.
 */
package com.sap.engine.messaging.impl.core.status;

import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.exception.MessageFormatException;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.queue.ReceiverData;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

/**
 * Implementation of the StatusCollectorData interface.
 *
 * @version $Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/status/StatusCollectorDataImpl.java#1 $
 */
public class StatusCollectorDataImpl
    implements StatusCollectorData
{
    public final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/status/StatusCollectorDataImpl.java#1 $";
    /**
     * The constructors, init and every setter wrap their work in entering and exiting trace calls,
     * each under its own signature string.
     */
    static private final Trace TRACE = new Trace(VERSION_ID);

    private Party      senderParty     = null;
    private Service    senderService   = null;
    private Party      receiverParty   = null;
    private Service    receiverService = null;
    private Action     action          = null;
    /**
     * -1 means the size was never read. init replaces it with the transport body's size unless
     * reading the body fails, and the explicit-field constructor sets 0 instead.
     */
    private int        size            = -1;
    /**
     * This flag and the two statuses below are the mutable state; their getters, their setters and
     * toString all synchronize on this instance.
     */
    private boolean    isUpdate;
    private MessageStatus newStatus;
    private MessageStatus oldStatus;
    private String     connectionName  = null;
    private DeliverySemantics deliverySemantics = null;
    private MessageType messageType    = null;
    /**
     * Evaluated once per instance, before any constructor body runs; no method changes it
     * afterwards.
     */
    private int        nodeId       = MessagingSystem.getNodeId();

    /**
     * 0 when no delivery time is known. It can be replaced later through set_trans_delv_time under
     * the instance lock.
     */
    private long       trans_delv_time = 0;
    /**
     * Set only at construction: the received time for inbound messages, the sent time for outbound
     * ones, or the explicit sentRecvTime argument. It stays 0 for any other direction.
     */
    private long       sent_recv_time  = 0;

    /**
     * Never assigned by the explicit-field constructor, so it is false for instances built that
     * way.
     */
    private boolean    loopback;
    private String     scenarioIdentifier;
    /**
     * Holds the error info's "ErrorCode" attribute, or null when the message carries no error
     * info.
     */
    private String     errorCode;
    private java.util.Map<MessagePropertyKey, String> messageProperties;

   
    
    /**
     * Constructor to create an instance of StatusCollectorDataImpl from a
     * QueueMessage object.
     *
     * @param qmsg
     * @param newStatus
     * @param isUpdate
     */
    public StatusCollectorDataImpl(QueueMessage qmsg,
                                   MessageStatus newStatus,
                                   boolean isUpdate)
    {
        final String SIGNATURE = "StatusCollectorDataImpl(QueueMessage, MessageStatus, boolean)";
        TRACE.entering(SIGNATURE, new Object[] {qmsg, newStatus, new Boolean(isUpdate)});
        
        // Stays 0 when the queue message reports no delivery time; a reported Long of 1500, for
        // example, becomes 1500.
        long transDelivTime = 0L;
        
        if (qmsg.getTransDelivTime() != null) {
            transDelivTime = qmsg.getTransDelivTime().longValue();
        } 

        // The queue message's current status becomes the old status. The caller's newStatus is the
        // target, so the instance records a transition from whatever the queue message holds now.
        init(qmsg.getTransportableMessage(),
             qmsg.getConnectionName(),
             qmsg.getMessageType(),
             newStatus, qmsg.getMessageStatus(),
             transDelivTime, isUpdate);
           
        
        TRACE.exiting(SIGNATURE);
    }

    
    /**
     * Constructor to create an instance of StatusCollectorDataImpl from a
     * TransportableMessage object.
     *
     * @param tmsg
     * @param connectionName
     * @param messageType
     * @param newStatus
     * @param oldStatus
     * @param isUpdate
     */
    public StatusCollectorDataImpl(TransportableMessage tmsg,
                                   String connectionName,
                                   MessageType messageType,
                                   MessageStatus newStatus,
                                   MessageStatus oldStatus,
                                   long transDelvTime,
                                   boolean isUpdate)
    {
        final String SIGNATURE = "StatusCollectorDataImpl(TransportableMessage, String, MessageType, MessageStatus, MessageStatus, long, boolean)";
        TRACE.entering(SIGNATURE, new Object[] {tmsg, connectionName, messageType, newStatus, oldStatus, new Long(transDelvTime), new Boolean(isUpdate)});
        
        init(tmsg,connectionName,messageType,newStatus,oldStatus,transDelvTime,isUpdate);
        
        TRACE.exiting(SIGNATURE);
    }

    
    /**
     * Init method to init a StatusCollectorDataImpl data with given data
     *
     * @param tmsg
     * @param connectionName
     * @param messageType
     * @param newStatus
     * @param oldStatus
     * @param isUpdate
     */
    private void init(TransportableMessage tmsg,
                      String connectionName,
                      MessageType messageType,
                      MessageStatus newStatus,
                      MessageStatus oldStatus,
                      long transDelvTime,
                      boolean isUpdate) 
    {
        final String SIGNATURE = "init(TransportableMessage, String, MessageType, MessageStatus, MessageStatus, long, boolean, boolean)";
        TRACE.entering(SIGNATURE, new Object[] {tmsg, connectionName, messageType, newStatus, oldStatus, new Long(transDelvTime), new Boolean(isUpdate)});
        
        // Routing fields and direction come through a cast to Message, so tmsg must also implement
        // Message. Otherwise this first cast throws ClassCastException before any field is set.
        this.senderParty     = ((Message)tmsg).getFromParty();
        this.receiverParty   = ((Message)tmsg).getToParty();
        this.senderService   = ((Message)tmsg).getFromService();
        this.receiverService = ((Message)tmsg).getToService();
        this.action          = ((Message)tmsg).getAction();
        this.deliverySemantics = ((Message)tmsg).getDeliverySemantics();
        // The endpoint is checked for null before its transport is read. A message without an
        // endpoint is therefore not loopback rather than causing an exception.
        this.loopback = tmsg.getEndpoint() != null && tmsg.getEndpoint().getTransport() == Transport.Loopback;
        this.scenarioIdentifier = tmsg.getScenarioIdentifier();
        this.errorCode = tmsg.getErrorInfo() == null ? null : tmsg.getErrorInfo().getAttribute("ErrorCode");
        // Message properties are taken straight from getMessagePropertyMap; no other method
        // touches them.
        this.messageProperties = tmsg.getMessagePropertyMap();

        // get the sent_recv_time differently for inbound and outbound messages
        if (((Message)tmsg).getMessageDirection() == MessageDirection.INBOUND) {
            // An inbound message uses its received time, for example 1000 ms. An outbound message
            // uses its sent time instead.
            sent_recv_time = ((Message)tmsg).getTimeReceived();
        } 
        else if (((Message)tmsg).getMessageDirection() == MessageDirection.OUTBOUND) {
            sent_recv_time = ((Message)tmsg).getTimeSent();
        }

        try {
            // The transport body's size becomes the payload size that getPayloadSize reports.
            this.size = tmsg.getTransportBody().getSize ();
        } catch (MessageFormatException mex) {
            // The size keeps its default value; the failure is only traced.
            TRACE.catching(SIGNATURE, mex);
            TRACE.errorT(SIGNATURE, "Could not read TransportBody. Reason: " + ((MessagingException)mex).getMessage());
        }
        
        // These assignments follow the size read and run whether or not that read failed, so a bad
        // body never leaves the statuses or timestamps unset.
        this.isUpdate        = isUpdate;
        this.connectionName  = connectionName;
        this.messageType     = messageType;
        this.newStatus       = newStatus;
        this.oldStatus       = oldStatus;
        this.trans_delv_time = transDelvTime;
        
        TRACE.exiting(SIGNATURE);
    }


    
    /**
     *
     * @param sndrParty
     * @param sndrService
     * @param rcvrParty
     * @param rcvrService
     * @param action
     * @param newStatus
     * @param oldStatus
     * @param connectionName
     * @param deliverySemantics
     * @param messageType
     * @param transDelvTime
     * @param sentRecvTime
     * @param isUpdate
     */
    public StatusCollectorDataImpl(Party sndrParty,
                                   Service sndrService,
                                   Party rcvrParty,
                                   Service rcvrService,
                                   Action action,
                                   MessageStatus newStatus,
                                   MessageStatus oldStatus,
                                   String connectionName,
                                   DeliverySemantics deliverySemantics,
                                   MessageType messageType,
                                   long transDelvTime,
                                   long sentRecvTime,
                                   boolean isUpdate)
    {
        final String SIGNATURE = "StatusCollectorDataImpl(Party, Service, Party, Service, Action, MessageStatus, MessageStatus, String, DeliverySemantics, MessageType, long, long, boolean)";
        TRACE.entering(SIGNATURE, new Object[] {sndrParty, sndrService, rcvrParty, rcvrService, action,
                newStatus, oldStatus, connectionName, deliverySemantics, messageType,
                new Long(transDelvTime), new Long(transDelvTime), new Boolean(isUpdate)});

        this.senderParty       = sndrParty;
        this.senderService     = sndrService;
        this.receiverParty     = rcvrParty;
        this.receiverService   = rcvrService;
        this.action            = action;
        // There is no message body here, so the size is 0 rather than the -1 default used for an
        // unreadable body.
        this.size              = 0;
        this.newStatus         = newStatus;
        this.oldStatus         = oldStatus;
        this.connectionName    = connectionName;
        this.deliverySemantics = deliverySemantics;
        this.messageType       = messageType;
        this.trans_delv_time   = transDelvTime;
        this.sent_recv_time    = sentRecvTime;
        // The loopback flag, scenario identifier, error code and message properties are not
        // assigned in this constructor. They keep their defaults: false, or null for the rest.
        this.isUpdate          = isUpdate;
        
        TRACE.exiting(SIGNATURE);
    }

    
    /**
     * get Action
     * 
     * @return Action
     */
    public Action getAction() {
        return action;
    }

    
    /**
     * get Connection name
     * 
     * @return String
     */
    public String getConnectionName() {
        return connectionName;
    }

    
    /**
     * get new Status
     * 
     * @return MessageStatus
     */
    public synchronized MessageStatus getNewStatus() {
        // Synchronized on the same monitor as setStatus and setNewStatus, so a value set on
        // another thread is visible here.
        return newStatus;
    }

    
    /**
     * get old status
     * 
     * @return MessageStatus
     */
    public synchronized MessageStatus getOldStatus() {
        return oldStatus;
    }

    
    /**
     * get receiver party
     * 
     * @return Party
     */
    public Party getReceiverParty() {
        return receiverParty;
    }

    
    /**
     * get receiver service
     * 
     * @return Service
     */
    public Service getReceiverService() {
        return receiverService;
    }

    
    /**
     * get sender party
     * 
     * @return Party
     */
    public Party getSenderParty() {
        return senderParty;
    }

    
    /**
     * get sender service
     * 
     * @return Service
     */
    public Service getSenderService() {
        return senderService;
    }

    
    /**
     * get tranpostable messages's size
     * 
     * @return int
     */
    public int getPayloadSize() {
        // Returns -1 when init could not read the transport body, and 0 for instances built from
        // explicit fields.
        return size;
    }

    
    /**
     * get delivery semantics
     * 
     * @return DeliverySemantics
     */
    public DeliverySemantics getDeliverySemantics() {
        return deliverySemantics;
    }

    
    /**
     * Get the message type
     * @return MessageType
     */
    public MessageType getMessageType() {
        return messageType;
    }

    
    /**
     * @see StatusCollectorData
     * @param oldStatus Previous status
     * @param newStatus New status value
     */
    public void setStatus(MessageStatus oldStatus, MessageStatus newStatus) {
        final String SIGNATURE = "setStatus(MessageStatus, MessageStatus)";
        TRACE.entering(SIGNATURE, new Object[] {newStatus});

        // Both statuses are replaced while holding the instance lock. toString takes the same
        // lock, so it never prints one new status next to the other's previous value.
        synchronized (this) {
            this.newStatus=newStatus;
            this.oldStatus=oldStatus;
        }

        TRACE.exiting(SIGNATURE);
    }

    
    /**
     * set new status
     * 
     * @see StatusCollectorData
     * @param newStatus New status value
     */
    public void setNewStatus(MessageStatus newStatus) {
        final String SIGNATURE = "setNewStatus(MessageStatus)";
        TRACE.entering(SIGNATURE, new Object[] {newStatus});

        synchronized (this) {
            this.newStatus=newStatus;
        }

        TRACE.exiting(SIGNATURE);
    }

    
    /**
     * set old status
     * 
     * @see StatusCollectorData
     * @param oldStatus Old status value
     */
    public void setOldStatus(MessageStatus oldStatus) {
        final String SIGNATURE = "setOldStatus(MessageStatus)";
        TRACE.entering(SIGNATURE, new Object[] {oldStatus});

        synchronized (this) {
            this.oldStatus=oldStatus;
        }

        TRACE.exiting(SIGNATURE);
    }

    

    /**
     * Indicator that it is an update
     * 
     * @see StatusCollectorData
     * @return boolean
     */
    public synchronized boolean isUpdate() {
        // Synchronized to pair with setUpdate, which writes the flag under the same lock.
        return isUpdate;
    }

    
    /**
     * get Node ID
     * 
     * @return int
     */
    public int getNodeId() {
        return nodeId;
    }

    /**
     * Get the time the message was sent/received
     * @return long
     */
    public long getSentRecvTime() {
        // Not synchronized, because the value is fixed once construction finishes.
        return sent_recv_time;
    }
    
    
    /**
     * Get the time the message was
     * delivered to back-end/sent by back-end
     * 
     * @return long
     */
    public synchronized long getTransDelvTime() {
        // Synchronized to pair with set_trans_delv_time, which writes the value under the same
        // lock.
        return trans_delv_time;
    }
    
    
    /**
     * set transport delivery time
     * 
     * @param time delivery time
     */    
    public void set_trans_delv_time(long time) {
        final String SIGNATURE = "set_trans_delv_time(long time)";
        TRACE.entering(SIGNATURE, new Object[] {String.valueOf(time)});

        synchronized (this) {
            // Overwrites the time set at construction, for example replacing 0 with the actual
            // delivery time once it is known.
            this.trans_delv_time=time;
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
    
    /**
     * set update indicator
     * 
     * @param isUpdate update indicator
     */
    public void setUpdate(boolean isUpdate) {
        final String SIGNATURE = "setUpdate(boolean isUpdate)";
        TRACE.entering(SIGNATURE, new Object[] {String.valueOf(isUpdate)});

        synchronized (this) {
            this.isUpdate=isUpdate;
        }

        TRACE.exiting(SIGNATURE);
    }


    /**
     *
     * @return ReceiverData
     */
    public ReceiverData getReceiverData() {
        // Builds a new ReceiverData from the receiver party, receiver service and action on every
        // call, so callers never share one instance.
        return new ReceiverData(receiverParty, receiverService, action);
    }

        
    /**
     *
     * @return String
     */
    public synchronized String toString() { 
        String str = null;

        // Built under the instance lock, so the statuses and update flag shown come from a single
        // consistent state. Routing fields, size and timestamps are left out.
        str = "StatusCollectorData: "
                + "MessageType='" + messageType + "' "
                + "newStatus='" + newStatus + "' "
                + "oldStatus='" + oldStatus + "' "
                + "isUpdate='" + isUpdate + "' "
                + "nodeId='" + nodeId + "'.";

        return str;
    }
    

    public boolean isLoopback() {
        return loopback;
    }

    public String getScenarioIdentifier() {
        return scenarioIdentifier;
    }

    public Action getReceiverAction() {
        // Returns the same action field as getAction; an instance holds only one action.
        return action;
    }

    public String getErrorCode() {
        // Null when the message had no error info, and always null for instances built from
        // explicit fields.
        return errorCode;
    }

    public java.util.Map<MessagePropertyKey, String> getMessageProperties() {
        // Null for instances built from explicit fields, since only init assigns this map.
        return messageProperties;
    }

    public void setScenarioIdentifier(String scenarioIdentifier) {
        // Unlike the status setters, this writes without taking the instance lock. Besides init,
        // it is the only writer of this field.
        this.scenarioIdentifier = scenarioIdentifier;
    }
}
