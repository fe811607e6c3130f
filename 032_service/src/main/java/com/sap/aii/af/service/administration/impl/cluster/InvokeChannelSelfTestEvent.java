package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.event.api.Event;

import java.util.Locale;

/**
 * Internal message which sends out the invoke channel self test information to
 * other nodes for cluster safe operation
 */
public class InvokeChannelSelfTestEvent implements Event {

  public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.InvokeChannelSelfTestEvent";

  private String channelId;

  private Locale locale;

  /**
   * Constructor
   * 
   * @param channel The channel
   * @param locale The locale
   */
  public InvokeChannelSelfTestEvent(Channel channel, Locale locale) {
    // Only the ID travels with the event; a null channel throws here.
    channelId = channel.getObjectId();
    this.locale = locale;
  }

  /**
   * @return The channel id
   */
  public String getChannelId() {
    return channelId;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.af.service.event.api.Event#getEventName()
   */
  public String getEventName() {
    return EVENT_NAME;
  }

  /**
   * Get the locale
   * 
   * @return the locale
   */
  public Locale getLocale() {
    return locale;
  }

}
