package com.sap.aii.messaging.net;

/**
 * Interface for common operations and access to characteristic properties
 * of all endpoint types.
 */
public interface Endpoint
{
  /**
   * Names the two ways of describing an endpoint: by a URI string or by a table of its parts.
   */
  public static final String TYPE_URI = "uri";

  public static final String TYPE_PROPERTIES = "properties";

  /**
   * Gets the protocol scheme this endpoint-URI 
   * or endpoint-properties are based on
   */
  public String getProtocol();  

  /**
   * Gets the entry by which an endpoint is registered with a server. 
   * For example, a given string constructed from a HTTP request 
   * like the contrustion of the protocol service, path, and query components 
   * can borrow its <path> and <query> part
   */
  public String getRegistryEntry();

  /**
   * Gets the Uri representation
   */
  public String toURI();

}
