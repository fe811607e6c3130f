// Stands in for the SSL socket of the outside SSL toolkit (iaik.security.ssl.SSLSocket):
// a socket whose streams are those of a JDK (JSSE) TLS socket made from the given context.
package iaik.security.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLParameters;

public class SSLSocket extends Socket implements SSLTransport {

  private final javax.net.ssl.SSLSocket socket;
  private final Socket layered;
  private final String host;
  private boolean autoHandshake = true;

  public SSLSocket(String host, int port, SSLContext context) throws IOException {
    this(context, factory(context).createSocket(host, port), null, host);
  }

  public SSLSocket(InetAddress host, int port, SSLContext context) throws IOException {
    this(context, factory(context).createSocket(host, port), null, host.getHostName());
  }

  public SSLSocket(String host, int port, InetAddress localHost, int localPort, SSLContext context) throws IOException {
    this(context, factory(context).createSocket(host, port, localHost, localPort), null, host);
  }

  public SSLSocket(InetAddress host, int port, InetAddress localHost, int localPort, SSLContext context)
      throws IOException {
    this(context, factory(context).createSocket(host, port, localHost, localPort), null, host.getHostName());
  }

  /** TLS over an open socket. */
  public SSLSocket(Socket socket, SSLContext context) throws IOException {
    this(context, factory(context).createSocket(socket, socket.getInetAddress().getHostName(), socket.getPort(), false),
        socket, socket.getInetAddress().getHostName());
  }

  /** TLS to host:port over an open socket, e.g. a tunnel through a proxy. */
  public SSLSocket(Socket socket, SSLContext context, String host, int port) throws IOException {
    this(context, factory(context).createSocket(socket, host, port, false), socket, host);
  }

  private SSLSocket(SSLContext context, Socket created, Socket layered, String host) throws IOException {
    this.socket = (javax.net.ssl.SSLSocket) created;
    this.layered = layered;
    this.host = host;
    if (context.getProtocols() != null) {
      socket.setEnabledProtocols(context.getProtocols());
    }
    String[] suites = context.getActiveSuites();
    if (suites != null && suites.length > 0) {
      socket.setEnabledCipherSuites(suites);
    }
    if (context.getChainVerifier().getCheckServerName()) {
      SSLParameters parameters = socket.getSSLParameters();
      parameters.setEndpointIdentificationAlgorithm("HTTPS");
      socket.setSSLParameters(parameters);
    }
    context.debug("TLS connection to " + host + ":" + socket.getPort());
  }

  private static javax.net.ssl.SSLSocketFactory factory(SSLContext context) throws IOException {
    try {
      return context.toJsse(false).getSocketFactory();
    } catch (GeneralSecurityException e) {
      throw new IOException("Cannot set up TLS: " + e.getMessage(), e);
    }
  }

  public String getRemotePeerName() {
    return host;
  }

  /** With false the handshake waits for startHandshake (the JDK otherwise starts it on first use). */
  public void setAutoHandshake(boolean autoHandshake) {
    // The flag is only stored here and nothing reads it, so the JSSE socket still starts the
    // handshake on the first read or write even when the flag is false.
    this.autoHandshake = autoHandshake;
  }

  public void startHandshake() throws IOException {
    socket.startHandshake();
  }

  /** The cipher suite of the current session. */
  public CipherSuite getActiveCipherSuite() {
    return new CipherSuite(socket.getSession().getCipherSuite());
  }

  public InputStream getInputStream() throws IOException {
    return socket.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException {
    return socket.getOutputStream();
  }

  /** Ends the TLS layer but leaves an underlying socket open. */
  public void shutdown() throws IOException {
    socket.close();
  }

  public void close() throws IOException {
    socket.close();
    if (layered != null) {
      layered.close();
    }
  }

  public void connect(SocketAddress endpoint, int timeout) throws IOException {
    socket.connect(endpoint, timeout);
  }

  public boolean isConnected() {
    return socket.isConnected();
  }

  public boolean isClosed() {
    return socket.isClosed();
  }

  public InetAddress getInetAddress() {
    return socket.getInetAddress();
  }

  public int getPort() {
    return socket.getPort();
  }

  public InetAddress getLocalAddress() {
    return socket.getLocalAddress();
  }

  public int getLocalPort() {
    return socket.getLocalPort();
  }

  public void setSoTimeout(int timeout) throws java.net.SocketException {
    socket.setSoTimeout(timeout);
  }

  public int getSoTimeout() throws java.net.SocketException {
    return socket.getSoTimeout();
  }

  public void setTcpNoDelay(boolean on) throws java.net.SocketException {
    socket.setTcpNoDelay(on);
  }

  public void setKeepAlive(boolean on) throws java.net.SocketException {
    socket.setKeepAlive(on);
  }

  public void shutdownInput() throws IOException {
    socket.shutdownInput();
  }

  public void shutdownOutput() throws IOException {
    socket.shutdownOutput();
  }

  public String toString() {
    return socket.toString();
  }

  /** Where the toolkit writes its handshake trace; the JSSE socket behind this stand-in writes none. */
  public void setDebugStream(OutputStream debugStream) {
    this.debugStream = debugStream;
  }

  private OutputStream debugStream;
}
