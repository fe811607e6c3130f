package com.sap.aii.messaging.net;

import java.util.Hashtable;

/**
 * Endpoint: HTTP implementation
 */
public class EndpointHTTPImpl extends EndpointImpl
{
  /**
   * Field initializers run after super(), so this copies the path already parsed from the URI or
   * taken from the table.
   */
  public String service = path; /* <Path> */
  public String pathQueryFrag ;

  public EndpointHTTPImpl(String uri) 
    throws TransportException
  {
    super(uri);

    // create a string for HTTPConnector
    if (path != null && query != null && fragment != null )
       pathQueryFrag = path + "?" + query + "#" + fragment ;
    else if ( path != null && query != null && fragment == null )
       pathQueryFrag = path + "?" + query;
    else if ( path != null && query == null && fragment == null )
       pathQueryFrag = path;
    else if ( path == null && query == null && fragment == null )
       pathQueryFrag = "";
    else if ( path == null && query != null && fragment == null )
       pathQueryFrag = "?" + query;
    else if ( path == null && query != null && fragment != null )
       pathQueryFrag = "?" + query + "#" + fragment;
    else if ( path == null && query == null && fragment != null )
       pathQueryFrag = "#" + fragment;
    else if ( path != null && query == null && fragment != null )
       pathQueryFrag = path + "#" + fragment;
  }

  /**
   * In this constructor pathQueryFrag stays null, because only the URI constructor builds it.
   */
  public EndpointHTTPImpl(Hashtable h)
  {
    super(h);
  }

  public String getProtocol() 
  {
    return Factory.HTTP_PROTOCOL;  
  }

  /**
   * Gets the entry by which an endpoint is registered with a server. 
   * For HTTP, it is the service, that is the path of the URI.
   */
  public String getRegistryEntry()
  {
    // Only the path is used, so endpoints that differ only in query or fragment share one entry.
    return service;
  }
}
