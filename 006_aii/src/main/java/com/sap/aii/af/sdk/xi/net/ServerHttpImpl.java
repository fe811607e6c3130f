/*
 * Runs an HTTP(S) server for request/reply messages: the constructor reads port, SSL, timeout,
 * caching and work-queue settings from the parameters, starts an HTTPServer thread, blocks until
 * that thread signals it has initialized, and turns any reported startup error into a
 * TransportException. Listeners are kept in a table shared with the server, keyed by each
 * endpoint's registry entry, which startListenerInOut fills and stopListener empties. One-way
 * listeners are refused, and stopServer shuts the server down.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.sdk.xi.util.WorkQueue;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.Hashtable;

public class ServerHttpImpl implements ServerAsync
{
	// constants

	private static final String MNCONSTRUCTOR = "ServerHttpImpl(Hashtable parameters)";
	private static final String MNSTARTLISTENERIN = "startListenerIn(Endpoint endpoint, MessageListenerIn listener)";
	private static final String MNSTARTLISTENERINOUT = "startListenerInOut(Endpoint endpoint, MessageListenerInOut listener)";
	private static final String MNSTOPLISTENER = "stopListener(Endpoint endpoint)";
	private static final Location loc =
		Location.getLocation("com.sap.aii.af.sdk.xi.net.ServerHttpImpl");
	private static final String version = "2.0.0925";

	// instance variables
	private boolean skipBytes;
	private String certificateName;
	private String certificatePassword;
	private String truststoreName;
	private String truststorePassword;
	private boolean cacheTerminated;

	private int httpPort;
	private HTTPServer httpServer;
	private Hashtable listeners = new Hashtable();
	private WorkQueue queue = null;
	/**
	 * Creates a new HTTP Server instance.
	 */
	public ServerHttpImpl(Hashtable parameters) throws TransportException
	{
		String scacheTerminated;

		// httpPort is required: a missing or non-numeric entry makes parseInt throw
		// NumberFormatException, and "0" is rejected just below.
		this.httpPort = Integer.parseInt((String) parameters.get("httpPort"));
		if (this.httpPort == 0)
			throw new TransportException("HTTP port not set");
		//testmode
		this.skipBytes = parameters.get("testmode") != null;
		this.certificateName = (String) parameters.get("SSLcertificate");
		this.certificatePassword =
			(String) parameters.get("SSLcertificatePassword");
		this.truststoreName = (String) parameters.get("SSLtruststore");
		this.truststorePassword =
			(String) parameters.get("SSLtruststorePassword");

		int timeout = 0;
		try
		{
			// Unlike the other settings this one must be an Integer object; a missing entry or a
			// String value both throw here, and the catch falls back to 60000.
			timeout =
				((Integer) parameters.get("HTTP.SocketListenerTimeout"))
					.intValue();
		}
		catch (Exception x)
		{
			//in case of exception, set to default timeout
			timeout = 60000;
		}
		// Boolean.valueOf yields true only for "true" in any letter case, so "yes" turns caching
		// off; with no entry caching stays on.
		scacheTerminated = (String) parameters.get("cacheTerminatedSession");
		if (scacheTerminated != null)
			this.cacheTerminated = Boolean.valueOf(scacheTerminated).booleanValue();
		else
			this.cacheTerminated = true;

		// May be null when no WorkQueue is given; it is passed on unchanged.
		queue = (WorkQueue) parameters.get("WorkQueue");
		this.httpServer =
			new HTTPServer(
				this.httpPort,
				this.skipBytes,
				this.certificateName,
				this.certificatePassword,
				this.truststoreName,
				this.truststorePassword,
				this.cacheTerminated,
				this.listeners);
		this.httpServer.setWorkQueue(queue);
		this.httpServer.setSocketListenerTimeout(timeout);
		String minSslVersion =
			(String) parameters.get("HTTPS.ProtocolMinVersion");
		String maxSslVersion =
			(String) parameters.get("HTTPS.ProtocolMaxVersion");
		// Both bounds must be given; if only one is set, neither is applied.
		if (minSslVersion != null && maxSslVersion != null) {
			this.httpServer.setMinSslVersion(minSslVersion);
			this.httpServer.setMaxSslVersion(maxSslVersion);
		}

		try
		{
			// wait until the server thread has finished its initialization
			synchronized (this.httpServer)
			{
				// Starting the thread while holding the server's monitor means a notify it sends
				// under that monitor cannot happen before wait has released it.
				this.httpServer.start();
				this.httpServer.wait();
			}

		}
		catch (InterruptedException ie)
		{
		}

		// Reached after the wait ends or is interrupted; a non-null result is the server's startup
		// error and fails construction.
		String initError = httpServer.getAndResetError();
		if (initError != null)
		{
			throw new TransportException(initError);
		}

		if (loc.beLogged(Severity.INFO))
		{
			loc.logT(
				300,
				MNCONSTRUCTOR,
				"started HTTPServer v{0} listening on port {1}",
				new Object[] { version, new String(Integer.toString(this.httpPort)) });

		}
	}

/**
 * A one-way message listener is not supported for HTTP.
 * Therefore this method is not allowed, it always causes a TransportException.
 */
	public void startListenerIn(
		Endpoint endpoint,
		MessageListenerIn listener)
		throws TransportException {
		throw new TransportException("Method not implemented");
	}

	/**
	 * register a Listener for a new endpoint.
	 * 
	 */
	public void startListenerInOut(
		Endpoint endpoint,
		MessageListenerInOut listener)
		throws TransportException
		{
		EndpointHTTPImpl httpEndpoint;

		try
		{
			httpEndpoint = (EndpointHTTPImpl) endpoint;
		}
		catch (Exception ex)
		{
			throw new TransportException("Endpoint is not a valid HTTP-Endpoint");
		}

		// A second registration for the same registry entry replaces the earlier listener.
		this.listeners.put(httpEndpoint.getRegistryEntry(), listener);

		if (loc.beLogged(Severity.INFO))
		{
			loc.logT(
				300,
				MNSTARTLISTENERINOUT,
				"registered listener for service {0}",
				new Object[] { httpEndpoint.getRegistryEntry()});

		}
	}

	/**
	 * unregister a Listener for an endpoint.
	 * 
	 */
	public void stopListener(Endpoint endpoint) throws TransportException
	{
		EndpointHTTPImpl httpEndpoint;

		try
		{
			httpEndpoint = (EndpointHTTPImpl) endpoint;
		}
		catch (Exception ex)
		{
			throw new TransportException("Endpoint is not a valid HTTP-Endpoint");
		}

		// Unknown entries are ignored by Hashtable.remove.
		this.listeners.remove(httpEndpoint.getRegistryEntry());

		if (loc.beLogged(Severity.INFO))
		{
			loc.logT(
				300,
				MNSTOPLISTENER,
				"stopped listener for service {0}",
				new Object[] { httpEndpoint.getRegistryEntry()});

		}
	}
	
	/**
	 * stopServer stops the underlying HTTP server.
	 * 
	 */
	public void stopServer()
	{
		// Delegates to the HTTPServer; the listener table is left as is.
		this.httpServer.stopServer();
	}
		
}
