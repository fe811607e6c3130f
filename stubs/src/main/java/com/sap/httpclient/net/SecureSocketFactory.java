// Stand-in for the TLS socket factory of the application server's HTTP client library: it also
// layers TLS over a connected socket.
package com.sap.httpclient.net;

import java.io.IOException;
import java.net.Socket;

public interface SecureSocketFactory extends ProtocolSocketFactory {

    Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException;
}
