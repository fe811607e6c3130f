package com.sap.aii.security.lib.net.ssl;

import com.sap.tc.logging.Location;

/**
 * Base class of SSL contexts. An SSL context acts as a factory for SSL
 * socket factories.
 * 
 * A typical use will create an SSL context through the
 * <CODE>SSLContextFactory</CODE> and then create an SSL socket factory to
 * build sockets for connecting to some SSL server.
 * 
 * <p><font name="CLASS-IS-VISIBLE">CLASS-IS-VISIBLE: </font>Java-API
 * 
 * @see com.sap.aii.security.lib.net.ssl.SSLSocketFactory
 * @see com.sap.aii.security.lib.net.ssl.SSLContextFactory
 */
public class SSLContext {

  // ---------------------------------------------------------------------
  // ATTRIBUTE
  // ---------------------------------------------------------------------

  /** location */
  private final static Location TRACE = Location.getLocation(SSLContext.class);

  /** Versioning-Id */
  public static final String VERSION_ID = "$Id: //tc/xpi.af/NW731EXT_08_REL/src/_security_library/plib/api/com/sap/aii/security/lib/net/ssl/SSLContext.java#1 $";
  
  /** The version of this class */
  public final static String VERSION = "1613";


  // ---------------------------------------------------------------------
  // CONSTRUCTOR
  // ---------------------------------------------------------------------

  /**
   * Creates an instance of the <CODE>SSLContext</CODE>.
   */
  protected SSLContext() {

  } // constructor


  /**
   * Returns a socket factory for this <CODE>SSLContext</CODE>.
   *
   * @return a socket factory.
   */
  public SSLSocketFactory getSocketFactory()  {
    // The trace signature reads "createContext()" although this method is getSocketFactory, so
    // trace entries from here appear under that name.
    final String SIGNATURE = "createContext()";
    TRACE.entering(SIGNATURE);
    // Each call builds a new factory bound to this context; nothing is cached on the instance.
    SSLSocketFactory result = SSLSocketFactory.getSocketFactory(this);
    TRACE.exiting(SIGNATURE, result);

    return result;
  } // getSocketFactory

} // SSLContext
