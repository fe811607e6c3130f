/*
 * Describes one imported version set: its required ID, the links of the objects imported into it,
 * an error list, and a workspace ID that may be set later. The constructor validates through init,
 * so every instance has a non-null version set ID and a non-null error list.
 */
package com.sap.aii.ib.core.transport.api.results;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.core.transport.api.TransportCsException;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 *         "ImportedVersionSet" is a value object which holds a
 *         version-set-id, the imported objects and the workspace they
 *         belong to.
 */
public class ImportedVersionSet implements Serializable
{
	private static final long serialVersionUID = 42L;

	private IGUID importedVSetId = null;
	private Link[] importedLinks = null;
	private WorkspaceId workspaceId = null;
	private ICheckResult errorList;

	public ImportedVersionSet(Link[] importedLinks, IGUID importedVSetId, ICheckResult errorList)
	{
		init(importedLinks, importedVSetId, errorList);
	}

	private void init(Link[] importedLinks, IGUID importedVSetId, ICheckResult errorList)
	{
		this.importedLinks = importedLinks;
		this.importedVSetId = importedVSetId;
		// The check comes after the fields are assigned, but the exception aborts the constructor,
		// so no instance with a null ID is ever returned.
		if (importedVSetId == null)
			throw new InvalidArgumentException(TransportCsException.createMsg_INVALID_ARGUMENT("importedVSetIds",
					"" + importedVSetId));

		// A missing error list becomes an empty CheckResult, so getErrorList never yields null.
		this.errorList = errorList != null ? errorList : new CheckResult();
	}

	public Link[] getImportedObjects()
	{
		// Copies the array so callers cannot change the stored links; importedLinks must be
		// non-null here.
		Link[] retVal = new Link[importedLinks.length];
		System.arraycopy(importedLinks, 0, retVal, 0, importedLinks.length);
		return retVal;
	}

	public IGUID getImportedVersionSetId()
	{
		return importedVSetId;
	}

	public WorkspaceId getWorkspaceId()
	{
		// Null until setWorkspaceId is called, since the constructor never sets it.
		return workspaceId;
	}

	public void setWorkspaceId(WorkspaceId workspaceId)
	{
		this.workspaceId = workspaceId;
	}

	public String toString()
	{
		return "<" + importedVSetId + ", " + importedLinks + ", " + workspaceId + ">";
	}

	public ICheckResult getErrorList()
	{
		return errorList;
	}
}
