package com.sap.aii.af.service.administration.api.monitoring;

/**
 * This class is to be implemented when the native payload id has to be supplied for the monitoring.
 * 
 */
public abstract class ProcessContextNativePayload extends ProcessContext {

  /**
   * Returns the ID of the native payload.
   * 
   * @return String The ID of the native payload.
   */
  public abstract String getNativePayloadId();

  /**
   * Returns the name of the native payload.
   * 
   * @return String The name of the native payload.
   */
  public abstract String getNativePayloadName();

}
