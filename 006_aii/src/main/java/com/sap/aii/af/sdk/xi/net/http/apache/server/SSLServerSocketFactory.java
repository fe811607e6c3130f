package com.sap.aii.af.sdk.xi.net.http.apache.server;

import com.sap.aii.af.sdk.xi.net.SSLSocketFactory;
import com.sap.aii.af.sdk.xi.net.TraceWriter;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

import org.apache.http.annotation.Contract;
import org.apache.http.annotation.ThreadingBehavior;
import org.apache.http.util.Args;

/**
 * Instances hold only final fields set in the constructor, and each socket creation builds its own
 * SSLSocketFactory, so concurrent calls share no mutable state.
 */
@Contract(threading = ThreadingBehavior.SAFE)
public class SSLServerSocketFactory extends ServerSocketFactory {
	
	private final static Location loc = Location.getLocation(SSLServerSocketFactory.class.getName()); 

	/* SSL variables to be initialized from outside */
	private final String certificateFileName;
	private final String certificatePassword;
	private final String trustedStoreFileName;
	private final String trustedStorePassword;
	private final boolean requestClientCertificate;
	private final boolean enableSSLDebugging;
	private final String minSslVersion;
	private final String maxSslVersion;


	/**
	 * Creates a server socket factory for SSL secured server sockets. <br/>
	 * SSL connection without reliably trusted client certificates is enabled <br/>
	 * SSL debug information is NOT dumped 
	 * 
	 * @param certificateFileName the file name of the PKCS12 formated certificate (must be in the SSL directory)
	 * @param certificatePassword the password protecting the certificate
	 * @param trustedStoreFileName the java keystore containing all trusted certificates
	 * @param trustedStorePassword the password protecting the keystore
	 * @param requestClientCertificate flag whether the client should be requested to provide a certififcate on SSL connection
	 */
	public SSLServerSocketFactory(final String certificateFileName, final String certificatePassword,
			final String trustedStoreFileName, final String trustedStorePassword,
			final boolean requestClientCertificate) {
		// Debug output is off here; the client certificate request follows the given flag.
		this(certificateFileName, certificatePassword, trustedStoreFileName, trustedStorePassword,
				requestClientCertificate, false);
	}

	/**
	 * Creates a server socket factory for SSL secured server sockets. <br/>
	 * SSL connection without requesting client certificates 
	 * 
	 * @param certificateFileName the file name of the PKCS12 formated certificate (must be in the SSL directory)
	 * @param certificatePassword the password protecting the certificate
	 * @param enableSSLDebugging flag whether dump SSL debug information
	 */
	public SSLServerSocketFactory(final String certificateFileName, final String certificatePassword,
			final boolean enableSSLDebugging) {
		// No trust store is given and no client certificate is requested, so only the server side
		// is authenticated.
		this(certificateFileName, certificatePassword, null, null, false, enableSSLDebugging);
	}


	/**
	 * 
	 * @param certificateFileName the file name of the PKCS12 formated certificate (must be in the SSL directory)
	 * @param certificatePassword the password protecting the certificate
	 * @param trustedStoreFileName the java keystore containing all trusted certificates
	 * @param trustedStorePassword the password protecting the keystore
	 * @param requestClientCertificate flag whether the client should be requested to provide a certififcate on SSL connection
	 * @param enableSSLDebugging flag whether dump SSL debug information
	 */
	public SSLServerSocketFactory(final String certificateFileName, final String certificatePassword,
			final String trustedStoreFileName, final String trustedStorePassword,
			final boolean requestClientCertificate, final boolean enableSSLDebugging) {
		// Null SSL version bounds are handed on to the SSLSocketFactory as they are.
		this(certificateFileName, certificatePassword, trustedStoreFileName, trustedStorePassword,
				requestClientCertificate, enableSSLDebugging, null, null);
	}

	/**
	 * 
	 * @param certificateFileName the file name of the PKCS12 formated certificate (must be in the SSL directory)
	 * @param certificatePassword the password protecting the certificate
	 * @param trustedStoreFileName the java keystore containing all trusted certificates
	 * @param trustedStorePassword the password protecting the keystore
	 * @param requestClientCertificate flag whether the client should be requested to provide a certififcate on SSL connection
	 * @param enableSSLDebugging flag whether dump SSL debug information
	 * @param minSslVersion
	 * @param maxSslVersion
	 */
	public SSLServerSocketFactory(final String certificateFileName, final String certificatePassword,
			final String trustedStoreFileName, final String trustedStorePassword,
			final boolean requestClientCertificate, final boolean enableSSLDebugging, final String minSslVersion,
			final String maxSslVersion) {
		// Only the certificate file name and password are required; trust store, passwords and SSL
		// version bounds may be null and are passed through unchanged.
		super();
		Args.notNull(certificateFileName, "certificateFileName");
		Args.notNull(certificatePassword, "certificatePassword");
		this.certificateFileName = certificateFileName;
		this.certificatePassword = certificatePassword;
		this.trustedStoreFileName = trustedStoreFileName;
		this.trustedStorePassword = trustedStorePassword;
		this.requestClientCertificate = requestClientCertificate;
		this.enableSSLDebugging = enableSSLDebugging;
		this.minSslVersion = minSslVersion;
		this.maxSslVersion = maxSslVersion;
	}


	/**
	 * creates a SSL secured server socket bound to localhost (127.0.0.1)  
	 */
	public ServerSocket createServerSocket(final int port) throws IOException {
		return createServerSocketInternal(port);
	}
	
	/**
	 * The backlog is ignored; the socket is created exactly as in createServerSocket(port).
	 */
	public ServerSocket createServerSocket(final int port, final int backlog) throws IOException {
		return createServerSocketInternal(port);
	}
	/**
	 * Both backlog and the interface address are ignored, so the socket is not bound to ifAddress.
	 */
	public ServerSocket createServerSocket(final int port, final int backlog, InetAddress ifAddress) throws IOException {
		return createServerSocketInternal(port);
	}

	private ServerSocket createServerSocketInternal(final int port) throws IOException{
		
		// A new factory per call keeps version settings of one socket from leaking into another.
		final SSLSocketFactory factory = new SSLSocketFactory();
		ServerSocket servSock = null;

		// Stays null unless debugging is enabled, which also decides whether debug text goes into
		// the error message.
		TraceWriter wr_sslDebugInfo = null;
		if (enableSSLDebugging) {
			wr_sslDebugInfo = new TraceWriter(SSLServerSocketFactory.class);
		}

		// The version bounds must be set before the socket is created, since the factory applies
		// them at creation.
		try {
			factory.setMaxSslVersion(maxSslVersion);
			factory.setMinSslVersion(minSslVersion);
			//  parameters for the 2nd createServerSocket:
			//  the next(!) boolean is set true creates a local ServerSocket (you can use the method without this parameter)
			servSock = factory.createServerSocket(port, 
											certificateFileName, this.certificatePassword, 
											this.trustedStoreFileName, this.trustedStorePassword, 
											true, this.requestClientCertificate, wr_sslDebugInfo,
											false);
		} catch (Exception e){
			// Any failure, checked or runtime, is rethrown as IOException so callers see the
			// ServerSocketFactory contract; the cause is kept.
			final StringBuilder message = new StringBuilder("Cannot create SSL server socket!");
			if (wr_sslDebugInfo != null) {
				message.append(" SSL Socket debug info: ");
				message.append(wr_sslDebugInfo);
			}			
			throw new IOException(message.toString(), e);
		}

		return servSock;
	}



}
