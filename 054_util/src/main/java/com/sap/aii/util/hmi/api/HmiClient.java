package com.sap.aii.util.hmi.api;

/**
 * Client side of the HMI method invocation.
 **/
public interface HmiClient {
    /**
     * Invokes an operation on the server.
     * @param aMethodId id of the method to be invoked.
     * @param aMethodInput input parameter
     * @return an object representing the method output.
     * @throws HmiMethodFault if the method fails on the server.
     * @throws HmiCoreException if the invocation itself fails.
     */
    HmiMethodOutput invokeMethod(
                            UriElement aMethodId, 
                            HmiMethodInput aMethodInput) throws HmiMethodFault, HmiCoreException;
}
