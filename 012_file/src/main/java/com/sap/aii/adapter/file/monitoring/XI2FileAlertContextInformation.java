package com.sap.aii.adapter.file.monitoring;

import com.sap.aii.adapter.file.configuration.XI2FileConfiguration;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.util.adapterstatus.AlertContextInformation;

/**
 * The class enhances and customizes the interface <code>com.sap.aii.af.service.util.adapterstatus.AlertContextInformation</code>
 * to support the different alert handling at the File receiver side.
 * 
 * @version $Revision: #1 $
 */
public class XI2FileAlertContextInformation implements AlertContextInformation {

    private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/monitoring/XI2FileAlertContextInformation.java#1 $";
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
    /**
     * Filled only by the constructor that takes a Message; with the configuration-only constructor
     * these stay null, except the receiver values.
     */
    private String messageId_;
    private String messageStatus_;
    private String interfaceName_;
    private String interfaceNamespace_;
    private String fromParty_;
    private String fromService_;
    private String toParty_;
    private String toService_;
    private Channel channel_;

    /**
     * Constructs a new <code>XI2FileAlertContextInformation</code> for the given channel
     * configuration.
     * 
     * @param xi2fCfg configuration of the channel to send alerts for
     */
    public XI2FileAlertContextInformation(XI2FileConfiguration xi2fCfg) {
    	// Channel values are set first so that the message constructor can then replace the
    	// receiver party and service with the values from the message.
    	setChannelInformation(xi2fCfg);
    }
    
    /**
     * Constructs a new <code>XI2FileAlertContextInformation</code> for the given channel
     * configuration and Message.
     * 
     * @param xi2fCfg configuration of the channel to send alerts for
     * @param msg message the alert belongs to
     */    
    public XI2FileAlertContextInformation(XI2FileConfiguration xi2fCfg, Message msg) {
    	// This order matters: setMessageInformation must run after setChannelInformation, or the
    	// channel's receiver values would overwrite the message's.
    	this(xi2fCfg);
    	setMessageInformation(msg);
    }

    /**
     * Returns the name of the adapter that sends the alert.
     * 
     * @return name of the sending adapter
     */
    public String getAdapterName() {
        return "File";
    }

    /**
     * Returns the namespace of the sending adapter.
     * 
     * @return namepspace of the sending adapter
     */
    public String getAdapterNamespace() {
        return "http://sap.com/xi/XI/System";
    }

    /**
     * Returns the id of the message that this alert belongs to.
     * 
     * @return id of the message that this alert belongs to
     */
    public String getMessageId() {
        return messageId_;
    }

    /**
     * Returns the direction of the message that the adapter was processing at
     * the time of sending the alert
     * 
     * @return direction of the message
     */
    public Direction getDirection() {
        // This class serves the receiver side, so the direction is always OUTBOUND.
        return Direction.OUTBOUND;
    }

    /**
     * Returns the message status of the message that the adapter was processing
     * at time of sending the alert
     * 
     * @return status of the message
     */
    public String getMessageStatus() {
        return messageStatus_;
    }

    /**
     * Returns the name of the interface of the message that the adapter was
     * processing at the time of sending the alert.
     * 
     * @return name of the interface of the message
     */
    public String getInterfaceName() {
        return interfaceName_;
    }

    /**
     * Returns the namespace of the interface of the message that the adapter
     * was processing at the time of sending the alert.
     * 
     * @return namespace of the interface of the message
     */
    public String getInterfaceNamespace() {
        return interfaceNamespace_;
    }

    /**
     * Returns the name of the sender party of the message that the adapter was
     * processing at time of sending the alert.
     * 
     * @return name of the sender party of the message
     */
    public String getFromParty() {
        return fromParty_;
    }

    /**
     * Returns the name of the sender service of the message that the adapter
     * was processing at time of sending the alert.
     * 
     * @return name of the sender service of the message
     */
    public String getFromService() {
        return fromService_;
    }

    /**
     * Returns the name of the receiver party of the message that the adapter
     * was processing at time of sending the alert.
     * 
     * @return name of the receiver party of the message
     */
    public String getToParty() {
        return toParty_;
    }
    /**
     * Returns the name of the receiver service of the message that the adapter
     * was processing at time of sending the alert.
     * 
     * @return name of the receiver service of the message
     */
    public String getToService() {
        return toService_;
    }

    /**
     * Returns the <code>Channel</code> of the message that the adapter
     * was processing at time of sending the alert.
     * 
     * @return <code>Channel</code> of the message that the adapter was processing
     */
    public Channel getChannel() {
        // No lookup happens here; the value is fixed at construction and is null if that lookup
        // failed.
        return channel_;
    }

    private void setChannelInformation(XI2FileConfiguration xi2fCfg) {
        final String SIGNATURE = "setChannelInformation(XI2FileConfiguration)";
        TRACE.entering(SIGNATURE, new Object[] {
            xi2fCfg
        });
    	// The receiver party and service come from the channel configuration and act as defaults
    	// when no message is given.
    	toParty_ = xi2fCfg.getPartyName();
    	toService_ = xi2fCfg.getServiceName();
        try {
            // The channel is resolved once, during construction; getChannel never retries it.
            channel_ = CPAFactory.getInstance().getLookupManager().getCPAObject(
                CPAObjectType.CHANNEL, xi2fCfg.getChannelObjectId());
        } catch (CPAException e) {
            // A failed lookup is traced and construction goes on, leaving channel_ null.
            TRACE.catching(SIGNATURE, "SOA.apt_file.0258", e);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    private void setMessageInformation(Message msg) {
        // The message must carry an id and a sender and receiver party; a null from any of these
        // calls ends in a NullPointerException here.
        messageId_ = XMBMessageOperator.getMessageId(msg).toString();
        fromParty_ = XMBMessageOperator.getSenderParty(msg).getName();
        fromService_ = XMBMessageOperator.getSenderService(msg);
        toParty_ = XMBMessageOperator.getReceiverParty(msg).getName();
        toService_ = XMBMessageOperator.getReceiverService(msg);
        interfaceName_ = XMBMessageOperator.getInterfaceName(msg);
        interfaceNamespace_ = XMBMessageOperator.getInterfaceNamespace(msg);
    }    

}
