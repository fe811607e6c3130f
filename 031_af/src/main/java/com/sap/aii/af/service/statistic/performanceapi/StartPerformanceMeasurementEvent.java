/*
 * Event that, when executed, tells the shared PerformanceMonitorManager to start measuring the
 * stored message key; until then it only holds the key.
 */
package com.sap.aii.af.service.statistic.performanceapi;

import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.messaging.impl.util.Trace;

public class StartPerformanceMeasurementEvent implements PerformanceAPIEvent {
  static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/performanceapi/StartPerformanceMeasurementEvent.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  private MessageKey messageKey;

  public StartPerformanceMeasurementEvent(MessageKey messageKey) {
    this.messageKey = messageKey;
  }

  public String getEventName() {
    return "StartPerformanceMeasurementEvent";
  }

  /**
   * Calls toString() on the stored key, so an event built with a null key throws
   * NullPointerException here.
   */
  public String getMessageKey() {
    return messageKey.toString();
  }

  public void execute() throws Exception {
    String SIGNATURE = "execute()";
    TRACE.entering(SIGNATURE);

    PerformanceMonitorManager performanceMonitorManager =
      PerformanceMonitorManager.getInstance();

     performanceMonitorManager.start(messageKey);

    TRACE.exiting(SIGNATURE);
  }

  @Override
  public String toString() {
    // String concatenation prints a null key as null, unlike getMessageKey().
    return getEventName() + ": messageKey=" + messageKey;
  }
}
