package com.sap.aii.ib.core.transport.api.results;

import java.io.Serializable;

/**
 * 
 * This interface retrieves integration conflict information regarding
 * a transport object and the status of the objects
 *
 */
public interface CmsIntegrationConflict extends Serializable {
	
	/**
	 * 
	 * Retrieves the caption of the transport object
	 * @return Object string
	 */
	String getObjectCaption();
	
	/**
	 * 
	 * Retrieve the last modifier of the colliding transport object
	 * @return Name of the last modifier
	 */
	String getLastModifierOfCollidingVersion();
	
	/**
	 * 
	 * Retrieve the last modifier of the active transport object
	 * @return Name of the last modifier
	 */
	String getLastModifierOfActiveVersion();

}
