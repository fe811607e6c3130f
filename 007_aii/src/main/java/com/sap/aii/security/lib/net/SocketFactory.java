package com.sap.aii.security.lib.net;

import com.sap.tc.logging.Location;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Creates sockets.
 */
public abstract class SocketFactory {

	/*--- Static constants -------------------------------------------------------------------------*/

	public static final String VERSION_ID = "$Id: //tc/xpi.af/NW731EXT_08_REL/src/_security_library/plib/api/com/sap/aii/security/lib/net/SocketFactory.java#1 $";

	// For logging & tracing:
	// ======================
	private static final Location TRACE = Location.getLocation(SocketFactory.class);
	
	// Build version:
	// --------------
	public static final String VERSION = "2122";

	/*--- Fields -----------------------------------------------------------------------------------*/

	private static SocketFactory defaultFactory_ = null;

	/*--- Constructor ------------------------------------------------------------------------------*/

	protected SocketFactory() {
		// Nothing to do ...
	}

	/*--- Methods: public --------------------------------------------------------------------------*/

	/**
	 * Returns in accordance with singleton pattern one instance of this class.
	 * 
	 * @return {@link SocketFactory}
	 */
	public static synchronized SocketFactory getDefault() {
		// Every call traces entry and exit, even once the factory already exists.
		final String SIGNATURE = "getDefault()";
		TRACE.entering(SIGNATURE);

		// The class lock guarantees a single SocketFactoryImpl, created on first use and reused
		// afterwards.
		if (defaultFactory_ == null) {
			defaultFactory_ = new SocketFactoryImpl();
		}

		// Traces the shared instance handed back to the caller.
		TRACE.exiting(SIGNATURE, defaultFactory_);

		return defaultFactory_;
	}

	/**
	 * Creates a stream socket and connects it to the specified port number on the named host.
	 * 
	 * @param host
	 *            host to connect to.
	 * @param port
	 *            port number.
	 * 
	 * @see java.net.Socket#Socket(String, int)
	 * 
	 * @throws UnknownHostException
	 *             unknown host.
	 * @throws IOException
	 *             any other kind of I/O exception.
	 * 
	 * @return {@link Socket}
	 */
	public abstract Socket createSocket(String host, int port) throws IOException, UnknownHostException;

	/**
	 * Creates a stream socket and connects it to the specified port number at the specified IP address.
	 * 
	 * @param address
	 *            the IP address.
	 * @param port
	 *            the port number.
	 * 
	 * @see java.net.Socket#Socket(InetAddress, int)
	 * 
	 * @throws IOException
	 *             if an I/O error occurs when creating the socket.
	 * 
	 * @return {@link Socket}
	 */
	public abstract Socket createSocket(InetAddress address, int port) throws IOException;

	/**
	 * Creates a socket and connects it to the specified remote host on the specified remote port.
	 * 
	 * @param host
	 *            the name of the remote host.
	 * @param port
	 *            the remote port.
	 * @param localHost
	 *            the local address the socket is bound to.
	 * @param localPort
	 *            the local port the socket is bound to, or <i>0</i> to use a port number that is automatically allocated.
	 * 
	 * @see java.net.Socket#Socket(String, int, InetAddress, int)
	 * 
	 * @throws UnknownHostException
	 *             if the IP address of the host could not be determined.
	 * @throws IOException
	 *             if an I/O error occurs when creating the socket.
	 * 
	 * @return {@link Socket}
	 */
	public abstract Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException;

	/**
	 * Creates a socket and connects it to the specified address on the specified remote port.
	 * 
	 * @param address
	 *            the address.
	 * @param port
	 *            the remote port.
	 * @param localHost
	 *            the local address the socket is bound to.
	 * @param localPort
	 *            the local port the socket is bound to, or <i>0</i> to use a port number that is automatically allocated.
	 * 
	 * @see java.net.Socket#Socket(java.net.InetAddress, int, java.net.InetAddress, int)
	 * 
	 * @throws IOException
	 *             if an I/O error occurs when creating the socket.
	 * 
	 * @return {@link Socket}
	 */
	public abstract Socket createSocket(InetAddress address, int port, InetAddress localHost, int localPort) throws IOException;
}
