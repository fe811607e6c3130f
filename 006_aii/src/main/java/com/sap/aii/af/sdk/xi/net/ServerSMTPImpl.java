/*
 * Runs an SMTP server that delivers messages to one-way listeners: the constructor reads the port,
 * starts an SMTPServer with the listeners table and logs the start. startListenerIn and
 * stopListener add and remove entries in that shared table, keyed by the endpoint's registry
 * entry. Request/reply registrations are silently ignored, and stopServer does nothing.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.Hashtable;

public class ServerSMTPImpl implements ServerAsync
{
	// constants
	private static final Location loc =
		Location.getLocation("com.sap.aii.af.sdk.xi.net.ServerSMTPImpl");

	private static final String MNCONSTRUCTOR =
		"ServerSMTPImpl(Hashtable parameters)";
	private static final String MNSTARTLISTENERIN =
		"startListenerIn(Endpoint endpoint, MessageListenerIn listener)";
	private static final String MNSTARTLISTENERINOUT =
		"startListenerInOut(Endpoint endpoint, MessageListenerInOut listener)";
	private static final String MNSTOPLISTENER = "stopListener(Endpoint endpoint)";

	// instance variables  

	private SMTPServer smtpServer;
	private int smtpPort;

	/**
	 * Shared with the SMTPServer at construction; the listener methods change this same table.
	 */
	private Hashtable listeners = new Hashtable();


	/**
	 * Creates a new SMTP Server instance.
	 */
	public ServerSMTPImpl(Hashtable parameters) throws TransportException
	{
		// smtpPort must be a numeric String; a missing entry makes parseInt throw
		// NumberFormatException, and 0 is rejected next.
		this.smtpPort =
			Integer.parseInt((String) parameters.get("smtpPort"));
		if (this.smtpPort == 0) 
			throw new TransportException("SMTP port not set");
		this.smtpServer =
			new SMTPServer(
					this.smtpPort,
					this.listeners);
		// The server is started before logging; nothing here waits for it to finish initializing,
		// unlike the HTTP server class.
		this.smtpServer.start();
		
		if (loc.beLogged(Severity.INFO))
		{
			loc.logT(
				300,
				MNCONSTRUCTOR,
				"started SMTPServer listening on port {0}",
				new Object[] { (new String(Integer.toString(this.smtpPort))) });

		}
	}

	/**
	 * A queue based transport protocol might not send a synchronous reply or
	 * fault. Therefore request/reply listeners are not registered; this method is ignored.
	 */
	public void startListenerInOut(
		Endpoint endpoint,
		MessageListenerInOut listener)
		throws TransportException
		{
		// Does nothing
	}



	/**
	 * register a Listener for a new endpoint.
	 * 
	 */
	public void startListenerIn(
		Endpoint endpoint,
		MessageListenerIn listener)
		throws TransportException
	{
		EndpointSMTPImpl smtpEndpoint;

		try
		{
			// A non-SMTP endpoint fails this cast and is reported as a TransportException instead.
			smtpEndpoint = (EndpointSMTPImpl) endpoint;
		}
		catch (Exception ex)
		{
			throw new TransportException("Endpoint is not a valid SMTP-Endpoint");
		}

		// Replaces any listener already registered under the same registry entry.
		this.listeners.put(smtpEndpoint.getRegistryEntry(), listener);

		if (loc.beLogged(Severity.INFO))
		{
			loc.logT(
				300,
				MNSTARTLISTENERIN,
				"registered listener for service {0}",
				new Object[] { smtpEndpoint.getRegistryEntry()});

		}
	}

	/**
	 * unregister a Listener for an endpoint.
	 * 
	 */
	public void stopListener(Endpoint endpoint) throws TransportException
	{
		EndpointSMTPImpl smtpEndpoint;

		try
		{
			smtpEndpoint = (EndpointSMTPImpl) endpoint;
		}
		catch (Exception ex)
		{
			throw new TransportException("Endpoint is not a valid SMTP-Endpoint");
		}

		// Removing an entry that is not present has no effect.
		this.listeners.remove(smtpEndpoint.getRegistryEntry());

		if (loc.beLogged(Severity.INFO))
		{
			loc.logT(
				300,
				MNSTOPLISTENER,
				"stopped listener for service {0}",
				new Object[] { smtpEndpoint.getRegistryEntry()});

		}
	}
	
	public void stopServer()
	{
		// Does nothing
	}
	
}
