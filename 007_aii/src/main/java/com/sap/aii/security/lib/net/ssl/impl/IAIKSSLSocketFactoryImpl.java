/*
 * Builds SSL client sockets on the IAIK library for one IAIKSSLContextImpl, which the constructor
 * checks and keeps. Each createSocket overload builds one of two nested SSLSocket subclasses from
 * the context's wrapped IAIK context. If that constructor throws IOException, the context's debug
 * info is logged and the same exception is rethrown. The overload that wraps an existing socket
 * uses SSLSocketImpl, whose close honours autoClose. The other four overloads use
 * SSLDebugSocketImpl. Both subclasses log the same debug info when getInputStream fails.
 */
package com.sap.aii.security.lib.net.ssl.impl;

import com.sap.aii.security.lib.net.ssl.SSLContext;
import com.sap.aii.security.lib.net.ssl.SSLSocketFactory;
import com.sap.tc.logging.Location;

import iaik.security.provider.IAIK;
import iaik.security.ssl.CipherSuite;
import iaik.security.ssl.CipherSuiteList;
import iaik.security.ssl.SSLSocket;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This class is part of the implementation for the Internal SSL Implementation  
 * based on the IAIK JSSE library
 * 
 * @see com.sap.aii.security.lib.net.ssl.impl.IAIKSSLContextImpl
 * 
 */
public class IAIKSSLSocketFactoryImpl extends SSLSocketFactory {
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_security/_library/java/com/sap/aii/security/lib/net/ssl/impl/IAIKSSLSocketFactoryImpl.java#1 $";
	private static final Location TRACE =
		Location.getLocation(IAIKSSLSocketFactoryImpl.class);
	public static final String VERSION = "1620";

	/**
	 * Set only by the public constructor; the protected no-argument constructor leaves it null.
	 * Every createSocket overload hands it to the socket constructors, which call
	 * getWrappedContext on it.
	 */
	private IAIKSSLContextImpl sslContext_;

	protected IAIKSSLSocketFactoryImpl() {
	}

	/**
	 *
	 * @throws IllegalArgumentException if the context is not an IAIKSSLContextImpl
	 *
	 * @param sslContext the sslContext to wrap	 
	 */
	public IAIKSSLSocketFactoryImpl(SSLContext sslContext) {
		final String SIGNATURE = "IAIKSSLSocketFactoryImpl(SSLContext)";
		TRACE.entering(SIGNATURE, new Object[] { sslContext });

		// Registers the IAIK security provider before the context type is checked, so registration
		// happens even when the constructor then throws.
		IAIK.addAsProvider(true);

		// Only an IAIKSSLContextImpl is accepted because the sockets need its getWrappedContext
		// and getDebugInfo. A null argument also fails instanceof and gets the
		// IllegalArgumentException.
		if (sslContext instanceof IAIKSSLContextImpl) {
			sslContext_ = (IAIKSSLContextImpl) sslContext;
		} else {
			throw new IllegalArgumentException(
				"the SSLContext parameter needs to be an IAIKSSLContextImpl instance");
		}
		TRACE.exiting(SIGNATURE);
	}

	/*
	 * Returns the names of the default cipher suites.
	 */
	public String[] getDefaultCipherSuites() {
		final String SIGNATURE = "getDefaultCipherSuites()";
		TRACE.entering(SIGNATURE);

		// Type 2 is the same list type that IAIKSSLContextInternalImpl.init passes when it sets
		// its enabled cipher suites.
		String[] retVal = getCipherSuitesArray(2);

		TRACE.exiting(SIGNATURE, retVal);
		return retVal;

	}

	/*
	 * Returns the names of the supported cipher suites.
	 */
	public String[] getSupportedCipherSuites() {
		final String SIGNATURE = "getSupportedCipherSuites()";
		TRACE.entering(SIGNATURE);

		String[] retVal =
			getCipherSuitesArray(3);

		TRACE.exiting(SIGNATURE, retVal);
		return retVal;

	}

	/**
	 *
	 * @param nr the type of cipher suite list passed to CipherSuiteList
	 * @return an array of cipher suite names for the given type
	 */
	protected String[] getCipherSuitesArray(int nr) {
		final String SIGNATURE = "getCipherSuitesArray(int)";
		TRACE.entering(SIGNATURE, new Object[] { new Integer(nr) });

		// A new list is built on every call, so each call returns a fresh array with names in the
		// list's enumeration order; a list with no elements gives an empty array.
		CipherSuiteList supSuites = new CipherSuiteList(nr);
		List resList = new ArrayList();

		Enumeration _enum = supSuites.elements();

		while (_enum.hasMoreElements()) {
			CipherSuite cip = (CipherSuite) _enum.nextElement();
			resList.add(cip.getName());
		}

		String[] retVal = (String[]) resList.toArray(new String[0]);

		TRACE.exiting(SIGNATURE, retVal);
		return retVal;

	}

	public Socket createSocket(
		Socket socket,
		String host,
		int port,
		boolean autoClose)
		throws IOException {
		final String SIGNATURE =
			"createSocket(Socket, String, int, boolean)";
		TRACE.entering(
			SIGNATURE,
			new Object[] {
				socket,
				host,
				new Integer(port),
			new Boolean(autoClose)});

		Socket sslSocket;
		try {
			// Layers SSL over the caller's existing socket rather than opening a new connection;
			// autoClose is kept for SSLSocketImpl.close.
			sslSocket =
				new SSLSocketImpl(this, socket, host, port, autoClose, sslContext_);
		} catch (IOException ex) {
			// The debug info is logged at error level before the rethrow, so the caller still gets
			// the original exception while the log records the context state.
			TRACE.errorT(
				sslContext_.getDebugInfo());
			throw ex;
		}

		TRACE.exiting(SIGNATURE, sslSocket);
		return sslSocket;
	}


	public Socket createSocket(String host, int port)
		throws IOException, UnknownHostException {
		final String SIGNATURE = "createSocket(String, int)";
		TRACE.entering(SIGNATURE, new Object[] { host, new Integer(port)});

		Socket sslSocket;
		try {
			// Opens its own connection to host and port, so the debug-logging socket type is used
			// instead of the layered one.
			sslSocket =
				new SSLDebugSocketImpl(
					this,
					host,
					port,
					sslContext_);
		} catch (IOException ex) {
			TRACE.errorT(
				sslContext_.getDebugInfo());
			throw ex;
		}

		TRACE.exiting(SIGNATURE, sslSocket);
		return sslSocket;

	}

	public Socket createSocket(InetAddress addr, int port)
		throws IOException {
		final String SIGNATURE = "createSocket(InetAddress, int)";
		TRACE.entering(SIGNATURE, new Object[] { addr, new Integer(port)});

		Socket sslSocket;
		try {
			sslSocket =
				new SSLDebugSocketImpl(
					this,
					addr,
					port,
					sslContext_);
		} catch (IOException ex) {
			TRACE.errorT(
				sslContext_.getDebugInfo());
			throw ex;
		}

		TRACE.exiting(SIGNATURE, sslSocket);
		return sslSocket;
	}

	public Socket createSocket(
		String host,
		int port,
		InetAddress localHost,
		int localPort)
		throws IOException, UnknownHostException {
		final String SIGNATURE =
			"createSocket(String, int, InetAddress, int)";
		TRACE.entering(
			SIGNATURE,
			new Object[] { host, new Integer(port), localHost, new Integer(localPort)});

		Socket sslSocket;
		try {
			sslSocket =
				new SSLDebugSocketImpl(
					this,
					host,
					port,
					localHost, localPort,
					sslContext_);
		} catch (IOException ex) {
			TRACE.errorT(
				sslContext_.getDebugInfo());
			throw ex;
		}

		TRACE.exiting(SIGNATURE, sslSocket);
		return sslSocket;

	}

	public Socket createSocket(
		InetAddress addr,
		int port,
		InetAddress localHost,
		int localPort)
		throws IOException {
		final String SIGNATURE =
			"createSocket(InetAddress, int, InetAddress, int)";
		TRACE.entering(
			SIGNATURE,
			new Object[] { addr, new Integer(port), localHost, new Integer(localPort)});

		Socket sslSocket;
		try {
			sslSocket =
				new SSLDebugSocketImpl(
					this,
					addr,
					port,
					localHost, localPort,
					sslContext_);
		} catch (IOException ex) {
			TRACE.errorT(
				sslContext_.getDebugInfo());
			throw ex;
		}

		TRACE.exiting(SIGNATURE, sslSocket);
		return sslSocket;
	}


	
	/**
	 * Socket type for connections the factory opens itself; apart from its constructors, it only
	 * changes getInputStream, adding error logging.
	 */
	protected static class SSLDebugSocketImpl extends SSLSocket {
		
		private final IAIKSSLSocketFactoryImpl factory;
		private final Location trace;

		private IAIKSSLContextImpl sslContext;

		SSLDebugSocketImpl(IAIKSSLSocketFactoryImpl factory, String host, int port,
				IAIKSSLContextImpl sslContext) throws IOException {
			// The IAIK socket is built on the wrapped IAIK context, not on IAIKSSLContextImpl
			// itself, which is why that type is required.
			super(host, port, sslContext.getWrappedContext());
			this.factory = factory;
			this.trace = Location.getLocation(SSLDebugSocketImpl.class);
			this.sslContext = sslContext;
		}

		SSLDebugSocketImpl(IAIKSSLSocketFactoryImpl factory, InetAddress host, int port, IAIKSSLContextImpl sslContext)
				throws IOException {
			super(host, port, sslContext.getWrappedContext());
			this.factory = factory;
			this.trace = Location.getLocation(SSLDebugSocketImpl.class);
			this.sslContext = sslContext;
		}

		SSLDebugSocketImpl(IAIKSSLSocketFactoryImpl factory, String host, int port, InetAddress localHost, int localPort, 
				IAIKSSLContextImpl sslContext)
				throws IOException {
			super(host, port, localHost, localPort, sslContext.getWrappedContext());
			this.factory = factory;
			this.trace = Location.getLocation(SSLDebugSocketImpl.class);
			this.sslContext = sslContext;
		}

		SSLDebugSocketImpl(IAIKSSLSocketFactoryImpl factory, InetAddress address, int port, InetAddress localAddr,
				int localPort, IAIKSSLContextImpl sslContext)
				throws IOException {
			super(address, port, localAddr, localPort, sslContext.getWrappedContext());
			this.factory = factory;
			this.trace = Location.getLocation(SSLDebugSocketImpl.class);
			this.sslContext = sslContext;
		}
		/*
		 * @see java.net.Socket#getInputStream()
		 */
		public InputStream getInputStream() throws IOException {
			// An IOException here is logged with the context's debug info and rethrown unchanged,
			// so callers see the same exception as from the plain IAIK socket.
			try {
				return super.getInputStream();
			} catch(IOException ex) {
				trace.errorT(
					sslContext.getDebugInfo());
				throw ex;
			}
		}
		
	}

	
	/**
	 * Socket type for SSL layered over an existing socket; it adds autoClose handling on close and
	 * the same getInputStream error logging.
	 */
	protected static class SSLSocketImpl extends SSLSocket {
		private final IAIKSSLSocketFactoryImpl factory;

		private final Location trace;

		/**
		 * Fixed at construction and read only by close.
		 */
		private boolean autoClose_;
		private IAIKSSLContextImpl sslContext;

		SSLSocketImpl(IAIKSSLSocketFactoryImpl factory, Socket s, String host, int port, boolean autoClose, 
				IAIKSSLContextImpl sslContext)
				throws IOException {
			super(s, sslContext.getWrappedContext());
			this.factory = factory;
			this.trace = Location.getLocation(SSLSocketImpl.class);
			this.autoClose_ = autoClose;
			this.sslContext = sslContext;
		}

		/*
		 * Closes the socket if autoClose was requested, otherwise only shuts down the SSL layer.
		 */
		public void close() throws IOException {
			if(autoClose_) {
				// With autoClose true, the base close also closes the underlying socket; with
				// false, shutdown leaves that socket open for the caller to reuse or close.
				super.close();
			}
			else {
				super.shutdown();
			}
		}

		/*
		 * @see java.net.Socket#getInputStream()
		 */
		public InputStream getInputStream() throws IOException {
			try {
				// Same logging and rethrow as in SSLDebugSocketImpl.getInputStream.
				return super.getInputStream();
			} catch(IOException ex) {
				trace.errorT(
					sslContext.getDebugInfo());
				throw ex;
			}
		}

	}

}
