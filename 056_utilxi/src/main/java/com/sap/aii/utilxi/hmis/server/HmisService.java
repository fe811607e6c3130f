package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;

/**
 *  Common interface for all HMI services.
 *
 * All HMI services have to implement this interface.
 */

public interface HmisService {

    /**
     * Invoke the given method, if it is available within the service.
     * This method is responsible to provide all the methods of the service to
     * the service clients.
     *
     * @param aServiceId id of the requested service
     * @param aMethodId id of the requested method
     * @param aClientLevel level of the calling client
     * @param aExecutionContext execution context of the calling client
     * @param aMethodInput input of the method
     * @throws HmiCoreException on a core error
     * @throws HmiMethodFault on a fault of the method
     * @return response
     */
    abstract HmiMethodOutput invokeMethod(UriElement aServiceId,
                                          UriElement aMethodId,
                                          ApplCompLevel aClientLevel,
                                          HmisMethodExecutionContext aExecutionContext,
                                          HmiMethodInput aMethodInput) throws HmiCoreException,
                                                                              HmiMethodFault;

}
