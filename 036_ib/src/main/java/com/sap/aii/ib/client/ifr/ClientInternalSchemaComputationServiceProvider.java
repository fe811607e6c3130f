package com.sap.aii.ib.client.ifr;

import com.sap.aii.ib.bom.ifr.SchemaComputationServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * This class registers the local schema computation service unless running in test mode
 *
 */
public class ClientInternalSchemaComputationServiceProvider {

  
  /**
   * Under the J2EE_TEST role only a debug message is logged and no schema computation service is
   * registered.
   */
  public static void register() {
    String appl = ApplicationComponent.getTechnicalRoleId();
    // A null role id is treated as "not test mode" and leads to registration.
    if ("J2EE_TEST".equals(appl)) {
      Logger.getLogger("com.sap.aii.ib.client.ifr.ClientInternalSchemaComputationServiceProvider").
             debug("No client side schema computation service registered in test mode");
    } else {
      // register local schema computation service
      SchemaComputationServiceProvider.registerSchemaComputationService(
                          new ClientInternalSchemaComputationService());
    }
  }
  
}
