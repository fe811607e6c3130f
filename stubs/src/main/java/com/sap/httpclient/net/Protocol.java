// Part of the stand-in for the application server's HTTP client library (com.sap.httpclient): a scheme
// ("http", "https") with its default port and socket factory; a process-wide registry of them.
package com.sap.httpclient.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sap.httpclient.HttpClientParameters;

public class Protocol {

  private static final Map<String, Protocol> PROTOCOLS = new ConcurrentHashMap<>();

  static {
    PROTOCOLS.put("http", new Protocol("http", new ProtocolSocketFactory() {
      public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpClientParameters params)
          throws IOException {
        Socket s = new Socket();
        if (localAddress != null) {
          s.bind(new java.net.InetSocketAddress(localAddress, localPort));
        }
        s.connect(new java.net.InetSocketAddress(host, port), params == null ? 0 : params.getInt("http.connection.timeout", 0));
        return s;
      }

      public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return new Socket(host, port, localAddress, localPort);
      }

      public Socket createSocket(String host, int port) throws IOException {
        return new Socket(host, port);
      }
    }, 80));
  }

  private final String scheme;
  private final ProtocolSocketFactory socketFactory;
  private final int defaultPort;

  public Protocol(String scheme, ProtocolSocketFactory socketFactory, int defaultPort) {
    this.scheme = scheme;
    this.socketFactory = socketFactory;
    this.defaultPort = defaultPort;
  }

  public static void registerProtocol(String id, Protocol protocol) {
    PROTOCOLS.put(id.toLowerCase(), protocol);
  }

  public static Protocol getProtocol(String id) {
    Protocol p = PROTOCOLS.get(id.toLowerCase());
    if (p == null) {
      throw new IllegalStateException("unsupported protocol: '" + id + "'");
    }
    return p;
  }

  public String getScheme() {
    return scheme;
  }

  public int getDefaultPort() {
    return defaultPort;
  }

  public ProtocolSocketFactory getSocketFactory() {
    return socketFactory;
  }

  public boolean isSecure() {
    return false;
  }

  public String toString() {
    return scheme + ":" + defaultPort;
  }
}
