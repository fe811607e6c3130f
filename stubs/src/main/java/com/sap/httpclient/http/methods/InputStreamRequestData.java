// Part of the stand-in for the application server's HTTP client library (com.sap.httpclient): a request body read from a stream.
package com.sap.httpclient.http.methods;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamRequestData {

  private final InputStream in;
  private final String contentType;

  public InputStreamRequestData(InputStream in, String contentType) {
    this.in = in;
    this.contentType = contentType;
  }

  public String getContentType() {
    return contentType;
  }

  public byte[] getBytes() throws IOException {
    return in.readAllBytes();
  }
}
