package com.sap.aii.ib.bom.sap;

/**
 * Collection of SAP-specific namespaces, identifiers that are also used in IFR 
 */
public class SAPConstants {

  /**
   * Private constructor: this class only holds constants and is never instantiated.
   */
  private SAPConstants() {

  }

  /**
   * Vendor name used for SAP-delivered content.
   */
  public static final String VENDOR_SAP = "sap.com";
  public static final String EMPTY_STRING = "";
  /**
   * ARIS utility and repository needs some namespaces to be reserved
   * Therefore, they are defined here
   */
  public static final String NAMESPACE_ARIS_MODELLING = "http://sap.com/xi/XI/modelling";
  /**
   * The ARIS configuration namespaces share one root and are reserved for the ARIS utility and
   * repository.
   */
  public static final String NAMESPACE_ARIS_CONFIG = "http://sap.com/xi/XI/aris/config";
  public static final String NAMESPACE_ARIS_CONFIG_REPORTS = "http://sap.com/xi/XI/aris/config/reports";
  public static final String NAMESPACE_ARIS_CONFIG_MACROS = "http://sap.com/xi/XI/aris/config/macros";
  public static final String NAMESPACE_ARIS_CONFIG_WEBPUBLISHER = "http://sap.com/xi/XI/aris/config/webpublisher";
  public static final String NAMESPACE_ARIS_CONFIG_FILTER = "http://sap.com/xi/XI/aris/config/filter";
  /** further configuration-based namespaces */
  public static final String NAMESPACE_CONFIG = "http://sap.com/xi/XI/config";
  /** Namespace for classic data types of client interface -vs- service interface */
  public static final String NAMESPACE_FUNCTION = "urn:sap-com:document:sap:rfc:functions";
  /**
   * Namespace for classic business documents, next to the function and IDoc namespaces below.
   */
  public static final String NAMESPACE_BUSINESS = "urn:sap-com:document:sap:business";
  /**
   * SAPTools maps every classic IDoc type to this single namespace.
   */
  public static final String NAMESPACE_IDOC = "urn:sap-com:document:sap:idoc:messages";
  /** Namespace for service interface data types of classic RFCs */
  public static final String NAMESPACE_TYPE = "urn:sap-com:document:sap:types";
  /** Namespace of VendorProducts scenario-docu xml schema file */
  public static final String NAMESPACE_DOCU = "urn:sap-com:document:sap:docu";
  /** Namespace of miscellaneous business documents */
  public static final String NAMESPACE_MISC = "urn:sap-com:document:sap:misc";
  /** Namespace of internal messages, e.g. ACK messages */
  public static final String NAMESPACE_ACKNOWLEDGMENT = "http://sap.com/xi/internal";
  /** Most common namespace of SAP namespaces */
  public static final String NAMESPACE_PREFIX_SAP = "http://sap.com/";
  /** Most common prefix of XI namespaces. No SAP namespace. */
  public static final String NAMESPACE_PREFIX_XI = "http://sap.com/xi/XI";
  /** Namespace of reserved for System, e.g. System Error */
  public static final String NAMESPACE_PREFIX_XI_SYSTEM = "http://sap.com/xi/XI/System";
  /** Namespace of Docu object for UsageProfiles e.g. Roles and Groups */
  public static final String NAMESPACE_USAGEPROFILE = "http://sap.com/xi/XI/usageprofile";
  /** namespace for our customer developements */
  public static final String NAMESPACE_CAD = "http://sap.com/xi/XI/cad";
  /**
   * Old software component name, spelled with a space, unlike the current underscore form below.
   */
  public static final String SWC_SAP_BASIS_OLD = "SAP BASIS"; // TODO check whether this constant should be deleted - if it's not needed anymore
  /**
   * Current software component name of the basis layer.
   */
  public static final String SWC_SAP_BASIS_NEW = "SAP_BASIS";
  /**
   * Software component name of the PI basis.
   */
  public static final String SWC_PI_BASIS = "SAP_PI";
  /**
   * Namespace reserved for split and merge mappings.
   */
  public static final String NAMESPACE_SPLIT_MERGE_MAPPING = "http://sap.com/xi/XI/SplitAndMerge";
  /** ACKNOWLEDGMENT interface e.g. used in business process SYNCHRONOUS */
  public static final String INTERFACE_ACKNOWLEDGMENT = "ACKNOWLEDGMENT";
  /** Platform-independent partner connections to or from all business systems */
  public static final String IBDIR_WILDCARD = "*";
  /** Platform-independent partner connections to or from the process engine */
  public static final String IBDIR_PROCESSENGINE = "$ProcessEngine";
  /** Platform-independent dummy business system for non-standard partner connections */
  public static final String IBDIR_DUMMY_BUSINESS_SYSTEM = "*";
  /** Anonymous SOAP business system for non-recommended but possible partner connections */
  public static final String IBDIR_SOAP_ANONYMOUS_BUSINESS_SYSTEM = "ANONYMOUS_SOAP";
  /** Text for Default FaultType for backward-compatibility with older releases */
  public static final String DEFAULT_FAULT_TYPE_LOG = "ExchangeLogData";
  /**
   * SAPTools.isDefaultFaultType treats data types with this name or DEFAULT_FAULT_TYPE_LOG as
   * default fault types.
   */
  public static final String DEFAULT_FAULT_TYPE_FAULT = "ExchangeFaultData";
  /**
   * Namespace for technical source objects.
   */
  public static final String SOURCE_TECHNICAL_NAMESPACE = "http://sap.com/xi/TechnNs";
}
