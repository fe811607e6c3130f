package com.sap.aii.adapter.rest.ejb.common.channel;

import com.sap.aii.af.service.cpa.Channel;

/**
 * Factory interface for building all channels for a particular adapter.
 */
public interface ChannelFactory {
    /**
     * Implementations build the channel object that matches the direction of the given channel.
     */
    AbstractSenderChannel createSenderChannel(Channel channel);
    AbstractReceiverChannel createReceiverChannel(Channel channel);
}
