package com.sap.aii.af.service.administration.impl.retry;

import com.sap.aii.af.service.event.api.Event;

/**
 * Event raised after a channel's retry settings were persisted; receivers on other nodes drop
 * their cached entry for that channel.
 */
public class ChannelRetriesChangedEvent implements Event {
    protected static final String EVENT_NAME = ChannelRetriesChangedEvent.class.getName();

    private String channelId_;
    
    protected ChannelRetriesChangedEvent(String channelId) {
        channelId_ = channelId;
    }
    
    public String getEventName() {
        return EVENT_NAME;
    }
    
    /**
     * Returns the XI ChannelId of the affected channel.
     * 
     * @return the XI ChannelId of the affected channel
     */
    public String getChannelId() {
        return channelId_;
    }
}
