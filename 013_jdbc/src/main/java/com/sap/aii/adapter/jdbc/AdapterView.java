package com.sap.aii.adapter.jdbc;

/**
 * Business interface of the JDBC Adapter Service, notified when the
 * application is started or stopped.
 */
public interface AdapterView {
  /**
   * These callbacks mark application start and stop for the adapter service.
   */
  public void appStarted();
  public void appStopped();
}
