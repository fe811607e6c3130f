package com.sap.aii.adapter.as2.ra.jca;

import java.util.ArrayList;
import java.util.List;

import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;

/**
 * The AS2 adapter's names and its channels: the channels of adapter type AS2 that the
 * configuration cache holds, read anew on each call.
 */
public class XIConfiguration {

    public static final String ADAPTER_TYPE = "AS2";
    public static final String ADAPTER_NAMESPACE = "http://sap.com/xi/XI/AS2";
    /** hop list entry of a message that waits for the application acknowledgement (the MDN) */
    public static final String APPLICATION_ACK_LISTENER = "AS2ApplicationAckListener";
    /** acknowledgement type of the states this adapter records */
    public static final String ackTypeMDN = "MDN";
    /** what a verified signature belongs to */
    public static final String messageTypeAS2Messsage = "AS2 Message";
    public static final String messageTypeMdn = "MDN";

    private static final XITrace TRACE = new XITrace(XIConfiguration.class.getName());

    public String getAdapterType() {
        return ADAPTER_TYPE;
    }

    public String getAdapterNamespace() {
        return ADAPTER_NAMESPACE;
    }

    /** The AS2 channels of the given direction (INBOUND: sender channels, OUTBOUND: receiver channels). */
    public List<Channel> getCopy(Direction direction) {
        // A fresh list is built on every call, so callers may change it and always see the current
        // cache contents.
        List<Channel> ret = new ArrayList<Channel>();
        try {
            for (Channel channel : LookupManager.getInstance().getChannelsByAdapterType(ADAPTER_TYPE, ADAPTER_NAMESPACE)) {
                // The direction must not be null.
                if (direction.equals(channel.getDirection())) {
                    ret.add(channel);
                }
            }
        } catch (CPAException e) {
            // A cache lookup failure is traced and gives an empty list, which callers cannot tell
            // apart from having no channels.
            TRACE.catching("getCopy(Direction)", e);
        }
        return ret;
    }

    /** The AS2 channel of that id and direction, or null. */
    public Channel getChannel(String channelId, Direction direction) {
        // This is a linear scan of a fresh copy. A null or unknown id gives null.
        for (Channel channel : getCopy(direction)) {
            if (channel.getObjectId().equals(channelId)) {
                return channel;
            }
        }
        return null;
    }
}
