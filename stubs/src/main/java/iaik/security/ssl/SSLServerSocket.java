// Stands in for the server socket of the outside SSL toolkit (iaik.security.ssl.SSLServerSocket):
// a listening socket whose accepted connections are TLS sockets, made by the JDK (JSSE) from
// the given server context.
package iaik.security.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.GeneralSecurityException;

public class SSLServerSocket extends ServerSocket {

  private final javax.net.ssl.SSLServerSocket socket;
  private final SSLServerContext context;

  public SSLServerSocket(int port, SSLServerContext context) throws IOException {
    this(port, 50, null, context);
  }

  public SSLServerSocket(int port, int backlog, InetAddress bindAddress, SSLServerContext context) throws IOException {
    super();
    this.context = context;
    try {
      socket = (javax.net.ssl.SSLServerSocket) context.toJsse().getServerSocketFactory()
          .createServerSocket(port, backlog, bindAddress);
    } catch (GeneralSecurityException e) {
      throw new IOException("Cannot set up TLS: " + e.getMessage(), e);
    }
    if (context.getRequestClientCertificate()) {
      socket.setWantClientAuth(true);
    }
    String[] protocols = context.getAllowedProtocols();
    if (protocols != null && protocols.length > 0) {
      socket.setEnabledProtocols(protocols);
    }
  }

  public Socket accept() throws IOException {
    return new SSLSocket((javax.net.ssl.SSLSocket) socket.accept(), context);
  }

  public void close() throws IOException {
    socket.close();
    super.close();
  }

  public boolean isClosed() {
    return socket.isClosed();
  }

  public boolean isBound() {
    return socket.isBound();
  }

  public int getLocalPort() {
    return socket.getLocalPort();
  }

  public InetAddress getInetAddress() {
    return socket.getInetAddress();
  }

  public SocketAddress getLocalSocketAddress() {
    return socket.getLocalSocketAddress();
  }

  public void setSoTimeout(int timeout) throws java.net.SocketException {
    socket.setSoTimeout(timeout);
  }

  public int getSoTimeout() throws IOException {
    return socket.getSoTimeout();
  }

  public String toString() {
    return socket.toString();
  }
}
