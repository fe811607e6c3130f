package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.net.cert.CertificateService;
import com.sap.aii.af.sdk.xi.util.Categories;

import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.provider.IAIK;
import iaik.security.ssl.DefaultSessionManager;
import iaik.security.ssl.KeyAndCert;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLContext;
import iaik.security.ssl.SSLServerContext;
import iaik.security.ssl.SSLServerSocket;
import iaik.security.ssl.SSLSocket;
import iaik.security.ssl.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;

/**
 * A factory class to create client and server sockets for SSL connections.
 */

public class SSLSocketFactory {

  static {
      // use the IAIK crypt provider
      IAIK.addAsProvider(true);
  }
  
  /**
   * Revision identifier
   */
  public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/SSLSocketFactory.java#1 $";

  /**
   * Logging and tracing object
   */
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  /**
   * Returns the minimal protocol version that is allowed to be used for SSL connection from the SSL module
   *
   * @return minimal protocol version (String)
   */
  public String getMinSslVersion() {
	  // Null means unset; a limit is only applied when both the minimal and the maximal version
	  // are set.
	  return minSslVersion;
  }
  
  /**
   * Sets the minimal protocol version that is allowed to be used for SSL connection from the SSL module
   *
   * @param minSslVersion - minimal protocol version (String)
   */
  public void setMinSslVersion(String minSslVersion) {
	  // Not checked here; isSslVersionValid can test a name first. The value is used for contexts
	  // created after this call.
	  this.minSslVersion = minSslVersion;
  }
  
  /**
   * Returns the maximal protocol version that is allowed to be used for SSL connection from the SSL module
   *
   * @return maximal protocol version (String)
   */
  public String getMaxSslVersion() {
	  return maxSslVersion;
  }
  
  /**
   * Sets the maximal protocol version that is allowed to be used for SSL connection from the SSL module
   *
   * @param maxSslVersion - maximal protocol version (String)
   */
  public void setMaxSslVersion(String maxSslVersion) {
	  // Takes effect together with the minimal version only; if either one is null, setSSLVersion
	  // leaves the context's default versions.
	  this.maxSslVersion = maxSslVersion;
  }
  private String minSslVersion;
  private String maxSslVersion;

  /**
   * Hides a secret value in trace output.
   */
  private static Object maskSecret(Object secret) {
    // Null stays null, so a trace still shows whether a secret was given. Any other value becomes
    // the same fixed mask, so neither content nor length appears.
    return secret == null ? null : "******";
  }

  /**
   * Reads the private key and the certificate chain from a PKCS#12 file.
   *
   * @param certificateFileName absolute path to the certificate file
   * @param password            the certificate password
   * @return the key and certificate chain read from the file
   */
  private KeyAndCert getKeyAndCert(String certificateFileName, char[] password, Writer sslSw) throws SSLException {
    String SIGNATURE = "getKeyAndCert";
    TRACE.entering(SIGNATURE,new Object[]{certificateFileName, password, sslSw});

    // Stays null on failure, which is what the exiting trace then reports.
    KeyAndCert kc = null;
    InputStream cin = null;
    
    try
    {
        // A missing or unreadable file fails here and ends up as the SSLException below.
        cin = new FileInputStream(certificateFileName);
        
        PKCS12 pkcs12 = new PKCS12(cin);
        // A wrong password fails here, before any key or certificate is read.
        pkcs12.decrypt(password);
        PrivateKey pk = pkcs12.getKeyBag().getPrivateKey();      
        CertificateBag[]certbags = pkcs12.getCertificateBags();
        
        // A file with a key but no certificate is rejected. The CertificateException is wrapped
        // like every other failure below.
        if ( certbags.length < 1 )
        {
            throw new CertificateException("no certificate found.");
        }
        
        // The chain keeps the order of the certificate bags in the file.
        X509Certificate[] certchain = new X509Certificate[certbags.length];
        
        for (int i = 0; i < certbags.length; i++)
        {
            certchain[i] = certbags[i].getCertificate();
        }
        
        kc = new KeyAndCert(certchain, pk);
        return kc;

    } catch(Exception e) {
        // Any failure is traced, echoed to the debug stream when there is one, and rethrown as
        // SSLException naming the file. This method never returns null.
        TRACE.getLocation().traceThrowableT(500, SIGNATURE, "Error occurred reading the certificate file.", e);
        if (sslSw != null) {
            // Failures while writing the debug output are ignored, so the reported error is always
            // the original one.
            try {
                sslSw.write("Failed to instantiate Key and Certificate; ");
                e.printStackTrace(new PrintWriter(sslSw));
            } catch(IOException ioe) {}
        }
        throw new SSLException("Failed to instantiate Key and Certificate from file " + certificateFileName, e);
    } finally {
        // The stream is closed on both success and failure. A close error is only traced and never
        // replaces the result or the thrown exception.
        if ( cin != null ) { try { cin.close(); } catch (IOException e) { TRACE.getLocation().traceThrowableT(400, SIGNATURE, "Error closing the certificate file '{0}'", new Object[] {certificateFileName}, e); } }
        TRACE.exiting(SIGNATURE, kc);
    }
  }

  /**
   * Creates a server SSL socket based on a user's certificate and key.
   *
   * @param port                port to listen on
   * @param certificateFileName absolute path to the certificate file
   * @param password            the certificate password
   * @throws Exception
   */
  public ServerSocket createServerSocket(int port, String certificateFileName,
                                         String password, Writer sslSw) throws Exception 
  {
    return createServerSocket (port, certificateFileName, password, false, sslSw);
  }

  /**
   * Creates a server SSL socket based on a user's certificate and key.
   *
   * @param port                port to listen on
   * @param certificateFileName absolute path to the certificate file
   * @param password            the certificate password
   * @param reqcert             true if the server socket should request
   *                            client certificates
   * @throws Exception
   */
  public ServerSocket createServerSocket(int port, String certificateFileName,
                                         String password, boolean reqcert, Writer sslSw) 
                                        throws Exception {
      return createServerSocket (port, certificateFileName, password, 
                                 null, null, reqcert, sslSw);
  }

  /**
   * Creates a server SSL socket based on a user's certificate and key.
   *
   * @param port                port to listen on
   * @param certificateFileName absolute path to the certificate file
   * @param password            the certificate password
   * @param cts                 true if terminated SSL sessions should be
   *                            kept in cache for future usage.
   * @throws Exception
   */
  public ServerSocket createServerSocket(int port, String certificateFileName,
                                         String password, Writer sslSw, boolean cts ) throws Exception 
  {
      return createServerSocket( port, certificateFileName, password,
                                 null, null, false, false, sslSw, true );
  }


  /**
   * Creates a server SSL socket based on a user's certificate and key.
   *
   * @param port                 port to listen on
   * @param certificateFileName  absolute path to the certificate file
   * @param password             the certificate password
   * @param trustedStoreFileName trusted certificate store. If <code>null</code> no trusted certificates are added 
   * @param sslSw                debug stream
   * @param trustedStorePassword trusted certificate store password. If <code>null</code> no trusted certificates are added 
   * @param reqcert              true if the server socket should request
   *                             client certificates
   * @throws Exception
   */
  public ServerSocket createServerSocket(int port, String certificateFileName,
                                         String password, String trustedStoreFileName, 
                                         String trustedStorePassword, boolean reqcert, Writer sslSw) throws Exception 
  { 
      return createServerSocket( port, certificateFileName, password,
                                 trustedStoreFileName, trustedStorePassword,
                                 false, reqcert, sslSw, true );
  }

  /**
   * Creates a server SSL socket based on a user's certificate and key.
   *
   * @param port                 port to listen on
   * @param certificateFileName  absolute path to the certificate file
   * @param password             the certificate password
   * @param trustedStoreFileName trusted certificate store. If <code>null</code> no trusted certificates are added 
   * @param trustedStorePassword trusted certificate store password. If <code>null</code> no trusted certificates are added 
   * @param replace              if true, use an SSLChainVerifier to verifiy 
   *                             certificate chains using the specified
   *                             trusted certificates
   * @param reqcert              true if the server socket should request
   *                             client certificates
   * @param sslSw                debug stream
   * @param cts                  true if terminated SSL sessions should be
   *                             kept in cache for future usage.
   * @throws Exception
   */
  public ServerSocket createServerSocket( int port, String certificateFileName, String password,
                                          String trustedStoreFileName, String trustedStorePassword,
                                          boolean replace, boolean reqcert, Writer sslSw, boolean cts ) 
                                     throws SSLException 
  {
    String SIGNATURE = "createServerSocket";
    
    // Passwords go through maskSecret so that only their presence shows in the trace.
    TRACE.entering(SIGNATURE,new Object[]{new Integer(port), certificateFileName, maskSecret(password), trustedStoreFileName, maskSecret(trustedStorePassword), 
                                          Boolean.valueOf(replace), Boolean.valueOf(reqcert), sslSw, Boolean.valueOf(cts)});
    
    ServerSocket so = null;
    
    try
    {
      // The key reader takes a char array. A null password throws here inside the try and surfaces
      // as the SSLException below.
      char[]password_cc = new char[password.length()]; 
      password.getChars( 0, password_cc.length, password_cc, 0 );
      
      KeyAndCert keyAndCert = getKeyAndCert(certificateFileName, password_cc, sslSw);
      // Any step that fails from here on is reported as SSLException naming the port; this method
      // does not return null.
      SSLServerContext sslCtx = new SSLServerContext();
      // Set the Ssl min/max version if they are defined and valid
      setSSLVersion(sslCtx,SIGNATURE);
      // The same chain and key are registered both as the RSA certificate and as server
      // credentials.
      sslCtx.setRSACertificate(keyAndCert.getCertificateChain(),keyAndCert.getPrivateKey());
      sslCtx.addServerCredentials(keyAndCert);
      // Called after the versions and both credential calls, so it works on the final settings of
      // the context.
      sslCtx.updateCipherSuites();
      // set trusted certificates
      if (trustedStoreFileName != null && trustedStorePassword != null )
      {
          // Trusted certificates are loaded only when both the store name and its password are
          // given.
          CertificateService certservice = CertificateService.getInstance(
                  trustedStoreFileName, trustedStorePassword, null );
          
          X509Certificate[]certs = certservice.getAllX509Certificates();
          
          if (certs != null) 
          {
              // When replace is set, the verifier is swapped before the certificates are added.
              // The certificates are added to the context whether or not replace is set.
              if (replace)
                  sslCtx.setChainVerifier(new SSLChainVerifier(certs));

              for (int i = 0; i < certs.length; i++) 
                      sslCtx.addTrustedCertificate(certs[i]);
          }
          
          // Only reached when a trust store name and password were given, so without them reqcert
          // has no effect. It is still applied when the store holds no X.509 certificates.
          sslCtx.setRequestClientCertificate(reqcert);
      }
      
      // set the debug stream
      if (sslSw != null) 
      {
          sslCtx.setDebugStream(sslSw);
      }
      
      // set whether terminated sessions are cached
      if ( cts )
      {
          // Only called when true; false leaves the context's own default.
          sslCtx.setCacheTerminatedSessions(cts);
      }
      
      // create the ServerSocket
      so = new SSLServerSocket(port, sslCtx);
      
      return so;

    } catch(Exception e) {
        TRACE.getLocation().traceThrowableT(500, SIGNATURE, "Error creating server SSL socket", e);
      if (sslSw != null) {
        try {
          sslSw.write("failed to create an SSL server socket; ");
          e.printStackTrace(new PrintWriter(sslSw));
        } catch(Exception e1) {}
      }
      throw new SSLException("Failed to create an SSL server socket on port " + port, e);
    } finally {
        TRACE.exiting(SIGNATURE, so);
    }
  }    


  /**
   * Creates a client SSL socket, operating in anonymous mode.
   * This socket can only be used for connections where client
   * authentication is not a requirement.
   *
   * @param host  host name or IP address
   * @param port  port number
   */
  public Socket createSocket(String host, int port, Writer sslSw) {
    // With no certificate file and no trust store, neither client credentials nor trusted
    // certificates are set on the context.
    return createSocket(host, port, (String) null, null, null, null, false, sslSw, true);
  }
  
  /**
   * Creates a client SSL socket, operating in anonymous mode.
   * This socket can only be used for connections where client
   * authentication is not a requirement.
   *
   * @param host  host name or IP address
   * @param port  port number
   */
  public Socket createSocket(String host, int port, Writer sslSw, boolean cts) {
    // Same as above, but the caller decides whether terminated sessions are cached.
    return createSocket(host, port, (String) null, null, null, null, false, sslSw, cts);
  }

  /**
   * Creates a client SSL socket, operating in client authentication mode
   * but without explicitly setting a trust store.
   *
   * @param host                host name or IP address
   * @param port                port number
   * @param certificateFileName absolute path to the certificate file
   * @param certificatePassword certificate file password
   */
  public Socket createSocket(String host, int port, String certificateFileName,
                             String certificatePassword, Writer sslSw ) {
    // No trust store name or password is passed, so only the client credentials are set.
    return createSocket(host, port, certificateFileName, certificatePassword, null, null, false, sslSw, true);
  }

  /**
   * Creates a client SSL socket, operating in client authentication mode.
   *
   * @param host                 host name or IP address
   * @param port                 port number
   * @param certificateFileName  absolute path to the certificate file
   * @param certificatePassword  certificate file password            
   * @param trustedStoreFileName  trusted certificate store. If <code>null</code> no trusted certificates are added 
   * @param trustedStorePassword  trust store password. If <code>null</code> no trusted certificates are added 
   * @param replace              if true, use an SSLChainVerifier to verifiy 
   *                             certificate chains using the specified
   *                             trusted certificates
   * @param sslSw                debug stream
   */
  public Socket createSocket(String host, int port, String certificateFileName,
                             String certificatePassword, String trustedStoreFileName, 
                             String trustedStorePassword, 
                             boolean replace, Writer sslSw) {
    return createSocket(host, port, certificateFileName, certificatePassword, trustedStoreFileName, trustedStorePassword, replace, sslSw, true);
  }

  /**
   * Creates a client SSL socket, operating in client authentication mode.
   *
   * @param host                 host name or IP address
   * @param port                 port number
   * @param certificateFileName  absolute path to the certificate file
   * @param password             certificate file password
   * @param trustedStoreFileName  trusted certificate store. If <code>null</code> no trusted certificates are added.
   * @param trustedStorePassword  trust store password. If <code>null</code> no trusted certificates are added.
   */
  public Socket createSocket(String host, int port, String certificateFileName,
                             String password, String trustedStoreFileName, String trustedStorePassword, Writer sslSw) 
  {
    return createSocket(host, port, certificateFileName, password, trustedStoreFileName, trustedStorePassword, false, sslSw);
  }

  /**
   * Creates a client SSL socket.
   *
   * @param host                 host name or IP address
   * @param port                 port number
   * @param ks                   keystore containing the certificate
   * @param alias                keystore alias for to the certificate
   * @param sslSw                debug stream  
   */
  public Socket createSocket(String host, int port, KeyStore ks, String alias, Writer sslSw) {
    return createSocket(host, port, ks, alias, sslSw, true);
  }
  
  /**
   * Creates a client SSL socket, operating in client authentication mode
   * without explicitly setting a trust store.
   *
   * @param host                 host name or IP address
   * @param port                 port number
   * @param certificateFileName  absolute path to the certificate file
   * @param certificatePassword  certificate file password
   * @param replace             if true, use an SSLChainVerifier to verifiy 
   *                            certificate chains using the specified
   *                            trusted certificates
   * @param sslSw               debug stream
   * @param cts                 true to use a cache for terminated SSL sessions
   */
  public Socket createSocket(String host, int port, String certificateFileName,
                             String certificatePassword, boolean replace, Writer sslSw, boolean cts ) {
    return createSocket(host, port, certificateFileName, certificatePassword, null, null, replace, sslSw, cts);
  }
  
  /**
   * Creates a client SSL socket, operating in client authentication mode
   * without explicitly setting a trust store.
   *
   * @param host                 host name or IP address
   * @param port                 port number
   * @param certificateFileName  absolute path to the certificate file
   * @param certificatePassword  certificate file password
   * @param sslSw               debug stream
   * @param cts                 true to use a cache for terminated SSL sessions
   */
  public Socket createSocket(String host, int port, String certificateFileName,
                             String certificatePassword, Writer sslSw, boolean cts) 
  {
    return createSocket(host, port, certificateFileName, certificatePassword, null, null, false, sslSw, cts);
  }

  /**
   * Creates a client SSL socket with the given client credentials.
   *
   * @param host       host name or IP address
   * @param port       port number
   * @param certs      user certificate chain
   * @param key        user private key
   * @param sslSw      debug stream
   */
  public Socket createSocket(String host, int port, X509Certificate[] certs,
                             PrivateKey key, Writer sslSw ) {
    return createSocket(host, port, certs, key, sslSw, true);
  }

  /**
   * Creates a client SSL socket, using the certificate store to verify
   * the server. This DOES not use any secure stores to fetch the certificate
   * and key.
   *
   * @param host                  host name or IP address
   * @param port                  port number
   * @param certificateFileName   absolute path to the user certificate 
   * @param certificatePassword   certificate file password  
   * @param trustedStoreFileName  trusted certificate store. If <code>null</code> no trusted certificates are added 
   * @param trustedStorePassword  trust store password. If <code>null</code> no trusted certificates are added
   * @param replace               if true, use an SSLChainVerifier to verifiy 
   *                              certificate chains using the specified
   *                              trusted certificates
   * @param sslSw           debug stream
   * @param cts             true to use a cache for terminated SSL sessions
   */
  public Socket createSocket(String host, int port, 
                             String certificateFileName, String certificatePassword,
                             String trustedStoreFileName, String trustedStorePassword, 
                             boolean replace, Writer sslSw, boolean cts ) {
    // Host name verification stays off on this path.
    return createSocket( host, port, certificateFileName, certificatePassword, 
                          trustedStoreFileName, trustedStorePassword, replace, sslSw, cts, false);                             
  }

  /**
   * Creates a client SSL socket, using the certificate store to verify
   * the server. This DOES not use any secure stores to fetch the certificate
   * and key.
   *
   * @param host                  host name or IP address
   * @param port                  port number
   * @param certificateFileName   absolute path to the user certificate 
   * @param certificatePassword   certificate file password  
   * @param trustedStoreFileName  trusted certificate store. If <code>null</code> no trusted certificates are added 
   * @param trustedStorePassword  trust store password. If <code>null</code> no trusted certificates are added
   * @param replace               if true, use an SSLChainVerifier to verifiy 
   *                              certificate chains using the specified
   *                              trusted certificates
   * @param sslSw                debug stream
   * @param cts                  true to use a cache for terminated SSL sessions
   * @param hostVerification      Turn Host name verification on when creating the socket 
   * 
   */
  public Socket createSocket(String host, int port, 
                             String certificateFileName, String certificatePassword,
                             String trustedStoreFileName, String trustedStorePassword, 
                             boolean replace, Writer sslSw, boolean cts, boolean hostVerification ) 
  {
    String SIGNATURE = "createSocket(host, port, certificateFileName, certificatePassword, trustedStoreFileName, trustedStorePassword, replace, sslSw, cts, hostVerification)";
    
    TRACE.entering(SIGNATURE, new Object[]{host, new Integer(port), certificateFileName, maskSecret(certificatePassword), trustedStoreFileName, maskSecret(trustedStorePassword), 
                                           Boolean.valueOf(replace), sslSw, Boolean.valueOf(cts), Boolean.valueOf(hostVerification)});
    
    Socket so = null;
    
    try
    {
      
      // Every failure in this method is traced and turns into a null return, never an exception,
      // so callers must check for null.
      SSLClientContext sslCtx = new SSLClientContext();
      // Set the Ssl min/max version if they are defined and valid
      setSSLVersion(sslCtx,SIGNATURE);
        // set the debug stream
        sslCtx.setDebugStream(sslSw);
        
        // Client credentials are read only when both the file name and the password are given;
        // otherwise the socket works without them.
        if ( certificateFileName != null && certificatePassword != null ) 
        {
            char[]password_cc = new char[certificatePassword.length()]; 
            certificatePassword.getChars( 0, password_cc.length, password_cc, 0 );
          
            KeyAndCert keyAndCert = getKeyAndCert(certificateFileName,password_cc,sslSw);
            
            if ( keyAndCert == null ) return null;
            
            sslCtx.addClientCredentials(keyAndCert);
        }
        
        // set trusted certificates
        if (trustedStoreFileName != null && trustedStorePassword != null )
        {
            CertificateService certservice = CertificateService.getInstance(
                    trustedStoreFileName, trustedStorePassword, null );
            
            X509Certificate[]certs = certservice.getAllX509Certificates();

            if (certs != null) {
                if (replace)
                    sslCtx.setChainVerifier(new SSLChainVerifier(certs));

                for (int i = 0; i < certs.length; i++) 
                    sslCtx.addTrustedCertificate(certs[i]);
            }
        }

        // set whether terminated sessions are cached
        if ( cts )
        {
            sslCtx.setCacheTerminatedSessions(cts);
        }
        
        // Each call gets its own session manager instance, so none is shared between sockets
        // created by separate calls.
        sslCtx.setSessionManager(new DefaultSessionManager());
        
        // Activate host name verification of server certificates if requested
        if (hostVerification) {
            // Must stay after the setChainVerifier call above. Otherwise a replaced verifier would
            // not carry the server name check. Only set when true, so false keeps the verifier's
            // default.
            sslCtx.getChainVerifier().setCheckServerName(hostVerification);   
        }
        
        // create the socket
        so = new SSLSocket(host, port, sslCtx);

        return so;

    } catch (Exception e) {
        TRACE.getLocation().traceThrowableT(500, SIGNATURE, "Error creating client SSL socket", e);
        return null;
    } finally {
        TRACE.exiting(SIGNATURE, so);
    }
  }

  /**
   * Creates a client SSL socket, using a certificate store to verify
   * the server.
   *
   * @param host      host name or IP address
   * @param port      port number
   * @param trusted   trusted certificate store
   * @param sslSw      debug stream
   */
  public Socket createSocket(String host, int port, X509Certificate[] trusted, Writer sslSw ) {
    // Without certificates and key, the context gets no client credentials, only the trusted
    // certificates.
    return createSocket( host, port, trusted, false, sslSw);
  }
  
  /**
   * Creates a client SSL socket, using a certificate store to verify
   * the server.
   *
   * @param host      host name or IP address
   * @param port      port number
   * @param trusted   trusted certificate store
   * @param replace   if true, use an SSLChainVerifier to verifiy 
   *                  certificate chains using the specified
   *                  trusted certificates
   * @param sslSw      debug stream
   */
  public Socket createSocket(String host, int port, X509Certificate[] trusted,
                             boolean replace, Writer sslSw ) {
    // Null certificates and key mean createSSLCLientContext adds no client credentials.
    return createSocket(host, port, (X509Certificate[]) null,(PrivateKey) null, trusted, replace, sslSw, true);
  }
  
  /**
   * Creates a client SSL socket.
   *
   * @param host   host name or IP address
   * @param port   port number
   * @param ks     keystore containing the certificate
   * @param alias  keystore alias for to the certificate
   * @param sslSw   debug stream
   * @param cts    true to use a cache for terminated SSL sessions
   */
  public Socket createSocket(String host, int port, KeyStore ks, String alias, Writer sslSw, boolean cts) {
    // No trusted certificates are added on this path.
    return createSocket(host, port, ks, alias, (X509Certificate[]) null, false, sslSw, cts);
  }

  /**
   * Creates a client SSL socket, using a certificate store to verify
   * the server.
   *
   * @param host      host name or IP address
   * @param port      port number
   * @param ks        keystore containing the certificate
   * @param alias     keystore alias for to the certificate
   * @param trusted   trusted certificate store
   * @param replace   if true, use an SSLChainVerifier to verifiy 
   *                  certificate chains using the specified
   *                  trusted certificates
   * @param sslSw   debug stream
   */
  public Socket createSocket(String host, int port, KeyStore ks, String alias,
                             X509Certificate[] trusted, boolean replace, Writer sslSw ) {
    return createSocket(host, port, ks, alias, trusted, replace, sslSw, true);
  }

  /**
   * Creates a client SSL socket, using a certificate store to verify
   * the server.
   *
   * @param host      host name or IP address
   * @param port      port number
   * @param ks        keystore containing the certificate
   * @param alias     keystore alias for to the certificate
   * @param trusted   trusted certificate store
   * @param sslSw   debug stream
   */
  public Socket createSocket(String host, int port, KeyStore ks, String alias,
                             X509Certificate[] trusted, Writer sslSw ) {
    return createSocket(host, port, ks, alias, trusted, false, sslSw);
  }

  /**
   * Creates a client SSL socket.
   *
   * @param host      host name or IP address
   * @param port      port number
   * @param ks        keystore containing the certificate
   * @param alias     keystore alias to the certificate
   * @param trusted   trusted certificate store
   * @param replace   if true, use an SSLChainVerifier to verifiy 
   *                  certificate chains using the specified
   *                  trusted certificates
   * @param sslSw   debug stream
   * @param cts       true to use a cache for terminated SSL sessions
   */
  public Socket createSocket(String host, int port, KeyStore ks, String alias,
                             X509Certificate[] trusted, boolean replace, Writer sslSw, boolean cts) {
	return createSocket(host,port,ks,alias,trusted,replace,sslSw,cts,false);  
  }
  
  /**
   * Creates a client SSL socket.
   *
   * @param host      host name or IP address
   * @param port      port number
   * @param ks        keystore containing the certificate
   * @param alias     keystore alias to the certificate
   * @param trusted   trusted certificate store
   * @param replace   if true, use an SSLChainVerifier to verifiy 
   *                  certificate chains using the specified
   *                  trusted certificates
   * @param sslSw     debug stream
   * @param cts       true to use a cache for terminated SSL sessions
   * @param hostVerification      Turn Host name verification on when creating the socket                
   */
  
  public Socket createSocket(String host, int port, KeyStore ks, String alias,
                             X509Certificate[] trusted, boolean replace, Writer sslSw, boolean cts, boolean hostVerification) {
    
    String SIGNATURE = "createSocket(host, port, ks, alias, trusted, replace, sslSw, cts, hostVerification)";
    
    TRACE.entering( SIGNATURE, new Object[]{ host, new Integer(port), ks, alias, trusted,
                                             Boolean.valueOf(replace), sslSw, Boolean.valueOf(cts), Boolean.valueOf(hostVerification)});
    
    Socket so = null;
    
    try {
        SSLClientContext sslCtx = new SSLClientContext();

        // set the debug stream
        sslCtx.setDebugStream(sslSw);
        
       // Set the Ssl min/max version if they are defined and valid
        setSSLVersion(sslCtx,SIGNATURE);
 

        // A null keystore gives a context without client credentials.
        if (ks != null) {
            Certificate[] certs = ks.getCertificateChain(alias);
            // If the alias has no chain, the alias with the suffix _cert is tried. Only when both
            // lookups fail does the method give up, with a null result.
            if (certs == null) 
                certs = ks.getCertificateChain(alias + "_cert");
            if (certs == null) 
                throw new IOException(
                    "No certificate chain found for " + alias);
            // Each entry must be an X509Certificate; any other type throws ClassCastException,
            // which ends in a null return.
            X509Certificate[] xcerts = new X509Certificate[certs.length];
            for (int i = 0; i < certs.length; i++) 
                xcerts[i] = (X509Certificate) certs[i];
            // The key is read with a null password. A missing key, or a failure reading it, also
            // ends in a null return.
            PrivateKey key = (PrivateKey) ks.getKey(alias, null);

            if (key == null) throw new IOException("No private key found for " + alias);
            sslCtx.addClientCredentials(xcerts,key);
        }
        
        if (trusted != null) 
        {
            // Unlike createSSLCLientContext, the verifier is only replaced when trusted
            // certificates are given.
            if (replace) sslCtx.setChainVerifier(new SSLChainVerifier(trusted));
            for (int i = 0; i < trusted.length; i++) sslCtx.addTrustedCertificate(trusted[i]);
        } 
        
        // set whether terminated sessions are cached
        if ( cts )
        {
            sslCtx.setCacheTerminatedSessions(cts);
        }
        
        sslCtx.setSessionManager(new DefaultSessionManager());
        
        // Set the host name verification
        if (hostVerification) {
                // After the verifier replacement above, so the check applies to the verifier in
                // use.
                sslCtx.getChainVerifier().setCheckServerName(hostVerification);   
        }
        
        // Finally, start the SSL connection
        so = new SSLSocket(host,port,sslCtx);
        return so;

    } catch (Exception e) {
        TRACE.getLocation().traceThrowableT(500, SIGNATURE, "Error creating client SSL socket", e);
    } finally {
        TRACE.exiting( SIGNATURE, so );
    }
    
    // Only reached after an exception; the success path returns inside the try.
    return null;

  }

  /**
   * Creates a client SSL socket.
   *
   * @param host     host name or IP address
   * @param port     port number
   * @param certs    user certificate chain
   * @param key      user private key
   * @param sslSw   debug stream
   * @param cts      true to use a cache for terminated SSL sessions
   */
  public Socket createSocket(String host, int port, X509Certificate[] certs,
                             PrivateKey key, Writer sslSw, boolean cts) 
  {
    // No trusted certificates are passed and host name verification stays off.
    return createSocket(host, port, certs, key, null, false, sslSw, cts);
  }

  /**
   * Creates a client SSL socket, trusting a given certificate store.
   *
   * @param host      host name or IP address
   * @param port      port number
   * @param certs     user certificate chain
   * @param key       user private key
   * @param trusted   trusted certificate store
   * @param sslSw   debug stream
   */
  public Socket createSocket(String host, int port, X509Certificate[] certs,
                             PrivateKey key, X509Certificate[] trusted, Writer sslSw) 
  {
    return createSocket(host, port, certs, key, trusted, false, sslSw);
  }

  /**
   * Creates a client SSL socket, trusting a given certificate store.
   *
   * @param host      host name or IP address
   * @param port      port number
   * @param certs     user certificate chain
   * @param key       user private key
   * @param trusted   trusted certificate store
   * @param replace   if true, use an SSLChainVerifier to verifiy 
   *                  certificate chains using the specified
   *                  trusted certificates
   * @param sslSw   debug stream
   */
  public Socket createSocket(String host, int port, X509Certificate[] certs,
                             PrivateKey key, X509Certificate[] trusted,
                             boolean replace, Writer sslSw) {
    return createSocket(host, port, certs, key, trusted, replace, sslSw, true);
  }

  /**
   * Creates a client SSL socket, trusting a given certificate store.
   *
   * @param host      host name or IP address
   * @param port      port number
   * @param certs     user certificate chain
   * @param key       user private key
   * @param trusted   trusted certificate store
   * @param replace   if true, use an SSLChainVerifier to verifiy 
   *                  certificate chains using the specified
   *                  trusted certificates
   * @param sslSw   debug stream
   * @param cts       true to use a cache for terminated SSL sessions 
   * @param hostVerification      Turn Host name verification on when creating the socket   
   */
  public Socket createSocket(String host, int port, X509Certificate[] certs,
                             PrivateKey key, X509Certificate[] trusted,
                             boolean replace, Writer sslSw, boolean cts, boolean hostVerification) 
  {
    // uses createSSLCLientContext 
    String SIGNATURE = "createSocket";
    TRACE.entering(SIGNATURE,new Object[]{host, new Integer(port), certs, maskSecret(key), trusted, Boolean.valueOf(replace), sslSw , Boolean.valueOf(cts), Boolean.valueOf(hostVerification)});
    Socket so = null;
    try {

        // The helper does not set protocol versions, so they are applied on the returned context
        // just below, still before the socket exists.
        SSLClientContext sslCtx = createSSLCLientContext( certs, key, trusted,
                                  sslSw, cts, replace );

        setSSLVersion(sslCtx,SIGNATURE);
        
        // Activate host name verification for server certificates - Backend connections
        if (hostVerification) {
            // Runs on the verifier left by the helper, including a replaced one.
            sslCtx.getChainVerifier().setCheckServerName(hostVerification);   
        }

        // create the socket
        so = new SSLSocket(host, port, sslCtx);

        return so;
   } catch (Exception e) {
       // Traced at level 400 here, while the other client paths use 500. The result is still a
       // null return.
       TRACE.getLocation().traceThrowableT(400, SIGNATURE, "Error creating client SSL socket", e);
   } finally {
       TRACE.exiting(SIGNATURE,so);
   }
   return null;

  }
  
  /**
   * Creates a client SSL socket, trusting a given certificate store.
   *
   * @param host      host name or IP address
   * @param port      port number
   * @param certs     user certificate chain
   * @param key       user private key
   * @param trusted   trusted certificate store
   * @param replace   if true, use an SSLChainVerifier to verifiy 
   *                  certificate chains using the specified
   *                  trusted certificates
   * @param sslSw   debug stream
   * @param cts       true to use a cache for terminated SSL sessions
   */
  public Socket createSocket(String host, int port, X509Certificate[] certs,
                             PrivateKey key, X509Certificate[] trusted,
                             boolean replace, Writer sslSw, boolean cts) 
  {
      // Host name verification stays off on this path.
      return createSocket(host, port, certs, key, trusted, replace, sslSw, 
                          cts, false);
  }

  /**
   * Turns the automatic handshake on or off.
   *
   * @param soc the SSL socket
   * @param arg true to switch the automatic handshake on, false to switch it off
   */
  public void setAutoHandshake(Socket soc, boolean arg)
  {
  	((SSLSocket)soc).setAutoHandshake(arg);
  }
  
  /**
   * Initiates the SSL handshake depending on the identity of the SSL 
   * Socket client (client or server).
   *
   * @param soc the SSL socket
   * @throws java.io.IOException
   */
  public void startHandshake(Socket soc) throws IOException
  {
  	((SSLSocket)soc).startHandshake();
  }
  
  /**
   * Returns the name of the currently active CipherSuite for this SSL Socket.
   *
   * @param soc the SSL socket
   * @return the name of the currently active CipherSuite
   */
  public String getActiveCipherSuiteName(Socket soc )
  {
  	// The active suite is read from the IAIK socket; the socket must come from this factory.
  	return ((SSLSocket)soc).getActiveCipherSuite().getName();
  }
  /**
   * a client SSL socket to a proxy socket
   * @return Returns a client SSL socket 
   */
  public Socket createSocket(String targethost, int targetport, String proxyhost,
          int proxyport, X509Certificate[] trustedcerts, boolean b, Writer ssldebug,
		int timeout, String proxyUser, String proxyPassword,boolean hostVerification) {       
	  // Passes no client certificate or key, so only the trusted certificates reach the context.
	  return createSocket(targethost,targetport,proxyhost,proxyport,(X509Certificate[]) null,(PrivateKey) null,trustedcerts,false,ssldebug,timeout,proxyUser,proxyPassword,hostVerification);
  }
  /**
   * a client SSL socket to a proxy socket
   * @param hostVerification      Turn Host name verification on when creating the socket     
   * @return Returns a client SSL socket
   */
  public Socket createSocket(String targetHost, int targetPort, String proxyHost,
          int proxyPort, KeyStore certkeystore, String alias, X509Certificate[] trustedcerts, boolean replace, 
          Writer sslSw, boolean cts, int timeout, 
          String proxyUser, String proxyPassword,boolean hostVerification) 
  {     
  	  //	uses createSSLClientContextWithKeystore to use the certificate and key from the keystore
      String SIGNATURE = "createSocket(targetHost, targetPort, proxyHost, proxyPort, certkeystore, alias, trustedcerts, replace, sslSw, cts, proxyUser, proxyPassword)";
      // Only the proxy password is masked in the trace; the proxy user is logged as given.
      TRACE.entering(SIGNATURE,new Object[]{targetHost, new Integer(targetPort), proxyHost,
                 new Integer(proxyPort), certkeystore, alias, trustedcerts, 
                 Boolean.valueOf(replace) ,sslSw, Boolean.valueOf(cts), proxyUser, maskSecret(proxyPassword)});  
      Socket so = null;
      Socket proxySocket = null;
      try {
    	  //Create the SSLContext
    	  SSLClientContext sslCtx = createSSLClientContextWithKeystore(certkeystore,alias,trustedcerts,replace, sslSw, cts);
    	  // Unlike the non-proxy paths, this is called for false as well, so the flag is always
    	  // set to the caller's value.
    	  sslCtx.getChainVerifier().setCheckServerName(hostVerification);
    	  
	      // Set the Ssl min/max version if they are defined and valid
    	  setSSLVersion(sslCtx,SIGNATURE);
     	  // create a plain, non-secure socket to the proxy
	      proxySocket = new Socket(proxyHost, proxyPort);	      
	      
		  if ( proxySocket == null )
		  {
			throw new IOException("unable to create a socket");
		  }
	
		  if( TRACE.beLogged(Trace.SEVERITY_DEBUG) )
		  {
			// Guarded so the debug call is skipped when debug tracing is off.
			TRACE.debugT(SIGNATURE,Categories.XI_SDK,"socket created");
		  }
		  //establish the connection through the proxy
		  if( proxyUser != null ) // proxy authentication required
		  {
			 // authentication with basic scheme
			  String userinfo = proxyUser + ':' + proxyPassword;
			  // Builds the Basic credentials from user:password in Base64. For example, user u and
			  // password p give u:p and then BASIC dTpw. A null proxy password is encoded as the
			  // text null.
			  String authMsg = "BASIC " + new Binary(userinfo).toBase64String();
			  // The auth message is masked, so the encoded credentials never appear in the trace.
			  TRACE.debugT(SIGNATURE,Categories.XI_SDK,
				new StringBuilder().append("TargetHost: ").append(targetHost).append(",TargetPort: ")
				.append(targetPort).append(",SSLContext: ").append(sslCtx)
				.append(",ProxySocket: ").append(proxySocket).append(",Basic: ").append("Basic")
				.append(",AuthMessage: ").append(maskSecret(authMsg)).append(",Timeout: ").append(timeout).toString());
			  // The connection to the target is tunneled through the already connected plain proxy
			  // socket. Here the timeout only goes to the authenticated call.
			  so = Utils.proxyConnect(targetHost, targetPort, sslCtx ,proxySocket, "Basic", authMsg, timeout );
			  
		  } else {
			  // Without a proxy user, no authentication header and no timeout are passed.
			  so = Utils.proxyConnect(targetHost, targetPort, sslCtx, proxySocket); 
		  }
		  
		  TRACE.exiting(SIGNATURE);
      } catch(Exception e) {
          TRACE.getLocation().traceThrowableT(500, SIGNATURE, "Error creating client SSL socket", e);
      } finally {
          TRACE.exiting(SIGNATURE, so);
      }
      // Null when any step failed, since the catch only traces.
      return so;    
  }
  
  /**
   * Builds a client context from a keystore entry. Unlike the public keystore path, failures are
   * thrown to the caller instead of becoming null.
   */
  private SSLClientContext createSSLClientContextWithKeystore(KeyStore certkeystore, String alias, X509Certificate[] trustedcerts, boolean replace, 
		  Writer sslSw, boolean cts) throws KeyStoreException, IOException, NoSuchAlgorithmException, UnrecoverableKeyException {
	  
	  String SIGNATURE = "createSSLClientContextWithKeystore";
	  
      TRACE.entering(SIGNATURE, new Object[]{certkeystore, alias, trustedcerts, Boolean.valueOf(replace), sslSw, Boolean.valueOf(cts)});        
      SSLClientContext sslCtx = null;
      
	  try 
	  {
	    sslCtx = new SSLClientContext();
	
	    // set the debug stream
	    sslCtx.setDebugStream(sslSw);
	
	
	    if (certkeystore != null) 
	    {
	        Certificate[] certs = certkeystore.getCertificateChain(alias);
	          
	        TRACE.debugT( SIGNATURE, "{0} certificates found in the keystore view {1}", new Object[] {certs});
	        
	        // Same _cert suffix fallback as the public keystore path.
	        if ( certs == null ) certs = certkeystore.getCertificateChain(alias + "_cert");
	        
	        if ( certs == null ) throw new IOException("No certificate chain found for " + alias);
	        
	        X509Certificate[] xcerts = new X509Certificate[certs.length];
	        
	        for (int i = 0; i < certs.length; i++) xcerts[i] = (X509Certificate) certs[i];
	        
	        // The key is read with a null password; a missing key throws IOException to the
	        // caller.
	        PrivateKey key = (PrivateKey) certkeystore.getKey(alias, null);
	
	        if ( key == null ) throw new IOException("No private key found for " + alias);
	
	        sslCtx.addClientCredentials(xcerts,key);
	    }
	    
	    if (trustedcerts != null) 
	    {
	        // The verifier is replaced only when trusted certificates are given, and before they
	        // are added.
	        if (replace) sslCtx.setChainVerifier(new SSLChainVerifier(trustedcerts));
	        for (int i = 0; i < trustedcerts.length; i++) sslCtx.addTrustedCertificate(trustedcerts[i]);
	    } 
	
	    // set whether terminated sessions are cached
	    if ( cts )
	    {
	        sslCtx.setCacheTerminatedSessions(cts);
	    }
	    
	    // the statement below will create a DefaultSessionManager
	    sslCtx.setSessionManager(new DefaultSessionManager());

        return sslCtx;
	  } finally {
	        TRACE.exiting(SIGNATURE, sslCtx);
	  }
  }
  	
  /**
   * Creates a client SSL socket to a proxy socket
   * @param hostVerification   Turn Host name verification on when creating the socket
   * @return client SSL socket
   */
  public Socket createSocket(String targetHost, int targetPort, String proxyHost,
          int proxyPort, String certificateFileName,String certificatePassword, 
          String trustedStoreFileName, String trustedStorePassword, 
          Writer sslSw,boolean replace, boolean cts, 
          int timeout, String proxyUser, String proxyPassword,boolean hostVerification) 
  {        	
	  // uses createSSLClientContextWithFile to use the certificate and key from the file
	  String SIGNATURE = "createSocket(targetHost, targetPort, proxyHost, proxyPort, certificateFileName, certificatePassword, trustedStoreFileName, trustedStorePassword, sslSw, replace, cts, timeout, proxyUser, proxyPassword)";
      TRACE.entering(SIGNATURE,new Object[]{targetHost, new Integer(targetPort), proxyHost,
              new Integer(proxyPort), certificateFileName, maskSecret(certificatePassword), trustedStoreFileName, maskSecret(trustedStorePassword),
              sslSw, Boolean.valueOf(replace), Boolean.valueOf(cts), new Integer(timeout), proxyUser, maskSecret(proxyPassword)});      
    
	  Socket so = null;
      Socket proxySocket = null; 
      
      try 
      {
    	  // Unlike the keystore proxy path, no protocol version limits are set on this context.
    	  SSLClientContext sslCtx = createSSLClientContextWithFile(certificateFileName, certificatePassword, 
					  							trustedStoreFileName, trustedStorePassword, sslSw, replace, cts);
    	  // Always set to the caller's value, false included.
    	  sslCtx.getChainVerifier().setCheckServerName(hostVerification);
    	  // A plain TCP connection to the proxy; the SSL layer comes later with proxyConnect.
    	  proxySocket = new Socket(proxyHost, proxyPort);	    
	      
		  if ( proxySocket == null )
		  {
			throw new IOException("unable to create a socket");
		  }
	
		  if( TRACE.beLogged(Trace.SEVERITY_DEBUG) )
		  {
			TRACE.debugT(SIGNATURE,Categories.XI_SDK,"socket created");
		  }
		  //establish the connection through the proxy
		  if( proxyUser != null ) // proxy authentication required
		  {
			 // authentication with basic scheme
			  String userinfo = proxyUser + ':' + proxyPassword;
			  // Same Basic scheme as the keystore proxy path: user:password in Base64, prefixed
			  // with BASIC.
			  String authMsg = "BASIC " + new Binary(userinfo).toBase64String();
			  TRACE.debugT(SIGNATURE,Categories.XI_SDK,
				new StringBuilder().append("TargetHost: ").append(targetHost).append(",TargetPort: ")
				.append(targetPort).append(",SSLContext: ").append(sslCtx)
				.append(",ProxySocket: ").append(proxySocket).append(",Basic: ").append("Basic")
				.append(",AuthMessage: ").append(maskSecret(authMsg)).append(",Timeout: ").append(timeout).toString());
			  // Passes the timeout only on the authenticated branch.
			  so = Utils.proxyConnect(targetHost, targetPort, sslCtx ,proxySocket, "Basic", authMsg, timeout );
			  
		  } else {
			  so = Utils.proxyConnect(targetHost, targetPort, sslCtx, proxySocket); 
		  }
      } catch(Exception e) {
          TRACE.getLocation().traceThrowableT(500, SIGNATURE, "Error creating client SSL socket", e);
      } finally {
          TRACE.exiting(SIGNATURE, so);
      }
      // Null when any step failed.
      return so;
  }
  
  /**
   * Builds a client context from a PKCS#12 file. An error reading the file reaches the caller as
   * the SSLException from getKeyAndCert.
   */
  private SSLClientContext createSSLClientContextWithFile(String certificateFileName, String certificatePassword,
		  						String trustedStoreFileName, String trustedStorePassword,
		  						Writer sslSw, boolean replace, boolean cts) throws SSLException 
  {
	  String SIGNATURE = "createSSLClientContextWithFile";
	  
      TRACE.entering(SIGNATURE, new Object[]{certificateFileName, maskSecret(certificatePassword), trustedStoreFileName, maskSecret(trustedStorePassword), sslSw, new Boolean(replace), new Boolean(cts)});
      
      SSLClientContext sslCtx = null;
      
	  try {
		 
	        sslCtx = new SSLClientContext();
	
	        // set the debug stream
		  	sslCtx.setDebugStream(sslSw);
		  	
	        // Credentials are read only when both the file name and the password are given.
	        if ( certificateFileName != null && certificatePassword != null ) 
	        {
	            char[]password_cc = new char[certificatePassword.length()]; 
	            certificatePassword.getChars( 0, password_cc.length, password_cc, 0 );
	          
	            KeyAndCert keyAndCert = getKeyAndCert(certificateFileName,password_cc,sslSw);
	            
	            if ( keyAndCert == null ) return null;
	            
	            sslCtx.addClientCredentials(keyAndCert);
	        }
	        
	        // set trusted certificates
	        if (trustedStoreFileName != null && trustedStorePassword != null )
	        {
	            CertificateService certservice = CertificateService.getInstance(
		                trustedStoreFileName, trustedStorePassword, null );
		            
		            X509Certificate[]certs = certservice.getAllX509Certificates();

		            if (certs != null) {
		                if (replace)
		                    sslCtx.setChainVerifier(new SSLChainVerifier(certs));

		                for (int i = 0; i < certs.length; i++) 
		                    sslCtx.addTrustedCertificate(certs[i]);
		            }
	        }

	        // set whether terminated sessions are cached
	        if ( cts )
	        {
	            sslCtx.setCacheTerminatedSessions(cts);
	        }
	        
	        // the statement below will create a DefaultSessionManager
  	        sslCtx.setSessionManager(new DefaultSessionManager());

	        return sslCtx;
	  } finally {
	        TRACE.exiting(SIGNATURE, sslCtx);
	  }
  }
  	
	public Socket createSocket(String targetHost, int targetPort, Socket proxySocket, X509Certificate[] certs,
            PrivateKey key, X509Certificate[] trusted, boolean replace, Writer sslSw) {    
		// Terminated sessions are cached by default on this path.
		return createSocket(targetHost, targetPort, proxySocket, certs, key,
							trusted, replace, sslSw, true); 
	}
	
	/**
	 * Layers SSL over an existing socket to the proxy. The caller owns that socket, and it is not
	 * closed here on failure.
	 */
	public Socket createSocket(String targetHost, int targetPort, Socket proxySocket, X509Certificate[] certs,
            PrivateKey key, X509Certificate[] trusted, boolean replace, Writer sslSw, boolean cts) { 
    
		// uses createSSLCLientContext
		String SIGNATURE = "createSocket(targetHost, targetPort, proxySocket, certs, key, trusted, replace, sslSw, cts)";
		TRACE.entering(SIGNATURE,new Object[]{targetHost, new Integer(targetPort), proxySocket, certs, maskSecret(key), trusted, Boolean.valueOf(replace), sslSw , Boolean.valueOf(cts)});
		Socket so = null;
		try {       
			SSLClientContext sslCtx = createSSLCLientContext( certs, key, trusted,
		            sslSw, cts, replace );
			// The server name check is always on here, with no parameter to turn it off.
			sslCtx.getChainVerifier().setCheckServerName(true);
			// The target host is given separately, since the socket below is connected to the
			// proxy.
			so = new SSLSocket(proxySocket, sslCtx, targetHost, targetPort);			
		} catch (Exception e) {
		   TRACE.getLocation().traceThrowableT(500, SIGNATURE, "Error creating client SSL socket", e);		       
		} finally {
		   TRACE.exiting(SIGNATURE, so);
		}
		// Null when the context or the socket could not be created.
		return so;
	}
  
	/**
	 * Creates a client SSL socket to a proxy socket
	 */
  public Socket createSocket(String targetHost, int targetPort, String proxyHost,
                               int proxyPort, X509Certificate[] certs, PrivateKey key, X509Certificate[] trusted, 
                               boolean replace, Writer sslSw,
                               int timeout, String proxyUser, String proxyPassword,boolean hostVerification) 
  { 
    // Terminated sessions are cached by default on this path.
    return createSocket(targetHost, targetPort, proxyHost, proxyPort, certs, key,    	
    					trusted, replace, sslSw, true, timeout, 
    					proxyUser, proxyPassword,hostVerification);
  }
  
  /**
   * Creates a client SSL socket to a proxy socket
   * @return Client SSL socket
   */
  public Socket createSocket(String targetHost, int targetPort, String proxyHost,
		  					 int proxyPort, X509Certificate[] certs, PrivateKey key, X509Certificate[] trusted, 
		  					 boolean replace, Writer sslSw, boolean cts,
		  					 int timeout, String proxyUser, String proxyPassword,boolean hostVerification) 
  {
    String SIGNATURE = "createSocket(targetHost, targetPort, proxyHost, proxyPort, certs, key, trusted, replace, sslSw, cts, timeout, proxyUser, proxyPassword)";
    TRACE.entering(SIGNATURE,new Object[]{targetHost, new Integer(targetPort), proxyHost,
    		   new Integer(proxyPort), certs, maskSecret(key), trusted, Boolean.valueOf(replace), sslSw, Boolean.valueOf(cts),
    		   new Integer(timeout), proxyUser, maskSecret(proxyPassword)});

    Socket so = null;
    Socket proxySocket = null; 
    try 
    {
      // Create the SSLClientContext with the user certificate
      SSLClientContext sslCtx = createSSLCLientContext( certs, key, trusted, sslSw, cts, replace );
      // Always set to the caller's value, false included.
      sslCtx.getChainVerifier().setCheckServerName(hostVerification);
      proxySocket = new Socket(proxyHost, proxyPort);

      if ( proxySocket == null )
      {
        throw new IOException("unable to create a socket");
      }

      if( TRACE.beLogged(Trace.SEVERITY_DEBUG) )
      {
        TRACE.debugT(SIGNATURE,Categories.XI_SDK,"socket created");
      }
      //establish the connection through the proxy
      if( proxyUser != null ) // proxy authentication required
      {
        // authentication with basic scheme
        String userinfo = proxyUser + ':' + proxyPassword;
        // Same Basic scheme as above: user:password in Base64, prefixed with BASIC.
        String authMsg = "BASIC " + new Binary(userinfo).toBase64String();
        TRACE.debugT(SIGNATURE,Categories.XI_SDK,
            new StringBuilder().append("TargetHost: ").append(targetHost).append(",TargetPort: ")
            .append(targetPort).append(",SSLContext: ").append(sslCtx)
            .append(",ProxySocket: ").append(proxySocket).append(",Basic: ").append("Basic")
            .append(",AuthMessage: ").append(maskSecret(authMsg)).append(",Timeout: ").append(timeout).toString());
        so = Utils.proxyConnect(targetHost, targetPort, sslCtx ,proxySocket, "Basic", authMsg, timeout );

      } else {
        so = Utils.proxyConnect(targetHost, targetPort, sslCtx, proxySocket); 
      }  
    } catch(Exception e) {
      TRACE.getLocation().traceThrowableT(500, SIGNATURE, "Error creating client SSL socket", e);
    } finally {
      TRACE.exiting(SIGNATURE, so);
    }
    // Null when any step failed.
    return so;
  }
	
  /**
   * Builds a client context from explicit credentials. Only callers that call setSSLVersion
   * afterwards get protocol version limits.
   */
  private SSLClientContext createSSLCLientContext(X509Certificate[] certs, PrivateKey key, X509Certificate[] trusted, Writer  sslDebugStream, boolean cts, boolean replace)
  {
	    String SIGNATURE = "createSSLCLientContext";
	    TRACE.entering(SIGNATURE,new Object[]{certs, maskSecret(key), trusted, sslDebugStream, new Boolean(cts), new Boolean(replace)});
	    SSLClientContext sslCtx = null;
	    
	    try 
	    {
		    sslCtx = new SSLClientContext();
		    sslCtx.setDebugStream(sslDebugStream);
	
		    // Credentials are added only when both the chain and the key are given; one without
		    // the other is ignored.
		    if (certs != null && key != null) 
		    {
		    	sslCtx.addClientCredentials(certs, key);
		    	
		    	if( TRACE.beLogged(Trace.SEVERITY_DEBUG) )
		    	{
		    		TRACE.debugT(SIGNATURE,"Client credentials - certificate: {0}, key: {1}", 
		    					new Object[]{certs, maskSecret(key)});		    	
		    	}
		    }
		    // set the verifier
		    if (replace) 
		    {		    	
		      sslCtx.setChainVerifier(new SSLChainVerifier(trusted));
		    }
		    // set trusted certificates
		    if (trusted != null) 
		    {   			    	
		      for (int i = 0; i < trusted.length; i++) 
		      {
		    	 // Checked per certificate so that no trace arguments are built when debug tracing
		    	 // is off.
		    	 if( TRACE.beLogged(Trace.SEVERITY_DEBUG) )
		    	 {
		    	    TRACE.debugT(SIGNATURE,"Adding trusted certificate {0}", new Object[]{trusted[i]});
		    	 }
		        sslCtx.addTrustedCertificate(trusted[i]);
		      }
		    }
		
		    // set whether terminated sessions are cached
		    if ( cts )
		    {
		        // Only called when true; false leaves the context's default.
		        sslCtx.setCacheTerminatedSessions(cts);
		    }
		    sslCtx.setSessionManager(new DefaultSessionManager());
		    
		    return sslCtx;
	    } finally {
	        TRACE.exiting(SIGNATURE, sslCtx);
	    }
  }
  
  /**
   * Sets the allowed protocol versions on the context if both the minimal
   * and the maximal version are defined.
   * @param sslCtx SSLContext the allowed protocol versions are set on
   */
  private void  setSSLVersion(SSLContext sslCtx, String SIGNATURE) 
  {
	// A single limit is ignored. The names are passed as set, with no isSslVersionValid check.
	if(minSslVersion !=null && maxSslVersion !=null) {
		sslCtx.setAllowedProtocolVersions (minSslVersion,maxSslVersion);		
		TRACE.debugT(SIGNATURE,"Minimal SSL protocol version set to {0}. Maximum SSL protocol version set to {1}",new Object[]{minSslVersion, maxSslVersion});
	}
  } 
  
  /**
   * Checks if the protocol version is supported
   * @param version - protocol version as a String
   */
  public static boolean isSslVersionValid(String version)
  {
    // Compares by exact, case-sensitive equality with the names the library supports. A null
    // version throws NullPointerException as soon as there is at least one supported name.
    final String [] supportedSslVersions = SSLContext.getAllSupportedProtocolVersionNames();
    for (String v : supportedSslVersions) {
      if (version.equals(v)) {
        return true;                      
      }
    }
    return false;
  }
}
