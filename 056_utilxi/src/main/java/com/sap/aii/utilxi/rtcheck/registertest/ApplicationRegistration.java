package com.sap.aii.utilxi.rtcheck.registertest;

import java.util.Properties;

/**
 * This interface defines the methods that have to be implemented in order to register an XI application in the SLD.
 */
public interface ApplicationRegistration {

	/**
	 * Returns the ID of the application.
	 */
	public String getApplicationID();

	/**
	 * Registers the application in the SLD.
	 * 
	 * @return Returns an activity log. The activity log can include errors or warnings.
	 * @throws SLDAccessException Thrown if an error occurs while accessing the SLD, e.g., because no connection to the SLD could be established.
	 */
	public ActivityLog registerApplication() throws SLDAccessException;

	/**
	 * Gets information of a XI application stored in the SLD.
	 * 
	 * @return A map containing properties
	 * @throws SLDAccessException Thrown if an error occurred during SLD access, e.g., because no connection to SLD could be established.
	 */
	public Properties getApplicationStatusInSLD() throws SLDAccessException;

	/**
	 * This method retrieves the information about an application from the SLD.
	 * The information is returned as a java.util.Properties object.
	 * @return A Properties instance with the applicaton's information stored in the SLD.
	 * @throws SLDAccessException Thrown if an error occurred during SLD access, e.g., because no connection to SLD could be established.
	 */
	public Properties getApplicationDataFromSLD() throws SLDAccessException;

}
