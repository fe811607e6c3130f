package com.sap.aii.af.service.administration.monitoring.retry.event;

import com.sap.aii.af.service.event.api.Event;

/**
 * This event argument class is used to request the default retry settings.
 * The answer is provided in a GetXIAdapterRetrySettingsResponseEvent.
 *
 */
public class GetXIAdapterRetrySettingsEvent implements Event {

  /**
   * The fully qualified class name serves as the event name, so renaming or moving the class
   * changes the name listeners match on.
   */
  public static final String EVENT_NAME = GetXIAdapterRetrySettingsEvent.class.getName();

  public String getEventName() {
    return GetXIAdapterRetrySettingsEvent.EVENT_NAME;
  }

}
