// Stand-in for the state of the application server's HTTP client library: the credentials it
// holds per authentication scope.
package com.sap.httpclient;

import java.util.LinkedHashMap;
import java.util.Map;

import com.sap.httpclient.auth.AuthScope;
import com.sap.httpclient.auth.Credentials;

public class HttpState {

    private final Map<AuthScope, Credentials> credentials = new LinkedHashMap<AuthScope, Credentials>();

    public void setCredentials(AuthScope scope, Credentials credentials) {
        this.credentials.put(scope, credentials);
    }

    private Credentials proxyCredentials;

    /** The credentials sent to the proxy. */
    public void setProxyCredentials(AuthScope scope, Credentials credentials) {
        this.proxyCredentials = credentials;
    }

    public Credentials getProxyCredentials() {
        return proxyCredentials;
    }

    /** The credentials of the first scope that matches host and port, or null. */
    public Credentials getCredentials(String host, int port) {
        for (Map.Entry<AuthScope, Credentials> e : credentials.entrySet()) {
            if (e.getKey().matches(host, port)) {
                return e.getValue();
            }
        }
        return null;
    }
}
