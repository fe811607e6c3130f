// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cimclient;

import java.net.URL;

/** A connection to the directory over HTTP (the stand-in uses the in-memory directory). */
public class HttpRequestSender extends CIMOMClient {

  private final String user;

  public HttpRequestSender(String host, int port, String user, String password) {
    super("http://" + host + ":" + port);
    this.user = user;
  }

  public HttpRequestSender(URL url, String user, String password) {
    super(String.valueOf(url));
    this.user = user;
  }

  public String getUser() {
    return user;
  }
}
