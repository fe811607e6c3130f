package com.sap.aii.ib.core.check;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 *  Interface of Check Service.
 *  
 *
 */
public interface CheckService extends Service
{
	
	/**
	 * Performs checks of particular type of Xi Object (including its structure and contained References). (Note: this may render in recursive checks when passed Xi Object contains other Xi Objects).
	 * Throws consistency exception when check has been completed with status failed or run with error.
	 * 
	 * @param aAction check action to be performed (check from scratch or detect any changes)
	 * @param aObject the mentioned Xi Object to be checked
     * @throws ResourceException in case of system errors
     * @throws ConsistencyException for any discovered inconsistencies
	 */
	void checkObject(int aAction, XiObject aObject) throws ConsistencyException, ResourceException;
	
	/**
	 * Performs checks of a particular Xi Link (including its structure and contained References).
	 * Throws consistency exception when check has been completed with status failed or run with error.
	 * 
	 * @param aAction check action to be performed (check from scratch or detect any changes)
	 * @param aObject the mentioned Xi Link to be checked
     * @throws ResourceException in case of system errors
     * @throws ConsistencyException for any discovered inconsistencies in the structure of Xi Link object itself or in its references
	 */
	void checkLink(int aAction, XiReference aObject) throws ConsistencyException, ResourceException;

	/**
	 * Performs essential existency/consistency checks before an object is allowed to be deleted.
	 * Throws consistency exception when check has been completed with status failed or run with error.
     * <p>
     * <b><i>Note:</i></b> root referrer may be different to referrer in case when a commit unit requires that referrer must be deleted as
     * well due to contains between itself (referrer) and the root referrer.
	 * 
	 * @param aAction check action to be performed (check from scratch or detect any changes)
     * @param aReferrer the object that shall be deleted, possibly as sub-unit of commit unit deletion, see above
     * @param aRootReferrer the root commit unit, see above
     * @param aRefered the referenced object, see above
     * @throws ResourceException in case of system errors
     * @throws ConsistencyException with a CheckResult instance containing the discovered inconsistencies.
	 */
	void checkDeletion(int aAction, XiReference aReferrer, XiReference aRootReferrer, XiReference aRefered)  throws ConsistencyException, ResourceException;

	
    /**
     * Checking actions.
     * 
     *
     */
	public static interface Actions extends InternalCheckService.Actions {};

}
