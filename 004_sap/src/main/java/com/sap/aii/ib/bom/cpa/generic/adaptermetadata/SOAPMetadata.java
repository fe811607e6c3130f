/*
 * Gathers static constants for SOAP adapters: the adapter type, three attributes under the "XI."
 * prefix, the allowed quality-of-service codes, two attribute keys, a WSDL servlet request
 * parameter and transport protocol names.
 */
package com.sap.aii.ib.bom.cpa.generic.adaptermetadata;

import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.cpa.generic.AttributeKey;

/**
 * Metadata for SOAP adapters
 */
public class SOAPMetadata {
  
  public static String adapterType = "SOAP";
  
  // Some constant attributes
  public static Attribute attributeXIDefaultInterface = new Attribute("XI.Interface", "xsd:string", 0, true, false);
  public static Attribute attributeXIDefaultInterfaceNamespace = new Attribute("XI.InterfaceNamespace", "xsd:string", 0, true, false);
  public static Attribute attributeXIQualityOfService = new Attribute("XI.QualityOfService", "xsd:string", 0, true, false);
  
  /**
   * Codes for XI.QualityOfService: best effort, exactly once, and exactly once in order.
   */
  public static String valueXIQualityOfService_BestEffort = "BE";
  public static String valueXIQualityOfService_ExactlyOnce = "EO";
  public static String valueXIQualityOfService_ExactlyOnceInOrder = "EOIO";
  
  /**
   * Keys rather than full attributes, one for the XMBWS target URL and one for the Axis transport
   * URL.
   */
  public static AttributeKey attributeKeySOAPTargetURL = new AttributeKey("XMBWS.TargetURL");
  public static AttributeKey attributeKeyAxisSOAPTransportURL = new AttributeKey("transport.url");
  
  /**
   * Name of the WSDL servlet parameter and the value that selects outbound.
   */
  public static final String WSDL_SERVLET_DIRECTION_PARAM = "direction";
  public static final String WSDL_SERVLET_DIRECTION_OUTBOUND_VALUE = "Outbound";
  
  public static final String TRANSPORT_PROTOCOL_HTTP = "HTTP";
  public static final String TRANSPORT_PROTOCOL_SMTP = "SMTP";
  /**
   * The Ax prefix marks the Axis variants, matching the AXIS in each constant name.
   */
  public static final String TRANSPORT_PROTOCOL_AXIS_HTTP = "AxHTTP";
  public static final String TRANSPORT_PROTOCOL_AXIS_SMTP = "AxSMTP";
  public static final String TRANSPORT_PROTOCOL_AXIS_FILE = "AxFile";
  public static final String TRANSPORT_PROTOCOL_AXIS_GENERIC = "AxGeneric";

}
