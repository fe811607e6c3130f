/*
 * Builds java.net.ServerSocket instances for code that works through the ServerSocketFactory
 * abstraction, and wraps each build in entry and exit tracing on a logging Location. The
 * no-argument variant traces entry and then throws UnsupportedOperationException, so callers must
 * give at least a port. Each other overload passes its arguments unchanged to the matching
 * ServerSocket constructor and returns that socket. TRACE is resolved once, during class
 * initialization, through classForName and the cached class field.
 */
package com.sap.aii.security.lib.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class ServerSocketFactoryImpl extends ServerSocketFactory {

	// version ID
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_security/_library/java/com/sap/aii/security/lib/net/ServerSocketFactoryImpl.java#1 $";

	// trace
	private static final com.sap.tc.logging.Location TRACE = com.sap.tc.logging.Location
			.getLocation((ServerSocketFactoryImpl.serverSocketFactoryImplClass == null) ? (ServerSocketFactoryImpl.serverSocketFactoryImplClass = ServerSocketFactoryImpl
					.classForName("com.sap.aii.security.lib.net.ServerSocketFactoryImpl"))
					: ServerSocketFactoryImpl.serverSocketFactoryImplClass);

	// version
	public static final String VERSION = "2126";

	// cached class object used for the location lookup
	static Class serverSocketFactoryImplClass;

	// **************************************************************************
	// * constructor
	// **************************************************************************
	protected ServerSocketFactoryImpl() {
		super();
	}

	// **************************************************************************
	// * methods
	// **************************************************************************
	public ServerSocket createServerSocket() throws IOException {

		// create object needed for tracing
		final String SIGNATURE = "createServerSocket()";

		// trace entering
		ServerSocketFactoryImpl.TRACE.entering(SIGNATURE);

		// not supported
		throw new UnsupportedOperationException(
				"ServerSocketFactoryImpl does not support createServerSocket()");
	}

	public ServerSocket createServerSocket(int port) throws IOException {

		// create object needed for tracing
		final String SIGNATURE = "createServerSocket(int)";

		// trace entering
		ServerSocketFactoryImpl.TRACE.entering(SIGNATURE,
				new Object[] { new Integer(port) });
		// If the constructor throws IOException, for example because the port is taken, it
		// propagates and no exiting trace is written; port 0 asks the system for any free port.
		ServerSocket result = new ServerSocket(port);

		// trace exiting
		ServerSocketFactoryImpl.TRACE.exiting(SIGNATURE, result);
		return result;
	}

	public ServerSocket createServerSocket(int port, int backlog) throws IOException {

		// create object needed for tracing
		final String SIGNATURE = "createServerSocket(int, int)";

		// trace entering
		ServerSocketFactoryImpl.TRACE.entering(SIGNATURE, new Object[] {
				new Integer(port), new Integer(backlog) });
		// A backlog of zero or less lets ServerSocket use its default queue length for pending
		// connections.
		ServerSocket result = new ServerSocket(port, backlog);

		// trace exiting
		ServerSocketFactoryImpl.TRACE.exiting(SIGNATURE, result);
		return result;
	}

	public ServerSocket createServerSocket(int port, int backlog, InetAddress ifAddress)
			throws IOException {

		// create object needed for tracing
		final String SIGNATURE = "createServerSocket(int, int, InetAddress)";

		// trace entering
		ServerSocketFactoryImpl.TRACE.entering(SIGNATURE, new Object[] {
				new Integer(port), new Integer(backlog), ifAddress });
		// A null ifAddress makes the socket accept connections on all local addresses.
		ServerSocket result = new ServerSocket(port, backlog, ifAddress);

		// trace exiting
		ServerSocketFactoryImpl.TRACE.exiting(SIGNATURE, result);
		return result;
	}

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lookup
   * can sit inside a static field initializer expression.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);

    } catch (java.lang.ClassNotFoundException nf) {
      throw new java.lang.NoClassDefFoundError(nf.getMessage());
    }
  }
}
