package com.sap.aii.adapter.file.monitoring;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.util.adapterstatus.AlertContextInformation;

/**
 * The class enhances and customizes the interface <code>com.sap.aii.af.service.util.adapterstatus.AlertContextInformation</code>
 * to support the different alert handling at the SAP File
 * Adapter.
 * 
 * @version $Revision: #1 $
 */
public class File2XIAlertContextInformation implements AlertContextInformation {

    private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/monitoring/File2XIAlertContextInformation.java#1 $";
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
    /**
     * The configuration is kept by reference, so the interface and party getters read its values
     * at call time.
     */
    private File2XIConfiguration cfg_;
    private String messageId_;
    private String messageStatus_;
    /**
     * Stays null until getChannel completes its first successful lookup, after which the cached
     * value is returned.
     */
    private Channel channel_;

    /**
     * Constructs a new <code>File2XIAlertContextInformation</code> for the given channel
     * configuration.
     * 
     * @param f2xiCfg configuration of the channel to send alerts for
     */
    public File2XIAlertContextInformation(File2XIConfiguration f2xiCfg) {
        cfg_ = f2xiCfg;
    }

    /**
     * Returns the name of the adapter that will send the alert.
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
        // This class serves the sender side, so the direction is always INBOUND.
        return Direction.INBOUND;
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
        return cfg_.getInterfaceName();
    }

    /**
     * Returns the namespace of the interface of the message that the adapter
     * was processing at the time of sending the alert.
     * 
     * @return namespace of the interface of the message
     */
    public String getInterfaceNamespace() {
        return cfg_.getInterfaceNamespace();
    }

    /**
     * Returns the name of the sender party of the message that the adapter was
     * processing at time of sending the alert.
     * 
     * @return name of the sender party of the message
     */
    public String getFromParty() {
        return cfg_.getFromParty();
    }

    /**
     * Returns the name of the sender service of the message that the adapter
     * was processing at time of sending the alert.
     * 
     * @return name of the sender service of the message
     */
    public String getFromService() {
        return cfg_.getFromService();
    }

    /**
     * Returns the name of the receiver party of the message that the adapter
     * was processing at time of sending the alert.
     * 
     * @return name of the receiver party of the message
     */
    public String getToParty() {
        return cfg_.getToParty();
    }

    /**
     * Returns the name of the receiver service of the message that the adapter
     * was processing at time of sending the alert.
     * 
     * @return name of the receiver service of the message
     */
    public String getToService() {
        return cfg_.getToService();
    }

    /**
     * Returns the <code>Channel</code> of the message that the adapter
     * was processing at time of sending the alert, or <code>null</code> if the
     * <code>Channel</code> couldn't be resolved.
     * 
     * @return <code>Channel</code> of the message the adapter was processing,
     *         or <code>null</code> if the <code>Channel</code> couldn't be
     *         resolved
     */
    public synchronized Channel getChannel() {
        // Synchronized so two first calls cannot both run the lookup and write channel_ at the
        // same time.
        final String SIGNATURE = "getChannel()";
        TRACE.entering(SIGNATURE);

        if (channel_ == null) {
            // try to resolve Channel
            try {
                // The lookup returns a general CPA object; asking for CPAObjectType.CHANNEL is
                // what makes the cast to Channel hold.
                channel_ = CPAFactory.getInstance()
                    .getLookupManager().getCPAObject(CPAObjectType.CHANNEL,
                        cfg_.getChannelObjectId());
            } catch (CPAException e) {
                // A lookup failure is traced, not thrown, because callers are told to expect null
                // when the channel cannot be resolved.
                TRACE.catching(SIGNATURE, "SOA.apt_file.0257", e);
                TRACE.exiting(SIGNATURE, null);
                // channel_ stays null here, so the next call to getChannel repeats the lookup.
                return null;
            }
        }

        TRACE.exiting(SIGNATURE, channel_);
        return channel_;
    }

    /**
     * Sets the message id for the current message processed by this adapter.
     * 
     * @param msgId message id to be set
     */
    public void setMessageId(String msgId) {
        // This is the only place messageId_ is set; until it is called, getMessageId returns null.
        messageId_ = msgId;
    }

}
