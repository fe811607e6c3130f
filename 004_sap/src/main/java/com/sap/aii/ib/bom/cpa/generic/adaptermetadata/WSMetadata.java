/*
 * Holds the fixed metadata for the WS adapter type: string names of channel properties, the
 * feature namespaces they belong to, allowed values for protocols, authentication and transport
 * guarantee, and one Attribute object per property that pairs a name with its feature and data
 * type. Static initialization builds every constant in declaration order, so the property and
 * feature strings must stay above the Attribute and AttributeKey fields that read them.
 * getMetadata then gathers a fixed subset of those shared Attribute objects into a new list for
 * callers.
 */
package com.sap.aii.ib.bom.cpa.generic.adaptermetadata;

import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.cpa.generic.AttributeKey;

import java.util.ArrayList;
import java.util.List;

public class WSMetadata {
  public static String   adapterType                          = "WS";
  /**
   * Kept private and copied into the public valueLocalCall* and valueOnlyLocalCallSupport* fields
   * below; those copies take "1" and "0" when the class initializes, so reassigning these two
   * later would not change them.
   */
  private static String valueTrue                            = "1";
  private static String valueFalse                           = "0";
  
  /**
   * XML Schema type names passed to each Attribute; only LocalCall and SecureConversation use the
   * boolean type, and every other attribute uses the string type.
   */
  private static String dataTypeBoolean                       = "xsd:boolean";
  private static String dataTypeString                        = "xsd:string";
  public static String valueTransportProtocolNameHTTP        = "HTTP";
  public static String valueTransportProtocolVersion10        = "1.0";
  public static String valueMessageProtocolNameWS            = "WS";
  public static String valueMessageProtocolVersion10          = "1.0";
  /**
   * Transport binding feature namespace, shared by the URL protocol, host, port, path, client and
   * language attributes, LocalCall, OptimizedXMLTransfer, the WSDL URL and the metadata access
   * protocol and port attributes.
   */
  private static String featureTransportBinding     = "http://www.sap.com/webas/710/soap/features/transportbinding/";
  public static String propertyLocalCall                     = "LocalCall";
  public static String propertyURLProtocol                   = "URLProtocol";

  /**
   * Evaluates to "MetaDataAccess.URLProtocol", the same text as propertyURLProtocolMetadataAccess
   * below; both read propertyURLProtocol, which must stay declared above them because a static
   * initializer cannot read a field by simple name before its declaration.
   */
  public static String propertyMetaDataAccessURLProtocol     = "MetaDataAccess" + "." + propertyURLProtocol;
  /**
   * Builds "MetaDataAccess.URLPort" from literals rather than from propertyURLPort, although the
   * suffix is the same text.
   */
  public static String propertyMetaDataAccessURLPort         = "MetaDataAccess" + "." + "URLPort";
  public static String propertyURLHost                       = "URLHost";
  public static String propertyURLPort                       = "URLPort";
  public static String propertyURLPath                       = "URLPath";
  public static String propertySecureConversation            = "SecureConversation";
  public static String propertyHTTPSPort                     = "HTTPSPort";
  public static String propertyURLClient                     = "URLClient";
  public static String propertyURLLanguage                   = "URLLanguage";
  public static String propertyOptimizedXMLTransfer          = "OptimizedXMLTransfer";

  public static String propertyAuthenticationMethod          = "AuthenticationMethod";
  public static String propertyMetadataWSDLurl               = "WSDLUrl";
  /**
   * Authentication feature namespace; the Basic keys below extend propertyAuthenticationMethod,
   * giving "AuthenticationMethod.Basic.Username" and "AuthenticationMethod.Basic.Password".
   */
  private static String featureAuthentication       = "http://www.sap.com/webas/630/soap/features/authentication/";
  public static String keyAuthenticationMethodBasicUsername  = propertyAuthenticationMethod + ".Basic.Username";
  public static String keyAuthenticationMethodBasicPassword  = propertyAuthenticationMethod + ".Basic.Password";

  /**
   * Metadata access credential names use a literal prefix, while the metadata access
   * authentication key is composed as "MetaDataAccess.AuthenticationMethod".
   */
  public static String propertyMetadataWSDLUsername          = "MetaDataAccess.Username";
  public static String propertyMetadataWSDLPassword          = "MetaDataAccess.Password";
  public static String propertyAuthenticationMethodMetadataAccess = "MetaDataAccess." + propertyAuthenticationMethod;
  public static String propertyURLProtocolMetadataAccess     = "MetaDataAccess" + "." + propertyURLProtocol;

  /**
   * Values for the TransportGuaranteeMethod property.
   */
  public static String valueTransportGuaranteeNone           = "None";
  public static String valueTransportGuaranteeSSL            = "SSL";
  public static String valueTransportGuaranteeAsymmSigEnc    = "AsymmSigEnc";
  public static String valueTransportGuaranteeSymmSigEnc     = "SymmSigEnc";

  public static String valueMetaDataURLProtocolHTTP          = "http";
  public static String valueMetaDataURLProtocolHTTPS         = "https";
  
  /**
   * Values for metadata access authentication; they are the same strings as
   * valueAuthenticationMethodNone, valueAuthenticationMethodBasic and
   * valueAuthenticationMethodLogonTicket further down.
   */
  public static String valueAuthenticationMethodMetadataAccessNone = "sapsp:None";
  public static String valueAuthenticationMethodMetadataAccessBasic     = "sapsp:HTTPBasic";
  public static String valueAuthenticationMethodMetadataAccessLogonTicket   = "sapsp:HTTPSSO2";

  /**
   * Transport guarantee feature namespace, shared by HTTPSPort, SecureConversation,
   * TransportGuaranteeMethod, the security token service URL and both certificate pattern keys.
   */
  private static String featureTransportGuarantee   = 
                                            "http://www.sap.com/webas/630/soap/features/transportguarantee/";
  public static String propertyTransportGuaranteeMethod      = "TransportGuaranteeMethod";

  public static String propertyCertificatePattern     = "IncomingSignature.Trustanchor.CertificatePattern";
  public static String propertyCertificatePatternTable = "IncomingSignature.Trustanchor.CertificatePatternTable";
  /**
   * Column keys of the certificate pattern table, typed Object rather than String; the three names
   * line up with the three slots of attributeTableValueFormat.
   */
  public static Object subjectColumnKeyCertifatePattern      = "subject";
  public static Object issuerColumnKeyCertificatePattern     = "issuer";
  public static Object serialNumberColumnKeyCertificatePattern = "serialNumber";

  public static String propertySecurityTokenServiceURL = "SecurityTokenService.URL";
  /**
   * Format with three %s slots filled in order: String.format(attributeTableValueFormat, "CN=A",
   * "CN=CA", "7") gives "Subject=CN=A;Issuer=CN=CA;SerialNumber=7".
   */
  public static String attributeTableValueFormat = "Subject=%s;Issuer=%s;SerialNumber=%s";
  public static String attributeTableValueSeparator = ",";

  /**
   * Each Attribute is built from a property name, a feature namespace, a data type, an int and two
   * booleans; in this class the int is 0 for every attribute except LocalCall, which passes 1.
   */
  public static Attribute attributeSecurityTokenServiceURL =
      new Attribute(propertySecurityTokenServiceURL,
                       featureTransportGuarantee,
                       dataTypeString, 0,
                       false, false);

  /**
   * The only attribute created with 1 in the int argument; it also uses the boolean data type.
   */
  public static Attribute attributeLocalCall = 
      new Attribute(propertyLocalCall,
                       featureTransportBinding,
                       dataTypeBoolean, 1,
                       false, false);

  public static Attribute attributeURLProtocol =  
      new Attribute(propertyURLProtocol,
                       featureTransportBinding,
                       dataTypeString, 0,
                       false, false);

  public static Attribute attributeURLHost =  
      new Attribute(propertyURLHost,
                       featureTransportBinding,
                       dataTypeString, 0,
                       false, false);

  public static Attribute attributeURLPort =  
      new Attribute(propertyURLPort,
                       featureTransportBinding,
                       dataTypeString,  0,
                       false, false);

  public static Attribute attributeURLPath =  
      new Attribute(propertyURLPath,
                       featureTransportBinding,
                       dataTypeString,  0,
                       false, false);

  public static Attribute attributeHTTPSPort =  
      new Attribute(propertyHTTPSPort,
                       featureTransportGuarantee,
                       dataTypeString,  0,
                       false, false);

  public static Attribute attributeMetaDataAccessURLProtocol =
      new Attribute(propertyMetaDataAccessURLProtocol,
                       featureTransportBinding,
                       dataTypeString, 0,
                       false, false);

  public static Attribute attributeMetaDataAccessURLPort =  
      new Attribute(propertyMetaDataAccessURLPort,
                       featureTransportBinding,
                       dataTypeString,  0,
                       false, false);

  public static Attribute attributeURLClient =  
      new Attribute(propertyURLClient,
                       featureTransportBinding,
                       dataTypeString,  0,
                       false, false);

  public static Attribute attributeURLLanguage =  
      new Attribute(propertyURLLanguage,
                       featureTransportBinding,
                       dataTypeString,  0,
                       false, false);

  public static Attribute attributeOptimizedXMLTransfer =  
      new Attribute(propertyOptimizedXMLTransfer,
                       featureTransportBinding,
                       dataTypeString,  0,
                       false, false);

  public static Attribute attributeAuthenticationMethod =  
      new Attribute(propertyAuthenticationMethod,
                      featureAuthentication,
                      dataTypeString,  0,
                      false, false);

  public static Attribute attributeAuthenticationMethodBasicUsername =
      new Attribute(keyAuthenticationMethodBasicUsername,
                       featureAuthentication,
                       dataTypeString,  0,
                       false, false);

  /**
   * One of two attributes, with attributeMetadataAccessWSDLPassword, that pass true as the last
   * constructor argument; every other attribute here passes false there.
   */
  public static Attribute attributeAuthenticationMethodBasicPassword =
      new Attribute(keyAuthenticationMethodBasicPassword,
                       featureAuthentication,
                       dataTypeString,  0,
                       false, true);


  public static Attribute attributeTransportGuaranteeMethod =
      new Attribute(propertyTransportGuaranteeMethod,
                       featureTransportGuarantee,
                       dataTypeString,  0,
                       false, false);

  public static Attribute attributeMetadataAccessWSDLUrl =
      new Attribute(propertyMetadataWSDLurl,
                       featureTransportBinding,
                       dataTypeString,  0,
                       false, false);

  public static Attribute attributeMetadataAccessWSDLUsername =
      new Attribute(propertyMetadataWSDLUsername,
                     featureAuthentication,
                     dataTypeString, 0,
                     false, false);

  public static Attribute attributeMetadataAccessWSDLPassword = 
      new Attribute(propertyMetadataWSDLPassword,
                       featureAuthentication,
                       dataTypeString, 0,
                       false, true);

  public static Attribute attributeAuthenticationMethodMetadataAccess =
      new Attribute(propertyAuthenticationMethodMetadataAccess,
                       featureAuthentication,
                       dataTypeString, 0,
                       false, false);

  /**
   * Same name and feature as attributeMetaDataAccessURLProtocol but a separate object; getMetadata
   * adds only that other one.
   */
  public static Attribute attributeURLProtocolMetadataAccess =
      new Attribute(propertyURLProtocolMetadataAccess,
                       featureTransportBinding,
                       dataTypeString, 0,
                       false, false);

  /**
   * Boolean-typed like LocalCall, but created with 0 in the int argument and grouped under
   * transport guarantee rather than transport binding.
   */
  public static Attribute attributeSecureConversation =
      new Attribute(propertySecureConversation,
                       featureTransportGuarantee,
                       dataTypeBoolean, 0,
                       false, false);

  /**
   * Keys pair only a property name with the transport guarantee feature, with no data type;
   * neither key is part of the getMetadata list.
   */
  public static AttributeKey attributeKeyCertificatePatternTable = 
      new AttributeKey(propertyCertificatePatternTable, featureTransportGuarantee);
  public static AttributeKey attributeKeyCertificatePattern = 
      new AttributeKey(propertyCertificatePattern, featureTransportGuarantee);

  /**
   * Local call and only-local-call-support values both copy valueTrue and valueFalse, so each true
   * value is "1" and each false value is "0".
   */
  public static String valueLocalCallTrue = valueTrue;
  public static String valueLocalCallFalse = valueFalse;
  /**
   * The full set of AuthenticationMethod values spans the sapsp: and wsse: prefixes, while
   * metadata access defines only the three sapsp: values None, HTTPBasic and HTTPSSO2.
   */
  public static String valueAuthenticationMethodNone    = "sapsp:None";
  public static String valueAuthenticationMethodBasic   = "sapsp:HTTPBasic";
  public static String valueAuthenticationMethodLogonTicket = "sapsp:HTTPSSO2";
  public static String valueAuthenticationMethodX509SSL = "sapsp:HTTPX509";
  public static String valueAuthenticationMethodUsernameToken = "wsse:UsernameToken";
  public static String valueAuthenticationMethodX509v3  = "wsse:X509v3";
  public static String valueAuthenticationMethodSAMLAssertion = "wsse:SAMLAssertion";
  public static String valueAuthenticationMethodSTS     = "sapsp:STS";
  public static String valueOnlyLocalCallSupportTrue    = valueTrue;
  public static String valueOnlyLocalCallSupportFalse    = valueFalse;
  public static String valueOfPropertyOptimizedXMLTransfer_SAPBinaryXML = "SAPBinaryXML";
 
  /**
   * Collects the attributes that make up a WS channel metadata entry.
   * @return List of metadata attributes of the WS channel
   */
  public static List getMetadata() {
    // A new list is built on every call, so a caller may change it without affecting others, but
    // its elements are the shared static Attribute objects rather than copies.
    List attributes = new ArrayList();
    
    // Sixteen attributes are added in this fixed order: URL and connection settings first, then
    // the authentication and transport guarantee methods, then the metadata access settings.
    // URLPath, SecureConversation, the security token service URL, the Basic username and
    // password, and attributeURLProtocolMetadataAccess are left out of this list.
    attributes.add(attributeLocalCall);
    attributes.add(attributeURLProtocol);
    attributes.add(attributeURLHost);
    attributes.add(attributeURLPort);
    attributes.add(attributeHTTPSPort);
    attributes.add(attributeURLClient);
    attributes.add(attributeURLLanguage);
    attributes.add(attributeOptimizedXMLTransfer);
    attributes.add(attributeAuthenticationMethod);
    attributes.add(attributeTransportGuaranteeMethod);
    attributes.add(attributeMetadataAccessWSDLUrl);
    attributes.add(attributeAuthenticationMethodMetadataAccess);
    attributes.add(attributeMetaDataAccessURLProtocol);
    attributes.add(attributeMetaDataAccessURLPort);
    attributes.add(attributeMetadataAccessWSDLUsername);
    attributes.add(attributeMetadataAccessWSDLPassword);
    
    return attributes;
  }
}
