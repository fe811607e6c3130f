/*
 * Builds IAIK TLS server and client sockets. The key material can come from a PKCS#12 file, a
 * trust store file, a KeyStore alias, or in-memory certificates and a key. Most public methods
 * only fill in defaults and forward to a few full versions. Each full version configures a fresh
 * SSLServerContext or SSLClientContext with credentials, trusted certificates, an optional
 * FakeChainVerifier, session caching and a name check, then connects directly or through a proxy.
 * The only shared state is the static trace and the provider registered at class load. Client
 * methods report failures by writing to the caller's StringWriter and returning null; the server
 * method rethrows them.
 */
package com.sap.aii.messaging.net;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.net.cert.CertificateService;

import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.provider.IAIK;
import iaik.security.ssl.ChainVerifier;
import iaik.security.ssl.KeyAndCert;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLContext;
import iaik.security.ssl.SSLServerContext;
import iaik.security.ssl.SSLServerSocket;
import iaik.security.ssl.SSLSocket;
import iaik.security.ssl.SSLTransport;
import iaik.security.ssl.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class SSLSocketFactory
{
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/SSLSocketFactory.java#1 $";
	/**
	 * Static trace identified by the version tag and shared by every instance; FakeChainVerifier
	 * and the three proxy-connecting methods write to it.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	static
	{
		// Registers the IAIK provider once, when the class is first initialized, so it is in place
		// before any PKCS#12 parsing or context creation below.
		IAIK.addAsProvider(true);
	}

	/**
	 * Loads a private key and its certificate chain from a PKCS#12 file decrypted with password.
	 * Every Exception raised inside is written with its stack trace into sslSw and turns into a
	 * null result. That includes a missing file, a wrong password and an empty certificate list,
	 * so each caller has to check for null.
	 */
	private KeyAndCert getKeyAndCert(String certificateFileName, char[] password, StringWriter sslSw)
			throws IOException, PKCSException, PKCSParsingException, CertificateException {
		FileInputStream cin = null;
		KeyAndCert cert = null;
		try {
			cin = new FileInputStream(certificateFileName);
			PKCS12 pkcs12 = new PKCS12(cin);
			pkcs12.decrypt(password);
			PrivateKey pk = pkcs12.getKeyBag().getPrivateKey();
			CertificateBag[] certbags = pkcs12.getCertificateBags();
			// An empty bag list is rejected here, but the exception is caught below like any
			// other, so the caller still only sees null.
			if (certbags.length < 1) {
				throw (new CertificateException("no certificate found."));
			}
			// The chain keeps the order of the certificate bags in the file as it is; nothing here
			// sorts it.
			X509Certificate[] certchain = new X509Certificate[certbags.length];
			for (int i = 0; i < certbags.length; i++) {
				certchain[i] = certbags[i].getCertificate();
			}
			cert = new KeyAndCert(certchain,pk);
		}
		catch (Exception ex) {
			// The message is appended to whatever the caller's writer already holds, so earlier
			// text in sslSw stays ahead of it.
			sslSw.write("failed to instantiate Key and Certificate; ");
			ex.printStackTrace(new PrintWriter(sslSw));
			cert = null;
		}
		finally {
			// The stream is closed on every path, and a failure to close is swallowed so it cannot
			// replace the key or the null already chosen.
			if (cin != null) {
				try {
					cin.close();
				}catch (IOException e) {
				}
			}
		}
		return cert;
	}

    /**
     * Creates an SSL server socket
     */
    public ServerSocket createServerSocket(int serverport, 
                                          String certificateFileName, 
                                          String certificatePassword,
                                          StringWriter sslSw)
           throws Exception
    {
        // Sets reqcert to false and configures no trust store.
        return createServerSocket(serverport,certificateFileName,certificatePassword,false,sslSw);
    }

	public ServerSocket createServerSocket( int serverport,
                                String certificateFileName,
                                String certificatePassword,
                                boolean reqcert,
                                StringWriter sslSw )
       throws Exception
	{
        // Passes no trust store. The full method applies reqcert only inside its trust-store
        // branch, so createServerSocket(443, f, p, true, sw) never requests a client certificate.
        return createServerSocket(serverport,certificateFileName,certificatePassword,
                                  null,null,reqcert,sslSw);
	}

    public ServerSocket createServerSocket(int serverport,
                                          String certificateFileName,
                                          String certificatePassword,
                                          StringWriter sslSw,
                                          boolean cts)
           throws Exception
    {
        // No trust store, with replace and reqcert false; the only shortcut that lets the caller
        // choose cts.
        return createServerSocket(serverport,certificateFileName,certificatePassword,
                                  null,null,false,false,sslSw,cts);
    }

    public ServerSocket createServerSocket(int serverport,
                                          String certificateFileName,
                                          String certificatePassword,
										  String trustedStoreFileName,
										  String trustedStorePassword,
										  boolean reqcert,
                                          StringWriter sslSw )
           throws Exception
    {
        // Passes replace false and cts true.
        return createServerSocket(serverport,certificateFileName,certificatePassword,
                                  trustedStoreFileName,trustedStorePassword,
                                  false,reqcert,sslSw,true);
    }

    /**
     * Builds a server context from the PKCS#12 key and certificate, optional trusted certificates
     * from a trust store file, and the flags, then binds a listening socket on serverport. Any
     * Exception is written into sslSw and rethrown as a new Exception whose message is the whole
     * writer content, so the original exception type does not reach the caller.
     */
    public ServerSocket createServerSocket(int serverport,
                                          String certificateFileName,
                                          String certificatePassword,
                                          String trustedStoreFileName,
										  String trustedStorePassword,
                                          boolean replace,
										  boolean reqcert,
									      StringWriter sslSw,
                                          boolean cts)
           throws Exception
    {
		try
		{
			// Copies the password into a char array for PKCS12.decrypt; a null certificatePassword
			// throws here and goes to the catch below.
			char[] password = new char[certificatePassword.length()];
			certificatePassword.getChars(0,password.length,password,0);
			KeyAndCert keyAndCert = getKeyAndCert(certificateFileName,password,sslSw);
			SSLServerContext sslCtx = new SSLServerContext();
			// If getKeyAndCert returned null, this call throws. The catch below then rethrows with
			// sslSw, which already holds the load error written by getKeyAndCert.
			sslCtx.setRSACertificate(keyAndCert.getCertificateChain(),keyAndCert.getPrivateKey());
			sslCtx.addServerCredentials(keyAndCert);
			// Runs only once the credentials are in place on the context.
			sslCtx.updateCipherSuites();

			// Trust settings apply only when both the store name and its password are given; with
			// either null, nothing is trusted and reqcert is never applied.
			if (trustedStoreFileName!=null && trustedStorePassword!=null)
			{
			    CertificateService certservice = CertificateService.
				getInstance(trustedStoreFileName,trustedStorePassword,null);
			    java.security.cert.X509Certificate[] certs = certservice.getAllX509Certificates();
			    if (certs!=null)
			    {
				    // The verifier is swapped before the trust loop, so FakeChainVerifier is
				    // already installed when the certificates are added; it finds its replacements
				    // in the inherited trustedCerts.
				    if (replace)
					{
						sslCtx.setChainVerifier(new FakeChainVerifier());
					}
				    for(int i = 0; i < certs.length; i++ )
						sslCtx.addTrustedCertificate(certs[i]);
				}
				// Applied whenever both store arguments were non-null, even if the store yielded
				// no certificates.
				sslCtx.setRequestClientCertificate(reqcert);
			}

			// Debug output of the context goes to the same writer that collects the error text.
			sslCtx.setDebugStream(sslSw);
            // Only a true value is passed on; false leaves the context's own default untouched
            // rather than turning caching off.
            if (cts)
            {
                sslCtx.setCacheTerminatedSessions(cts);
            }
			// Binds serverport at once; a bind failure ends in the catch below.
			return new SSLServerSocket( serverport, sslCtx );
		}
		catch (Exception e)
		{
            sslSw.write("failed to create an SSL server socket; ");
			e.printStackTrace(new PrintWriter(sslSw));
			throw new Exception(sslSw.toString());
		}
	}

    /**
     * Creates a SSL client socket
     */
	public Socket createSocket( String host, int port, StringWriter sslSw ) {
        // No client credentials, no trust store, replace false, cts true. The String cast selects
        // the file-based nine-argument overload.
        return createSocket(host, port, (String)null, null, null, null, false, sslSw, true);
	}

    /**
     * As above, but the caller chooses cts.
     */
    public Socket createSocket( String host, int port, StringWriter sslSw, boolean cts ) {
        return createSocket(host, port, (String)null, null, null, null, false, sslSw, cts);
	}

    /**
     * Client certificate from a PKCS#12 file, no trust store, cts true.
     */
    public Socket createSocket( String host, int port,
                                String certificateFileName,
                                String certificatePassword,
                                StringWriter sslSw )
    {
        return createSocket(host, port, certificateFileName,
                            certificatePassword, null, null, false, sslSw, true);
    }

    /**
     * Passes cts true.
     */
    public Socket createSocket( String host, int port,
                                String certificateFileName,
                                String certificatePassword,
                                String trustedStoreFileName,
                                String trustedStorePassword,
								boolean replace,
                                StringWriter sslSw )
    {
        return createSocket(host, port, certificateFileName,
                            certificatePassword, trustedStoreFileName,
                            trustedStorePassword, replace, sslSw, true);
    }

	public Socket createSocket( String host, int port,
		                        String certificateFileName,
		                        String certificatePassword,
								String trustedStoreFileName,
								String trustedStorePassword,
		                        StringWriter sslSw )
	{
        // Goes through the eight-argument file overload above, which adds cts true; replace is
        // false.
        return createSocket(host, port, certificateFileName,
                            certificatePassword, trustedStoreFileName,
                            trustedStorePassword, false, sslSw);
	}

	public Socket createSocket( String host, 
		                   int port,
					       KeyStore ks, 
  					       String alias,
	                       StringWriter sslSw )
	{
		// Passes cts true and no trusted certificates.
		return createSocket( host, port, ks, alias, sslSw, true);
	}

    public Socket createSocket( String host, int port,
                                String certificateFileName,
                                String certificatePassword,
                                boolean replace,
                                StringWriter sslSw,
                                boolean cts )
    {
        // No trust store; without trusted certificates the full method never looks at replace.
        return createSocket(host, port, certificateFileName, certificatePassword,
                            null, null, replace, sslSw, cts);
    }

    public Socket createSocket( String host, int port,
                                String certificateFileName,
                                String certificatePassword,
                                StringWriter sslSw,
                                boolean cts )
    {
        // No trust store and replace false.
        return createSocket(host, port, certificateFileName, certificatePassword,
                            null, null, false, sslSw, cts);
    }

	public Socket createSocket( String host,
                                int port,
                                X509Certificate[] certs,
                                PrivateKey key,
                                StringWriter sslSw )
    {
        // Passes cts true and no trusted certificates.
        return createSocket( host, port, certs, key, sslSw, true );
    }

	public Socket createSocket( String host, int port,
                                String certificateFileName,
                                String certificatePassword,
		                        String trustedStoreFileName,
		                        String trustedStorePassword,
								boolean replace,
		                        StringWriter sslSw, boolean cts )
	{
        // Passes hostVerification false.
        return createSocket(host, port, certificateFileName, certificatePassword,
                            trustedStoreFileName, trustedStorePassword, replace, sslSw, cts, false);
	}

    /**
     * @param hostVerification switch on/off server-client-hostname verification, default no hostname verification
     */
    public Socket createSocket( String host, int port,
                                String certificateFileName,
                                String certificatePassword,
                                String trustedStoreFileName,
                                String trustedStorePassword,
                                boolean replace,
                                StringWriter sslSw, boolean cts, boolean hostVerification )
    {
		// Builds the client context from an optional PKCS#12 client certificate and an optional
		// trust store file, then connects to host:port. Every Exception is written into sslSw and
		// becomes null, so callers get null both when a file cannot be read and when the
		// connection fails.
		try
		{
		    SSLClientContext sslCtx = new SSLClientContext();
			// Set first, so that any debug output of the context lands in sslSw.
			sslCtx.setDebugStream(sslSw);
            // Both name and password are needed; with either null the socket is built without a
            // client certificate.
            if (certificateFileName!=null && certificatePassword!=null)
            {
				char[] password = new char[certificatePassword.length()];
				certificatePassword.getChars(0,password.length,password,0);
				KeyAndCert keyAndCert = getKeyAndCert(certificateFileName,password,sslSw);
				// Returns null without a message of its own; the reason is already in sslSw from
				// getKeyAndCert.
				if (keyAndCert==null)
				{
					return null;
				}
				sslCtx.addClientCredentials(keyAndCert);
			}
			
			// Same trust-store handling as the server method, without reqcert.
			if (trustedStoreFileName!=null && trustedStorePassword!=null)
			{
     			CertificateService certservice = CertificateService.
	     	    getInstance(trustedStoreFileName,trustedStorePassword,null);
			    java.security.cert.X509Certificate[] certs = certservice.getAllX509Certificates();
				if (certs!=null)
				{
				    if (replace)
					{
						sslCtx.setChainVerifier(new FakeChainVerifier());
					}
				    for(int i = 0; i < certs.length; i++ )
						sslCtx.addTrustedCertificate(certs[i]);
					}
			}
				
            if (cts)
            {
                sslCtx.setCacheTerminatedSessions(cts);
            }
            sslCtx.setSessionManager(new iaik.security.ssl.DefaultSessionManager());
            // Applied to whichever chain verifier is current, including a FakeChainVerifier
            // installed above, which is why it comes after the trust setup.
            if (hostVerification) {
                sslCtx.getChainVerifier().setCheckServerName(hostVerification);
            }
		    // Connects while being constructed; an unreachable host ends in the catch below.
		    return new SSLSocket( host, port, sslCtx );
		} 
		catch (Exception e) 
		{
            sslSw.write("failed to create an SSL socket; ");
			e.printStackTrace(new PrintWriter(sslSw));
		}
		return null;
	}

    /**
     * Trusted certificates only, replace false.
     */
    public Socket createSocket( String host, int port,X509Certificate[]  trusted, StringWriter sslSw )
	{
        return createSocket(host, port, trusted, false, sslSw );
	}

    public Socket createSocket( String host, int port,X509Certificate[]  trusted,
	                            boolean replace, StringWriter sslSw )
	{
        // No client credentials. The X509Certificate[] cast selects the certificate-array
        // overload, which then adds cts true.
        return createSocket(host, port, (X509Certificate[])null, null, trusted, replace, sslSw, true);
	}

	public Socket createSocket( String host, int port,KeyStore ks, String alias,
								StringWriter sslSw,boolean cts )
	{
		// KeyStore client certificate with no trusted certificates and replace false.
		return createSocket(host,port,ks,alias,null,false,sslSw,cts);
	}

	public Socket createSocket( String host, int port,KeyStore ks, String alias,
								X509Certificate[]  trusted,
						        boolean replace, StringWriter sslSw )
	{
        // Passes cts true.
        return createSocket( host, port, ks, alias, trusted, replace, sslSw, true);
	}

	public Socket createSocket( String host, int port,KeyStore ks, String alias,
							    X509Certificate[]  trusted, StringWriter sslSw )
	{
		// Passes replace false.
		return createSocket( host, port, ks, alias, trusted, false, sslSw);
	}

	public Socket createSocket( String host, int port,KeyStore ks, String alias,
		                        X509Certificate[]  trusted,
							    boolean replace, StringWriter sslSw, boolean cts )
	{
        // Passes hostVerification false.
        return createSocket( host, port, ks, alias, trusted, replace, sslSw, cts, false);
    }
    
    /**
     * Takes the client chain and private key from ks under alias, adds any trusted certificates
     * and connects to host:port. It repeats the steps of createSSLClientContextWithKeystore, so
     * the two have to be changed together to stay alike.
     */
    public Socket createSocket( String host, int port,
            KeyStore ks, String alias,
            X509Certificate[]  trusted,
            boolean replace, StringWriter sslSw, boolean cts, boolean hostVerification )
	{
		try
		{
            SSLClientContext sslCtx = new SSLClientContext();
            sslCtx.setDebugStream(sslSw);            
			// A null ks means no client certificate is offered.
			if (ks!=null)
			{
				// The chain is looked up under alias and then under alias plus "_cert": for alias
				// "client" the lookups are "client" and then "client_cert". The key below is still
				// read under the plain alias.
				java.security.cert.Certificate[] certs = ks.getCertificateChain(alias);
				if (certs==null)
				{
					certs = ks.getCertificateChain(alias+"_cert");
				}
				if (certs==null)
				{
					throw new IOException("No certificate chain found for "+alias);
				}
				// Each entry is cast to X509Certificate; a non-X.509 entry throws
				// ClassCastException, which the catch below turns into null.
				X509Certificate xcerts[] = new X509Certificate[certs.length];
				for(int i=0; i < certs.length; i++ )
				{
					xcerts[i] = (X509Certificate)certs[i];
				}
				
				// The key is requested with a null password; whether that works depends on the
				// keystore implementation, and a null result is rejected below.
				PrivateKey key	= (PrivateKey)ks.getKey(alias,null);
				if (key==null)
				{
					throw new IOException("No private key found for "+alias);
				}
               sslCtx.addClientCredentials(xcerts,key);
            }

			// With no trusted array, replace is ignored.
			if (trusted!=null)
			{
				if (replace)
				{
					sslCtx.setChainVerifier(new FakeChainVerifier());
				}
				for(int i = 0; i < trusted.length; i++ )
				{
					sslCtx.addTrustedCertificate(trusted[i]);
				}
			}

            if (cts)
            {
                sslCtx.setCacheTerminatedSessions(cts);
            }
            sslCtx.setSessionManager(new iaik.security.ssl.DefaultSessionManager());
            // As in the file-based method, this comes after the verifier may have been swapped.
            if (hostVerification)
            {
                sslCtx.getChainVerifier().setCheckServerName(hostVerification);
            }
            return new SSLSocket( host, port, sslCtx );
		} 
		catch (Exception e) 
		{
            sslSw.write("failed to create an SSL socket; ");
			e.printStackTrace(new PrintWriter(sslSw));
		}
		return null;
	}
    
    /**
     * No trusted certificates and replace false.
     */
    public Socket createSocket( String host, int port,
                                X509Certificate[] certs,
                                PrivateKey key,
                                StringWriter sslSw, boolean cts )
    {
        return createSocket(host, port,
                            certs, key, null, false, sslSw, cts);
    }

    /**
     * Passes cts true.
     */
    public Socket createSocket( String host, int port,
                                X509Certificate[] certs,
                                PrivateKey key,
                                X509Certificate[] trusted,
                                boolean replace,
                                StringWriter sslSw )
    {
        return createSocket(host, port, certs, key,
                                    trusted, replace, sslSw, true);
    }

    public Socket createSocket( String host, int port,
                                X509Certificate[] certs,
                                PrivateKey key,
                                X509Certificate[] trusted,
                                StringWriter sslSw )
    {
        // Passes replace false, then goes through the overload above, which adds cts true.
        return createSocket(host, port, certs,
                                    key, trusted, false, sslSw);
    }

    /**
     * @param hostVerification switch on/off server-client-hostname verification, default no hostname verification
     */
    public Socket createSocket( String host, int port,
                                X509Certificate[] certs,
                                PrivateKey key,
                                X509Certificate[] trusted,
                                boolean replace,
                                StringWriter sslSw, boolean cts, boolean hostVerification )
    {
        // Builds the context through createSSLCLientContext, turns on the server name check only
        // when asked, and connects. Unlike the proxy variants, a false value here leaves the
        // verifier's own setting as it is instead of setting it to false.
        try
        {
            // Arguments follow the helper's own order, with cts before replace.
            SSLClientContext sslCtx = createSSLCLientContext(certs, key, trusted, sslSw, cts, replace);
            if (hostVerification)
            {
                sslCtx.getChainVerifier().setCheckServerName(hostVerification);
            }
            return new SSLSocket( host, port, sslCtx );
        }
        catch (Exception e)
        {
            sslSw.write("failed to create an SSL socket; ");
            e.printStackTrace(new PrintWriter(sslSw));
        }
        return null;
    }
    
    public Socket createSocket( String host, int port,
            X509Certificate[] certs,
            PrivateKey key,
            X509Certificate[] trusted,
            boolean replace,
            StringWriter sslSw, boolean cts )
    {
    	// Passes hostVerification false.
    	return createSocket(host,port,certs,key,trusted,replace,sslSw,cts,false); 
    }
    
    /**
     * The socket has to be an IAIK SSLSocket such as those returned above; any other Socket throws
     * ClassCastException. A false value is meant to be paired with startHandshake below.
     */
    public void setAutoHandshake(Socket soc,boolean arg)
    {
        ((SSLSocket)soc).setAutoHandshake(arg);
    }

    /**
     * Runs the handshake explicitly; it has the same cast requirement as above.
     */
    public void startHandshake(Socket soc)
    throws IOException
    {
        ((SSLSocket)soc).startHandshake();
    }

     /**
      * Reads the suite chosen by the handshake; it has the same cast requirement.
      */
     public String getActiveCipherSuiteName(Socket soc)
    {
         return ((SSLSocket)soc).getActiveCipherSuite().getName();
    }

     
    
	 /**
	  * Chain verifier used when replace is true. For each certificate the peer sent, it looks up a
	  * trusted certificate with the same subject DN and, if one is found, puts it in place of the
	  * received one. The base class then verifies the chain.
	  */
	 private static class FakeChainVerifier extends ChainVerifier
	 {
	 	 public boolean verifyChain(X509Certificate[] certs,SSLTransport transport)
	 	 {
		 	 String SIGNATURE = "FakeChainVerifier: verifyChain( X509Certificate[], SSLTransport )";
		 	 // A null chain goes straight to the base class.
		 	 if (certs==null)
		 	 {
			 	return super.verifyChain(certs,transport);
		 	 }
	     	 int len = certs.length;
	         // replace each received certificate by the trusted one with the same subject
	         for(int i=0; i<len; i++)
	         {
		        X509Certificate tmpCert = certs[i];
		        // The key is the received certificate's subject DN, looked up in the inherited
		        // trustedCerts table; a certificate without a trusted match stays as received.
		        X509Certificate cachedCert = (X509Certificate)super.trustedCerts.get(tmpCert.getSubjectDN());
		        if (cachedCert != null)
		        {
		       		// Writes into the array passed in, so the caller's certs array changes as
		       		// well.
		       		certs[i] = cachedCert;
		       		// Each replacement is traced at error severity, so a chain with three replaced
		       		// certificates yields three error entries.
		       		TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
							"Exchanged server certificate \r\n" + ": " + certs[i] + "\r\n by TrustedCa certificate \r\n: " + cachedCert +"\r\n" +
							". This will NOT be supported with SPS14 release 7.00 and SP22 release 6.40 and all following releases! Please take care " +
							"that your server will send valid certificates!");
		        }
	        }
		 	// The base class decides the result for the possibly rewritten chain.
		 	return super.verifyChain(certs,transport);
	  	 }
	 }

	 /**
	  * @param hostVerification switch on/off server-client-hostname verification, default no hostname verification
	  */
	 public Socket createSocket( String targethost, int targetport,
		 String proxyhost,int proxyport,
		 X509Certificate[] trustedcerts,
		 boolean b, StringWriter ssldebug,
		 int timeout,
		 String proxyUser,
		 String proxyPassword,
		 boolean hostVerification)
     {
		 // Proxy connection with trusted certificates only: no client certificate and replace
		 // false. The thirteen-argument certificate-array proxy overload below then adds cts true.
		 return createSocket(targethost,targetport,
		 proxyhost,proxyport,(X509Certificate[])null,(PrivateKey)null,
		 trustedcerts, false, ssldebug,timeout,proxyUser,proxyPassword,hostVerification);
    }

	 /**
	  * Connect to the targetHost:targetPort via proxyHost:proxyPort.
	  */
	 public Socket createSocket( String targetHost, int targetPort,
	 							String proxyHost,int proxyPort,
								KeyStore certkeystore, String alias, X509Certificate[] trustedcerts,
								boolean replace, StringWriter sslSw, boolean cts,
								 int timeout,
								 String proxyUser,
								 String proxyPassword,
								 boolean hostVerification)
	{
		 // Text used only as the method name in trace entries.
		 String SIGNATURE = "createSocket(String targetHost, int targetPort,"+
		 "String proxyHost, int proxyPort, KeyStore certkeystore,"+
		 "String alias, X509Certificate[] trustedcerts, boolean replace,"+
		 "StringWriter sslSw,boolean cts,String proxyUser,String proxyPassword)";
				
		 // Entering is traced on every call, but exiting only on success, so a failed call leaves
		 // no exit entry.
		 TRACE.entering(SIGNATURE);
		 
		 SSLClientContext sslCtx=null;
		 try
		 {
			 // The context is fully built before the proxy socket is opened, so a keystore error
			 // never opens a connection. The name check is then set explicitly to
			 // hostVerification, so false turns it off.
			 sslCtx = createSSLClientContextWithKeystore(certkeystore, alias, trustedcerts, replace, sslSw, cts);
			 // switch host name verification on or off
			 sslCtx.getChainVerifier().setCheckServerName(hostVerification);
			 // Plain TCP connection to the proxy; Utils.proxyConnect then reaches
			 // targetHost:targetPort through it.
			 Socket proxySocket = new Socket(proxyHost, proxyPort);
			 if (proxySocket==null)
				 throw new IOException("unable to create a socket");
			 if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE,PublicCategories.XI_SDK,"socket created");
			 SSLSocket soc = null;
			 if (proxyUser != null)//do authentification
			 {
				 // Basic credentials are the user and password joined by a colon and
				 // Base64-encoded: user "u" and password "p" give "u:p". A null password is
				 // concatenated as the text "null".
				 String userinfo = proxyUser+':'+proxyPassword;
				 // timeout is passed only on this authenticated branch; the branch below does not
				 // use it.
				 soc = Utils.proxyConnect( targetHost, targetPort, sslCtx, proxySocket , "Basic" , 
															 new Binary(userinfo).toBase64String(), timeout); 
			 }
			 else
			 {
				 soc = Utils.proxyConnect( targetHost, targetPort, sslCtx , proxySocket);
			 }
			 TRACE.exiting(SIGNATURE);
			 return soc;
		 } 
		 catch (Exception e)
			{
                sslSw.write("failed to create an SSL socket; ");
				e.printStackTrace(new PrintWriter(sslSw));
			}
		 return null;
	 }

	/**
	 * Builds a client context from a KeyStore entry and a trusted certificate array, with the same
	 * alias fallback, null-password key lookup and trust handling as the keystore createSocket
	 * above. A missing chain or key throws IOException instead of returning null, so the caller's
	 * catch handles it.
	 */
	private SSLClientContext createSSLClientContextWithKeystore(KeyStore certkeystore, String alias,
																X509Certificate[] trustedcerts, boolean replace, StringWriter sslSw, boolean cts)
																throws KeyStoreException, IOException, NoSuchAlgorithmException, UnrecoverableKeyException {
		SSLClientContext sslCtx;
		sslCtx = new SSLClientContext();
		sslCtx.setDebugStream(sslSw);
		if (certkeystore!=null)
		{
			java.security.cert.Certificate[] certs = certkeystore.getCertificateChain(alias);
			if (certs==null)
			{
				// Same "_cert" fallback as in the keystore createSocket.
				certs = certkeystore.getCertificateChain(alias+"_cert");
			}
			if (certs==null)
			{
				throw new IOException("No certificate chain found for "+alias);
			}
			X509Certificate xcerts[] = new X509Certificate[certs.length];
			for(int i=0; i < certs.length; i++ )
			{
				xcerts[i] = (X509Certificate)certs[i];
			}
			PrivateKey key	= (PrivateKey)certkeystore.getKey(alias,null);
			if (key==null)
			{
				throw new IOException("No private key found for "+alias);
			}
			sslCtx.addClientCredentials(xcerts,key);
		}
			
		if (trustedcerts!=null)
		{
			if (replace)
			{
				sslCtx.setChainVerifier(new FakeChainVerifier());
			}
			for(int i = 0; i < trustedcerts.length; i++ )
			{
				sslCtx.addTrustedCertificate(trustedcerts[i]);
			}
		}
		if (cts)
		{
			sslCtx.setCacheTerminatedSessions(cts);
		}
		// Each context gets its own new session manager.
		sslCtx.setSessionManager(new iaik.security.ssl.DefaultSessionManager());
		return sslCtx;
	}

	
	/*
	 * Connect to the targetHost:targetPort via proxyHost:proxyPort.
	 * Client-Certificate and server certificates are file based
	 * 
	 */
	public Socket createSocket(String targetHost,int targetPort,String proxyHost,
							   int proxyPort,String certificateFileName,String certificatePassword,
							   String trustedStoreFileName,String trustedStorePassword,
							   StringWriter sslSw,boolean replace,boolean cts,int timeout,String proxyUser,
							   String proxyPassword,boolean hostVerification)
	{
		// Text used only as the method name in trace entries.
		String SIGNATURE = "createSocket(String targetHost, int targetPort,"+
				 "String proxyHost, int proxyPort, String certificateFileName,"+
				 "String certificatePassword, String trustedStoreFileName, String trustedStorePassword,"+
				 "StringWriter sslSw, boolean replace, boolean cts, int timeout, String proxyUser,"+
				 "String proxyPassword)";
						
		TRACE.entering(SIGNATURE);
		 
		SSLClientContext sslCtx=null;
		try
		{
			// This helper returns null when the PKCS#12 file cannot be loaded. The next line then
			// throws, and the catch below returns null with both the load error and that exception
			// in sslSw.
			sslCtx = createSSLClientContextWithFile(certificateFileName, certificatePassword, 
													trustedStoreFileName, trustedStorePassword, sslSw, replace, cts);
			//      switch host name verification on or off
			sslCtx.getChainVerifier().setCheckServerName(hostVerification);
			// Opened only after the context exists.
			Socket proxySocket = new Socket(proxyHost, proxyPort);
			if (proxySocket==null)
				 throw new IOException("unable to create a socket");
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE,PublicCategories.XI_SDK,"socket created");
			SSLSocket soc = null;
			if (proxyUser != null)//do authentification
			{
			    // Same Basic credential encoding as the keystore proxy method.
			    String userinfo = proxyUser+':'+proxyPassword;
				soc = Utils.proxyConnect( targetHost, targetPort, sslCtx,
				 											   proxySocket , "Basic" , 
															  new Binary(userinfo).toBase64String(), timeout); 
			}
			else
			{
			    // No timeout on this branch.
			    soc = Utils.proxyConnect( targetHost, targetPort, sslCtx , proxySocket);
			}
			TRACE.exiting(SIGNATURE);
			return soc;
		} 
		catch (Exception e)
		{
            sslSw.write("failed to create an SSL socket; ");
			e.printStackTrace(new PrintWriter(sslSw));
		}
		return null;
	}

	/**
	 * Builds a client context from an optional PKCS#12 file and an optional trust store file; its
	 * parameter order is sslSw, replace, cts. It returns null rather than throwing when
	 * getKeyAndCert fails.
	 */
	private SSLClientContext createSSLClientContextWithFile(String certificateFileName,
															String certificatePassword, String trustedStoreFileName, String trustedStorePassword,
															StringWriter sslSw, boolean replace, boolean cts) throws Exception{
		SSLClientContext sslCtx;
		sslCtx = new SSLClientContext();
		sslCtx.setDebugStream(sslSw);
		if (certificateFileName!=null && certificatePassword!=null)
		   {
			  char[] password = new char[certificatePassword.length()];
			  certificatePassword.getChars(0,password.length,password,0);
			  KeyAndCert keyAndCert = getKeyAndCert(certificateFileName,password,sslSw);
			  if (keyAndCert==null)
			  {
				  return null;
			  }
			  sslCtx.addClientCredentials(keyAndCert);
		   }
			
		// Both store name and password are needed; with a null certificate list nothing is trusted
		// and replace is ignored.
		if (trustedStoreFileName!=null && trustedStorePassword!=null)
		   {
			  CertificateService certservice = CertificateService.
			  getInstance(trustedStoreFileName,trustedStorePassword,null);
			  java.security.cert.X509Certificate[] certs = certservice.getAllX509Certificates();
			  if (certs!=null)
			  {
				  if (replace)
				  {
					  sslCtx.setChainVerifier(new FakeChainVerifier());
				  }
				  for(int i = 0; i < certs.length; i++ )
				  {
					  sslCtx.addTrustedCertificate(certs[i]);
				  }
			  }
		   }
		if (cts)
		{
			sslCtx.setCacheTerminatedSessions(cts);
		}
		sslCtx.setSessionManager(new iaik.security.ssl.DefaultSessionManager());
		return sslCtx;
	}

    /**
     * Connect to the targetHost:targetPort via proxySoc.
     * @param proxySoc forwarding socket
     */
    public Socket createSocket( String targetHost, int targetPort,
                                Socket proxySoc,
                                X509Certificate[] certs,
                                PrivateKey key,
                                X509Certificate[] trusted,
                                boolean replace,
                                StringWriter sslSw )
    {
        // Passes cts true.
        return createSocket(targetHost,targetPort,proxySoc,certs,key,trusted,replace,sslSw,true);
    }

    /**
     * Connect to the targetHost:targetPort via proxySoc.
     * @param proxySoc forwarding socket
     */
    public Socket createSocket( String targetHost, int targetPort,
                                Socket proxySoc,
                                X509Certificate[] certs,
                                PrivateKey key,
                                X509Certificate[] trusted,
                                boolean replace,
                                StringWriter sslSw,boolean cts )
    {
        try
        {
            // The server name check below is switched on in every case, with no parameter to turn
            // it off.
            SSLClientContext sslCtx = createSSLCLientContext(certs, key, trusted, sslSw, cts, replace);
            //      switch on host name verification
            sslCtx.getChainVerifier().setCheckServerName(true);
            // Layers TLS over the given proxySoc, with targetHost:targetPort as the intended peer
            // that the name check refers to.
            return new SSLSocket(proxySoc, sslCtx, targetHost,targetPort);//proxy connect
        }
        catch (Exception e)
        {
            sslSw.write("failed to create an SSL socket; ");
            e.printStackTrace(new PrintWriter(sslSw));
        }
        return null;
    }
    /**
	  * Connect to the targetHost:targetPort via proxyHost:proxyPort.
	  */
    public Socket createSocket( String targetHost, int targetPort,
                                String proxyHost,int proxyPort,
                                X509Certificate[] certs,
                                PrivateKey key,
                                X509Certificate[] trusted,
                                boolean replace,
                                StringWriter sslSw,
                                int timeout,
                                String proxyUser,
                                String proxyPassword,
                                boolean hostVerification )
    {
        // Passes cts true.
        return createSocket(targetHost,targetPort,proxyHost,proxyPort,certs,key,trusted,replace,sslSw,true,timeout,proxyUser,proxyPassword, hostVerification);
    }

    /**
	  * Connect to the targetHost:targetPort via proxyHost:proxyPort.
	  */
    public Socket createSocket( String targetHost, int targetPort,
                                String proxyHost,int proxyPort,
                                X509Certificate[] certs,
                                PrivateKey key,
                                X509Certificate[] trusted,
                                boolean replace,
                                StringWriter sslSw,boolean cts,
                                int timeout,
                                String proxyUser,
                                String proxyPassword,
                                boolean hostVerification )
    {
        // Unlike the other proxy methods, this one writes no entering or exiting trace, only the
        // debug line after the socket opens.
        String SIGNATURE = "createSocket(String targetHost, int targetPort,"+
        "String proxyHost,int proxyPort, X509Certificate[] certs, PrivateKey key, "+
       "X509Certificate[] trusted, boolean replace, StringWriter sslSw, boolean cts,"+
        "int timeout,String proxyUser, String proxyPassword)";

        try
        {
            // The name check is set explicitly, so false turns it off.
            SSLClientContext sslCtx = createSSLCLientContext(certs, key, trusted, sslSw, cts, replace);
            //      switch host name verification on or off
            sslCtx.getChainVerifier().setCheckServerName(hostVerification);
            Socket proxySocket = new Socket(proxyHost, proxyPort);
            if (proxySocket==null)
                 throw new IOException("unable to create a socket");
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE,PublicCategories.XI_SDK,"socket created");
            SSLSocket soc = null;
            if (proxyUser != null)//do authentification
            {
                // Same credential encoding as the other proxy methods, and timeout again reaches
                // only this branch.
                String userinfo = proxyUser+':'+proxyPassword;
                soc = Utils.proxyConnect( targetHost, targetPort, sslCtx,
                                                                proxySocket , "Basic" ,
                                                              new Binary(userinfo).toBase64String(), timeout);
            }
            else
            {
                soc = Utils.proxyConnect( targetHost, targetPort, sslCtx , proxySocket);
            }

            return soc;
        }
        catch (Exception e)
        {
            sslSw.write("failed to create an SSL socket; ");
            e.printStackTrace(new PrintWriter(sslSw));
        }
        return null;
    }

    /**
     * Shared context builder for the certificate-array paths. Its order is cts before replace, the
     * reverse of the public methods, so callers have to swap them when forwarding.
     */
    private SSLClientContext createSSLCLientContext(X509Certificate[] certs,
                                                    PrivateKey key,
                                                    X509Certificate[] trusted,
                                                    StringWriter sslSw, boolean cts, boolean replace)
                                                    throws Exception
    {
        SSLClientContext sslCtx = new SSLClientContext();
        sslCtx.setDebugStream(sslSw);
        // Client credentials are added only when both chain and key are given; one without the
        // other is dropped without any message.
        if (certs!=null && key!=null)
        {
            sslCtx.addClientCredentials(certs,key);
        }

        if (trusted!=null)
        {
            if (replace)
            {
                sslCtx.setChainVerifier(new FakeChainVerifier());
            }
            for(int i = 0; i < trusted.length; i++ )
            {
                sslCtx.addTrustedCertificate(trusted[i]);
            }
        }
        if (cts)
        {
            sslCtx.setCacheTerminatedSessions(cts);
        }
        // A new session manager for each context, as in the other builders.
        sslCtx.setSessionManager(new iaik.security.ssl.DefaultSessionManager());
        return sslCtx;
    }

}
