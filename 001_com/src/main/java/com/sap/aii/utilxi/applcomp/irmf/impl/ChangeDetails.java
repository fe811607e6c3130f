package com.sap.aii.utilxi.applcomp.irmf.impl;

import com.sap.aii.utilxi.applcomp.irmf.IChangeDetails;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * Implementation of the IChangeDetails interface.
 * 
 */
public class ChangeDetails implements IChangeDetails
{

	private static final Logger log = Logger.getLogger(ChangeDetails.class.getName());

	private final IRMFConstants.ChangeAction caction;

	private final String cdescription;

	private final boolean compatibility;

	/**
	 * Constructor.
	 * @param action ChangeAction to be associated with the change.
	 * @param desc Change decription.
	 * @param isBackwardCompatible Flag for specifying if the change is 
	 * backward compatible or not.
	 */
	public ChangeDetails(IRMFConstants.ChangeAction action, String desc, boolean isBackwardCompatible)
	{
		// Nothing here is checked, so the action and description may be null; toString and the
		// getters pass null through unchanged.
		this.caction = action;
		this.cdescription = desc;
		this.compatibility = isBackwardCompatible;

		// This log line has no closing brace, unlike the toString output.
		log.finest("{ action= " + action + " , description= " + desc + " , isCompatible =" + isBackwardCompatible);

	}

	/**
	 * Returns the change action.
	 * @return ChangeAction
	 */
	public IRMFConstants.ChangeAction getChangeAction()
	{
		return this.caction;
	}

	/**
	 * Returns the change description.
	 * @return Change descripton.
	 */
	public String getChangeDescription()
	{
		return this.cdescription;
	}

	/**
	 * Returns a flag indicating whether the change is backward compatible
	 * with the previous release or not.
	 * @return True in case the change is backward compatible.
	 */
	public boolean isBackwardCompatible()
	{
		return this.compatibility;
	}

	public String toString()
	{
		String details = "";

		// Each field is printed as it is, so a null action or description appears as "null", for
		// example "{ action= null , description= null , isCompatible =false }".
		details += "{ action= " + this.caction + " , description= " + this.cdescription + " , isCompatible =" + this.compatibility
				+ " }";

		return details;
	}
}
