// Stand-in for the host configuration of the application server's HTTP client library: the
// target host, port and protocol, and the proxy to go through.
package com.sap.httpclient;

import com.sap.httpclient.net.Protocol;

public class HostConfiguration {

    private final String host;
    private final int port;
    private final Protocol protocol;
    private String proxyHost;
    private int proxyPort;

    public HostConfiguration(String host, int port, Protocol protocol) {
        this.host = host;
        this.protocol = protocol;
        this.port = port > 0 ? port : protocol.getDefaultPort();
    }

    public void setProxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }
}
