package com.sap.aii.messaging.net;

import java.util.Hashtable;

/**
 * Endpoint: File implementation
 */
public class EndpointFILEImpl extends EndpointImpl
{
  public EndpointFILEImpl(String uri) 
    throws TransportException
  {
    super(uri);
  }

  public EndpointFILEImpl(Hashtable h)
  {
    super(h);
  }

  public String getProtocol() 
  {
    // Always "file", whatever scheme the URI actually has.
    return Factory.FILE_PROTOCOL;  
  }


  /**
   * Gets the entry by which an endpoint is registered with a server. 
   * For a file endpoint, it is the path.
   */
  public String getRegistryEntry()
  {
    // May be null, for example when the URI has an authority but no "/" after it.
    return path;
  }
}
