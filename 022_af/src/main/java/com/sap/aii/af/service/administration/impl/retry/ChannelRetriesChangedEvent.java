package com.sap.aii.af.service.administration.impl.retry;

import com.sap.aii.af.service.event.api.Event;

/**
 * Event signalling that the channel retries of a channel have been changed.
 */
public class ChannelRetriesChangedEvent implements Event {

    /**
     * The fully qualified class name is used as the event name, so listeners can match on it
     * without a separate constant.
     */
    protected final static String EVENT_NAME = ChannelRetriesChangedEvent.class.getName();
    private String channelId_;

    /**
     * Protected, so only classes in the retry package and subclasses create this event.
     */
    protected ChannelRetriesChangedEvent(String channelId) {
        channelId_ = channelId;
    }

    public String getEventName() {
        return EVENT_NAME;
    }

    public String getChannelId() {
        return channelId_;
    }

}
