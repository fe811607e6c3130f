/*
 * Serializable holder of the five names of a sender channel: party, service, channel, adapter type
 * and adapter namespace. All five are set once in the constructor and then only read through
 * getters.
 */
package com.sap.aii.adapter.as2.ra.integration.util;

import java.io.Serializable;

/** The names of a sender channel, kept with a stored asynchronous MDN to find the channel again. */
public class SenderChannel implements Serializable {

    /**
     * A fixed serial version lets stored instances deserialize again as long as the field layout
     * stays the same.
     */
    private static final long serialVersionUID = 1L;

    private final String party;
    private final String service;
    private final String channel;
    private final String adapterType;
    private final String adapterNs;

    public SenderChannel(String party, String service, String channel, String adapterType, String adapterNs) {
        this.party = party;
        this.service = service;
        this.channel = channel;
        this.adapterType = adapterType;
        this.adapterNs = adapterNs;
    }

    public String getParty() {
        return party;
    }

    public String getService() {
        return service;
    }

    public String getChannel() {
        return channel;
    }

    public String getAdapterType() {
        return adapterType;
    }

    public String getAdapterNs() {
        return adapterNs;
    }
}
