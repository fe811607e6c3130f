/*
 * Holds a changelist's data together with links to the objects generated into it, the software
 * component version ID and an error list. The fields are set once, by init called from the
 * constructor, and no setters exist.
 */
package com.sap.aii.ib.core.transport.api.results;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * "GeneratedChangelist" is a value object which holds the changelist details,
 * the links to the generated objects and the id of the software component
 * version.
 */
public class GeneratedChangelist implements Serializable
{
	private static final long serialVersionUID = 42L;

	private ChangeListData changelistData = null;
	private Link[] lnksToGenObjects = null;
	private IGUID swcvId = null;
	private ICheckResult errorList;

	public GeneratedChangelist(Link[] lnksToGenObjects, ChangeListData generatedChangelist, IGUID swcvId,
			ICheckResult errorList)
	{
		init(lnksToGenObjects, generatedChangelist, swcvId, errorList);
	}

	private void init(Link[] lnksToGenObjects, ChangeListData changelistData, IGUID swcvId, ICheckResult errorList)
	{
		this.lnksToGenObjects = lnksToGenObjects;
		this.changelistData = changelistData;
		// A null error list becomes an empty CheckResult, so getErrorList never returns null.
		this.errorList = errorList != null ? errorList : new CheckResult();
		this.swcvId = swcvId;
	}

	public Link[] getGeneratedObjects()
	{
		// Returns a copy, so callers that replace entries leave the stored array untouched; the
		// links given to the constructor must be non-null, or reading length throws.
		Link[] retVal = new Link[lnksToGenObjects.length];
		System.arraycopy(lnksToGenObjects, 0, retVal, 0, lnksToGenObjects.length);
		return retVal;
	}

	public ChangeListData getChangelistData()
	{
		return changelistData;
	}

	public IGUID getSwcvId()
	{
		return swcvId;
	}

	public String toString()
	{
		return "<" + changelistData + ", " + lnksToGenObjects + ", " + swcvId + ">";
	}

	public ICheckResult getErrorList()
	{
		return errorList;
	}
}
