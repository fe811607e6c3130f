/*
 * Serves a directory-polling transport: the constructor checks the base directory, starts a
 * FileServer on it with a polling interval, and hands that server the listeners table.
 * startListenerIn and stopListener then add and remove one-way listeners in that same table, keyed
 * by each endpoint's registry entry, so listeners can change while the server runs. Request/reply
 * listeners are refused, and stopServer leaves the server as it is.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.File;
import java.util.Hashtable;

public class ServerFileImpl implements ServerAsync
{
	private static final Location loc = Location.getLocation("com.sap.aii.af.sdk.xi.net.ServerFileImpl");

	private static final String MNCONSTRUCTOR = "ServerFileImpl(Hashtable parameters)";
	private static final String MNSTARTLISTENERIN = "startListenerIn(Endpoint endpoint, MessageListenerIn listener)";
	private static final String MNSTARTLISTENERINOUT = "startListenerInOut(Endpoint endpoint, MessageListenerInOut listener)";
	private static final String MNSTOPLISTENER = "stopListener(Endpoint endpoint)";


	/**
	 * Used unless the parameters give a pollingInterval string; the value is passed to FileServer
	 * as is.
	 */
	private int pollingInterval = 1000;
    private FileServer fileServer;
    private File baseDirectory;
    private Hashtable listeners = new Hashtable();

	/**
	 * Creates a new File Server instance polling the base directory.
	 */
	public ServerFileImpl(Hashtable parameters) throws TransportException
	{
		String pInterval;
		// The baseDirectory entry must be present as a String; new File rejects null with a
		// NullPointerException.
		baseDirectory = new File((String) parameters.get("baseDirectory"));

		if (!baseDirectory.exists())
            throw new TransportException("Directory " 
                                                      + baseDirectory 
                                                      + " does not exist");

		// A non-numeric value makes Integer.parseInt throw NumberFormatException before any server
		// is started.
		pInterval = (String) parameters.get("pollingInterval");
		if (pInterval != null)
			 pollingInterval = Integer.parseInt(pInterval);	
        // The server gets the same table object that the listener methods below change.
        fileServer = new FileServer(baseDirectory, listeners, pollingInterval);
        fileServer.start();

        if (loc.beLogged(Severity.INFO))
		{
				loc.logT(300,
					     MNCONSTRUCTOR,
					     "started FileServer with baseDirectory {0}, pollingInterval {1} ",
					     new Object[] 
						 {
							 baseDirectory.toString(), new String(Integer.toString(pollingInterval)) 
						 });
		}
	}


	/**
	 * A queue based transport protocol might not send a synchronous reply or fault.
	 * Therefore this method is not allowed, it always causes a TransportException.
	 */
	public void startListenerInOut(Endpoint endpoint, MessageListenerInOut listener) throws TransportException
	{
    	throw new TransportException("Method not implemented");
    }


	/**
	 * register a Listener for a new endpoint.
	 * 
	 */
	public void startListenerIn(Endpoint endpoint, MessageListenerIn listener) throws TransportException
	{
        EndpointFILEImpl fileEndpoint;
        
		try
        {
        	// Only a ClassCastException can come from this cast; it becomes a TransportException
        	// so callers see one exception type.
        	fileEndpoint = (EndpointFILEImpl) endpoint;
        }
        catch (Exception ex)
        {
            throw new TransportException("Endpoint is not a valid File-Endpoint");
        }
		// Hashtable.put replaces any listener already stored for the same registry entry, and
		// throws NullPointerException on a null listener.
		this.listeners.put(fileEndpoint.getRegistryEntry(), listener);

		if (loc.beLogged(Severity.INFO))
		{
				loc.logT(300,
					     MNSTARTLISTENERIN,
					     "registered listener for service {0}",
					     new Object[] 
						 {
							 fileEndpoint.getRegistryEntry() 
						 });

		}
	}


	/**
	 * unregister a Listener for an endpoint.
	 * 
	 */
	public  void stopListener(Endpoint endpoint) throws TransportException
    {
        EndpointFILEImpl fileEndpoint;
        
		try
        {
        	fileEndpoint = (EndpointFILEImpl) endpoint;
        }
        catch (Exception ex)
        {
            throw new TransportException("Endpoint is not a valid File-Endpoint");
        }
		// Removing an entry that was never registered does nothing.
		this.listeners.remove(fileEndpoint.getRegistryEntry());

		if (loc.beLogged(Severity.INFO))
		{
				loc.logT(300,
					     MNSTOPLISTENER,
					     "stopped listener for service {0}",
					     new Object[] 
						 {
							 fileEndpoint.getRegistryEntry() 
						 });

		}
	}

	public void stopServer() {}
}
