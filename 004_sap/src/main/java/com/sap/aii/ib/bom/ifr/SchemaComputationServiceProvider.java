package com.sap.aii.ib.bom.ifr;

/**
 * Registers the schema computation service and hands it out again.
 */
public class SchemaComputationServiceProvider {

  /**
   * Static and unsynchronized. The last registration wins, and a registration made on another
   * thread may not be visible to readers.
   */
  private static SchemaComputationService impl = null;

  // private constructor, no instances shall exist
  private SchemaComputationServiceProvider() {
    // intentionally left blank
  }

  /**
   * Returns the previously registered Service. Null if no service has been registered, yet.
   */
  public static SchemaComputationService getSchemaComputationService() {
    return impl;
  }

  /**
   * registers the given service to be retrievable via getSchemaComputationService(). 
   */
  public static void registerSchemaComputationService(InternalSchemaComputationService p) {
    // Each registration wraps the service in a new facade and replaces the previous one.
    impl = new SchemaComputationServiceImpl(p);
  }
}
