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

    private static final java.util.Map<String, Protocol> REGISTERED = new java.util.concurrent.ConcurrentHashMap<String, Protocol>();

    /** Makes the protocol the one of its scheme for all clients of this process. */
    public static void registerProtocol(String scheme, Protocol protocol) {
        REGISTERED.put(scheme.toLowerCase(), protocol);
    }

    public boolean isSecure() {
        return false;
    }

    public static Protocol getProtocol(String scheme) {
        Protocol registered = REGISTERED.get(scheme.toLowerCase());
        if (registered != null) {
            return registered;
        }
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
