package com.sap.aii.security.impl.logging;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;

/**
 * Class to combine the Log-Framework specific attributes together with the appropriate
 * Log-Framework specific service methods.
 * 
 */
public class LoggingAttributes implements Serializable {

	// *************************************************************************
	// Members
	//
	
	private static final Location LOCATION = Location.getLocation(LoggingAttributes.class);
	
	private static final Category CATEGORY = Categories.SECURITY_ROOT;
									 
	/**
	 * May be null; the constructor and setter store whatever they are given.
	 */
	private String logLocation = null;
	
	private boolean isMessageLogged = false;

	// *************************************************************************
	// Construction
	//
	
	/**
	 * Constructor to instantiate this class.
	 * 
	 * @param isMessageLogged Indicates if a message already is stored to the Log-Framework database
	 * or not.
	 * @param logLocation The name of the Log-Location for the successful / productive
	 * creation of the Log-Framework connection.
	 */
	public LoggingAttributes(boolean isMessageLogged, String logLocation) {
		
		// Both values are taken as given, with no checks.
		this.isMessageLogged = isMessageLogged;
		this.logLocation = logLocation;
		
	} 
	
	
	// *************************************************************************
	// Methods
	//

	/**
	 * Sets if the message already is stored to the Log-Framework database or not.
	 * 
	 * @param isMessageLogged If a message already is stored to the Log-Framework database or not.
	 */
	public void setIsMessageLogged(boolean isMessageLogged) {
		
		this.isMessageLogged = isMessageLogged;
		
	}					 
	
	/**
	 * Retrieves whether a message already is stored to the Log-Framework database or not.
	 * 
	 * @return <code>true</code> if a message already is stored to the Log-Framework database;
	 * <code>false</code> otherwise.
	 */
	public boolean getIsMessageLogged() {
		
		return this.isMessageLogged;
		
	} // End of getIsMessageLogged	
	
	
	/**
	 * Sets the Log-Location with the name of the Log-Location for the successful / productive
	 * creation of the Log-Framework connection.
	 * 
	 * @param logLocation Name of the log Location.
	 */
	public void setLogLocation(String logLocation) {
		
		final String METHOD = "setLogLocation()";
		
		// Entry and exit are traced with the method name and new value.
		LOCATION.entering(CATEGORY, 
						  "Enter LoggingAttributes.{0} with Log-Location: {1}.",
						  new Object[]{METHOD, logLocation});
	
		this.logLocation = logLocation;
		
		LOCATION.exiting();
						  
	}	
	
	/**
	 * Retrieves the Log-Location with the name of the Log-Location for the successful / productive
	 * creation of the Log-Framework connection.
	 * 
	 * @return String The name of the Log-Location.
	 */
	public String getLogLocation() {
		
		final String METHOD = "getLogLocation()";
		
		LOCATION.entering(CATEGORY, "getLogLocation()");
		
		// The returned value is also recorded in the exit trace.
		LOCATION.exiting(logLocation);	
		
		return this.logLocation;
		
	} // End of getLogLocation		
	
	
} // End of LoggingAttributes
