/*
 * Registers the Adapter Framework's HMI method implementations with the shared HMI service through
 * HmiAfServiceProvider. One AdapterAccessHmiMethod instance serves the connect, process, execute
 * and close ids of the adapter access service, and RWBHmiService serves select of the RWB adapter
 * access service. A runtime failure is logged and rethrown so that the caller sees it.
 */
package com.sap.aii.af.app.hmi.server;

import com.sap.aii.af.service.cpa.hmi.RWBHmiAccessConstants;
import com.sap.aii.af.service.cpa.hmi.RWBHmiService;
import com.sap.aii.af.service.hmi.AdapterAccessHmiMethod;
import com.sap.aii.af.service.hmi.Constants;
import com.sap.aii.utilxi.hmis.server.HmisMethod;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * This class is responsible for registering the HMI method implementations
 * for Adapter Framework at the HMI server.
 */
public class HmiAfRegistration {

  private static final String sClassName = HmiAfRegistration.class.getName();
  private static final Logger sLogger = Logger.getLogger(sClassName);

  /**
   * Registers the HMI methods for Adapter Framework.
   */
  public static void registerHmiMethodImplementations() {
    String lPrefix = "Register HMI method implementations for Adapter Framework"
        + " ... ";
    try {
      sLogger.info(lPrefix);

      // The same instance is registered under four method ids.
      HmisMethod method = AdapterAccessHmiMethod.getInstance();
      HmisMethod rwbMethod = RWBHmiService.getInstance();

      // This registerMethod overload registers for client level ApplCompLevel("*", "*").
      HmiAfServiceProvider.registerMethod(
          Constants.SERVICE_ADAPTER_ACCESS_ID,
          Constants.METHOD_ID_CONNECT, method);

      HmiAfServiceProvider.registerMethod(
          Constants.SERVICE_ADAPTER_ACCESS_ID,
          Constants.METHOD_ID_PROCESS, method);

      HmiAfServiceProvider.registerMethod(
          Constants.SERVICE_ADAPTER_ACCESS_ID,
          Constants.METHOD_ID_EXECUTE, method);

      HmiAfServiceProvider.registerMethod(
          Constants.SERVICE_ADAPTER_ACCESS_ID,
          Constants.METHOD_ID_CLOSE, method);
      
      HmiAfServiceProvider.registerMethod(
    		    RWBHmiAccessConstants.SERVICE_RWB_ADAPTER_ACCESS_ID,
    		    RWBHmiAccessConstants.METHOD_ID_SELECT, rwbMethod);

      sLogger.info(lPrefix + "DONE.");

    }
    catch (RuntimeException e) {
      // Registrations that succeeded before the failing call are not undone here. The exception is
      // rethrown unchanged after logging.
      sLogger.error(lPrefix + "FAILED!", e);
      throw e;
    }
    return;
  }

}
