package com.sap.aii.ibtransportclient.impl;

import com.sap.aii.ibtransportclient.CmsIntegrationConflict;
import com.sap.aii.ibtransportclient.ConflictData;

/**
 * This class gives access to the conflict informations of an integration.
 * Via <code>getNumberOfConflicts()</code> it informs about the number of
 * conflicts occured during integration.
 */

public class CmsConflictDataImpl implements ConflictData {

	private static final long serialVersionUID = 42;
	
	/**
	 * Kept separate from the array. Data from old servers carries a count with a null array.
	 */
	private int numberOfConflicts = 0;

	private CmsIntegrationConflict[] integrationConflicts;


	/**
	 * Stores the given array reference as is, without copying. integrationConflicts may be null.
	 */
	public CmsConflictDataImpl(int numberOfConflicts,
			CmsIntegrationConflict[] integrationConflicts) {
		this.numberOfConflicts = numberOfConflicts;
		this.integrationConflicts = integrationConflicts;
	}



	/**
	 * @return the number of conflicts detected during integration.
	 */
	public int getNumberOfConflicts() {
		return numberOfConflicts;
	}


	/**
	 * 
	 * Gets more details about the integrated versionsets or support packages
	 * and its conflicts detected during integration.
	 * 
	 */
	public CmsIntegrationConflict[] getIntegrationConflicts() {

		// May be null. CmsParameterSerializer builds a null array for servers up to
		// SERVER_VERSION_UP_TO_30_SP10.
		return integrationConflicts;
	}


	public String toString() {

	    // The array is appended through its default toString, not element by element.
	    return new StringBuffer("ConflictData: ").append(numberOfConflicts).append(" conflicts, ")
																		.append("integrationConflicts = ").append(integrationConflicts).toString();

		
	}

}
