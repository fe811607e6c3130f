// Stand-in for the authentication scope of the application server's HTTP client library: the
// host and port (null and -1 match any) that credentials are sent to.
package com.sap.httpclient.auth;

public class AuthScope {

    public static final String ANY_REALM = null;

    private final String host;
    private final int port;
    private final String realm;

    public AuthScope(String host, int port) {
        this(host, port, ANY_REALM);
    }

    public AuthScope(String host, int port, String realm) {
        this.host = host;
        this.port = port;
        this.realm = realm;
    }

    public boolean matches(String host, int port) {
        return (this.host == null || this.host.equalsIgnoreCase(host)) && (this.port < 0 || this.port == port);
    }

    public String getRealm() {
        return realm;
    }
}
