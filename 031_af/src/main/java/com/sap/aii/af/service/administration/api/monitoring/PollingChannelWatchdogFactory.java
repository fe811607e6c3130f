package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.monitoring.PollingChannelWatchdogImpl;

/**
 * A factory class that provides access to the PollingChannelWatchdog implementation.
 * 
 * 
 */
public class PollingChannelWatchdogFactory {

  // Version
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/api/monitoring/PollingChannelWatchdogFactory.java#1 $";

  // Tracing
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * @return PollingChannelWatchdog that allows the adapter to register polling
   *         channels with the adapter framework.
   * 
   */
  public static PollingChannelWatchdog getPollingChannelWatchdog() {
    // Constants.
    final String SIGNATURE = "getPollingChannelWatchdog()";

    // Tracing.
    TRACE.entering(SIGNATURE);

    // Provide result.
    PollingChannelWatchdog result = PollingChannelWatchdogImpl.getInstance();

    // The method is static and keeps no state; each call hands back
    // PollingChannelWatchdogImpl.getInstance().
    TRACE.exiting(SIGNATURE, result);
    return result;

  }
}
