// Stands in for the helper class of the outside SSL toolkit (iaik.security.ssl.Utils): opens a
// TLS connection to a target through an HTTP proxy, by sending CONNECT on the proxy socket and
// then layering a TLS socket over the tunnel.
package iaik.security.ssl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class Utils {

  private Utils() {
  }

  public static SSLSocket proxyConnect(String host, int port, SSLContext context, Socket proxySocket) throws IOException {
    return proxyConnect(host, port, context, proxySocket, null, null, 0);
  }

  /**
   * @param authScheme  proxy authentication scheme (e.g. "Basic"), or null for none
   * @param authMessage the credentials of that scheme as sent in Proxy-Authorization
   * @param timeout     read timeout in milliseconds while waiting for the proxy's answer (0: none)
   */
  public static SSLSocket proxyConnect(String host, int port, SSLContext context, Socket proxySocket,
      String authScheme, String authMessage, int timeout) throws IOException {
    int oldTimeout = proxySocket.getSoTimeout();
    if (timeout > 0) {
      proxySocket.setSoTimeout(timeout);
    }
    OutputStream out = proxySocket.getOutputStream();
    StringBuilder request = new StringBuilder();
    request.append("CONNECT ").append(host).append(':').append(port).append(" HTTP/1.1\r\n");
    request.append("Host: ").append(host).append(':').append(port).append("\r\n");
    if (authScheme != null && authMessage != null) {
      request.append("Proxy-Authorization: ").append(authScheme).append(' ').append(authMessage).append("\r\n");
    }
    request.append("\r\n");
    out.write(request.toString().getBytes("ISO-8859-1"));
    out.flush();

    InputStream in = proxySocket.getInputStream();
    String status = readLine(in);
    if (status == null || !status.matches("HTTP/\\d\\.\\d 2\\d\\d.*")) {
      throw new IOException("Proxy refused tunnel to " + host + ":" + port + ": " + status);
    }
    String line;
    do {
      line = readLine(in);
    } while (line != null && line.length() > 0);
    proxySocket.setSoTimeout(oldTimeout);
    return new SSLSocket(proxySocket, context, host, port);
  }

  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) >= 0 && c != '\n') {
      if (c != '\r') {
        buf.write(c);
      }
    }
    if (c < 0 && buf.size() == 0) {
      return null;
    }
    return buf.toString("ISO-8859-1");
  }
}
