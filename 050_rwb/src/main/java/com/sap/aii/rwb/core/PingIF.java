package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.utilxi.rtcheck.base.PingResponse;

import java.util.Locale;

/**
 * Standard method definition for a generic Ping.
 */
public interface PingIF
{

	/** Availability is Green when connection can be established. */
	public static final int GREEN = 2;
	
	/** Availability is Yellow when the component is available but erroneous. */
	public static final int YELLOW = 1;
	
	/** Availabilty is Red when the component is not available. */
	public static final int RED = 0;
	
	/** Status undefined or not yet the first ping. */
	public static final int UNDEFINED = 3;
	

	/**
	 * Simple availability check without a status code.
	 */
	public boolean isAvailable();


	/**
	 * @return int availability code according to GREEN, YELLOW, RED and UNDEFINED.
	 * 
	 */
	public int getStatus();

	/**
	 * @return String containing the text message that describes the status of the repository.
	 */
	public String getStatusText();

	/**
	 * The ping-method. Tests the availability of a repository and returns the status (red, yellow, green)
	 * @param locale the locale of the request
	 * @return <code>PingResponse</code> containing the rct status
	 * @throws OperationFailedException if the ping fails
	 */
	public PingResponse ping(Locale locale) throws OperationFailedException;

}
