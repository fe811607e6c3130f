/*
 * Holds the UriElement identifiers for the RWB adapter access HMI service and its select method,
 * built from fixed URI strings.
 */
package com.sap.aii.af.service.cpa.hmi;

import com.sap.aii.utilxi.hmi.api.UriElement;

public final class RWBHmiAccessConstants
{

  private RWBHmiAccessConstants()
  {
  }

	 public static final UriElement SERVICE_RWB_ADAPTER_ACCESS_ID = UriElement.getInstanceFromUriString("rwbAdapterAccess");    
   public static final UriElement METHOD_ID_SELECT                 = UriElement.getInstanceFromUriString("select");
	 
}
