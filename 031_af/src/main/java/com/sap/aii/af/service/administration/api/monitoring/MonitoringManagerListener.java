package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.administration.api.AdminRuntimeException;

/**
 * API that allows the adapters to report status to the adapter framework. In
 * addition to the MonitoringManager interface this interface provides methods
 * to register and unregister status listeners.
 * 
 */
public interface MonitoringManagerListener extends MonitoringManager {

  /**
   * Registers an instance implementing the MonitoringStatusListener interface
   * with the Monitoring Manager.
   * 
   * @param msl
   *          - The listener to register. Must not be null.
   * @exception AdminRuntimeException
   *              Thrown, if the registration fails.
   * 
   */
  public void registerListener(MonitoringStatusListener msl)
      throws AdminRuntimeException;

  /**
   * Removes an instance implementing the MonitoringStatusListener interface
   * from the Monitoring Manager.
   * 
   * @param msl
   *          - The listener to unregister. Must not be null.
   * @exception AdminRuntimeException
   *              Thrown, if the removal fails.
   * 
   */
  public void unregisterListener(MonitoringStatusListener msl)
      throws AdminRuntimeException;
}
