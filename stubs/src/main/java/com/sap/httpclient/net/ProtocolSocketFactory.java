// Part of the stand-in for the application server's HTTP client library (com.sap.httpclient): makes the sockets of a protocol.
package com.sap.httpclient.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import com.sap.httpclient.HttpClientParameters;

public interface ProtocolSocketFactory {

  Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpClientParameters params) throws IOException;

  Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException;

  Socket createSocket(String host, int port) throws IOException;
}
