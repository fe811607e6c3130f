package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.hmi.api.UriElement;

/**
 * Encapsulates the constants relevant for XiHmiSchemaClient and XiHmiSchemaService
 */
public class HmiSchemaConstants {
  /*------------------------- Manifest --------------------------------------*/
  /** XiBaseComponentServiceId: */
  public static final String SERVICEID = "schemacomputation";
  /** Method for unidirectional schema calculation */
  public final static String METHODID_UNDIR = "getSchemaUndir";
  /** Method for  bidirectional schema calculation */
  public final static String METHODID_DIR = "getSchemaDir";
  /** XiBaseComponentServiceMethodId: */
  public final static String METHODID_SIF_SCHEMAS = "getServiceInterfaceSchemas";
  /** Hmi-ServiceId */
  public final static UriElement ServiceId = UriElement.getInstanceFromUriString(SERVICEID);
  /** unidirectional method */
  public final static UriElement MethodId_Undir = UriElement.getInstanceFromUriString(METHODID_UNDIR);
  /** bidirectional method */
  public final static UriElement MethodId_Dir = UriElement.getInstanceFromUriString(METHODID_DIR); 
  /** retrieve schema for service interface signature */  
  public final static UriElement MethodId_SIF_SCHEMAS = UriElement.getInstanceFromUriString(METHODID_SIF_SCHEMAS); 
  /** mandatory parameter for schema calculation */
  public static final String PARAMETER_REF = "reference";
  /** mandatory parameter for signature schema calculation */
  public static final String PARAMETER_REQ = "request";
  /** mandatory parameter for signature schema calculation */
  public static final String PARAMETER_LS  = "languageSet";
  /** optional parameter for schema calculation */
  public final static String PARAMETER_GENCONTROL = "xsdGenControl";
  /** mandatory parameter for calculation of a set of schemas */
  public static final String PARAMETER_REF_ARRAY = "referenceArray";
  /** mandatory parameter for schema calculation */
  public static final String PARAMETER_IS_DIRECTED = "isDirected";
  /** optional parameter for calculation of a set of schemas for the given reference array */
  public static final String PARAMETER_DIRECTION_ARRAY = "directions";  
}
