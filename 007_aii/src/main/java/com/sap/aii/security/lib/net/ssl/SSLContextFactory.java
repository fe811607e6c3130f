package com.sap.aii.security.lib.net.ssl;

import com.sap.aii.security.lib.net.ssl.impl.DefaultKeyManagerImpl;
import com.sap.aii.security.lib.net.ssl.impl.DefaultTrustManagerImpl;
import com.sap.aii.security.lib.net.ssl.impl.IAIKSSLContextImpl;
import com.sap.tc.logging.Location;

/**
 * Creates instances of an SSLContext and returns them to the caller.
 *
 * <p><font name="CLASS-IS-VISIBLE">CLASS-IS-VISIBLE: </font>Java-API
 *
 */
public class SSLContextFactory {

  /** location */
  private final static Location TRACE =
    Location.getLocation(SSLContextFactory.class);

  /** Versioning-Id */
  public static final String VERSION_ID = "$Id: //tc/xpi.af/NW731EXT_08_REL/src/_security_library/plib/api/com/sap/aii/security/lib/net/ssl/SSLContextFactory.java#1 $";
  
  /** The version of this class */
  public final static String VERSION = "2122";

  /** default key manager */
  private static X509KeyManager defaultKeyManager_ = null;

  /** default trust manager */
  private static X509TrustManager defaultTrustManager_ = null;


  /**
   * Creates an instance of the <CODE>SSLContextFactory</CODE> that is not
   * allowed to be instantiated outside this package.
   */
  protected SSLContextFactory() {

  } // constructor


  /**
   * Creates a SSLContext.
   *
   * @return the returned SSLContext will have the default key and trust manager
   */
   //Synchronized because of defaultKeyManager_ and defaultTrustManager_
  public static synchronized SSLContext createContext()  {
    // Both default managers are created lazily on first call and then shared by every context this
    // method returns.
    final String SIGNATURE = "createContext()";
    TRACE.entering(SIGNATURE);
    
    // Runs under the class lock, so concurrent first calls cannot create two default key managers.
    if (defaultKeyManager_ == null) {
       defaultKeyManager_ = new DefaultKeyManagerImpl();
    } // if

    if (defaultTrustManager_ == null) {
      defaultTrustManager_ = new DefaultTrustManagerImpl();
    } // if

    // Every call returns a new context, but all of them wrap the same shared default managers.
    SSLContext result =
      createContext(defaultKeyManager_, defaultTrustManager_);

    TRACE.exiting(SIGNATURE, result);
    return result;
  } // createContext


  /**
   * Creates an SSL context.
   *
   * @param keyManager A key manager.
   * @param trustManager A trust manager.
   *
   * @return an ssl context
   */
  public static SSLContext createContext (X509KeyManager keyManager, X509TrustManager trustManager) {
    final String SIGNATURE = "createContext(X509KeyManager, X509TrustManager)";
    TRACE.entering(SIGNATURE, new Object[] { keyManager, trustManager });

    // Null managers are passed through unchecked; whatever the implementation does with them
    // applies here.
    SSLContext result = new IAIKSSLContextImpl(keyManager, trustManager);

    TRACE.exiting(SIGNATURE, result);
    return result;
  } // createContext

  
  /**
   * Creates an SSL context.
   *
   * @param keyManager A key manager.
   * @param trustManager A trust manager.
   * @param strictHostnameChecking Whether the remote peer's hostname is
   * checked strictly.
   *
   * @return an ssl context
   */
  public static SSLContext createContext
  (X509KeyManager keyManager, X509TrustManager trustManager, boolean strictHostnameChecking) {
    // This overload traces with the two-argument signature and does not log the
    // strictHostnameChecking flag, so trace output cannot tell the overloads apart.
    final String SIGNATURE = "createContext(X509KeyManager, X509TrustManager)";
    TRACE.entering(SIGNATURE, new Object[] { keyManager, trustManager });

    SSLContext result =
      new IAIKSSLContextImpl(keyManager, trustManager, strictHostnameChecking);

    TRACE.exiting(SIGNATURE, result);
    return result;
  } // createContext

} // SSLContextFactory
