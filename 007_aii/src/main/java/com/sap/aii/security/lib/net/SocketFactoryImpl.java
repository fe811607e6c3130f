/*
 * Opens client java.net.Socket connections behind the SocketFactory abstraction, tracing entry
 * with the call arguments and exit with the resulting socket. Each of the four overloads hands its
 * arguments directly to the matching Socket constructor, which connects before returning. The
 * class is package-private, so only code in this package can name or construct it. TRACE is
 * resolved once during class initialization through classForName, which fills the cached class
 * field.
 */
package com.sap.aii.security.lib.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

class SocketFactoryImpl extends SocketFactory {

	// version ID
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_security/_library/java/com/sap/aii/security/lib/net/SocketFactoryImpl.java#1 $";

	// trace
	private static final com.sap.tc.logging.Location TRACE = com.sap.tc.logging.Location
			.getLocation((SocketFactoryImpl.socketFactoryImplClass == null) ? (SocketFactoryImpl.socketFactoryImplClass = SocketFactoryImpl
					.classForName("com.sap.aii.security.lib.net.SocketFactoryImpl"))
					: SocketFactoryImpl.socketFactoryImplClass);

	// version
	public static final String VERSION = "1622";

	// cached class object used for the location lookup
	static Class socketFactoryImplClass;

	// **************************************************************
	// * constructor
	// **************************************************************
	public SocketFactoryImpl() {
		super();
	}

	// **************************************************************
	// * methods
	// **************************************************************
	public Socket createSocket(InetAddress host, int port) throws IOException {

		// create object needed for tracing
		final String SIGNATURE = "createSocket(String, int)";

		// trace
		TRACE.entering(SIGNATURE, new Object[] { host, new Integer(port) });
		// The constructor connects at once; a failed connection throws IOException, and then no
		// exiting trace is written.
		Socket result = new Socket(host, port);

		// trace
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	public Socket createSocket(InetAddress host, int port,
			InetAddress localHost, int localPort) throws IOException {

		// create object needed for tracing
		final String SIGNATURE = "createSocket(String, int)";

		// trace
		TRACE.entering(SIGNATURE, new Object[] { host, new Integer(port),
				localHost, new Integer(localPort) });
		// The local end is bound to localHost and localPort before connecting; a localPort of 0
		// lets the system pick an ephemeral port.
		Socket result = new Socket(host, port, localHost, localPort);

		// trace
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	public Socket createSocket(String host, int port) throws IOException,
			UnknownHostException {

		// create object needed for tracing
		final String SIGNATURE = "createSocket(String, int)";

		// trace
		TRACE.entering(SIGNATURE, new Object[] { host, new Integer(port) });
		// The host name is resolved here, and a name that cannot be resolved raises
		// UnknownHostException before any connection attempt.
		Socket result = new Socket(host, port);

		// trace
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException, UnknownHostException {

		// create object needed for tracing
		final String SIGNATURE = "createSocket(String, int)";

		// trace
		TRACE.entering(SIGNATURE, new Object[] { host, new Integer(port),
				localHost, new Integer(localPort) });
		Socket result = new Socket(host, port, localHost, localPort);

		// trace
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, so a missing class fails initialization
   * of TRACE without a checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);

    } catch (java.lang.ClassNotFoundException nf) {
      throw new java.lang.NoClassDefFoundError(nf.getMessage());
    }
  }
}
