/*
 * Makes server sockets whose accepted connections are each wrapped in an SSL socket built by the
 * SSLSocketFactory given to getServerSocketFactory. That static method creates the factory, and
 * each createServerSocket variant that takes a port returns an SSLActiveDataServerSocket bound as
 * a plain ServerSocket would be. The inner socket class reads the factory's sf_ field in accept(),
 * so each socket made by one factory wraps its connections with the same SSLSocketFactory. The SSL
 * layer is added only after the TCP accept has finished.
 */
package com.sap.aii.adapter.file.net.ssl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.security.lib.net.ServerSocketFactory;
import com.sap.aii.security.lib.net.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SSLActiveDataSocketFactory extends ServerSocketFactory
{

  private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/net/ssl/SSLActiveDataSocketFactory.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  private static final String VERSION = "2122";

  /**
   * Read by each SSLActiveDataServerSocket created by this factory instance whenever it accepts a
   * connection.
   */
  private SSLSocketFactory sf_;

  /**
   * Protected, so code outside the package and its subclasses obtains instances through
   * getServerSocketFactory.
   */
  protected SSLActiveDataSocketFactory(SSLSocketFactory sf)
  {
    sf_ = sf;
  }

  public ServerSocket createServerSocket() throws IOException
  {
    final String SIGNATURE = "createServerSocket()";
    TRACE.entering(SIGNATURE);

    // Always throws, because this factory cannot produce an unbound socket; callers must supply a
    // port.
    throw new UnsupportedOperationException(
        "SSLActiveDataSocketFactory does not support createServerSocket()");
  }

  public ServerSocket createServerSocket(int port) throws IOException
  {
    final String SIGNATURE = "createServerSocket(int)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(port) });

    ServerSocket result = new SSLActiveDataServerSocket(port);

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  public ServerSocket createServerSocket(int port, int backlog) throws IOException
  {
    final String SIGNATURE = "createServerSocket(int, int)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(port), new Integer(backlog) });

    ServerSocket result = new SSLActiveDataServerSocket(port, backlog);

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  @Override
  public ServerSocket createServerSocket(int port, int backlog, InetAddress ifAddress)
      throws IOException
  {
    final String SIGNATURE = "createServerSocket(int, int, InetAddress)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(port), new Integer(backlog),
        ifAddress });

    ServerSocket result = new SSLActiveDataServerSocket(port, backlog, ifAddress);

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  public static ServerSocketFactory getServerSocketFactory(SSLSocketFactory sf)
  {
    final String SIGNATURE = "getServerSocketFactory(SSLSocketFactory)";
    TRACE.entering(SIGNATURE, new Object[] { sf });

    ServerSocketFactory result = new SSLActiveDataSocketFactory(sf);

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * A non-static inner class, so accept() can reach the enclosing factory's sf_.
   */
  protected class SSLActiveDataServerSocket extends ServerSocket
  {
    public SSLActiveDataServerSocket(int port) throws IOException
    {
      super(port);
    }

    public SSLActiveDataServerSocket(int port, int backlog) throws IOException
    {
      super(port, backlog);
    }

    public SSLActiveDataServerSocket(int port, int backlog, InetAddress bindAddr)
        throws IOException
    {
      super(port, backlog, bindAddr);
    }

    @Override
    public Socket accept() throws IOException
    {
      final String SIGNATURE = "accept()";
      TRACE.entering(SIGNATURE);

      // Blocks until a peer connects; the plain socket, the peer's host name from getHostName
      // (which can need a reverse lookup) and its remote port are then passed to sf_.
      Socket sock = super.accept();

      // wrap the accepted plain data connection into an SSL socket
      Socket result = sf_.createSocket(sock, sock.getInetAddress().getHostName(), sock
          .getPort(), true);

      TRACE.exiting(SIGNATURE, result);
      return result;
    }
  }
}
