// Part of the stand-in for the application server's HTTP client library (com.sap.httpclient): the
// credentials a client sends to the server and to the proxy.
package com.sap.httpclient;

import com.sap.httpclient.auth.AuthScope;
import com.sap.httpclient.auth.Credentials;

public class HttpState {

  private Credentials credentials;
  private Credentials proxyCredentials;

  public void setCredentials(AuthScope scope, Credentials credentials) {
    this.credentials = credentials;
  }

  public void setProxyCredentials(AuthScope scope, Credentials credentials) {
    this.proxyCredentials = credentials;
  }

  public Credentials getCredentials() {
    return credentials;
  }

  public Credentials getProxyCredentials() {
    return proxyCredentials;
  }
}
