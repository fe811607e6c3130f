package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.util.adapterstatus.AlertContextInformation;

/**
 * Polling channels are tracked by channelId; resetChannelTimer is to be called after each poll so
 * the watchdog does not report the poll as missing.
 */
public interface PollingChannelWatchdog {

  /**
   * Registers polling channel in watchdog service.
   * 
   * @param channelId
   *          Polling channel ID
   * @param pollingInterval
   *          Polling interval
   * @param alertContext
   *          Alert context for this channel
   */
  public void registerPollingChannel(String channelId, int pollingInterval,
      AlertContextInformation alertContext);

  /**
   * Unregisters polling channel in watchdog service.
   * 
   * @param channelId
   *          Polling channel ID
   */
  public void deregisterPollingChannel(String channelId);

  /**
   * Resets timer for notification about missing polling.
   * 
   * @param channelId
   *          Polling channel ID
   */
  public void resetChannelTimer(String channelId);
}
