/*
 * Common view of per-type workspace details: each one reports its workspace type and id and
 * declares a public clone(), so implementations must make copying public.
 */
package com.sap.aii.ib.bom.workspace;

import com.sap.aii.ib.core.workspace.EWorkspaceType;
import com.sap.aii.ib.core.workspace.WorkspaceId;

/**
 * See implementing classes for more information
 * 
 */
public interface IWorkspaceDetails {
	
    EWorkspaceType getWorkspaceType();
    WorkspaceId getWorkspaceId();
    Object clone();
}
