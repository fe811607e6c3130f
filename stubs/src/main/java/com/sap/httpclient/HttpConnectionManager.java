// Part of the stand-in for the application server's HTTP client library (com.sap.httpclient): the connection
// manager of a client, here only its parameters (the client opens one connection per request).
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
