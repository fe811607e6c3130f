// Stands in for the helper class of the outside SSL toolkit (iaik.security.ssl.Utils):
// TLS through an HTTP proxy (CONNECT tunnel).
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
   * Opens a tunnel to host:port through the proxy the socket is connected to (HTTP CONNECT, with
   * the given proxy authorization if any) and starts TLS over it.
   */
  public static SSLSocket proxyConnect(String host, int port, SSLContext context, Socket proxySocket, String authScheme,
      String authMessage, int timeout) throws IOException {
    if (timeout > 0) {
      proxySocket.setSoTimeout(timeout);
    }
    OutputStream out = proxySocket.getOutputStream();
    StringBuilder request = new StringBuilder();
    request.append("CONNECT ").append(host).append(':').append(port).append(" HTTP/1.0\r\n");
    request.append("Host: ").append(host).append(':').append(port).append("\r\n");
    if (authMessage != null) {
      request.append("Proxy-Authorization: ").append(authScheme == null ? "Basic" : authScheme).append(' ')
          .append(authMessage).append("\r\n");
    }
    request.append("\r\n");
    out.write(request.toString().getBytes("ISO-8859-1"));
    out.flush();
    InputStream in = proxySocket.getInputStream();
    String status = readLine(in);
    String line;
    do {
      line = readLine(in);
    } while (line != null && line.length() > 0);
    String[] parts = status == null ? new String[0] : status.split(" ");
    if (parts.length < 2 || !parts[1].equals("200")) {
      throw new IOException("The proxy refused the tunnel: " + status);
    }
    return new SSLSocket(proxySocket, context, host, port);
  }

  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) != -1 && c != '\n') {
      if (c != '\r') {
        line.write(c);
      }
    }
    if (c == -1 && line.size() == 0) {
      return null;
    }
    return line.toString("ISO-8859-1");
  }
}
