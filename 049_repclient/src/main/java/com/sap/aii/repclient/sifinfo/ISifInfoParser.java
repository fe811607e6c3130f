package com.sap.aii.repclient.sifinfo;

import com.sap.aii.repclient.api.obj.QueryServiceException;
import com.sap.aii.repclient.api.obj.RepObjectKey;

/**
 * Interface for parsing data representing interface keys.
 */
interface ISifInfoParser {

  /**
   * Parses a string representing an interface object keys list.
   * 
   * @param aData The string containing the object keys list data.
   * @return The interface object keys.
   */
  RepObjectKey[] getMatchingInterfaces(String aData) throws QueryServiceException;
}
