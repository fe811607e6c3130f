package com.sap.aii.ib.client.ifr;

import com.sap.aii.ib.bom.ifr.CtxInformationServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * This class registers the local context information service unless running in test mode
 *
 */
public class ClientInternalCtxInformationServiceProvider {

  
  /**
   * Should run once at startup. Under the J2EE_TEST role nothing is registered, so a context
   * information service has to come from elsewhere.
   */
  public static void register() {
    String appl = ApplicationComponent.getTechnicalRoleId();
    // The constant comes first so that a null role id does not throw.
    if ("J2EE_TEST".equals(appl)) {
      Logger.getLogger("com.sap.aii.ib.client.ifr.ClientInternalCtxInformationServiceProvider").
             debug("No client side ctx information service registered in test mode");
    } else {
      // register local context information service
      CtxInformationServiceProvider.registerCtxInformationService(new ClientInternalCtxInformationService());
    }
  }
  
}
