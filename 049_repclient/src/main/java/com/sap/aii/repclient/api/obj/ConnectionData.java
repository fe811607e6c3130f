/*
 * Holds a repository connection's host name, HTTP port, HTTPS port and context root; the
 * constructor sets them once and no setters exist.
 */
package com.sap.aii.repclient.api.obj;

/**
 * The connection data holds information about the connection for a repository object.
 * 
 * 
 */
public class ConnectionData {

  private String hostname;
  private int httpPort;
  private int httpsPort;
  private String contextRoot;

  /**
   * Stores each argument as given, with no range check on the ports and no null check on the
   * strings.
   */
  public ConnectionData(String hostname, int httpPort, int httpsPort, String contextRoot) {

    this.hostname = hostname;
    this.httpPort = httpPort;
    this.httpsPort = httpsPort;
    this.contextRoot = contextRoot;
  }

  public String getHostname() {

    return this.hostname;
  }

  public int getHttpPort() {

    return this.httpPort;
  }

  public int getHttpsPort() {

    return this.httpsPort;
  }

  public String getContextRoot() {

    return this.contextRoot;
  }
}
