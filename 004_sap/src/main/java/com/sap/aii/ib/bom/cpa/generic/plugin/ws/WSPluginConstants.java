/*
 * Defines the attribute keys and fixed values used for web-service communication settings. Each
 * AttributeKey pairs a property name with a feature namespace URI. The transport-binding namespace
 * carries host, port, client, path, protocol, the ABAP flag and the WSDL URL. The
 * transport-guarantee namespace carries TLS type, secure conversation, HTTPS port, signing view,
 * encryption aliases and the central STS id. The authentication namespace carries the method, the
 * WSDL user and password, and the X509 view. Two internal keys use a separate dummy namespace, and
 * plain strings give the TLS-type and authentication-method values. Field names differ from
 * property names in places: TARGET_MACHINE maps to URLHost and SERVICE_NAME to URLPort.
 */
package com.sap.aii.ib.bom.cpa.generic.plugin.ws;

import com.sap.aii.ib.bom.cpa.generic.AttributeKey;

public class WSPluginConstants {

  /** Host name help service */
  public static final String HOSTNAME_HELPSERVICE = "HostNameHelpServiceView";

  //TLS TYPES
  public static final String VALUE_TLS_HTTP = "sapsp:HTTP";

  /**
   * Differs from the HTTP value only after the sapsp: prefix. The HTTP-level authentication values
   * below use the same prefix.
   */
  public static final String VALUE_TLS_HTTPS = "sapsp:HTTPS";

  /** Feature WS Transport Binding */
  public static final AttributeKey TARGET_MACHINE = new AttributeKey("URLHost",
      "http://www.sap.com/webas/710/soap/features/transportbinding/");

  /** Feature WS Transport Binding */
  public static final AttributeKey SERVICE_NAME = new AttributeKey("URLPort",
      "http://www.sap.com/webas/710/soap/features/transportbinding/");

  /** Feature WS Transport Binding */
  public static final AttributeKey TARGET_CLIENT = new AttributeKey(
      "URLClient", "http://www.sap.com/webas/710/soap/features/transportbinding/");

  /** Feature WS Transport Binding */
  public static final AttributeKey URLPATH = new AttributeKey("URLPath",
      "http://www.sap.com/webas/710/soap/features/transportbinding/");

  /** Feature WS Transport Guarantee */
  public static final AttributeKey TLS_TYPE = new AttributeKey("TLSType",
      "http://www.sap.com/webas/630/soap/features/transportguarantee/");

  /** Feature WS Transport Guarantee */
  public static final AttributeKey SECURE_CONV = new AttributeKey(
      "SecureConversation",
      "http://www.sap.com/webas/630/soap/features/transportguarantee/");

  /** Feature WS Transport Guarantee */
  public static final AttributeKey HTTPS_PORT = new AttributeKey("HTTPSPort",
      "http://www.sap.com/webas/630/soap/features/transportguarantee/");

  /** Feature WS Transport Binding */
  public static final AttributeKey IS_ABAP = new AttributeKey(
      "TargetIsAbapSystem",
      "http://www.sap.com/webas/710/soap/features/transportbinding/");

  /** internal key */
  public static final AttributeKey URLProtocol = new AttributeKey("URLProtocol",
      "http://www.sap.com/webas/710/soap/features/transportbinding/");

  //internal properties

  public static AttributeKey BINDINGKEY = new AttributeKey("bindings",
      "http://www.sap.com/NW05/soap/features/dummy/");

  /** Feature WS Authentication */
  public static AttributeKey SECURITYKEY = new AttributeKey(
      "AuthenticationMethod",
      "http://www.sap.com/webas/630/soap/features/authentication/");

  /**
   * Shares the dummy namespace with BINDINGKEY. These two are the internal properties, not feature
   * attributes.
   */
  public static AttributeKey FROMWSDLKEY = new AttributeKey("fromWSDL",
      "http://www.sap.com/NW05/soap/features/dummy/");

  /** Feature WS Transport Binding */
  public static AttributeKey WSDLURL = new AttributeKey("WSDLUrl",
      "http://www.sap.com/webas/710/soap/features/transportbinding/");

  /** Feature WS Authentication */
  public static AttributeKey WSDLUSER = new AttributeKey(
      "MetaDataAccess.Username",
      "http://www.sap.com/webas/630/soap/features/authentication/");

  /** Feature WS Authentication */
  public static AttributeKey WSDLPASS = new AttributeKey(
      "MetaDataAccess.Password",
      "http://www.sap.com/webas/630/soap/features/authentication/");

  /** Feature WS Transport Guarantee */
  public static AttributeKey SIGNSTORE = new AttributeKey(
      "OutgoingSignature.SigningKey.Keystore.View",
      "http://www.sap.com/webas/630/soap/features/transportguarantee/");

  /** Feature WS Authentication */
  public static AttributeKey X509STORE = new AttributeKey(
      "AuthenticationMethod.X509.Keystore.View",
      "http://www.sap.com/webas/630/soap/features/authentication/");

  /** Feature WS Transport Guarantee */
  public static AttributeKey ENCRYPTINGKEY_KEYSTORE_ALIAS = new AttributeKey("OutgoingEncryption.EncryptingKey.Keystore.Alias",
      "http://www.sap.com/webas/630/soap/features/transportguarantee/");

  /** Feature WS Transport Guarantee */
  public static AttributeKey ENCRYPTINGKEY_AGREEMENT_KEYSTORE_ALIAS = new
AttributeKey(
      "OutgoingEncryption.EncryptingKey.Keystore.AliasInAgreement",
      "http://www.sap.com/webas/630/soap/features/transportguarantee/");
  /** Feature WS STS configuration*/
  public static AttributeKey STS_CENTRAL_ID = new AttributeKey("SecurityTokenService.Central.ID",
       "http://www.sap.com/webas/630/soap/features/transportguarantee/");

  //AUTHMETHOD VALUES
  public static final String AM_BASIC = "sapsp:HTTPBasic";

  /**
   * This X509 value keeps the sapsp: prefix, unlike the message-level X509 value below.
   */
  public static final String AM_X509_SSL = "sapsp:HTTPX509";

  /**
   * Uses the same sapsp: prefix as basic authentication, with HTTPSSO2 as the name.
   */
  public static final String AM_TICKET = "sapsp:HTTPSSO2";

  /**
   * Uses the wsse: prefix, so it is a separate value from the sapsp: X509 value above even though
   * both name X509.
   */
  public static final String AM_X509_MESS = "wsse:X509v3";

  /**
   * Shares the wsse: prefix with the message-level X509 value, and only these two values use it.
   */
  public static final String AM_SAML = "wsse:SAMLAssertion";

}
