// Part of the stand-in for the application server's HTTP client library (com.sap.httpclient): the connection
// manager of a client, here only the parameters of its connections (the client's own parameters).
package com.sap.httpclient;

public class HttpConnectionManager {

  private final HttpClientParameters params;

  HttpConnectionManager(HttpClientParameters params) {
    this.params = params;
  }

  public HttpClientParameters getParams() {
    return params;
  }
}
