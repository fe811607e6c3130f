package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.impl.MonitoringManagerImpl;

/**
 * A factory class that provides access to the MonitoringManager, which is used
 * to report data for monitoring purposes.
 * 
 */
public class MonitoringManagerFactory {

  // Version
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/api/monitoring/MonitoringManagerFactory.java#1 $";

  // Tracing
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Constructor is declared private; use getInstance() to get the singleton
   * instance.
   * 
   */
  private MonitoringManagerFactory() {
  }

  /**
   * @return MonitoringManager that allows the adapter to report status to the
   *         adapter framework.
   * 
   */
  public MonitoringManager getMonitoringManager() {
    // Constants.
    final String SIGNATURE = "getMonitoringManager()";

    // Tracing.
    TRACE.entering(SIGNATURE);

    // Provide result.
    MonitoringManager result = MonitoringManagerImpl.getInstance();

    // The factory keeps no state and returns whatever MonitoringManagerImpl.getInstance() yields
    // on each call.
    TRACE.exiting(SIGNATURE, result);
    return result;

  }

  /**
   * The singleton instance of this class
   * 
   */
  private final static MonitoringManagerFactory INSTANCE = new MonitoringManagerFactory();

  /**
   * Access to well-known singleton instance.
   * 
   * @return The well-known instance of this class.
   */
  public static MonitoringManagerFactory getInstance() {
    // Constants.
    final String SIGNATURE = "getInstance()";

    // Provide result.
    TRACE.entering(SIGNATURE);
    // INSTANCE is created during class initialization, so every call returns the same factory
    // object.
    TRACE.exiting(SIGNATURE, INSTANCE);
    return INSTANCE;
  }
}
