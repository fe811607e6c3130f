/*
 * Builds UriElement identifiers for HMI services and methods from fixed strings, in two groups
 * named for fresh mappings and fresh SWCV. It also defines a clear method id and the parameter
 * name HMI_PARAM_CACHE_CONTENT. All are created once, when the interface is initialized.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.utilxi.hmi.api.UriElement;

public abstract interface HmiSharedConstants
{
  public static final UriElement HMI_SERVICE_ID_FRESH_MAPPINGS = UriElement.getInstanceFromUriString("hmi_service_id_fresh_mappings");
  public static final UriElement HMI_METHOD_ID_FRESH_MAPPINGS = UriElement.getInstanceFromUriString("HMI_METHOD_ID_FRESH_MAPPINGS");
  public static final String HMI_PARAM_CACHE_CONTENT = "HMI_PARAM_CACHE_CONTENT";
  public static final UriElement HMI_METHOD_ID_CLEAR = UriElement.getInstanceFromUriString("HMI_METHOD_ID_CLEAR");
  public static final UriElement HMI_SERVICE_ID_FRESH_SWCV = UriElement.getInstanceFromUriString("hmi_service_id_fresh_swcv");
  public static final UriElement HMI_METHOD_ID_FRESH_SWCV = UriElement.getInstanceFromUriString("HMI_METHOD_ID_FRESH_SWCV");
}
