package com.sap.aii.ib.sbeans.workspace;

import com.sap.aii.ib.bom.workspace.IWorkspace;
import com.sap.aii.ib.bom.workspace.SwcvSLDDefinition;
import com.sap.aii.ib.core.oa.AlreadyExistsException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.ObjectLockedException;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.ib.core.workspace.SubWorkspaceContainer;
import com.sap.aii.ib.core.workspace.WRContainer;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspacePermissionException;
import com.sap.aii.ib.core.workspace.WorkspaceServiceException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

import java.rmi.RemoteException;

/**
 * Workspace operations return a WRContainer, so the workspace comes back together with its result
 * data.
 */
public interface WorkspaceServiceBI extends GeneralBusinessInterface {

    /**
     *  Read a workspace.
     *
     */
	public WRContainer read(WorkspaceId workspaceID) throws
        RemoteException,
        WorkspacePermissionException,
    	NotFoundException,
		WorkspaceServiceException;

    /**
     *  Edit a workspace.
     *
     */
	public WRContainer edit(WorkspaceId workspaceID) throws
        RemoteException,
        WarnMessageException,
        ObjectAccessException,
    	ObjectLockedException,
        WorkspacePermissionException,
    	NotFoundException,
		WorkspaceServiceException;

	/**
 	 *  Closes the EJB Workspace
 	 */
 	public void close(IWorkspace workspace) throws
 		RemoteException,
 		WorkspaceServiceException;

    /**
     *  Deletes a workspace.
     *
     */
	public WRContainer delete(WorkspaceId workspaceID, WarnMessageOptions warnMessageOptions) throws
        RemoteException,
        ConsistencyException,
        WorkspacePermissionException,
        ObjectLockedException,
        ObjectAccessException,
        NotFoundException,
        ObjectLockedException,
		WorkspaceServiceException,
		WarnMessageException;


    /**
     *  Creates workspace for given name.
     */
    public WRContainer create(String workspaceName, boolean sldCheckRequired) throws
        RemoteException,
        AlreadyExistsException,
        WorkspacePermissionException,
        ObjectLockedException,
        ObjectAccessException,
        WorkspaceServiceException,
        ConsistencyException,
        WarnMessageException;

    /**
     *  Creates workspace for given sld definition.
     */
    public WRContainer create(SwcvSLDDefinition sldChange, boolean withDeployCheck) throws
        RemoteException,
        WorkspacePermissionException,
        ObjectLockedException,
        AlreadyExistsException,
        ObjectAccessException,
        WorkspaceServiceException,
        ConsistencyException,
        WarnMessageException;

    /**
     *   Updates a workspace.
     *
     */
    public WRContainer update(IWorkspace workspace, WarnMessageOptions warnMessageOptions, boolean makePermanent) throws
        RemoteException,
		WorkspaceServiceException,
		ConsistencyException,
		ObjectLockedException,
        ObjectAccessException,
        WarnMessageException;

    /**
     *   Checks a workspace (more details see below)
     *
     *
     *   @param level : 1 - closed versions and comp-parts in workspace
     *                     (= XIPass after Close)
     *   @param level : 2 - closed versions for GUID's in workspace
     *   @param level : 3 - closed versions and comp-parts in workspace and
     *                         GUID's refer to that parts
     */
    public void check(IWorkspace trWorkspace, int level) throws
        RemoteException,
		ConsistencyException,
		WorkspaceServiceException;

    /**
     *  Define workspace with transport order.
     *  Transport order has to be provided with request.
     * Is used for mass transport usecase.
     */
    public IWorkspace defineWorkspaceWithOrder( WorkspaceId wsID, String TrOrderID,
            WarnMessageOptions warnMessageOptions )
    		throws
    			RemoteException,
    			ResourceException,
    			WarnMessageException,
    			WorkspacePermissionException,
    			ObjectLockedException,
    			ConsistencyException,
    			ObjectAccessException,
    			NotFoundException,
    			WorkspaceServiceException;

    /**
     * Updates a workspace from a MackageList (get from local
     * server) and returns the updated workspace (with new SLDInfo and
     * key extensions).
     */
    public IWorkspace refreshSLDInfo( IWorkspace workspace )
        throws ResourceException, RemoteException, WorkspaceServiceException;


    /**
     * Calls the patch method of the ToolManager for a list
     * of CLs ( GUIDs ) for an workspace 
     */
    public Integer[] patchCLDownTo( WorkspaceId workspaceID, IGUID guid )
    	throws ResourceException, NotFoundException, WorkspaceServiceException, RemoteException;

    /**
	 * Returns the SubWorkspace
	 */
	public SubWorkspaceContainer getSubWorkspace(WorkspaceId workspaceId) throws
		RemoteException,
		WorkspacePermissionException,
		WorkspaceServiceException,
		ResourceException;
    
    /**
     * Resolves a name from the SLD for the given GUID.
     */
    public String getWorkspaceNameFromSLD(IGUID id) throws RemoteException;    
    
    /**
     * Synchronizes software component versions with the SLD; only transport or workspace errors
     * are reported.
     */
    public void syncSWCVFormSLDNotify() throws RemoteException, WorkspaceServiceException;
    
}
