/*
 * Local EJB view for checking whether the TREX server is available and what index state a
 * repository has.
 */
package com.sap.aii.mdt.api.server;

import com.sap.aii.mdt.api.exceptions.OperationFailedException;

import javax.ejb.EJBLocalObject;

/**
 * Interface defines TREX access methods
 */
public interface TRexProviderLocal extends EJBLocalObject {

	boolean isTrexServerAvailable();

	/**
	 * Returns a String rather than a boolean flag, and reports failures as
	 * OperationFailedException.
	 */
	String isIndexSet(String repositoryName) throws OperationFailedException;
}
