package com.sap.aii.ib.core.transport.api.results;

/**
 * 
 * This Interface give access to the list of integration conflicts
 * regarding a transport
 *
 */
public interface CmsConflictData {
	
	
	/**
	 * Retrieves the number of transport objects with version conflicts
	 * @return Number of transport objects with version conflicts
	 */
	 int getNumberOfConflicts();
	
	/**
	 * 
	 * Retrieves the list of integration conflicts for
	 * the selected transport
	 * @return Array of integration conflicts,
	 * see {@link CmsIntegrationConflict}
	 */
	 CmsIntegrationConflict[] getIntegrationConflicts();
}
