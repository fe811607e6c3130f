// Part of the stand-in for the application server's HTTP client library (com.sap.httpclient): the host a
// client talks to, through which protocol, and an optional HTTP proxy.
package com.sap.httpclient;

import com.sap.httpclient.net.Protocol;

public class HostConfiguration {

  private final String host;
  private final int port;
  private final Protocol protocol;
  private String proxyHost;
  private int proxyPort = -1;

  public HostConfiguration(String host, int port, Protocol protocol) {
    this.host = host;
    this.port = port;
    this.protocol = protocol;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  public Protocol getProtocol() {
    return protocol;
  }

  public void setProxy(String proxyHost, int proxyPort) {
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
  }

  public String getProxyHost() {
    return proxyHost;
  }

  public int getProxyPort() {
    return proxyPort;
  }
}
