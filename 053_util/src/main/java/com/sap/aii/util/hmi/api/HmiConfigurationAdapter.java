/*
 * Supplies default settings for reaching an HMI servlet over HTTP: subclasses must supply the
 * host, port and context root, while the protocol, internal client path, query string and request
 * method come from fixed defaults here. Each default ignores the application and logical-system
 * arguments, so every server gets the same value unless a subclass overrides it.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.log.api.Logger;

public abstract class HmiConfigurationAdapter implements IHmiConfiguration {

  private static final Logger sLogger = Logger.getLogger(HmiConfigurationAdapter.class.getName());
  
  public abstract String getServletUrlHost(
    String aServerApplicationId, String aServerLogicalSystemName 
    ) throws HmiCoreException;

  public abstract int getServletUrlPort(
    String aServerApplicationId, String aServerLogicalSystemName 
    ) throws HmiCoreException;
    
  public abstract String getServletUrlContextRoot(
    String aServerApplicationId, String aServerLogicalSystemName 
    ) throws HmiCoreException;
  
  public String getServletUrlProtocol(
    String aServerApplicationId, String aServerLogicalSystemName 
    ) throws HmiCoreException {
    return("http");
  }

  /**
   * Builds the path by putting a slash before the lower-cased service id, so "Foo" gives "/Foo"
   * lowercased to "/foo"; aServiceId must not be null because String.toLowerCase is called on it
   * directly.
   */
  public String getServletPath(
    String aServiceId) {
    return("/" + aServiceId.toLowerCase());
  } 
  
  public String getServletUrlInternalClientPath(
    String aServerApplicationId, String aServerLogicalSystemName
    ) throws HmiCoreException {
    return("/int");
  }

  /**
   * A null result means the URL gets no query string by default.
   */
  public String getServletUrlInternalClientQueryString(
    String aServerApplicationId, String aServerLogicalSystemName
    ) throws HmiCoreException {
    return(null);
  }

  /**
   * POST is the default so the request body can carry the rendered request.
   */
  public String getHttpRequestMethod(
    String aServerApplicationId, String aServerLogicalSystemName
    ) throws HmiCoreException {
    return("POST");
  }
    
  private static String toLowerCase(
    // null-safe: null is passed through unchanged
    String aString
    ) {
    return(aString == null ? null : aString.toLowerCase());
  }

}
