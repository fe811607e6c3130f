package com.sap.aii.utilxi.hmi.api;

/**
 * Supplies the pieces (protocol, host, port, context root, path, internal client parts) from which
 * servlet URLs and requests are assembled.
 */
public interface IHmiConfiguration {

    // constants ----------------------------------------------------------------------------------

    public static final String InternalClientWorkerUrlPathDefault = "/int";
    /**
     * Character encoding used for HMI traffic.
     */
    public static final String HMI_CHARACTER_ENCODING = "UTF-8";
    /**
     * Upper bound for log message length: 4 * 1024 = 4096 characters.
     */
    public static final int HMI_MAX_LOGMSG_LENGTH = 4 * 1024;

    public static final String XML_CONTENT_TYPE = "text/xml";
    public static final String HTML_CONTENT_TYPE = "text/html";
    /**
     * Value as declared here; servers matching on the standard form-encoded type will not
     * recognise this string.
     */
    public static final String URLFORM_CONTENT_TYPE = "application/x-www-urlform-encoded";
    public static final String MULTIPART_CONTENT_TYPE = "multipart/form-data";

    // public api ---------------------------------------------------------------------------------

    /**
     * Returns the absolute URL protocol to be used when calling the servlet with the given
     * <code>aName</code> in the given web module.
     * 
     * @param aName
     *        servlet name
     * @param aContext
     *        name of web module where servlet is defined
     * @return absolute URL protocol (may be a null value)
     */
    public String getServletUrlProtocol(String aName, String aContext) throws HmiCoreException;


    /**
     * Returns the URL host to be used when calling the servlet with the given <code>aName</code>
     * in the given web module.
     * 
     * @param aName
     *        servlet name
     * @param aContext
     *        name of web module where servlet is defined
     * @return URL host (may be a null value)
     */
    public String getServletUrlHost(String aName, String aContext) throws HmiCoreException;

    /**
     * Returns the absolute URL port number to be used when calling the servlet with the given
     * <code>aName</code> in the given web module.
     * 
     * @param aName
     *        servlet name
     * @param aContext
     *        name of web module where servlet is defined
     * @return absolute URL port number
     */
    public int getServletUrlPort(String aName, String aContext) throws HmiCoreException;

    /**
     * Returns the URL context root path to be used when calling the servlet with the given
     * <code>aName</code> in the given web module.
     * 
     * @param aName
     *        servlet name
     * @param aContext
     *        name of web module where servlet is defined
     * @return URL context root path (may be a null value)
     */
    public String getServletUrlContextRoot(String aName, String aContext) throws HmiCoreException;

    /**
     * Returns the servlet url path to be used when calling the servlet with the given
     * <code>aName</code>.
     * 
     * @param aName
     *        servlet name
     * @return URL servlet path
     */
    public String getServletPath(String aName);

    /**
     * Returns the dynamic part that identifies the internal client runtime at runtime of a server.
     * 
     * @param aProviderNodeId
     *        cluster node id of internal client hosted by HMI provider
     * @param aProviderId
     *        id under which internal client is hosted by HMI provider
     * @return dynamic part that identifies the internal client runtime at runtime of a server
     * @see #getServletUrlInternalClientQueryString
     */
    public String getServletUrlInternalClientPath(String aProviderNodeId, String aProviderId)
    throws HmiCoreException;

    /**
     * Returns the dynamic part that identifies an internal client at runtime of a server.
     * 
     * @param aProviderNodeId
     *        cluster node id of internal client hosted by HMI provider
     * @param aProviderId
     *        id under which internal client is hosted by HMI provider
     * @return dynamic part that identifies an internal client at runtime of a server
     * @see #getServletUrlInternalClientPath
     */
    public String getServletUrlInternalClientQueryString(String aProviderNodeId, String aProviderId)
    throws HmiCoreException;

    /**
     * Returns the HTTP request method used when calling the servlet with the given <code>
     * aName</code> in the given web module.
     * 
     * @param aName
     *        servlet name
     * @param aContext
     *        name of web module where servlet is defined
     * @return HTTP request method
     */
    public String getHttpRequestMethod(String aName, String aContext) throws HmiCoreException;

    /**
     * Returns the configuration of the HTTP client used to call a method of a
     * service.
     * 
     * @param aServiceId
     *        the service called
     * @param aMethodId
     *        the method called, or null for the whole service
     * @return the HTTP client configuration
     */
    public HttpClientConfig getHttpClientConfig(UriElement aServiceId, UriElement aMethodId) throws HmiCoreException;

}
