package com.sap.aii.rwb.util;

import java.io.Serializable;

/**
 * Encapsulates an E2E communication of a message (during which it has the status in scope) with it sender and receiver.
 */
public class CommunicationPair implements Serializable {

    /**
     * Both ends start as null; callers must set them before use.
     */
    private CommunicationPartnerKey sender;
    private CommunicationPartnerKey receiver;

    /**
     * Public no-arg constructor.
     */
    public CommunicationPair() {
    }

    /**
     * Obtains and returns the receiver.
     * @return the receiver
     */
    public CommunicationPartnerKey getReceiver() {
        return this.receiver;
    }

    /**
     * Obtains and returns the sender.
     * @return the sender
     */
    public CommunicationPartnerKey getSender() {
        return this.sender;
    }

    /**
     * Set the receiver.
     * @param aReceiver the receiver to set
     */
    public void setReceiver(CommunicationPartnerKey aReceiver) {
        this.receiver = aReceiver;
    }

    /**
     * Set the sender.
     * @param aSender the sender to set
     */
    public void setSender(CommunicationPartnerKey aSender) {
        this.sender = aSender;
    }

}
