/*
 * Accepts plain or SSL connections on one port and hands each accepted socket to a new HTTPRequest
 * thread, together with the shared listener table and the SSL info writer. run() first tries to
 * open the server socket, then notifies any thread waiting on this object. A failure to open is
 * stored in errorString, which getAndResetError() reads and clears, rather than thrown.
 * stopServer() closes the server socket, which makes the blocked accept() throw and ends run()
 * through its catch block.
 */
package com.sap.aii.messaging.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

class HTTPServer extends Thread {
	private static final Location loc = Location.getLocation("com.sap.aii.messaging.net.HTTPServer");
	// Method Names
	private static final String MNCONSTRUCTOR = "HTTPServer(int port, java.util.Hashtable listeners)";
	private static final String MNRUN = "run()";

	private int port;
	private boolean skipBytes;
	private Hashtable listeners;
	/**
	 * Set by run() whenever opening the port or the accept loop fails; null means no error since
	 * the last getAndResetError() call.
	 */
	private String errorString;
	ServerSocket httpd;
	private String certificateName;
	private String certificatePassword;
	private String truststoreName;
	private String truststorePassword;
	private boolean cacheTerminated;
	private Hashtable hostNames;

	/* collects additional SSL layer information for error logging */
	StringWriter sslSw;

	/**
	 * Standard constructor.
	 * 
	 * 
	 * @param port
	 *            this server listens to
	 * @param listeners
	 */

	public HTTPServer(int port, boolean skipBytes, String certificateName, String certificatePassword, String truststoreName, String truststorePassword,
			boolean cacheTerminated, Hashtable listeners) {

		this.port = port;
		this.skipBytes = skipBytes;
		this.listeners = listeners;
		this.errorString = null;

		this.certificateName = certificateName;
		this.certificatePassword = certificatePassword;
		this.truststoreName = truststoreName;
		this.truststorePassword = truststorePassword;
		this.cacheTerminated = cacheTerminated;

		this.hostNames = new Hashtable();

	}

	/**
	 * Returns and resets error messages of this server instance.
	 * 
	 * @return
	 */

	public String getAndResetError() {
		// Read and clear in two steps, so each recorded error is returned at most once.
		String str = errorString;
		errorString = null;
		return str;
	} // getAndResetError

	/**
	 * Receive HTTP connections and delegate incoming connections to the HTTPRequest Threads.
	 */
	public void run() {
		Socket socket = null;

		try {

			// --- open server socket

			if (certificateName != null) {
				try {
					sslSw = new StringWriter();
					// The factory is loaded reflectively by name; a missing class, a failed
					// instantiation or a failed socket creation all land in the catch below and
					// leave httpd null.
					Class sslClass = Class.forName("com.sap.aii.messaging.net.SSLSocketFactory");

					SSLSocketFactory sslSrvFact = (SSLSocketFactory) sslClass.newInstance();
					httpd = sslSrvFact.createServerSocket(port, certificateName, certificatePassword, truststoreName, truststorePassword, false, true, sslSw,
							cacheTerminated);

				} catch (Exception e) {

					StringWriter sr = new StringWriter();
					e.printStackTrace(new PrintWriter(sr));
					// sslSw holds whatever the SSL layer wrote before the failure, so it is
					// appended to the stack trace.
					loc.logT(500, MNRUN, "{0}", new Object[] { sr.toString() + "\nAdditional SSL layer info info:\n" + sslSw.toString() });

					errorString = "ERROR creating SSL server port " + port + ":\n" + e.getMessage();
					// skipp error handling
				}
			} else {
				sslSw = null;
				try {
					httpd = new ServerSocket(port);

				} catch (Exception e) {

					StringWriter sr = new StringWriter();
					e.printStackTrace(new PrintWriter(sr));
					loc.logT(500, MNRUN, "{0}", new Object[] { sr.toString() });

					errorString = "ERROR creating server port " + port + ":\n" + e.getMessage();
					// skipp error handling
				}

			}
			// Wakes a thread waiting on this object's monitor once the socket attempt is over,
			// whether it succeeded or not, so the waiter can check getAndResetError().
			synchronized (this) {
				notify();
			}
			// --- waits for incoming HTTP requests
			while (true) {
				// httpd stays null only when opening the port failed; leaving the loop then ends
				// the thread without accepting anything.
				if (httpd == null)
					// the server socket could not be created
					break;

				// Blocks until a client connects; when stopServer() closes httpd, this call throws
				// and control passes to the catch block.
				socket = httpd.accept();

				if (loc.beLogged(Severity.INFO)) {
					String host = null;
					InetAddress inetAdr = socket.getInetAddress();
					if (inetAdr != null) {
						// Host names are resolved and cached per address only when INFO logging is
						// on, so repeated connections from one address skip the reverse lookup.
						host = (String) hostNames.get(inetAdr);
						if (host == null) {
							// check name
							host = inetAdr.getHostName();
							if (host == null) {
								host = inetAdr.getHostAddress();
							}
							// store host name
							if (host != null) {
								hostNames.put(inetAdr, host);
							}
						}
					}
					if (host == null) {
						host = "<unknown>";
						hostNames.put(inetAdr, host);
					}

					loc.logT(300, MNRUN, "TCP request received from " + host);
				}

				// start a new thread handling the request
				HTTPRequest httpRequest = new HTTPRequest(socket, skipBytes, this.listeners, this.sslSw);
				httpRequest.start();
			} // while

		} catch (Exception e) {
			StringWriter sr = new StringWriter();
			sr.write("Unexpected error starting HttpServer thread:\n");
			e.printStackTrace(new PrintWriter(sr));
			if (sslSw == null) {
				loc.logT(500, MNRUN, "{0}", new Object[] { sr.toString() });
				errorString = sr.toString();
			} else {
				loc.logT(500, MNRUN, "{0}", new Object[] { sr.toString() + "\nAdditional SSL layer info:\n" + sslSw.toString() });
				errorString = sr.toString();
			}

			// The failure path notifies as well, so a waiter released here finds errorString
			// already set.
			synchronized (this) {
				notify();
			}
		} finally {
			try {
				if (socket != null)
					socket.close();
				// Closes the server socket on every exit from run(), including after stopServer().
				if (httpd != null)
					httpd.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} // run

	/**
	 * Stops this server.
	 */

	public void stopServer() {
		try
        {
           httpd.close();
        }
        catch(IOException ioe)
        {
           ioe.printStackTrace();

        }
	}

} // HTTPServer
