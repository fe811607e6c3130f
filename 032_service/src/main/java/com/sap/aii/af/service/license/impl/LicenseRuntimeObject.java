package com.sap.aii.af.service.license.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.license.AggregationStatus;
import com.sap.aii.af.service.license.LicenseException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;

/**
 * <br>LicenseRuntimeObject used to store data for the licensing.
 * <br>This object contains following data: message ID, direction, metadata,
 * message size, and the node id to which the object belongs.
 */
public class LicenseRuntimeObject implements Serializable{

    private static final long serialVersionUID = 1L;
    /* --- String constants for version ID --- */
    final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/license/impl/LicenseRuntimeObject.java#1 $";

    /* --- Object variables --- */

    //static Trace reference
    private static final Trace TRACE = new Trace(VERSION_ID);

    // the message id for the monitoring entry to which the profile is assigned
    private String msgID = null;

    // the message direction
    private String direction = null;

    // UTF-8 bytes of the scenario identifier
    private byte[] metaData = null;

    // the (payload) size of the message
    private long msgSize = 0;

    // the date when the launching application move the message to transport system
    private Timestamp transDeliveryTimestamp = null;

    // the aggregation status of the entry
    private String aggFlag = null;

    // the node id
    private int nodeID = 0;
    
    //scenario id
    private String scenarioID; 
    
    private String fromService;
    
    private String toService;
    
    // sender and receiver party names
    private String fromParty;
    
    private String toParty;
    
    private String isParent;

    public LicenseRuntimeObject(MessageKey messageKey, StatusCollectorData data) throws LicenseException
    {
        final String SIGNATURE="LicenseRuntimeObject( MessageKey, StatusCollectorData )";
        // The level check avoids building the argument array when debug tracing is off.
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
        {
            TRACE.debugT(SIGNATURE, "Entered with message key: {0}. StatusCollectorData: {1}.",
                    new Object[] {messageKey,data});
        }
        // Zero response size: only the request payload counts toward the message size.
        setLicRunObjValues(messageKey, data, 0);
    } // LicenseRuntimeObject


    public LicenseRuntimeObject(MessageKey messageKey, StatusCollectorData data,
            int responseSize) throws LicenseException
    {
        final String SIGNATURE="LicenseRuntimeObject( MessageKey, StatusCollectorData, in )";

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
        {
            TRACE.debugT(SIGNATURE, "Entered with message key: {0}. StatusCollectorData: {1}. ResponsePayloadSize",
                    new Object[] {messageKey,data,Integer.valueOf(responseSize)});
        }

        setLicRunObjValues(messageKey, data, responseSize);
    } // LicenseRuntimeObject


    /**
     * Fills the fields from the message key and the status collector data.
     * @param messageKey the message key
     * @param data the status collector data
     * @param responseSize the size of the response payload
     * @throws LicenseException if the message key, message ID, direction or data is missing or invalid
     */
    private void setLicRunObjValues(MessageKey messageKey, StatusCollectorData data, int responseSize)  throws LicenseException
    {
        final String SIGNATURE="setLicRunObjValues( MessageKey, StatusCollectorData, int )";
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
        {
            TRACE.debugT(SIGNATURE, "Entered with message key: {0}. StatusCollectorData: {1}. Response size: {2}",
                    new Object[] {messageKey,data,Integer.valueOf(responseSize)});
        }

        if (messageKey == null)
        {
            TRACE.errorT(SIGNATURE, "The Message Key is NULL.");
            LicenseException x = new LicenseException(SIGNATURE + ". The Message Key is NULL.");
            TRACE.throwing(SIGNATURE, x);
            throw x;
        } // if no message key

        if (messageKey.getMessageId() == null)
        {
            TRACE.errorT(SIGNATURE, "The message ID is NULL.");
            LicenseException x = new LicenseException(SIGNATURE + ". The message ID is NULL.");
            TRACE.throwing(SIGNATURE, x);
            throw x;
        }  // if message ID is NULL

        // IDs of 1 to 119 characters are accepted; the message text's "between 0" does not match
        // the empty-string rejection.
        if ((messageKey.getMessageId().length() < 1) || (messageKey.getMessageId().length() > 119))
        {
            TRACE.errorT(SIGNATURE, "The message ID has invalid length: "+Integer.toString(messageKey.getMessageId().length())+" . The length MUST be between 0 and 119." );
            LicenseException x = new LicenseException(SIGNATURE + ". The message ID has invalid length: "+messageKey.getMessageId().length()+" . The length MUST be "+
                    "between 0 and 119.");
            TRACE.throwing(SIGNATURE, x);
            throw x;
        }
        else
        { this.msgID = messageKey.getMessageId(); }

        if (messageKey.getDirection() == null)
        {
            TRACE.errorT(SIGNATURE, "The direction is NULL.");
            LicenseException x = new LicenseException(SIGNATURE + ". The direction is NULL.");
            TRACE.throwing(SIGNATURE, x);
            throw x;
        } // if direction is NULL
        else
        { this.direction = messageKey.getDirection().toString(); }

        if (data == null)
        {
            TRACE.errorT(SIGNATURE, "The StatusCollectorData object is NULL.");
            LicenseException x = new LicenseException(SIGNATURE + ". The StatusCollectorData object is NULL.");
            TRACE.throwing(SIGNATURE, x);
            throw x;
        } // if StatusCollectorData is NULL

        // A null scenario identifier fails in getBytes and is turned into a LicenseException.
        try {
            //populate the scenario id
            this.scenarioID = data.getScenarioIdentifier(); 
            byte[] b = null;

            try
            { b = scenarioID.getBytes("UTF-8"); }
            catch (UnsupportedEncodingException x)
            { b = scenarioID.getBytes(); }

            this.metaData = b;

        } catch (Exception x){
            TRACE.catching(SIGNATURE, x);
            TRACE.errorT(SIGNATURE, "Profile Exception Message: {0}; To-String: {1}.",
                    new Object[] {x.getLocalizedMessage(),x.toString()});
            LicenseException ex = new LicenseException("Profile Exception for hash value: "+SIGNATURE+". Message: "+x.getLocalizedMessage()+". To-String: "+x.toString(), x);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }

        // The sender party and service are dereferenced without null checks, unlike the receiver
        // ones below.
        this.fromParty = data.getSenderParty().getName();
        this.fromService = data.getSenderService().getName();

        // Receiver party and service may be absent; null here makes isChargeable treat the message
        // as not chargeable.
        this.toParty = (data.getReceiverParty() != null) ? data.getReceiverParty().getName() : null;
        this.toService = (data.getReceiverService() != null) ? data.getReceiverService().getName() : null;

        // A payload size of zero or below leaves msgSize at 0, and the response size is then
        // ignored too.
        if (data.getPayloadSize() <= 0)
        { TRACE.warningT(SIGNATURE, "The message payload size cannot be determined."); }
        else
        { this.msgSize = data.getPayloadSize()+responseSize;} //in case of outbound also consider the size of the response

        // Check the map to see if its a 'parent' element
        this.isParent = (String) data.getMessageProperties().get(new MessagePropertyKey("ParentMessageOfSplitMessages","http://sap.com/xi/XI/Message/30/licensing"));

        // A delivery time of 0 means unset, so the current time is used instead.
        if (data.getTransDelvTime() == 0)
        { this.transDeliveryTimestamp = new Timestamp(System.currentTimeMillis()); }
        else
        { this.transDeliveryTimestamp = new Timestamp(data.getTransDelvTime()); }

        this.nodeID = data.getNodeId();

        // Every new object starts in the NEW aggregation state.
        this.aggFlag = AggregationStatus.NEW.value();
    }


    public String getMessageID()
    { return this.msgID; }


    public void setMessageID( String incomingMsgID )
    { this.msgID = incomingMsgID; }

    public String getScenarioID(){
    	return scenarioID;
    }

    public String getDirection()
    { return this.direction; }


    public void setDirection( String incomingDirection )
    { this.direction = incomingDirection; }

    public String getToParty()
    { return this.toParty; }

    public String getFromParty()
    { return this.fromParty; }

    public String getToService()
    { return this.toService; }

    public String getFromService(){ return this.fromService; }

    public byte[] getMetaData()
    { return this.metaData; }


    public void setMetaData( byte[] incomingMetaData )
    { this.metaData = incomingMetaData; }

    public boolean isParent()
    {
    	// Only the exact string "true" marks a split parent; null or any other value counts as not
    	// parent.
    	return "true".equals(isParent);
    }

    public long getMessageSize()
    { return this.msgSize; }

    public int getNodeID() {
        return nodeID;
    }

    public void setMessageSize( long incomingMsgSize )
    { this.msgSize = incomingMsgSize; }


    public Timestamp getTransDeliveryTimestamp()
    { return this.transDeliveryTimestamp; }


    public void setTransDeliveryTimestamp( Timestamp incomingTransDeliveryTimestamp )
    { this.transDeliveryTimestamp = incomingTransDeliveryTimestamp; }


    public String getAggFlag()
    { return this.aggFlag; }


    public void setAggFlag( String incomingAggFlag )
    { this.aggFlag = incomingAggFlag; }


    /**
     * No metaData is included in toString.
     * It also prints CR style.
     */
    public String toString()
    {
        StringBuilder stringBuffer = new StringBuilder();

        stringBuffer.append("Message ID: ").append(this.msgID)
        .append("\r\n")
        .append("Direction: ").append(this.direction)
        .append("\r\n")                
        .append("ICO ID: ").append(this.scenarioID)
        .append("\r\n")        
        .append("Payload Size: ").append(this.msgSize)
        .append("\r\n")
        .append("To Party: ").append(this.toParty)
        .append("\r\n")
        .append("To Service: ").append(this.toService)
        .append("\r\n")
        .append("Node ID: ").append(this.nodeID)
        .append("\r\n")
        .append("Is Parent: ").append(this.isParent)
        .append("\r\n")
        .append("Aggregation Flag: ").append(this.aggFlag)
        .append("\r\n")
        .append("Transport Delivery Timestamp: ").append(this.transDeliveryTimestamp);

        return stringBuffer.toString();
    }


} // LicenseRuntimeObject
