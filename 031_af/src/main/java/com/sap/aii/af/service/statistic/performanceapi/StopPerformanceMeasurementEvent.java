/*
 * Event that, when executed, tells the shared PerformanceMonitorManager to stop measuring the
 * stored message key. It mirrors the start event but traces through the com.sap.aii.af.lib.trace
 * Trace class.
 */
package com.sap.aii.af.service.statistic.performanceapi;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.engine.interfaces.messaging.api.MessageKey;

public class StopPerformanceMeasurementEvent implements PerformanceAPIEvent {
  static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/performanceapi/StopPerformanceMeasurementEvent.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  private MessageKey messageKey;

  public StopPerformanceMeasurementEvent(MessageKey messageKey) {
    this.messageKey = messageKey;
  }

  public String getEventName() {
    return "StopPerformanceMeasurementEvent";
  }

  public String getMessageKey() {
    // An event built with a null key throws NullPointerException here through toString().
    return messageKey.toString();
  }

  public void execute() throws Exception  {
    String SIGNATURE = "execute()";
    TRACE.entering(SIGNATURE);

    PerformanceMonitorManager performanceMonitorManager = PerformanceMonitorManager.getInstance();

    // The stop is made by key alone, since nothing else from the request is kept in the event.
    performanceMonitorManager.stop(messageKey);

    TRACE.exiting(SIGNATURE);
  }

  @Override
  public String toString() {
    return getEventName() + ": messageKey=" + messageKey;
  }
}
