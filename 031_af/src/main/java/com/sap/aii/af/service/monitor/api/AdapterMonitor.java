package com.sap.aii.af.service.monitor.api;

/**
 * Interface to be implemented by all adapters (services, that are able to generate modules for
 * processing data in some shape, form or way) that should contribute monitoring data to
 * the MonitorManager and RuntimeManager framework to be mapped into the
 * Runtime Accessible Object model.
 */
public interface AdapterMonitor {
  /**
   * Called to obtain an <code>AdapterStatus</code> object that deliver a complete status for
   * the implementing class.
   * 
   * @return Returns a complete AdapterStatus object, never NULL.
   */
  public AdapterStatus getStatus();
}
