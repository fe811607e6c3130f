/*
 * A layered connection socket factory in which each method returns null and ignores all its
 * arguments.
 */
package com.sap.aii.af.sdk.xi.net.http.apache.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

public class SSLClientSocketFactory implements LayeredConnectionSocketFactory {

	public Socket createSocket(HttpContext context) throws IOException {
		return null;
	}

	/**
	 * The timeout, the remote and local addresses and the supplied socket are not used.
	 */
	public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host,
			InetSocketAddress remoteAddress, InetSocketAddress localAddress,
			HttpContext context) throws IOException {
		return null;
	}

	public Socket createLayeredSocket(Socket socket, String target, int port,
			HttpContext context) throws IOException, UnknownHostException {
		return null;
	}

}
