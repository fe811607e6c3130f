package com.sap.aii.util.xml.api;

import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XNamespace;

/**
 * This class contains the constants like prefixes, namespaces and others for 
 * development of the transformation layer.
 */
public class TransformationConstants {
  
  /**
   * Factory shared by the namespace constants below; it must be initialised before them, which
   * declaration order ensures.
   */
  private static final XDOMFactory f = new XDOMFactory();
  
  /**
   * The prefix of the XML Schema namespace.
   */
  public static final String xsdnsPrefix = "xsd";

  /** 
   * The prefix of the IFR namespace.
   */
  public static final String ifrnsPrefix = "ifr";

  /**
   * The prefix of the XLink namespace.
   */
  public static final String xlinknsPrefix = "xlink";

  /**
   * The prefix of the CP namespace.
   */
  public static final String cpnsPrefix = "cp";
  
  /**
    * The prefix of the WSDL namespace.
    */
  public static final String wsdlnsPrefix = "wsdl";
  
  /**
    * The prefix of the SOAP namespace.
    */
  public static final String soapnsPrefix = "soap";

  /**
   * The XML Schema namespace URI.
   */
  public static final String xsdnsUri = "http://www.w3.org/2001/XMLSchema";
  
  /**
   * The IFR namespace URI.
   */
  public static final String ifrnsUri = "urn:sap-com:ifr:v2:metamodel";

  /**
    * The IFR namespace for local WSDLs.
    */
  public static final String ifrnsWsdlUri = "urn:com-sap:ifr:v2:wsdl";

  
  /**
   * The XLink namespace.
   */
  public static final String xlinknsUri = "http://www.w3.org/1999/xlink";

  /**
   * The CP namespace.
   */
  public static final String cpnsUri = "urn:sap-com:ifr:cp";
  
  /**
   * The WSDL namespace.
   */
  public static final String wsdlnsUri = "http://schemas.xmlsoap.org/wsdl/";
  
  /**
    * The WSDL SOAP namespace.
    */
  public static final String soapWSDLUri = "http://schemas.xmlsoap.org/wsdl/soap/";
  
  /**
    * SOAP over HTTP URI
    */
  public static final String soapTransportUri = "http://schemas.xmlsoap.org/soap/http";
  
  /**
   * The soap action attribute of WSDL component
   */
  public static final String SOAP_ACTION = "http://sap.com/xi/WebService/soap1.1";
  
  /**
   * WSDL Spec 2001
   */
  public static final String WSDL_SPEC_2001 = "http://www.w3.org/TR/2001/NOTE-wsdl-20010315";
  
  /**
   * XSD Spec 2001
   */
  public static final String XSD_SPEC_2001 = "http://www.w3.org/TR/2001/REC-xmlschema-1-20010502/";
  
  /**
   * Constant for namespace.
   */

  public static final XNamespace xsdns = f.newXNamespace(xsdnsPrefix, xsdnsUri);
  /**
   * Each namespace pairs a fixed prefix with a uri, so generated documents always use these
   * prefixes.
   */
  public static final XNamespace cpns = f.newXNamespace(cpnsPrefix, cpnsUri);
  public static final XNamespace xlinkns = f.newXNamespace(xlinknsPrefix, xlinknsUri);
  public static final XNamespace ifrns = f.newXNamespace(ifrnsPrefix, ifrnsUri);
  /**
   * Shares the "ifr" prefix with ifrns but uses another uri, so both cannot be declared on the
   * same element without one shadowing the other.
   */
  public static final XNamespace ifrnsWsdl = f.newXNamespace(ifrnsPrefix, ifrnsWsdlUri);
  public static final XNamespace wsdlns = f.newXNamespace(wsdlnsPrefix, wsdlnsUri);
  /**
   * Binds the "soap" prefix to the WSDL SOAP binding namespace, not to soapTransportUri.
   */
  public static final XNamespace soapns = f.newXNamespace(soapnsPrefix, soapWSDLUri);
  
  
  
  
  /**
   * Encoding used for transformation output.
   */
  public static final String TRANSFORMATION_ENCODING = "UTF-8";
  /**
   * Empty namespace string for the transformation layer.
   */
  public static final String TRANSFORMATION_NSP = "";
  public static final String DOCUMENTATION_LANGUAGE = "DOCU_LANG";
}
