// Part of the stand-in for the application server's HTTP client library (com.sap.httpclient): named parameters
// of a client (timeouts in milliseconds, connection limit, preemptive authentication, free-form values).
package com.sap.httpclient;

import java.util.HashMap;
import java.util.Map;

public class HttpClientParameters {

  private final Map<String, Object> values = new HashMap<>();

  public void setParameter(String name, Object value) {
    values.put(name, value);
  }

  public Object getParameter(String name) {
    return values.get(name);
  }

  public boolean getBoolean(String name, boolean defaultValue) {
    Object v = values.get(name);
    return v == null ? defaultValue : Boolean.parseBoolean(v.toString());
  }

  public int getInt(String name, int defaultValue) {
    Object v = values.get(name);
    return v == null ? defaultValue : Integer.parseInt(v.toString());
  }

  public void setSoTimeout(int timeout) {
    setParameter("http.socket.timeout", timeout);
  }

  public void setConnectionTimeout(int timeout) {
    setParameter("http.connection.timeout", timeout);
  }

  public void setMaxTotalConnections(int max) {
    setParameter("http.connection-manager.max-total", max);
  }

  public void setAuthenticationPreemptive(boolean preemptive) {
    setParameter("http.authentication.preemptive", preemptive);
  }
}
