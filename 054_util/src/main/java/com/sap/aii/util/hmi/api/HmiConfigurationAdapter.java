/*
 * Supplies the per-target pieces of the servlet URL that a multi-target HmiClientFactory puts
 * together. Subclasses answer host, port and context root for each target. The other values are
 * fixed defaults that any of them can override. The factory builds the URL path as context root +
 * getServletPath + getServletUrlInternalClientPath + "?container=" + container id, plus "&" +
 * query string when that string is not null. For example, service "AddressMgmt" with container
 * "ejb" gives "/addressmgmt/int?container=ejb" after the context root.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.log.api.Logger;

/**
 * Adapter implementation of the HMI configuration interface. Subclasses provide host, port 
 * and context root; the remaining values have defaults.
 * 
 * @see IHmiConfiguration
 */
public abstract class HmiConfigurationAdapter implements IHmiConfiguration
{
    private static final Logger sLogger = Logger.getLogger(HmiConfigurationAdapter.class.getName());


    /* ABSTRACT - REQUIRED */
    public abstract String getServletUrlHost(String aServerApplicationId, 
                                             String aServerLogicalSystemName) 
                          throws HmiCoreException;

    
    /* ABSTRACT - REQUIRED */
    public abstract int getServletUrlPort(String aServerApplicationId, 
                                          String aServerLogicalSystemName) 
                       throws HmiCoreException;
    

    /* ABSTRACT - REQUIRED */
    public abstract String getServletUrlContextRoot(String aServerApplicationId, 
                                                    String aServerLogicalSystemName) 
                          throws HmiCoreException;
    

    /* DERIVED */
    public String getServletUrlProtocol(String aServerApplicationId, 
                                        String aServerLogicalSystemName) 
                  throws HmiCoreException
    {
        String lUrlProtocol = "http";
        return lUrlProtocol;
    }
    

    public String getServletPath(String aServiceId)
    {
        // The service id is lowercased, so "AddressMgmt" becomes "/addressmgmt". A null id throws
        // NullPointerException here.
        return "/" + aServiceId.toLowerCase();
    }
    

    public String getServletUrlInternalClientPath(String aServerApplicationId, 
                                                  String aServerLogicalSystemName) 
                        throws HmiCoreException
    {
        return "/int";
    }
    

    public String getServletUrlInternalClientQueryString(String aServerApplicationId, 
                                                         String aServerLogicalSystemName) 
                        throws HmiCoreException
    {
        // Null makes the factory add nothing after the container parameter. A non-null value is
        // appended after an '&'.
        return null;
    }
    

    public String getHttpRequestMethod(String aServerApplicationId, 
                                       String aServerLogicalSystemName) 
                     throws HmiCoreException
    {
        // The multi-target createClient passes this value as the HTTP request method of each
        // client it builds.
        return "POST";
    }
    


    private static String toLowerCase(String aString)
    {
      return (aString == null ? null : aString.toLowerCase());
    }
    
}
