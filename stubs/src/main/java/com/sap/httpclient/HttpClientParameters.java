// Stand-in for the settings of the application server's HTTP client library (client and method
// parameters): timeouts in milliseconds, preemptive authentication, the charset of credentials
// and free-form named parameters.
package com.sap.httpclient;

import java.util.HashMap;
import java.util.Map;

public class HttpClientParameters {

    private final Map<String, Object> parameters = new HashMap<String, Object>();
    private int soTimeout;
    private int connectionTimeout;
    private boolean authenticationPreemptive;
    private String credentialCharset = "ISO-8859-1";

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        Object v = parameters.get(name);
        return v == null ? defaultValue : Boolean.parseBoolean(v.toString());
    }

    public void setMaxTotalConnections(int max) {
        setParameter("http.connection-manager.max-total", max);
    }

    public void setSoTimeout(int millis) {
        this.soTimeout = millis;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setConnectionTimeout(int millis) {
        this.connectionTimeout = millis;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setAuthenticationPreemptive(boolean preemptive) {
        this.authenticationPreemptive = preemptive;
    }

    public boolean isAuthenticationPreemptive() {
        return authenticationPreemptive;
    }

    public void setCredentialCharset(String charset) {
        this.credentialCharset = charset;
    }

    public String getCredentialCharset() {
        return credentialCharset;
    }
}
