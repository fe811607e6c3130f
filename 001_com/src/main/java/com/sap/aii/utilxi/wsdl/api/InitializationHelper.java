/*
 * Registers preferred namespace prefixes for the WSDL, SOAP, policy and security-utility
 * namespaces with NamespaceMapping, at most once per class load.
 */
package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xml.api.NamespaceMapping;

/**
 * Helper class for initialization.
 */

public class InitializationHelper {
  private InitializationHelper() {
  }
  
  /**
   * Static guard shared by all callers, so repeat calls do nothing.
   */
  private static boolean initialized = false;
    
  /**
   * Registers preferred prefixes. <br>
   * Every<code> NamespaceMapping </code> should contain these prefixes.
   * 
   * @see NamespaceMapping#registerPreferedPrefix(String, String)
   */
  public static void registerPreferedPrefixes() {
	  
	// The flag is set only after every registration, so if a registration throws, the next call
	// starts over from the first one.
	if(initialized)
	{
		return;
	}
	  
    NamespaceMapping.registerPreferedPrefix(
      "http://schemas.xmlsoap.org/wsdl/",
      "wsdl");

    // This URI differs from the previous one only by its trailing slash, so each form gets its own
    // prefix.
    NamespaceMapping.registerPreferedPrefix(
      "http://schemas.xmlsoap.org/wsdl",
      "ws");

    NamespaceMapping.registerPreferedPrefix(
      SoapHelper.NAMESPACE_SOAP,
      "soap");

    NamespaceMapping.registerPreferedPrefix(
      "http://schemas.xmlsoap.org/ws/2004/09/policy",
      "wsp");

    NamespaceMapping.registerPreferedPrefix(
      "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd",
      "wsu");

    NamespaceMapping.registerPreferedPrefix(
      "http://schemas.xmlsoap.org/ws/2004/09/policy/",
      "n0");

    NamespaceMapping.registerPreferedPrefix(
      "http://www.sap.com/710/soap/features/idempotency/",
      "sapidp");
      
    initialized = true;
  }
}
