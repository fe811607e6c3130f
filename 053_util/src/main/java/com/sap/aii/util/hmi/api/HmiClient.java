package com.sap.aii.util.hmi.api;

/**
 * Interface for the special case of single methods or the use of a single "DO-XYZ" HMI method is completely sufficient.<br>
 */
public interface HmiClient {
  
  /**
   * Set the values used for http connection timeout and http-response read timeout, both valid in case of the http binding.
   * 
   * @param aConnectionTimeout in ms, specify 0 for no timeout
   * @param aReadTimeout in ms, , specify 0 for no timeout
   */
  void setTimeoutValues(int aConnectionTimeout, int aReadTimeout);      
  
  /**
   * @param aMethodId must not be null
   * @param aMethodInput must not be null
   * @exception HmiMethodFault
   * @exception HmiCoreException
   */
  HmiMethodOutput invokeMethod(UriElement aMethodId, HmiMethodInput aMethodInput)
  throws HmiMethodFault, HmiCoreException;
  
}
