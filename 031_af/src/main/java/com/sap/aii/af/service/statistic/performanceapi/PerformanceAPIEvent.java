/*
 * Contract for a performance event: a name, the message key as text, and execute() for the work.
 */
package com.sap.aii.af.service.statistic.performanceapi;

public interface PerformanceAPIEvent {
  public String getEventName();

  public String getMessageKey();

  public void execute() throws Exception;
}
