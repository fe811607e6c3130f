package com.sap.aii.utilxi.applcomp.irmf.impl;

import com.sap.aii.utilxi.applcomp.irmf.IChange;
import com.sap.aii.utilxi.applcomp.irmf.IChangeDetails;
import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMLevel;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * Implementation of the IChange interface.
 * 
 */
public class Change implements IChange
{
	private final IChangeEntity ientity;
	private final IRMLevel release;
	private final ChangeDetails cdetails;

	private static final Logger log = Logger.getLogger(Change.class.getName());

	/**
	 * Constructor.
	 * @param ientity change entity for which this change is defined
	 * @param rel release to which this change belongs to
	 * @param details a set consisting of additional information on this change
	 * @throws IRMException if any of the parameters is invalid
	 */
	public Change(IChangeEntity ientity, IRMLevel rel, ChangeDetails details) throws IRMException
	{
		// All three arguments are required, so the getters and toString never see a null field
		// once construction succeeds.
		if (ientity == null || rel == null || details == null)
		{
			// The message concatenates each argument, so a null one shows as "null" and tells the
			// caller which was missing.
			throw new IRMException("Invalid Argurments : ChangeEntity =" + ientity + " , Release =" + rel + " , Details =" + details);
		}
		this.ientity = ientity;
		this.release = rel;
		this.cdetails = details;

		// The entity is known to be non-null at this point, so calling getChangeType cannot fail
		// on a null reference.
		log.finest("Change for type: " + ientity.getChangeType() + " ,release: " + rel + " created");
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.applcomp.irmf.IChange#getChangeDetails()
	 */
	public IChangeDetails getChangeDetails()
	{
		// The stored instance itself is returned, typed as the interface; the caller gets the same
		// object passed to the constructor.
		return this.cdetails;

	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.applcomp.irmf.IChange#getChangeEntity()
	 */
	public IChangeEntity getChangeEntity()
	{
		return this.ientity;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.applcomp.irmf.IChange#getRelease()
	 */
	public IRMLevel getRelease()
	{
		return release;
	}

	public String toString()
	{
		String changeString = "";
		// The output holds only the change type and the release; the details are left out.
		changeString += "type: " + this.ientity.getChangeType() + " ,release: " + this.release;
		return changeString;
	}
}
