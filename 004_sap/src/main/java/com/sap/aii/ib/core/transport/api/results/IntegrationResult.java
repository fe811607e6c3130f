package com.sap.aii.ib.core.transport.api.results;

import com.sap.aii.ib.core.versioning.integration.VersionConflictList;

import java.io.Serializable;

/**
 * Holds the version conflicts of an integration.
 */
public class IntegrationResult implements Serializable
{
	private static final long serialVersionUID = 42L;

	/**
	 * May be null, because the constructor stores its argument without checking it.
	 */
	private VersionConflictList versionConflictList = null;

	/**
	 * @param versionConflictList the list containing the conflicts
	 */
	public IntegrationResult(VersionConflictList versionConflictList)
	{
		// Stores the list itself, so later changes to it show through this result.
		this.versionConflictList = versionConflictList;
	}

	/**
	 * @return The VersionConflictList of this result.
	 */
	public VersionConflictList getVersionConflictList()
	{
		return versionConflictList;
	}
}
