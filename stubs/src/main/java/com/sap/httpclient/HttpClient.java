// Stand-in for the application server's HTTP client library (its client object). The client
// remembers the log location and trace mode it is given (1 = headers, 2 = plain bodies, 3 = hex
// dumps), its host configuration, parameters and credentials, and executes methods
// (HttpMethodImpl) through the JDK's HttpURLConnection.
package com.sap.httpclient;

import java.io.IOException;

import com.sap.httpclient.auth.AuthScope;
import com.sap.httpclient.auth.Credentials;
import com.sap.tc.logging.Location;

public class HttpClient {

    private Location logLocation;
    private int logMode;
    private final HttpClientParameters params = new HttpClientParameters();
    private final HttpState state = new HttpState();
    private HostConfiguration hostConfiguration;
    private Credentials proxyCredentials;
    private final HttpConnectionManager connectionManager = new HttpConnectionManager(params);

    public HttpClient() {
    }

    /** Sets where and how much the client traces: 1 headers, 2 plain bodies, 3 hex dumps. */
    public void setLogConfiguration(Location location, int mode) {
        this.logLocation = location;
        this.logMode = mode;
    }

    public Location getLogLocation() {
        return logLocation;
    }

    public int getLogMode() {
        return logMode;
    }

    public HttpClientParameters getParams() {
        return params;
    }

    public HttpState getState() {
        return state;
    }

    public void setHostConfiguration(HostConfiguration hostConfiguration) {
        this.hostConfiguration = hostConfiguration;
    }

    public HostConfiguration getHostConfiguration() {
        return hostConfiguration;
    }

    /** The credentials sent to the proxy of the host configuration. */
    public void setProxyCredentials(AuthScope scope, Credentials credentials) {
        this.proxyCredentials = credentials;
    }

    Credentials getProxyCredentials() {
        return proxyCredentials != null ? proxyCredentials : state.getProxyCredentials();
    }

    /** The connection manager: the parameters of the client's connections. */
    public HttpConnectionManager getHttpConnectionManager() {
        return connectionManager;
    }

    /** Sends the method to the configured host and returns the response's status code. */
    public int executeMethod(HttpMethod method) throws IOException {
        return ((HttpMethodImpl) method).execute(this);
    }
}
