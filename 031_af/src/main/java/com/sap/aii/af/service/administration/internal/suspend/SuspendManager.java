package com.sap.aii.af.service.administration.internal.suspend;

import com.sap.aii.af.service.administration.api.AdminRuntimeException;

/**
 * Suspends all the channels running in the system.
 * It is used only for the internal purpose of adapter monitoring only
 */
public interface SuspendManager {

  /** JNDI name of the provider service in the server. */
  public static final String JNDI_NAME = "AAM_SuspendManager";

  /**
   * Deactivates all running channels completely.
   * 
   * @throws AdminRuntimeException
   *           If activation could not be modified.
   */
  public void suspendAllChannels() throws AdminRuntimeException;
  
  /**
   * Activates all suspended channels.
   * 
   * @throws AdminRuntimeException
   *           If re-activation could not be done.
   */
  public void resumeAllChannels() throws AdminRuntimeException;

  /**
   * Checks if the channels of the system are suspended.
   * 
   * @return true if the channels of the system are suspended.
   */
  public boolean isSuspended();
  
}
