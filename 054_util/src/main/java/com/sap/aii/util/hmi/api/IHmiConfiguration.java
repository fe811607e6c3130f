/*
 * Declares shared HMI constants and the lookups that supply each piece of a servlet URL: protocol,
 * host, port, context root, internal client path and query string. It also supplies the HTTP
 * request method. Implementations resolve these from one or two keys. Only getServletPath takes a
 * single key and declares no checked exception.
 */
package com.sap.aii.util.hmi.api;

public abstract interface IHmiConfiguration
{
  public static final String HMI_CHARACTER_ENCODING = "UTF-8";
  public static final int HMI_MAX_LOGMSG_LENGTH = 4096;
  /**
   * Same value as the default content type that HmiMethodOutput assigns.
   */
  public static final String XML_CONTENT_TYPE = "text/xml";
  public static final String HTML_CONTENT_TYPE = "text/html";
  public static final String InternalClientWorkerUrlPathDefault = "/int";

  public abstract String getServletUrlProtocol(String aFirstKey, String aSecondKey)
    throws HmiCoreException;

  public abstract String getServletUrlHost(String aFirstKey, String aSecondKey)
    throws HmiCoreException;

  public abstract int getServletUrlPort(String aFirstKey, String aSecondKey)
    throws HmiCoreException;

  public abstract String getServletUrlContextRoot(String aFirstKey, String aSecondKey)
    throws HmiCoreException;

  public abstract String getServletPath(String aKey);

  public abstract String getServletUrlInternalClientPath(String aFirstKey, String aSecondKey)
    throws HmiCoreException;

  public abstract String getServletUrlInternalClientQueryString(String aFirstKey, String aSecondKey)
    throws HmiCoreException;

  public abstract String getHttpRequestMethod(String aFirstKey, String aSecondKey)
    throws HmiCoreException;
}
