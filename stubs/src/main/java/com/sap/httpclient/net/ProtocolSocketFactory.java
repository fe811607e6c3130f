// Stand-in for the socket factory of a protocol in the application server's HTTP client library.
package com.sap.httpclient.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import com.sap.httpclient.HttpClientParameters;

public interface ProtocolSocketFactory {

    Socket createSocket(String host, int port) throws IOException;

    Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException;

    Socket createSocket(String host, int port, InetAddress localHost, int localPort, HttpClientParameters params)
            throws IOException;
}
