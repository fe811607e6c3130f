/*
 * Adapts a JSSE SSLSocketFactory to the HTTP client's SecureSocketFactory interface, so that the
 * client opens its TLS connections through the factory handed to the constructor. Each
 * createSocket overload traces its entry and exit and then forwards the same host, port and local
 * binding values to the wrapped factory.
 */
package com.sap.aii.adapter.rest.ejb.security;

import com.sap.httpclient.HttpClientParameters;
import com.sap.httpclient.net.SecureSocketFactory;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public class HttpsProtocolSocketFactoryImpl implements SecureSocketFactory {

	/**
	 * Set once by the constructor; every createSocket overload delegates to it.
	 */
	private SSLSocketFactory sslSocketFactory;

	public static final Location loc = Location
			.getLocation(HttpsProtocolSocketFactoryImpl.class);

	public HttpsProtocolSocketFactoryImpl(SSLSocketFactory sslSocketFactory) {

		final String SIG = "HttpProtocolSocketFactoryImpl(sslSocketFactory)";
		loc.entering(SIG, new Object[] { sslSocketFactory });
		this.sslSocketFactory = sslSocketFactory;
		loc.exiting(SIG);

	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {

		final String SIG = "createSocket(host, port)";
		loc.entering(SIG, new Object[] { host, port });
		loc.exiting(SIG);
		return this.sslSocketFactory.createSocket(host, port);

	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException {

		final String SIG = "createSocket(host, port, localHost, localPort)";
		loc.entering(SIG, new Object[] { host, port, localHost, localPort });
		loc.exiting(SIG);
		return this.sslSocketFactory.createSocket(host, port, localHost,
				localPort);

	}

	/**
	 * The HttpClientParameters argument is only traced; the socket comes from the same
	 * four-argument call as the overload above, so no timeout is applied here.
	 */
	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort, HttpClientParameters arg4) throws IOException {

		final String SIG = "createSocket(host, port, localHost, localPort, arg4)";
		loc.entering(SIG, new Object[] { host, port, localHost, localPort, arg4 });
		loc.exiting(SIG);
		return this.sslSocketFactory.createSocket(host, port, localHost,
				localPort);

	}

	/**
	 * Layers TLS over an already connected plain socket; autoclose is passed through, so it
	 * decides whether closing the TLS socket also closes the underlying one.
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoclose) throws IOException {

		final String SIG = "createSocket(socket, host, port, autoclose)";
		loc.entering(SIG, new Object[] { socket, host, port, autoclose });
		loc.exiting(SIG);
		return this.sslSocketFactory.createSocket(socket, host, port, autoclose);

	}

}
