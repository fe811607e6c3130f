package com.sap.aii.adapter.rest.ejb.security;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.httpclient.HttpClientParameters;
import com.sap.httpclient.net.SecureSocketFactory;

import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

/**
 * Class IAIKSocketFactory used to build the Secure Socket for the
 * httpclient by using the IAIK libs
 *
 */
public class IAIKSocketFactory implements SecureSocketFactory {
	
	static final MessageTrace TRACE = new MessageTrace(IAIKSocketFactory.class.getName());
	/**
	 * Built once in the constructor and shared by every socket this factory creates.
	 */
	SSLClientContext clientCtx = null;	

	/**
	 * Creates a SecureSocketFactory with the given SSL options, with
	 * hostname verification and chain validation.
	 * 
	 * @param ksViewName a name of the IAIK keystore
	 * @param ksEntryName an entry alias inside the keystor
	 * @param tsViewName a name of the trusted certificates store
	 * @param isClientCertAuthEnabled a flag is used for client authentication
	 * @throws GeneralSecurityException if key setup error occured
	 */
	public IAIKSocketFactory(String ksViewName, String ksEntryName, String tsViewName, boolean isClientCertAuthEnabled) throws GeneralSecurityException {
		
		this.clientCtx = IAIKSSLContextFactory.generateSSLContentxt(ksViewName, ksEntryName, 
				tsViewName,	isClientCertAuthEnabled, true, true, new int[]{-1, -1});
	}

	/**
	 * Creates a SecureSocketFactory with the given SSL options.
	 * 
	 * @param ksViewName a name of the IAIK keystore
	 * @param ksEntryName an entry alias inside the keystor
	 * @param tsViewName a name of the trusted certificates store
	 * @param isClientCertAuthEnabled a flag is used for client authentication
	 * @param verifyHostname a flag is used for hostname verification
	 * @param validateBasicConstraints a flag is used for certificate chain validation
	 * @param supportedVersions the allowed min/max protocol versions
	 * @throws GeneralSecurityException  if key setup error occured
	 */
	public IAIKSocketFactory(String ksViewName, String ksEntryName, String tsViewName, 
			boolean isClientCertAuthEnabled, boolean verifyHostname, boolean validateBasicConstraints, 
			int[] supportedVersions
	) throws GeneralSecurityException {
		
		this.clientCtx = IAIKSSLContextFactory.generateSSLContentxt(ksViewName, ksEntryName, 
			tsViewName,	isClientCertAuthEnabled, verifyHostname, validateBasicConstraints, supportedVersions);
	}


	/**
	 * this methods invokes the method again with param clientParams set to null.
	 */
	public Socket createSocket(String host, int port , InetAddress clientHost, int clientPort)
		throws IOException {
		// Delegates with null parameters, so no read timeout is set.
		return createSocket(host, port, clientHost, clientPort, null);
	}
	
	/**
	 * @see com.sap.httpclient.net.SecureSocketFactory
	 */
	public Socket createSocket(String remoteHost, int remotePort, InetAddress localHost,
			int localPort, HttpClientParameters param) throws IOException {

		final String SIG = "createSocket(String, int, InetAddress, int, HttpClientParameters)";
		TRACE.entering(SIG);

		// The IAIK socket connects to the remote host as it is constructed, bound to the given
		// local address and port.
		SSLSocket sslSock = new SSLSocket(remoteHost, remotePort, localHost,
				localPort, clientCtx);
		// The read timeout is copied only when parameters are given; otherwise the socket default
		// stays.
		if (param != null)
			sslSock.setSoTimeout(param.getSoTimeout());
		TRACE.debugT(SIG, "Socket received {0} with SoTimeout {1}", new Object[] { sslSock, sslSock.getSoTimeout() });
		TRACE.exiting(SIG);
		return sslSock;

	}

	/**
	 * @see com.sap.httpclient.net.SecureSocketFactory
	 */
	public Socket createSocket(String host, int port) throws IOException {

		final String SIG = "createSocket(String, int)";
		TRACE.entering(SIG);
		// Connects immediately using the shared client context.
		SSLSocket sslSock = new SSLSocket(host, port, clientCtx);
		TRACE.exiting(SIG);
		return sslSock;

	}

	/**
	 * @see com.sap.httpclient.net.SecureSocketFactory
	 */
	public Socket createSocket(Socket sock, String host, int port, boolean autoClose)
		throws IOException {
		final String SIG = "createSocket(Socket, String, int, boolean)";
		TRACE.entering(SIG);
		
		// The input socket must not be null, since its timeout is read for the trace.
		TRACE.debugT(SIG, "Socket received {0} with SoTimeout {1}", new Object[]{ sock, sock.getSoTimeout() });
		// The autoClose flag is not passed on to the IAIK socket.
		SSLSocket sslSocket = new SSLSocket(sock, clientCtx, host, port);
		
		// Handshakes before returning, so TLS failures surface from this call.
		sslSocket.startHandshake();
		TRACE.exiting(SIG);
		return sslSocket;

	}

}
