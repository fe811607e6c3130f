package com.sap.aii.security.lib.net;

import com.sap.tc.logging.Location;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Creates server sockets.
 */
public abstract class ServerSocketFactory {

	/*--- Static constants -------------------------------------------------------------------------*/

	public static final String VERSION_ID = "$Id: //tc/xpi.af/NW731EXT_08_REL/src/_security_library/plib/api/com/sap/aii/security/lib/net/ServerSocketFactory.java#1 $";

	// For logging & tracing:
	// ======================
	private static final Location TRACE = Location.getLocation(ServerSocketFactory.class);
	
	// Build version:
	// --------------
	public static final String VERSION = "2126";

	/*--- Fields -----------------------------------------------------------------------------------*/

	private static ServerSocketFactory defaultFactory_ = null;

	/*--- Constructor ------------------------------------------------------------------------------*/

	protected ServerSocketFactory() {
		// Nothing to do ...
	}

	/*--- Methods: public --------------------------------------------------------------------------*/

	/**
	 * Returns in accordance with singleton pattern one instance of this class.
	 * 
	 * @return {@link ServerSocketFactory}
	 */
	public static synchronized ServerSocketFactory getDefault() {
		// Entering and exiting are traced on every call, including when the cached factory is
		// returned.
		final String SIGNATURE = "getDefault()";
		TRACE.entering(SIGNATURE);

		// Created lazily under the class lock, so all callers share one ServerSocketFactoryImpl
		// instance.
		if (defaultFactory_ == null) {
			defaultFactory_ = new ServerSocketFactoryImpl();
		}

		// The returned instance is traced together with the exit.
		TRACE.exiting(SIGNATURE, defaultFactory_);

		return defaultFactory_;
	}

	/**
	 * Creates an unbound {@link ServerSocket}.
	 * 
	 * @see java.net.ServerSocket#ServerSocket()
	 */
	public abstract ServerSocket createServerSocket() throws IOException;

	/**
	 * Creates a new {@link ServerSocket} and binds it to the given port.
	 * 
	 * @param port
	 *            the port number or <i>0</i> to use a port number that is automatically allocated.
	 * 
	 * @see java.net.ServerSocket#ServerSocket(int)
	 */
	public abstract ServerSocket createServerSocket(int port) throws IOException;

	/**
	 * Creates a server socket and binds it to the specified local port number, with the specified backlog.
	 * 
	 * @param port
	 *            the port number or <i>0</i> to use a port number that is automatically allocated.
	 * @param backlog
	 *            requested maximum length of the queue of incoming connections.
	 * 
	 * @see java.net.ServerSocket#ServerSocket(int, int)
	 */
	public abstract ServerSocket createServerSocket(int port, int backlog) throws IOException;

	/**
	 * Creates a server with the specified port, listen backlog, and local IP address to bind to.
	 * 
	 * @param port
	 *            the port number or <i>0</i> to use a port number that is automatically allocated.
	 * @param backlog
	 *            requested maximum length of the queue of incoming connections.
	 * @param bindAddr
	 *            the local InetAddress the server will bind to.
	 * 
	 * @see java.net.ServerSocket#ServerSocket(int, int, java.net.InetAddress)
	 * 
	 * @return {@link ServerSocket}
	 */
	public abstract ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddr) throws IOException;
}
