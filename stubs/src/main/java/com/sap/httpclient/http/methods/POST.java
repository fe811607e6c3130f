// Part of the stand-in for the application server's HTTP client library (com.sap.httpclient): an HTTP POST
// request, and after HttpClient.executeMethod its response (status, headers, body).
package com.sap.httpclient.http.methods;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

import com.sap.httpclient.http.Header;

public class POST {

  private final URI uri;
  private final ArrayList<Header> requestHeaders = new ArrayList<>();
  private InputStreamRequestData requestData;
  private boolean doAuthentication;
  private int statusCode;
  private String statusText;
  private final ArrayList<Header> responseHeaders = new ArrayList<>();
  private byte[] responseBody;

  public POST(String url) {
    this.uri = URI.create(url);
  }

  public String getName() {
    return "POST";
  }

  public String getPath() {
    return uri.getRawPath();
  }

  public String getQuery() {
    return uri.getRawQuery();
  }

  public void setRequestHeader(String name, String value) {
    requestHeaders.removeIf(h -> h.getName().equalsIgnoreCase(name));
    requestHeaders.add(new Header(name, value));
  }

  public ArrayList<Header> getRequestHeaders() {
    return requestHeaders;
  }

  public void setRequestData(InputStreamRequestData requestData) {
    this.requestData = requestData;
  }

  public InputStreamRequestData getRequestData() {
    return requestData;
  }

  public void setDoAuthentication(boolean doAuthentication) {
    this.doAuthentication = doAuthentication;
  }

  public boolean getDoAuthentication() {
    return doAuthentication;
  }

  /** Called by HttpClient when the response has been read. */
  public void setResponse(int statusCode, String statusText, java.util.List<Header> headers, byte[] body) {
    this.statusCode = statusCode;
    this.statusText = statusText;
    responseHeaders.clear();
    responseHeaders.addAll(headers);
    this.responseBody = body;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getStatusText() {
    return statusText;
  }

  public Header getResponseHeader(String name) {
    for (Header h : responseHeaders) {
      if (h.getName().equalsIgnoreCase(name)) {
        return h;
      }
    }
    return null;
  }

  public ArrayList<Header> getResponseHeaders() {
    return responseHeaders;
  }

  public byte[] getResponseBody() throws IOException {
    return responseBody == null ? new byte[0] : responseBody;
  }

  public void releaseConnection() {
  }
}
