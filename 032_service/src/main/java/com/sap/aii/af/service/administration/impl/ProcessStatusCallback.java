package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.cpa.Channel;

import java.util.Locale;

/**
 * Adapter callback for {@link ProcessStatus}
 */
public interface ProcessStatusCallback extends AdapterCallback {

  /**
   * Gets the process status for a channel.
   * 
   * @param channel the channel object uniquely identifying the channel
   * @param locale the locale requested for the localization of the process status texts
   * @return process status instances, must not be <code>null</code>
   */
  ProcessStatus[] getChannelProcessStatus(final Channel channel, final Locale locale);


  /**
   * Gets the global process status.
   * 
   * @param locale the locale requested for the localization of the process status texts
   * @return the global process status for the adapter, must not be <code>null</code>
   */
  public ProcessStatus[] getGlobalProcessStatus(final Locale locale);
}
