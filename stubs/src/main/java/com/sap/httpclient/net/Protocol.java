// Stand-in for a protocol (scheme, socket factory, default port) of the application server's HTTP
// client library; "http" and "https" are known by name.
package com.sap.httpclient.net;

public class Protocol {

    private final String scheme;
    private final ProtocolSocketFactory socketFactory;
    private final int defaultPort;

    public Protocol(String scheme, ProtocolSocketFactory socketFactory, int defaultPort) {
        this.scheme = scheme;
        this.socketFactory = socketFactory;
        this.defaultPort = defaultPort;
    }

    public static Protocol getProtocol(String scheme) {
        if ("http".equalsIgnoreCase(scheme)) {
            return new Protocol("http", null, 80);
        }
        if ("https".equalsIgnoreCase(scheme)) {
            return new Protocol("https", null, 443);
        }
        throw new IllegalStateException("Unsupported protocol: " + scheme);
    }

    public String getScheme() {
        return scheme;
    }

    public ProtocolSocketFactory getSocketFactory() {
        return socketFactory;
    }

    public int getDefaultPort() {
        return defaultPort;
    }
}
