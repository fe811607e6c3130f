package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.event.api.Event;

import java.util.Locale;

/**
 * Messaging system intern. Will be sent from the AdapterMonitoringService to
 * get detailed information about adapter processing status.
 */
public class GetAdapterProcessStatusEvent implements Event {

  /**
   * Both fields are stored as passed and not checked for null.
   */
  private Adapter adapter_;

  private Locale locale_;

  public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.GetAdapterProcessStatusEvent";

  /**
   * Creates a new {@link GetAdapterProcessStatusEvent} object.
   * 
   * @param adapter The requested adapter
   * @param locale The locale of this request
   */
  public GetAdapterProcessStatusEvent(Adapter adapter, Locale locale) {
    // Neither argument is copied or validated.
    adapter_ = adapter;
    locale_ = locale;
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
   * Returns the adapter for which adapter process status information should be
   * retrieved
   * 
   * @return The adapter for which adapter process status information should be
   *         retrieved
   */
  public Adapter getAdapter() {
    return adapter_;
  }

  /**
   * Returns the locale of this request.
   * 
   * @return The locale
   */
  public Locale getLocale() {
    return locale_;
  }

}
