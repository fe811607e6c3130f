// Part of the stand-in for the application server's HTTP client library (com.sap.httpclient): makes TLS sockets, also over an open socket.
package com.sap.httpclient.net;

import java.io.IOException;
import java.net.Socket;

public interface SecureSocketFactory extends ProtocolSocketFactory {

  Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException;
}
