package com.sap.aii.messaging.net;

import java.util.Hashtable;

/**
 * Endpoint: SMTP implementation
 */
public class EndpointSMTPImpl extends EndpointImpl
{
  /**
   * Initializers run after super(), so to and subject copy the parsed path and fragment.
   */
  public String to = path; /* recipients path; */
  public String subject = fragment; /* subject */

  public EndpointSMTPImpl(String uri) 
    throws TransportException
  {
    super(uri);
  }

  public EndpointSMTPImpl(Hashtable h)
  {
    super(h);
  }

  public String getProtocol() 
  {
    // Always "smtp", regardless of the URI scheme.
    return Factory.SMTP_PROTOCOL;  
  }

  /**
   * Gets the entry by which an endpoint is registered with a server. 
   * for SMTP, it is <to>
   */
  public String getRegistryEntry()
  {
    return to;
  }
}
