package com.sap.aii.ib.core.util.transformation;

import java.util.Locale;

/**
 * Class defining all the parameters used by the individual services
 *
 */
public class TrafoConstants {
	
	
	
	/** Read Service */
	public static final String READ_SERVICE = "READ";
	
	/** value for XSD format */
	public final static String XSD_FORMAT = "XSD";
	/**
	 * Format names go in the method query parameter; the schema location URL built in
	 * TransformationUtil always uses XSD_FORMAT.
	 */
	public final static String WSDL_FORMAT = "WSDL";
	public final static String REDUCED_XSD_FORMAT = "REDUCED_XSD";
	public final static String PLAIN_FORMAT = "PLAIN";
	
	/** type of the selected XI Objects */
	public final static String PARAM_TYPE = "TYPE";
	
	/** key used for the selected XI Objects */
	public final static String PARAM_KEY = "KEY";
	/** context type used for XI objects */
	public final static String PARAM_VC = "VC";

	/** business system version context values */
	public final static String VC_TYPE_BS = "BS";
	/** technical version context values */
	public final static String VC_TYPE_T = "T";
	/** directory version context values */
	public final static String VC_TYPE_DIR = "DIR";
  
  /** version context values */
  public final static String VC_TYPE_SWC = "SWC";
  
  /** name for the business system version context parameter */
	public final static String PARAM_BSNAME = "BSNAME";
	/** base version for the business system version context parameter */
	public final static String PARAM_BASEVID = "BASEVID";
	/** changeslist ID for the business system version context parameter */
	public final static String PARAM_CLVID = "CLVID";
	
	/** if all user changelsit should be used */
	public final static String PARAM_UC = "UC";
	
	/** support package of the SWC version context */
	public final static String PARAM_SP = "SP";
  
  /** SWC version context parameter */
  public final static String PARAM_SWCGUID = "SWCGUID";
	
	// specific values for retrieving a schema
	public final static String PARAM_SPEC_XSD_VERSION = "XSD_VERSION";		// Version of XSD to use
	/**
	 * Value is encoded into the URL as a plain string; the schema location code passes an XML
	 * Schema namespace URI here.
	 */
	public final static String PARAM_SPEC_WSDL_VERSION = "WSDL_VERSION";	// Version of WSDL to use
	
	/** work in "fast fail" mode, i.e. stop on first error */
	public static final String PARAM_STOP_ON_FIRST_ERROR = "STOP_ON_FIRST_ERROR";

	/**
	 * type of an xml list
	 */
	public final static String LIST_TAG = "list";
	
	/**
	 * Key names for fault and log data; they are only defined here.
	 */
	public final static String EXCHANGE_FAULT_DATA = "ExchangeFaultData";
	
	public final static String EXCHANGE_FAULT_LOG = "ExchangeLogData";
		
	/** 
	 * Parameter defining which part of the message should be transformed.
	 */
	public final static String PARAM_RFC_MESSAGE_PART = "MESSAGE_PART";
	/** value of parameter for transforming request */ 
	public final static String PROPERTY_RFC_REQUEST = "REQUEST";
	/** value of parameter for transforming response */
	public final static String PROPERTY_RFC_RESPONSE = "RESPONSE";
	/** value of parameter for transforming a fault */
	public final static String PROPERTY_RFC_FAULT = "FAULT";	
	
	/** used in MessIF in order to determine the direction - in- or outbound */
	public final static String PARAM_MESSIF_DIRECTION = "DIRECTION";
	/**
	 * Allowed values for PARAM_MESSIF_DIRECTION.
	 */
	public final static String PROPERTY_MESSIF_INBOUND = "INBOUND";
	public final static String PROPERTY_MESSIF_OUTBOUND = "OUTBOUND";

	/**
	 * Wsdl SOAP extension properties
	 */
	public final static String PARAMETER_WSDL_SOAP_FNAME = "WSDL_SOAP_FNAME";
	/**
	 * Parameter names for the WSDL SOAP extension; the string values are matched exactly, so keep
	 * them as they are, spelling included.
	 */
	public final static String PARAMETER_WSDL_SOAP_FNAMESPACE = "WSDL_SOAP_FNAMESPACE";
	public final static String PARAMETER_WSDL_SOAP_BSNAME = "WSDL_SOAP_BSNAME";
	public final static String PARAMETER_WSDL_SOAP_LOCATION_PART = "WSDL_SOAP_LOCATION_PART";
	public final static String PARAMETER_WSDL_SOAP_LOCATION = "WSDL_SOAP_LOCATION";
	public final static String PARAMETER_WSDL_SOAP_SERVER_FOR_OUTBOUND = "WSDL_SOAP_SERVER_FOR_OUTBOUND";
	public final static String PARAMETER_WSDL_WSI_COMPLIANCE_PORTTYPE = "WSI_COMPLAINCE_PORTTYPE";

  /**
   * Parameter name paired with SCHEMA_LOC_VALUE, which marks an internal schema location.
   */
  public final static String PROPERTY_SCHEMA_LOCATION = "SCHEMA_LOC";
  public final static String SCHEMA_LOC_VALUE = "internal";
  
  public final static String PARAMETER_ADD_IFR_PROPERTIES = "ADD_IFR_PROPERTIES";
  
  public final static String PROPERTY_PORTTYPENAME = "porttypename";
	
  /**
   * PROPERTY_SAPBINDING takes PROPERTY_SAPBINDING_TRUE as its value when it is switched on.
   */
  public final static String PROPERTY_SAPBINDING = "SAPBINDING";
  public final static String PROPERTY_SAPBINDING_TRUE = "TRUE";

  
  /**
   * Locale.ENGLISH keeps lowercasing independent of the default locale, giving "read" as the path
   * segment of the URL.
   */
  public final static String URL_PATTERN_TRANSFORMATION = READ_SERVICE.toLowerCase(Locale.ENGLISH);
 
}
