package com.sap.aii.ib.client.versioning.integration;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.versioning.integration.IConflictResolution;
import com.sap.aii.ib.core.versioning.integration.VersionConflict;
import com.sap.aii.ib.core.versioning.integration.VersionSetIntegrationException;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.guid.IGUID;

/**
 * Conflict resolution interface.
 */
public interface IConflictResolutionClient extends IConflictResolution
{

	/**
	 * Save changes to a XiObject and removes the conflict. This method saves the
	 * changes within the original conflict, not the current version of the checked
	 * out object within the architecture component (definitions. repository, etc.).
	 * I.e., changes since checkout are not considered.
	 * 
	 * @param changedVersion
	 * @param versionConflict
	 * @param defaultResolverCLID
	 * @return the saved object
	 */
	public abstract XiObject saveForConflictResolution(XiObject changedVersion, VersionConflict versionConflict, IGUID defaultResolverCLID)
	  throws VersionSetIntegrationException
	         , ConsistencyException
	         , NotFoundException.DeletionConflict ;

	/**
	 * Indicates if the last call included retval-messages.
	 *
	 * @return boolean
	 */
	public abstract boolean hasStatusMsg();

	/**
	 * Return message returned from the last method call.
	 *
	 * @return CheckResult
	 */
	public abstract CheckResult getStatusMsg();
}
