/*
 * Builds TLS server and client sockets on the IAIK SSL library. Each short overload fills in
 * defaults and delegates to one of four worker methods. The server worker reads its key from a
 * PKCS#12 file, and the three client workers differ by where the client key comes from: a PKCS#12
 * file with a trust-store file, a KeyStore alias, or certificates and key held in memory. The
 * caller's StringWriter gets both the library's debug output and any failure trace; on failure the
 * server path throws an Exception carrying that text, and the client paths return null. With the
 * replace flag set, FakeChainVerifier swaps received certificates for matching trusted ones before
 * verification.
 */
package com.sap.aii.messaging.net;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.net.cert.CertificateService;

import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.provider.IAIK;
import iaik.security.ssl.ChainVerifier;
import iaik.security.ssl.DefaultSessionManager;
import iaik.security.ssl.KeyAndCert;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLContext;
import iaik.security.ssl.SSLServerContext;
import iaik.security.ssl.SSLServerSocket;
import iaik.security.ssl.SSLSocket;
import iaik.security.ssl.SSLTransport;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class SSLSocketFactory 
{
  public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/SSLSocketFactory.java#1 $";
  /**
   * Used only by FakeChainVerifier to log each certificate it replaces.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Runs once at class load, so the IAIK provider is registered before any PKCS#12 parsing or SSL
   * context creation below.
   */
  static
  {
    IAIK.addAsProvider(true);
  }

  /**
   * Returns the private key from the file's key bag plus every certificate bag as the chain, in
   * file order and without sorting. Any failure, including a wrong password or an empty
   * certificate list, is caught and written to sslSw, and null is returned, so callers must check
   * for null rather than rely on the declared exceptions.
   */
  private KeyAndCert getKeyAndCert( String certificateFileName, char[] password, StringWriter sslSw )
    throws IOException, PKCSException, PKCSParsingException, CertificateException
  {
    FileInputStream cin = null;
    try
    {    
      cin = new FileInputStream( certificateFileName );
      PKCS12 pkcs12 = new PKCS12( cin );
      // Decryption must come before reading the key and certificate bags.
      pkcs12.decrypt( password );
      PrivateKey pk = pkcs12.getKeyBag().getPrivateKey();
      // get certificate bags
      CertificateBag[] certbags = pkcs12.getCertificateBags();
      // Zero certificate bags fails here; the catch below turns this into a null result.
      if( certbags.length < 1 ) throw new CertificateException( "no certificate found." );
      X509Certificate[] certchain = new X509Certificate[certbags.length];
      for( int i = 0; i < certbags.length; i++) 
      {
        CertificateBag certBag = certbags[i];
        certchain[i] = (X509Certificate)certBag.getCertificate();
      }
      return new KeyAndCert( certchain, pk );
    } 
    catch( Exception ex )
    {
      sslSw.write( "failed to instantiate Key and Certificate; " );
      ex.printStackTrace( new PrintWriter( sslSw ) );
    }
    finally
    {
      if( cin != null )
      {
        try
        {
          cin.close();
        }
        catch( IOException ex1 )
        {}
      }
    }
    // Reached only after the catch has run.
    return null;
  }

  public ServerSocket createServerSocket( int port, String certificateFileName, String certificatePassword, 
                                          StringWriter sslSw )
    throws Exception
  {
    return createServerSocket( port, certificateFileName, certificatePassword, false, sslSw );
  }

  public ServerSocket createServerSocket( int port, String certificateFileName, String certificatePassword, 
                                          boolean reqcert, StringWriter sslSw )
    throws Exception
  {
    // No trust store is passed, and the worker requests a client certificate only inside its
    // trust-store branch, so reqcert has no effect through this overload.
    return createServerSocket( port, certificateFileName, certificatePassword, null, null, reqcert, sslSw );
  }

  public ServerSocket createServerSocket( int port, String certificateFileName, String certificatePassword, 
                                          StringWriter sslSw, boolean cts )
    throws Exception
  {
    // Replace and reqcert are false, and the trust store is absent; only cts comes from the
    // caller.
    return createServerSocket( port, certificateFileName, certificatePassword, null, null, false, false, sslSw, cts );
  }

  public ServerSocket createServerSocket( int port, String certificateFileName, String certificatePassword, 
                                          String trustedStoreFileName, String trustedStorePassword, boolean reqcert, 
                                          StringWriter sslSw )
    throws Exception
  {
    // Session caching of terminated sessions is always requested here.
    return createServerSocket( port, certificateFileName, certificatePassword, 
                               trustedStoreFileName, trustedStorePassword, false, reqcert, sslSw, true );
  }

  /**
   * On success returns a listening server socket; every failure is reported by throwing an
   * Exception whose message is the whole sslSw content, including debug output written before the
   * error.
   */
  public ServerSocket createServerSocket( int port, String certificateFileName, String certificatePassword, 
      														String trustedStoreFileName, String trustedStorePassword, boolean replace, 
      														boolean reqcert, StringWriter sslSw, boolean cts )
    throws Exception
  {
    try
    {    
      // A null password throws NullPointerException here, which the catch below reports like any
      // other failure.
      char[] password = new char[certificatePassword.length()];
      certificatePassword.getChars( 0, password.length, password, 0 );
      // If loading fails, the null result makes the next line throw, so sslSw ends up with both
      // the load failure and the socket failure.
      KeyAndCert keyAndCert = getKeyAndCert( certificateFileName, password, sslSw );  

      SSLServerContext sslCtx = new SSLServerContext();
      // The same key and chain are installed both as the RSA certificate and as server credentials
      // before the cipher suites are refreshed.
      sslCtx.setRSACertificate( keyAndCert.getCertificateChain(), keyAndCert.getPrivateKey() );
      sslCtx.addServerCredentials( keyAndCert );
      sslCtx.updateCipherSuites();

      // Both names are required; if either is null, trust setup is skipped entirely, and so is the
      // client-certificate request.
      if( trustedStoreFileName != null && trustedStorePassword != null ) 
      {
        CertificateService certservice = CertificateService.getInstance( trustedStoreFileName,
                                                                        trustedStorePassword,
                                                                        null );
        X509Certificate[] certs = certservice.getAllX509Certificates();
        // install trusted certificates
        if( certs != null ) 
        {
          // Replace only takes effect when the store returns certificates.
          if( replace ) {
            ( (SSLContext) sslCtx ).setChainVerifier( new FakeChainVerifier() );
          }
          for( int i = 0; i < certs.length; ++i ) 
          {
            ( (SSLContext)sslCtx ).addTrustedCertificate( certs[i] );
          }
        }
        // set the flag for client authentication
        sslCtx.setRequestClientCertificate( reqcert );
      }
      ( (SSLContext) sslCtx ).setDebugStream( sslSw );
      // False leaves the context's default caching setting unchanged rather than switching it off.
      if( cts ) 
      {
        ( (SSLContext) sslCtx ).setCacheTerminatedSessions( cts );
      }
      return new SSLServerSocket( port, sslCtx );
    } 
    catch( Exception e )
    {
      sslSw.write( "failed to create an SSL server socket; " );
      e.printStackTrace( new PrintWriter( sslSw ) );
    }
    // Reached only after the catch has written the failure.
    throw new Exception( sslSw.toString() );
  }

  public Socket createSocket( String host, int port, StringWriter sslSw )
  {
    // The cast selects the file-based worker: no client credentials, no trust store, cts true.
    return createSocket( host, port, (String)null, null, null, null, false, sslSw, true );
  }

  public Socket createSocket( String host, int port, StringWriter sslSw, boolean cts )
  {
    return createSocket( host, port, (String)null, null, null, null, false, sslSw, cts );
  }

  public Socket createSocket( String host, int port, String certificateFileName, 
                              String certificatePassword, StringWriter sslSw )
  {
    return createSocket( host, port, certificateFileName, certificatePassword, null, null, false, sslSw, true );
  }

  public Socket createSocket( String host, int port, String certificateFileName, 
                              String certificatePassword, String trustedStoreFileName, 
                              String trustedStorePassword, boolean replace, StringWriter sslSw )
  {
    // Same as the worker but with cts fixed to true.
    return createSocket( host, port, certificateFileName, certificatePassword, trustedStoreFileName, trustedStorePassword, replace, sslSw, true );
  }

  public Socket createSocket( String host, int port, String certificateFileName, 
                              String certificatePassword, String trustedStoreFileName, 
                              String trustedStorePassword, StringWriter sslSw )
  {
    return createSocket( host, port, certificateFileName, certificatePassword, trustedStoreFileName, trustedStorePassword, false, sslSw );
  }

	public Socket createSocket( String host, int port, KeyStore ks, 
															String aliasName, StringWriter sslSw )
	{
		return createSocket( host, port, ks, aliasName, sslSw, true );
	}

  public Socket createSocket( String host, int port, String certificateFileName, 
                              String certificatePassword, boolean replace, StringWriter sslSw, boolean cts )
  {
    // The trust store is null here, so the worker's trust branch is skipped and replace has no
    // effect.
    return createSocket( host, port, certificateFileName, certificatePassword, null, null, replace, sslSw, cts );
  }
	
  public Socket createSocket( String host, int port, String certificateFileName, 
                              String certificatePassword, StringWriter sslSw, boolean cts )
  {
    return createSocket( host, port, certificateFileName, certificatePassword, null, null, false, sslSw, cts );
  }

  public Socket createSocket( String host, int port, X509Certificate[] certs,
                              PrivateKey key, StringWriter sslSw )
  {
    return createSocket( host, port, certs, key, sslSw, true );
  }

  public Socket createSocket( String host, int port, String certificateFileName, 
                              String certificatePassword, 
                              String trustedStoreFileName, String trustedStorePassword, 
                              boolean replace, StringWriter sslSw, boolean cts )
  {
    // Client worker for PKCS#12 files. It returns a connected socket, or null with the reason in
    // sslSw.
    try
    {
      SSLClientContext sslCtx = new SSLClientContext();
      ( (SSLContext) sslCtx ).setDebugStream( sslSw );
      
      // Both values are required; otherwise no client credentials are added and the client cannot
      // answer a certificate request.
      if( certificateFileName != null &&
          certificatePassword != null )
      {
        char[] password = new char[certificatePassword.length()];
        certificatePassword.getChars( 0, password.length, password, 0 );
        KeyAndCert keyAndCert = getKeyAndCert( certificateFileName, password, sslSw );
        // getKeyAndCert has already written the reason to sslSw, so this returns without adding a
        // second message.
        if( keyAndCert == null ) 
        {
          return null;
        }

        sslCtx.addClientCredentials( keyAndCert );
      }
			
      // Trusted certificates come from the store file; if it yields null, neither the verifier nor
      // any trust entries are installed.
      if( trustedStoreFileName != null && trustedStorePassword != null ) 
      {
        CertificateService certservice = CertificateService.getInstance( trustedStoreFileName,
                                                                        trustedStorePassword,
                                                                        null );
        X509Certificate[] certs = certservice.getAllX509Certificates();
        // install trusted certificates
        if( certs != null ) 
        {
          if( replace ) 
          {
            ( (SSLContext) sslCtx ).setChainVerifier( new FakeChainVerifier() );
          }
          for( int i = 0; i < certs.length; ++i ) 
          {
            ( (SSLContext)sslCtx ).addTrustedCertificate( certs[i] );
          }
        }
      }
      if( cts ) 
      {
        ( (SSLContext) sslCtx ).setCacheTerminatedSessions( cts );
      }
      ( (SSLContext) sslCtx ).setSessionManager( new DefaultSessionManager() );
      // Exceptions from the constructor are caught below.
      return new SSLSocket( host, port, sslCtx );
    } 
    catch( Exception e )
    {
      sslSw.write( "failed to create an SSL socket; " );
      e.printStackTrace( new PrintWriter( sslSw ) );
    }
    return null;
  }

  public Socket createSocket( String host, int port, X509Certificate[] trusted, StringWriter sslSw )
  {
    return createSocket( host, port, trusted, false, sslSw );
  }

  public Socket createSocket( String host, int port, X509Certificate[] trusted, boolean replace, StringWriter sslSw )
  {
    // The cast selects the in-memory worker with no client certificate or key, only the trusted
    // list.
    return createSocket( host, port, (X509Certificate[])null, null, trusted, replace, sslSw, true );
  }

  public Socket createSocket( String host, int port, KeyStore ks, String aliasName,
  						                StringWriter sslSw, boolean cts )
  {
    return createSocket( host, port, ks, aliasName, null, false, sslSw, cts );
  }
	
  public Socket createSocket( String host, int port, KeyStore ks, String aliasName,
    													X509Certificate[] trusted, boolean replace, 
      												StringWriter sslSw )
  {
    return createSocket( host, port, ks, aliasName, trusted, replace, sslSw, true );
  }
	
  public Socket createSocket( String host, int port, KeyStore ks, String aliasName,
    													X509Certificate[] trusted, StringWriter sslSw )
  {
    return createSocket( host, port, ks, aliasName, trusted, false, sslSw );
  }

  /**
   * Client worker whose credentials come from a KeyStore alias. It returns null with the reason in
   * sslSw on any failure.
   */
  public Socket createSocket( String host, int port, KeyStore ks, String aliasName,
    													X509Certificate[] trusted, boolean replace, 
      												StringWriter sslSw, boolean cts )
  {
    try
    {
      SSLClientContext sslCtx = new SSLClientContext();
      ( (SSLContext) sslCtx ).setDebugStream( sslSw );
			if( ks != null )
			{
				// The chain is looked up under the alias, then under the alias with "_cert"
				// appended; the key always comes from the plain alias. For example, alias "client"
				// tries "client", then "client_cert", and reads the key from "client".
				Certificate[] certs = ks.getCertificateChain( aliasName );
        if( certs == null ) certs = ks.getCertificateChain( aliasName + "_cert" );
				if( certs == null ) throw new IOException( "No certificate chain found for " + aliasName );
        X509Certificate[] xcerts = new X509Certificate[certs.length];
				// A non-X.509 entry throws ClassCastException, which the catch below reports.
				for( int i = 0; i < certs.length; i++ ) xcerts[i] = (X509Certificate)certs[i];
				// The key is read with a null password, so it must be retrievable without one.
				PrivateKey key = (PrivateKey)ks.getKey( aliasName, null );
        if( key == null ) throw new IOException( "No private key found for " + aliasName );				
				sslCtx.addClientCredentials( xcerts, key );
			}			

			// Unlike the file-based worker, an empty array still installs FakeChainVerifier when
			// replace is set, with no trusted entries added.
			if( trusted != null )
			{
	      if( replace ) 
        {
	        ( (SSLContext) sslCtx ).setChainVerifier( new FakeChainVerifier() );
	      }
	      for( int i = 0; i < trusted.length; ++i ) 
        {
	        ( (SSLContext)sslCtx ).addTrustedCertificate( trusted[i] );
				}
			}

      if( cts ) 
      {
        ( (SSLContext) sslCtx ).setCacheTerminatedSessions( cts );
      }
      ( (SSLContext) sslCtx ).setSessionManager( new DefaultSessionManager() );

      return new SSLSocket( host, port, sslCtx );
    } 
    catch( Exception e )
    {
      sslSw.write( "failed to create an SSL socket; " );
      e.printStackTrace( new PrintWriter( sslSw ) );
    }
    return null;
  }

  public Socket createSocket( String host, int port, X509Certificate[] certs, 
                              PrivateKey key, StringWriter sslSw, boolean cts )
  {
    return createSocket( host, port, certs, key, null, false, sslSw, cts );
  }

  public Socket createSocket( String host, int port, X509Certificate[] certs, 
                              PrivateKey key, X509Certificate[] trusted, boolean replace, StringWriter sslSw )
  {
    return createSocket( host, port, certs, key, trusted, replace, sslSw, true );
  }

  public Socket createSocket( String host, int port, X509Certificate[] certs, 
                              PrivateKey key, X509Certificate[] trusted, StringWriter sslSw )
  {
    return createSocket( host, port, certs, key, trusted, false, sslSw );
  }

  public Socket createSocket( String host, int port, X509Certificate[] certs, 
                              PrivateKey key, X509Certificate[] trusted, boolean replace, 
                              StringWriter sslSw, boolean cts )
  {
    try
    {
      SSLClientContext sslCtx = new SSLClientContext();
      ( (SSLContext) sslCtx ).setDebugStream( sslSw );

      // Both certs and key must be non-null; otherwise the client connects without credentials.
      if( certs != null && key != null )
      {
        sslCtx.addClientCredentials( certs, key );
      }

			if( trusted != null )
			{
	      if( replace ) 
        {
	        ( (SSLContext) sslCtx ).setChainVerifier( new FakeChainVerifier() );
	      }
	      for( int i = 0; i < trusted.length; ++i ) 
        {
	        ( (SSLContext)sslCtx ).addTrustedCertificate( trusted[i] );
				}
			}

      if( cts ) 
      {
        ( (SSLContext) sslCtx ).setCacheTerminatedSessions( cts );
      }
      ( (SSLContext) sslCtx ).setSessionManager( new DefaultSessionManager() );

      return new SSLSocket( host, port, sslCtx );
    } 
    catch( Exception e )
    {
      sslSw.write( "failed to create an SSL socket; " );
      e.printStackTrace( new PrintWriter( sslSw ) );
    }
    return null;
  }

  /**
   * The cast throws ClassCastException, uncaught here, for sockets not built by this class; the
   * same applies to the two methods below.
   */
  public void setAutoHandshake( Socket soc, boolean arg )
  {
    ( (SSLSocket)soc ).setAutoHandshake( arg );
  }

  public void startHandshake( Socket soc )
    throws IOException
  {
    ( (SSLSocket)soc ).startHandshake();
  }  

  public String getActiveCipherSuiteName( Socket soc )
  {
    return ( (SSLSocket)soc ).getActiveCipherSuite().getName();
  }

  /**
   * Replaces certificates of a received chain by trusted certificates with the same subject DN
   * and the same public key before the chain is verified.
   */
  private static class FakeChainVerifier
    extends ChainVerifier
  {
    public FakeChainVerifier()
    {
      super();
    }

    /**
     * Walks the received chain and replaces in place each certificate whose subject DN maps to a
     * trusted certificate with an equal public key, then runs the normal verification on the
     * altered chain. Because the replacement is in place, the caller's array is modified.
     */
    public boolean verifyChain( X509Certificate[] chain,
                                SSLTransport sslsocket )
    {
      // Passed to the trace as the location of each log entry.
      final String SIGNATURE = "FakeChainVerifier: verifyChain( X509Certificate[], SSLTransport )";
      
      // A null chain goes straight to the base verifier.
      if( chain == null ) 
      {
        return super.verifyChain( chain, sslsocket );
      }
      
      int len = chain.length;
      for( int i = 0; i < len; ++i ) 
      {
        X509Certificate tmpCert = chain[i];
        // The inherited trustedCerts map is keyed by subject DN.
        X509Certificate tmpRoot = (X509Certificate)super.trustedCerts.get( tmpCert.getSubjectDN() );
        // A matching DN alone is not enough: the public keys must be present and equal. With a DN
        // match but a different key, the received certificate is kept.
        if( tmpRoot != null && tmpCert.getPublicKey() != null
            && tmpCert.getPublicKey().equals( tmpRoot.getPublicKey() ) ) 
        {
          chain[i] = tmpRoot;
          // Logged at error level once for each replaced certificate.
          TRACE.errorT( SIGNATURE, 
                        PublicCategories.XI_SDK, 
                        "Exchanged server certificate \r\n: " + chain[i] + "\r\n by TrustedCa certificate \r\n: " + tmpRoot + "\r\n. "
                        + "This will NOT be supported with SPS14 release 7.00 and SP22 release 6.40 and all following releases! "
                        + "Please take care that your server will send valid certificates!" );
        }
      }
      // Runs on the chain after any replacements, so replaced entries are checked as the trusted
      // certificates themselves.
      return super.verifyChain( chain, sslsocket );
    }
  }
}
