/*
 * Maps a protocol name to a concrete transport object, choosing it by a case-insensitive
 * comparison in each factory method. http and https build the same HTTP class, and smtp and file
 * each have their own, so the name only decides which class is built. The URI or parameter table
 * is then passed on unchanged. No protocol has a synchronous server, and every unknown name ends
 * in a TransportException that names the protocol.
 */
package com.sap.aii.af.sdk.xi.net;

import java.util.Hashtable;

/**
 * Standard <code>Factory</code> implementation, supporting HTTP, SMTP and File
 * <code>Endpoint</code>s.
 */
public class FactoryImpl extends Factory {

  /**
   * A new array is built on each call, so a caller may change the returned array without affecting
   * later calls; these are the names that createServerAsync and createEndpoint accept.
   */
  public String[] getSupportedProtocols() throws TransportException {
    String[] strtab = { "http", "https", "file", "smtp" };
    return strtab;
  }

  /**
   * Throws for every protocol, including those listed by getSupportedProtocols.
   */
  public ServerSync createServerSync(String protocol, Hashtable parameters) throws TransportException {
    throw new TransportException("Protocol " + protocol + " not supported");
  }

  public ServerAsync createServerAsync(String protocol, Hashtable parameters) throws TransportException {
    if (protocol.equalsIgnoreCase("http")) {
      return new ServerHttpImpl(parameters);
    } else if (protocol.equalsIgnoreCase("https")) {
      return new ServerHttpImpl(parameters);
    } else if (protocol.equalsIgnoreCase("smtp")) {
      return new ServerSMTPImpl(parameters);
    } else if (protocol.equalsIgnoreCase("file")) {
      return new ServerFileImpl(parameters);
    } else {
      throw new TransportException("Protocol " + protocol + " not supported");
    }
  }

  public Endpoint createEndpoint(String protocol, String uri) throws TransportException {
    if (protocol.equalsIgnoreCase("http")) {
      return new EndpointHTTPImpl(uri);
    } else if (protocol.equalsIgnoreCase("https")) {
      return new EndpointHTTPImpl(uri);
    } else if (protocol.equalsIgnoreCase("smtp")) {
      return new EndpointSMTPImpl(uri);
    } else if (protocol.equalsIgnoreCase("file")) {
      return new EndpointFILEImpl(uri);
    } else {
      throw new TransportException("Protocol " + protocol + " not supported");
    }
  }

  /**
   * The scheme is the text before the first colon, e.g. "file:/tmp/out" gives "file"; without a
   * colon cpos becomes 0, the scheme is empty and the method throws. The full uri, scheme
   * included, is passed to the endpoint constructor.
   */
  public Endpoint createEndpoint(String uri) throws TransportException {
    String protocol = null;
    int cpos = uri.indexOf(':');
    if (cpos < 0) {
      cpos = 0;
    }
    protocol = uri.substring(0, cpos);
    if (protocol.equalsIgnoreCase("http")) {
      return new EndpointHTTPImpl(uri);
    } else if (protocol.equalsIgnoreCase("https")) {
      return new EndpointHTTPImpl(uri);
    } else if (protocol.equalsIgnoreCase("smtp")) {
      return new EndpointSMTPImpl(uri);
    } else if (protocol.equalsIgnoreCase("file")) {
      return new EndpointFILEImpl(uri);
    } else {
      throw new TransportException("Protocol " + protocol + " not supported");
    }
  }

  public Endpoint createEndpoint(String protocol, Hashtable parameters) throws TransportException {
    if (protocol.equalsIgnoreCase("http")) {
      return new EndpointHTTPImpl(parameters);
    } else if (protocol.equalsIgnoreCase("https")) {
      return new EndpointHTTPImpl(parameters);
    } else if (protocol.equalsIgnoreCase("smtp")) {
      return new EndpointSMTPImpl(parameters);
    } else if (protocol.equalsIgnoreCase("file")) {
      return new EndpointFILEImpl(parameters);
    } else {
      throw new TransportException("Protocol " + protocol + " not supported");
    }
  }

}
