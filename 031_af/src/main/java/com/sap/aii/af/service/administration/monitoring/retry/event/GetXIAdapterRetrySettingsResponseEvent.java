package com.sap.aii.af.service.administration.monitoring.retry.event;

import com.sap.aii.af.service.event.api.Event;

/**
 * This event argument class carries the default retry settings.
 *
 */
public class GetXIAdapterRetrySettingsResponseEvent implements Event {

  /**
   * This reuses the request event's class name, not this class's name, so the request and the
   * response report the same event name.
   */
  public static final String EVENT_NAME = GetXIAdapterRetrySettingsEvent.class.getName();
  
  /** The default number of retries */
  private int defaultRetries_;
  /** The default retry interval */
  private int defaultRetryInterval_;
  
  /**
   * Values are stored as given. No range check is made, so zero or negative settings pass through
   * unchanged.
   */
  public GetXIAdapterRetrySettingsResponseEvent(int defaultRetries, int defaultRetryInterval) {
    defaultRetries_ = defaultRetries;
    defaultRetryInterval_ = defaultRetryInterval;
  }

  public String getEventName() {
    return GetXIAdapterRetrySettingsResponseEvent.EVENT_NAME;
  }

  public int getDefaultRetries() {
    return defaultRetries_;
  }

  public int getDefaultRetryInterval() {
    return defaultRetryInterval_;
  }

}
