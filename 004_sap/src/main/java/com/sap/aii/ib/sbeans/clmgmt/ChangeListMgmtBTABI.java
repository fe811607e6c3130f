package com.sap.aii.ib.sbeans.clmgmt;

import com.sap.aii.ib.core.clmgmt.ChangeListMgmtException;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.guid.IGUID;

import java.rmi.RemoteException;

/**
 * Separate contract so a blocking submit can run in its own bean, apart from the plain changelist
 * bean.
 */
public abstract interface ChangeListMgmtBTABI extends GeneralBusinessInterface
{

	/**
	 * Commits the changes in the defined Changelist<br>
	 * The activation of the changelist will be performed in a BTA<br>
	 * After commit the corresponding runtime objects will be synchronized<br>
	 * If no version manager exists a ChangeListMgntException will be thrown
	 * @param changeListId
	 * @return IntegrationResults, containing informations about success/failure of the commit operation
	 */
	public abstract IntegrationResult submitChangeListBlocked(IGUID changeListId) throws ChangeListMgmtException, ConsistencyException, RemoteException;

}
