package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.workspace.WorkspaceId;

/**
 * The context of a xi object or an attribute (which can be localized) is defined by another xi
 * object, either a Workspace or the Dir
 * <p>
 * 
 * the VersionContext indicates the appropriate object and the used replication method that
 * transports the objects from the master system to the production system (either BuSys for SWC
 * replication or Dir for LC replication)
 */
public interface WorkspaceContext extends VersionContext, SwcContext
{
  public WorkspaceId getWorkspaceId();
}
