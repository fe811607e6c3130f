// Part of the stand-in for the application server's HTTP client library (com.sap.httpclient): where credentials apply.
package com.sap.httpclient.auth;

public class AuthScope {

  private final String host;
  private final int port;

  public AuthScope(String host, int port) {
    this.host = host;
    this.port = port;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }
}
