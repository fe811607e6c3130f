package com.sap.aii.security.lib.net.ssl;

import com.sap.aii.security.lib.net.SocketFactory;
import com.sap.aii.security.lib.net.ssl.impl.IAIKSSLSocketFactoryImpl;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.net.Socket;

/**
 * This class returns SSL socket factories.
 *
 * An SSLSocketFactory creates SSLSockets.
 *
 * @see com.sap.aii.security.lib.net.ssl.SSLContextFactory
 * @see com.sap.aii.security.lib.net.ssl.SSLContext
 *
 */
public abstract class SSLSocketFactory extends SocketFactory {

  /**
   * Location
   */
  private final static Location TRACE = Location.getLocation(SSLSocketFactory.class);

  /**
   * Versioning-Id
   */
  public static final String VERSION_ID = "$Id: //tc/xpi.af/NW731EXT_08_REL/src/_security_library/plib/api/com/sap/aii/security/lib/net/ssl/SSLSocketFactory.java#1 $";
  
  /**
   * The version of this class
   */
  public final static String VERSION = "1612";

  /**
   * The default factory.
   */
  private static SocketFactory defaultFactory_ = null;

  /**
   * The default SSL context.
   */
  private static SSLContext defaultSSLContext_ = null;

  /**
   * Creates an instance of the <CODE>SSLSocketFactory</CODE>.
   */
  protected SSLSocketFactory() {

  } // constructor

  /**
   * Creates a SSLSocketFactory.
   *
   * @return the default SSLSocketFactory
   */
  public static SocketFactory getDefault() {
    final String SIGNATURE = "getDefault()";
    TRACE.entering(SIGNATURE);

    // This lazy setup is not synchronized, so two threads calling at the same time may each build
    // a context and a factory; the last assignment wins.
    if (defaultSSLContext_ == null) {
      defaultSSLContext_ = SSLContextFactory.createContext();
    }
    // After first use the default factory is fixed for the life of the class, even if the default
    // managers change.
    if (defaultFactory_ == null) {
      defaultFactory_ = new IAIKSSLSocketFactoryImpl(defaultSSLContext_);
    } // if

    TRACE.exiting(SIGNATURE, defaultFactory_);

    return defaultFactory_;
  } // getDefault

  /**
   * Returns a SSL socket factory for the specified SSL context.
   *
   * @param context the SSL context
   * @return a socket factory
   */
  static SSLSocketFactory getSocketFactory(SSLContext context) {
    final String SIGNATURE = "getSocketFactory(SSLContext)";
    TRACE.entering(SIGNATURE, new Object[] { context });

    // The factory is created per call and not cached, unlike the one from getDefault.
    SSLSocketFactory sf = new IAIKSSLSocketFactoryImpl(context);

    TRACE.exiting(SIGNATURE, sf);
    return sf;
  } // getSocketFactory

  /**
   * Create a socket on top of an existing socket for the given host, port,
   * and autoclose mode.
   *
   * @param socket an existing socket
   * @param hostname The hostname of the server the socket shall connect to.
   * @param port The port of the server the socket shall connect to.
   * @param autoClose Specifies if the underlying socket will be closed when
   * the returned socket is closed.
   * 
   * @return a socket connected to the server
   * @exception IOException in case of an I/O error
   */
  public abstract Socket createSocket(Socket socket,
                                      String hostname,
                                      int port,
                                      boolean autoClose)
                  throws IOException;

} // SSLSocketFactory
