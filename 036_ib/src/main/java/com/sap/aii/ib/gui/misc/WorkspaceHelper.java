package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.workspace.IWorkspace;
import com.sap.aii.ib.bom.workspace.SubWorkspace;
import com.sap.aii.ib.client.workspace.WorkspaceHandler;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspacePermissionException;
import com.sap.aii.ib.core.workspace.WorkspaceServiceException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Allows to check for parent-child relations between two workspaces.
 * <br>
 * There are two signatures for {@link #isSameOrUnderlyingWorkspace}, one of them operates on
 * {@link WorkspaceContext} the other on {@link WorkspaceId}. 
 *
 */
public class WorkspaceHelper
{
	/**
	 * Caches the workspace read last; readWorkspace replaces it on every miss.
	 */
	protected	IWorkspace				iWorkspace;

/**
 * Check if workspace <code>otherWrksContext</code> is equal to or a descendant of workspace
 * <code>targetWrksContext</code>.
 * @return	<code>true</code> if <code>otherWrksContext</code> is equal to or a descendant of
 * <code>targetWrksContext</code>.
 */	
public boolean isSameOrUnderlyingWorkspace(	WorkspaceContext targetWrksContext, WorkspaceContext otherWrksContext) 
	throws WorkspacePermissionException, ResourceException, WorkspaceServiceException, NotFoundException
{
	boolean rvalue;
	
	//check (null, null) strict
	if((targetWrksContext == null) && (otherWrksContext == null))
	{
		// Two null contexts count as the same workspace; exactly one null counts as unrelated.
		return true;
	}	
	//check for (null, value) and (value, null)
	if((targetWrksContext == null) || (otherWrksContext == null))
	{
		return false;
	}
	
	WorkspaceId targetWrksId = targetWrksContext.getWorkspaceId();
	WorkspaceId	otherWrksId		= otherWrksContext.getWorkspaceId();
	rvalue = isSameOrUnderlyingWorkspace(targetWrksId, otherWrksId);
		
	return rvalue;
}

/**
 * Check if workspace <code>otherWrksId</code> is equal to or a descendant of workspace
 * <code>targetWrksId</code>.
 * @return	<code>true</code> if <code>otherWrksId</code> is equal to or a descendant of
 * <code>targetWrksId</code>.
 */	
public boolean isSameOrUnderlyingWorkspace(	WorkspaceId	targetWrksId, WorkspaceId otherWrksId) 
	throws ResourceException, NotFoundException, WorkspacePermissionException, WorkspaceServiceException
{
	boolean rvalue = false;

	// Throws a NullPointerException if targetWrksId is null; a null otherWrksId is never found
	// below and gives false.
	if( targetWrksId.equals(otherWrksId))
	{
		return true;
	}
	
	// Only the target is read; its sub-workspace tree is searched for the other id.
	IWorkspace iwrks = readWorkspace(targetWrksId);
	if(iwrks!=null)
	{
		List subwrks = iwrks.getSubWorkspaces();
		rvalue = traverse(otherWrksId, subwrks);
	}
	
	return rvalue;
}

/**
 * check if workspace - identified by <code>workspaceId</code>, current user and access mode is
 * modifyable.
 * @return true if the workspace identified by <code>workspaceId</code> is modifyable.
 */
public boolean isModifyable(WorkspaceId workspaceId) 
	throws WorkspacePermissionException, WorkspaceServiceException, NotFoundException
{
	if( workspaceId == null )
	{
		return false;
	}
	IWorkspace	iwrks = readWorkspace(workspaceId);

	// A null id gives false, but a null result from readWorkspace would throw here.
	return iwrks.isModifyable();
}

/**
 * Traverse subworkspaces.
 * @return true if aWorkspaceId equal and descendant of subWrks, otherwise false.
 */
protected boolean traverse(WorkspaceId aWorkspaceId, List subWrks)
{
	boolean isSub = false;
	// Depth-first search: true at the first id match anywhere in the tree, false for a null or
	// empty list.
	if((subWrks!=null) && (subWrks.size()>0))
	{
		Iterator iter = subWrks.iterator();
		while (iter.hasNext())
		{
			SubWorkspace sub = (SubWorkspace)iter.next();
			if(aWorkspaceId.equals(sub.getWorkspaceId()))
			{
				return true;
			}
			// Sub-workspaces of a SubWorkspace come as an array and are wrapped as a list for the
			// recursion.
			isSub = traverse(aWorkspaceId, Arrays.asList(sub.getSubWorkspaces()));			
			if(isSub)
			{
				return true;
			}
		}
	}
	return isSub;
}

/**
 * Read the workspace having the given ID.
 * @return		IMD - workspace
 * @param		workspaceId - ID of the workspace to read.
 */
protected IWorkspace readWorkspace(WorkspaceId	workspaceId) throws WorkspaceServiceException, WorkspacePermissionException, NotFoundException
{
	//check first in current workspace context
	if(iWorkspace!= null) 
	{
		// Reuses the cached workspace only if its id matches; otherwise it is read again and
		// replaces the cache.
		if(iWorkspace.getWorkspaceId().equals(workspaceId))
		{
			return iWorkspace;
		}
	}
	//check in ib - IMDRepository
	WorkspaceHandler wsmgr = WorkspaceHandler.newInstance();
	iWorkspace = wsmgr.read(workspaceId);

	return iWorkspace;
}
}
