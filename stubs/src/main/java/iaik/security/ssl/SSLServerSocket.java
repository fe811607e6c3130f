// Stands in for the server SSL socket of the outside SSL toolkit (iaik.security.ssl.SSLServerSocket):
// accepts TLS connections through a JDK (JSSE) server socket made from the given context.
package iaik.security.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.GeneralSecurityException;

public class SSLServerSocket extends ServerSocket {

  private final javax.net.ssl.SSLServerSocket socket;

  public SSLServerSocket(int port, SSLServerContext context) throws IOException {
    // The ServerSocket this object inherits stays unbound, because the listening socket is the
    // JSSE one held in the field. Only the methods overridden below reach that JSSE socket;
    // inherited ones such as bind or setReuseAddress act on the unbound one, unlike the toolkit's
    // server socket, which is itself bound to the port.
    super();
    try {
      this.socket = (javax.net.ssl.SSLServerSocket) context.toJsse(true).getServerSocketFactory().createServerSocket(port);
    } catch (GeneralSecurityException e) {
      throw new IOException("Cannot set up TLS: " + e.getMessage(), e);
    }
    socket.setWantClientAuth(context.getRequestClientCertificate());
    if (context.getActiveSuites() != null && context.getActiveSuites().length > 0) {
      socket.setEnabledCipherSuites(context.getActiveSuites());
    }
    if (context.getProtocols() != null) {
      socket.setEnabledProtocols(context.getProtocols());
    }
  }

  public Socket accept() throws IOException {
    return socket.accept();
  }

  public void close() throws IOException {
    socket.close();
  }

  public boolean isClosed() {
    return socket.isClosed();
  }

  public boolean isBound() {
    return socket.isBound();
  }

  public InetAddress getInetAddress() {
    return socket.getInetAddress();
  }

  public int getLocalPort() {
    return socket.getLocalPort();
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
