package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

///////////////////////////////////////////////////////////////////////////////
//the File-Client writes the data stream of a message to a file
/////////////////////////////////////////////////////////////////////////////**
public class ClientFileImpl implements ClientIn {
	
	/////////////////////////////////////////////////////////////////////////
	// constants															   //
	/////////////////////////////////////////////////////////////////////////

	// constants for logging/tracing
	private static final Location loc 		  =  Location.getLocation ( "com.sap.aii.af.sdk.xi.net.ClientFileImpl" );

	// method names for logging/tracing
	private static final String MNCONSTRUCTOR =  "ClientFileImpl(Hashtable parameters)";
	private static final String MNSEND        =  "send(Part part, Endpoint endpoint)"  ;

	// naming constants
	private static final String GUID_GENERATION = "GUID";
	private static final String NO_GENERATION 	= "NO";

	// member
	private String generationType;

    //==========================================================================
    // Methods
    //==========================================================================

	/////////////////////////////////////////////////////////////////////////
	// Constructor															   //
	/////////////////////////////////////////////////////////////////////////

    public ClientFileImpl(Hashtable parameters)    {

    	// initialize the member
		this.generationType = NO_GENERATION;

		// Only the parameter "filenameGeneration" is read; any value other than "GUID"
		// (case-insensitive), or no value at all, keeps the default of taking the name from the
		// FILE endpoint.
		String filenameGeneration = (String) parameters.get("filenameGeneration");
		if (filenameGeneration != null && filenameGeneration.equalsIgnoreCase(GUID_GENERATION)) {
			this.generationType = GUID_GENERATION;
		}

    	if (loc.beLogged(Severity.INFO)) {
    		loc.logT (300, MNCONSTRUCTOR, "created File Client with filename generation type: {0}", new Object[]{generationType});
    	}

    }

    /////////////////////////////////////////////////////////////////////////
    // Methods																   //
    /////////////////////////////////////////////////////////////////////////

    // Writes the message to a file; the file name is either a generated GUID
    // or the path of the FILE endpoint.
	public void send (TransportMessage message, Endpoint endpoint)
        throws IOException, ClassNotFoundException, TransportException
    {
    	// In GUID mode the endpoint is never inspected, so the file lands in the working directory
    	// under a fresh hex GUID plus ".msg", and any endpoint type is accepted.
    	if (loc.beLogged(Severity.PATH)) loc.entering (MNSEND);

    	String filename; // <Directory>/<Filename>

    	// Generate a file name
    	if (generationType.equals(GUID_GENERATION)) {

    		// random file name from a GUID
    		filename = GUIDFactory.getInstance().createGUID().toHexString() + ".msg";

    	} else {

    		// use filename from property
    		EndpointFILEImpl fileEndpoint;
    		try {
    			// A non-FILE endpoint fails here with ClassCastException, which is turned into a
    			// TransportException; a null endpoint passes the cast and fails later when path is
    			// read.
    			fileEndpoint = (EndpointFILEImpl) endpoint;
    		} catch (Exception e) {
    			throw (new TransportException("Endpoint is not a valid FILE Endpoint"));
    		}
    		filename = fileEndpoint.path;

    	}

    	// An existing file with this name is overwritten, since FileOutputStream is opened without
    	// append.
    	File file = new File(filename);
        if (loc.beLogged(Severity.INFO)) loc.logT (300, MNSEND, "use {0} as filename", new Object[]{file.toString()});

		// Write message to file
		FileOutputStream fo = new FileOutputStream(file);
        // If write throws, close below is skipped and the stream stays open until collected.
        fo.write (message.writeTo());
    	// writeTo is called a second time here only for the trace output at level 100.
    	if (loc.beLogged(Severity.DEBUG)) loc.logT (100, MNSEND, "Data written to file:\r\n{0}", new Object[]{message.writeTo()});
		fo.close();

		if (loc.beLogged(Severity.PATH)) loc.exiting ();

    }
    
    private void IGUIDGenerator() {
    }

}
