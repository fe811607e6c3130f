package com.sap.aii.ib.core.transport.api.options;

/**
 * Options to integrate a transport object on the target system.
 *
 */
public class IntegrationOptions extends ATransportOptions {

  protected static final long serialVersionUID = 42L;

  /**
   * Constructor
   */
  public IntegrationOptions() {
    // This class adds no options of its own; every setting comes from ATransportOptions.
    super();
  }
}
