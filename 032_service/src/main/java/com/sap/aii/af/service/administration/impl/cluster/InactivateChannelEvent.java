package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.event.api.Event;

import java.util.Locale;

/**
 * Internal message which sends out the inactivate channel information to other
 * nodes for cluster safe operation
 */
public class InactivateChannelEvent implements Event {

  public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.InactivateChannelEvent";

  /**
   * All fields are final and set once in the constructor.
   */
  private final String channelId;

  private final Locale locale;

  private final byte[] data;

  /**
   * Constructor
   * 
   * @param channel The channel that gets inactivated
   * @param locale The locale
   * @param data The additional event data
   */
  public InactivateChannelEvent(Channel channel, Locale locale, byte[] data) {
    // Only the ID is kept, and a null channel throws here.
    channelId = channel.getObjectId();
    this.locale = locale;
    // The data array is kept by reference, not copied.
    this.data = data;
  }

  /**
   * Get the channel id
   * 
   * @return the channel id
   */
  public String getChannelId() {
    return channelId;
  }

  /**
   * Get the locale
   * 
   * @return the locale
   */
  public Locale getLocale() {
    return locale;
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
   * Get the additional event data
   * 
   * @return The additional event data
   */
  public byte[] getData() {
    return data;
  }

}
