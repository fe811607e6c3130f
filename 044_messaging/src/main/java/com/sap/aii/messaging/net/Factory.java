package com.sap.aii.messaging.net;

import java.util.Hashtable;

/**
 * Factory made for creating application transports 
 * 
 * Uses Singleton pattern.
 * 
 * Starting with the createInstance() static method we always get a factory instance. 
 * Then use the protocol names we get to uniquely identify communication endpoints by invoking the following methods:
 * <b>ClientInOut</b> For creation of outbound connections for synchronous Message invocations PatternInOut (Defines the client side of the In-Out Invocation pattern)
 * <b>ClientIn</b> For creation of an outbound connection for Message invocations PatternIn (Defines the client side of the In-Only Invocation pattern)
 * <b>ServerSync</b> For creation of a server to attach to a DispatcherEndpoint in a synchronous PatternIn Or PatternInOut Invocation Pattern
 * <b>ServerAsync</b> For creation of a server to attach to a DispatcherEndpoint in asynchronous Invocation pattern
 * <b>Endpoint</b> For representing a combined pair of protocol name and parameters identifying a transport endpoint
 */
public abstract class Factory
{
  /** logical protocol reference */
  public static final String HTTP_PROTOCOL   = "http";

  /** logical protocol reference */
  public static final String HTTPS_PROTOCOL  = "https";

  /** logical protocol reference */
  public static final String SMTP_PROTOCOL   = "smtp";

  /** logical protocol reference */
  public static final String FILE_PROTOCOL   = "file";
  
  
  /**
   * singleton instance
   */
  private static FactoryImpl factoryImpl = null;

  /**
   * Returns the factory instance, creating it on first use.
   */
  public static Factory createInstance()
  {
    // Creation is not synchronized, so concurrent first calls may each create their own instance;
    // later calls return the stored one.
    if (factoryImpl == null) factoryImpl = new FactoryImpl();
    return factoryImpl;
  }  

  /**
   * For retrieving a string array of all protocol names supported by this factory
   */
  public String[] getSupportedProtocols()
    throws TransportException
  {
    // The base class throws for every operation; only a subclass that overrides a method makes it
    // usable.
    throw new TransportException("Method not implemented");
  }
  
  /**
   * Prepares a ClientInOut instance capable of in-out or outbound invocation.
   * @param protocol the protocol ID with which the endpoint is identified within this factory. 
   *  Protocol context defines semantics to existing values, such as "http" or "servlet".
   * @param protocolParams parameters that define protocol properties
   */
  public ClientInOut createClientInOut(String protocol, Hashtable protocolParams)
    throws TransportException
  {
    throw new TransportException("Method not implemented");
  }

  /**
   * Prepares a ClientIn instance capable of in-only or outbound invocation.
   * @param protocol the protocol ID with which the endpoint is identified within this factory. 
   *  Protocol context defines semantics to existing values, such as "http" or "servlet".
   * @param protocolParams parameters that define protocol properties
   */
  public ClientIn createClientIn(String protocol, Hashtable protocolParams)
    throws TransportException
  {
    throw new TransportException("Method not implemented");
  }

  /**
   * Prepares a ServerSync instance capable of in-out invocation.
   * @param protocol the protocol ID with which the endpoint is identified within this factory. 
   *  Protocol context defines semantics to existing values, such as "http" or "servlet".
   * @param protocolParams parameters that define protocol properties
   */
  public ServerSync createServerSync(String protocol, Hashtable protocolParams)
    throws TransportException
  {
    throw new TransportException("Method not implemented");
  }

  /**
   * Prepares a ServerAsync instance capable of asynchronous invocation.
   * @param protocol the protocol ID with which the endpoint is identified within this factory. 
   *  Protocol context defines semantics to existing values, such as "http" or "servlet".
   * @param protocolParams parameters that define protocol properties
   */
  public ServerAsync createServerAsync(String protocol, Hashtable protocolParams)
    throws TransportException
  {
    throw new TransportException("Method not implemented");
  }


  /**
   * Prepares a Endpoint instance
   * @param protocol the protocol ID with which the endpoint is identified within this factory. 
   *  Protocol context defines semantics to existing values, such as "http" or "servlet".  
   * @param protocolParams parameters that define protocol properties
   */
  public Endpoint createEndpoint(String protocol, Hashtable protocolParams)
    throws TransportException
  {
    throw new TransportException("Method not implemented");
  }

  /**
   * Prepares a Endpoint instance
   * @param protocol the protocol ID with which the endpoint is identified within this factory
   * @param uri the endpoint URI
   */
  public Endpoint createEndpoint(String protocol, String uri)
    throws TransportException
  {
    throw new TransportException("Method not implemented");
  }

  /**
   * Prepares a Endpoint instance
   * @param uri the endpoint URI
   */
  public Endpoint createEndpoint(String uri)
    throws TransportException
  {
    throw new TransportException("Method not implemented");
  }
}
