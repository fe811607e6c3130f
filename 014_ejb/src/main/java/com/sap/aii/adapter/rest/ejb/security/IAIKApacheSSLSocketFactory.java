/*
 * Supplies TLS sockets to Apache HttpClient, using the IAIK SSL library in place of JSSE.
 * connectSocket connects a plain socket with the connect and read timeouts from HttpParams and
 * then hands it to createLayeredSocket. That method builds a fresh SSLClientContext from the
 * options map through IAIKSSLContextFactory and wraps the connected socket in an IAIK SSLSocket.
 * connectSocket then starts the handshake before returning, so a failed handshake shows up at
 * connect time rather than on the first request.
 */
package com.sap.aii.adapter.rest.ejb.security;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.net.TraceWriter;

import iaik.security.ssl.DefaultSessionManager;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLSocket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import javax.net.SocketFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class IAIKApacheSSLSocketFactory implements SchemeLayeredSocketFactory {

	private static MessageTrace TRACE = new MessageTrace(
			IAIKApacheSSLSocketFactory.class.getName());
	/**
	 * Holds a copy of the caller's option map, so later changes to the caller's map do not affect
	 * this factory; createLayeredSocket reads it on every call.
	 */
	private HashMap<String, String> sslOpts = new HashMap<String, String>();
	
	/**
	 * Creates socket factory with the given SSL options.
	 * 
	 * @param opts
	 *             SSL options, including credentials.
	 */
	public IAIKApacheSSLSocketFactory(HashMap<String, String> opts) {
		this.sslOpts.putAll(opts);
	}

	@Override
	public Socket createSocket(HttpParams httpParams) throws IOException {

		final String SIGNATURE = "createSocket(HttpParams)";
		// Returns an unconnected plain socket; TLS is added later by createLayeredSocket once
		// connectSocket has connected it.
		return TRACE.exiting(SIGNATURE, SocketFactory.getDefault()
				.createSocket());

	}

	@Override
	public Socket connectSocket(Socket socket,
			InetSocketAddress remoteAddress, InetSocketAddress localAddress,
			HttpParams httpParams) throws IOException, UnknownHostException,
		ConnectTimeoutException {

		final String SIGNATURE = "connectSocket(Socket, InetSocketAddress, InetSocketAddress, HttpParams)";
		TRACE.entering(SIGNATURE, new Object[]{socket, remoteAddress, localAddress, httpParams});

		if(remoteAddress == null) {
			throw new IllegalArgumentException("Remote address may not be null");
		}
		if(httpParams == null) {
			throw new IllegalArgumentException("HTTP parameters may not be null");
		}
		
		// With no socket given, a new plain socket is made, so the TLS layer below is always added
		// after the TCP connect.
		Socket sock = (socket != null) ? socket : createSocket(httpParams);

		// The bind has to happen before connect, because a socket cannot be bound after it is
		// connected.
		if(localAddress != null) {
			sock.setReuseAddress(HttpConnectionParams.getSoReuseaddr(httpParams));
			sock.bind(localAddress);
		}
		
		int connTimeout = HttpConnectionParams.getConnectionTimeout(httpParams);
		int soTimeout = HttpConnectionParams.getSoTimeout(httpParams);
		
		try {
			// The read timeout is set before connecting so that it also covers the TLS handshake
			// started further down.
			sock.setSoTimeout(soTimeout);
			sock.connect(remoteAddress, connTimeout);
		} catch (SocketTimeoutException ex) {
			throw new ConnectTimeoutException("Connect to " + remoteAddress + " timed out");
		}
		
		SSLSocket sslSock = null;
		if(sock instanceof SSLSocket) {
			sslSock = (SSLSocket)sock;
		} else {
			sslSock = (SSLSocket) createLayeredSocket(sock, remoteAddress.getHostName(), remoteAddress.getPort(), httpParams);
		}
		
		// The handshake runs here so that certificate, hostname and protocol failures are thrown
		// from connectSocket.
		sslSock.startHandshake();
		return (Socket) TRACE.exiting(SIGNATURE, sslSock);
	}

	@Override
	public boolean isSecure(Socket socket) throws IllegalArgumentException {

		if(socket == null) {
			throw new IllegalArgumentException("Socket may not be null");
		}
		return (socket instanceof SSLSocket);

	}

	@Override
	public Socket createLayeredSocket(Socket socket, String targetHost, int port,
			HttpParams httpParams) throws IOException, UnknownHostException {

		final String SIGNATURE = "createLayeredSocket(Socket , String, int, HttpParams)";
	    TRACE.entering(SIGNATURE, new Object[]{socket, targetHost, port, httpParams});
	   
	    SSLSocket sslSocket = null;
	    SSLClientContext context = null;

	    // Option keys are looked up exactly as written; a missing key yields null, and for the
	    // boolean options Boolean.valueOf(null) gives false.
	    String clientKeystore = sslOpts.get("clientKyestore");
	    String clientKeyName = sslOpts.get("clientKeyName");
	    String trustedStore = sslOpts.get("trustedStore");
	    boolean useCertificates = Boolean.valueOf(sslOpts.get("useCertificates"));
	    boolean verifyHostname = Boolean.valueOf(sslOpts.get("verifyHostname"));
	    boolean validateBasicConstraints = Boolean.valueOf(sslOpts.get("validateBasicConstraints"));
		// Unknown or absent version names become -1, and the context factory then keeps the
		// library's default protocol range.
		int[] minMaxSSLversion = IAIKSSLContextFactory.parseMinMaxSSLVersion(sslOpts.get("minSSLVersion"), sslOpts.get("maxSSLVersion"));
	    
  
	    try {
			// A new client context is built on every call, so the key store and trust store are
			// read again for each layered socket.
			context = IAIKSSLContextFactory.generateSSLContentxt(clientKeystore, clientKeyName,
						trustedStore, useCertificates, verifyHostname, validateBasicConstraints, minMaxSSLversion);
		} catch (GeneralSecurityException e) {
			TRACE.errorT(SIGNATURE, "Error while generating client context: {0}", new Object[] { e.getMessage() });
			TRACE.catching(SIGNATURE, e);
			// Security failures are wrapped in IOException because the interface method only
			// declares IOException.
			throw new IOException(e);
		}
		
	    // Replaces the debug stream that generateSSLContentxt set, so handshake debug output is
	    // traced under this class.
	    context.setDebugStream(new TraceWriter(IAIKApacheSSLSocketFactory.class));

	    sslSocket = new SSLSocket(socket, context, targetHost, port);
	    context.setSessionManager(DefaultSessionManager.getDefault());
	      
		return (Socket) TRACE.exiting(SIGNATURE, sslSocket);
	}

	

}
