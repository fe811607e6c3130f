package com.sap.aii.ib.client.workspace;

import com.sap.aii.ib.bom.gen.AdminInfo;
import com.sap.aii.ib.bom.workspace.IWorkspace;
import com.sap.aii.ib.bom.workspace.IWorkspaceListener;
import com.sap.aii.ib.bom.workspace.SubWorkspace;
import com.sap.aii.ib.bom.workspace.SwcvSLDDefinition;
import com.sap.aii.ib.bom.workspace.Workspace;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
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
import com.sap.aii.ib.core.workspace.WorkspaceUtils;
import com.sap.aii.ib.sbeans.workspace.WorkspaceServiceBI;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.namecheck.NameCheckFactory;
import com.sap.guid.IGUID;

import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * IB client handler to access workspace bean
 * 
 */

public class WorkspaceHandler extends BeanAccessHandler {

    private static final String WSB_JNDI_NAME = "WorkspaceServiceBean";

    /**
     * Listeners are static, so every handler instance notifies the same set, and one registration
     * serves all later instances. The shown code offers no way to remove a listener, and adding
     * the same listener twice makes it get notified twice.
     */
    private static Collection<IWorkspaceListener> wsListeners = Collections
        .synchronizedCollection(new ArrayList<IWorkspaceListener>());

    /**
     * Holds the messages of the most recent server call on this instance only. Every business
     * method clears it first, so after a call that threw it is null unless the container was read.
     */
    private CheckResult lastCheckResult; // holds messages returned from last call

    /**
     * C'tor
     * 
     * 
     */
    private WorkspaceHandler() {
        // The login service is fetched once at construction, so each instance keeps the login that
        // was current when it was created.
        super(LoginServiceProvider.getLoginService());
    }

    /**
     * Creates and returns a new instance of <code>WorkspaceHandler</code>.
     * 
     * 
     * @return a new <code>WorkspaceHandler</code>
     */
    public static WorkspaceHandler newInstance() {
        // Each call yields a separate instance with its own message state, so callers that share
        // one instance also share lastCheckResult.
        return new WorkspaceHandler();
    }

    public static void registerWorkspaceListener(IWorkspaceListener workspaceListener){
        wsListeners.add(workspaceListener);
    }

    /**
     * Returns the workspace service.
     * <p>
     * 
     * 
     * @return the workspace service
     */
    private WorkspaceServiceBI getWSBean() {
        // The bean is looked up on every call under this name rather than cached in a field.
        return (WorkspaceServiceBI)getBean(WSB_JNDI_NAME);
    }

    /**
     * Returns the <code>IWorkspace<code> object for displaying purposes.
     * 
     * @param id the requested workspace <code>Identifier</code>
     * @return the workspace
     * 
     *         <pre>
     *  PRE: true
     *  POST: true
     *         </pre>
     * @throws WorkspacePermissionException
     * @throws NotFoundException
     * @throws WorkspaceServiceException
     * 
     */
    public IWorkspace read(WorkspaceId id) throws WorkspacePermissionException, NotFoundException,
        WorkspaceServiceException {
        // Clearing first guarantees getCheckResult never reports messages of an earlier call, even
        // if this call fails before a container arrives.
        clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            WRContainer wsc = wsBean.read(id);
            addMsg(wsc);
            return wsc.getIWorkspace();
        } // of try
        catch (RemoteException remex) {
            // An AccessException from the server becomes a WorkspacePermissionException carrying
            // the id and the action "VIEW". Any other RemoteException falls through to the generic
            // handling below, so this check must stay first.
            checkForPermissionException(remex, id, "VIEW");
            handleRemoteExInBusinessMethod(remex);
            // The handler methods above are expected to always throw. This throw only exists so
            // the method never falls off the end without a return, and it signals a broken handler
            // if it is ever reached.
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch
    }// read

    /**
     * get the information if subworkspace for the workspace exist.
     * 
     * @param id the workspace <code>Identifier</code>
     * @return the <code>SubWorkspace</code> for the specified workspace
     * @throws WorkspacePermissionException
     * @throws WorkspaceServiceException
     * @throws ResourceException
     * @pre true
     * @post true
     */
    public SubWorkspace[] getSubWorkspace(WorkspaceId id) throws WorkspacePermissionException, WorkspaceServiceException, ResourceException {
        clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            SubWorkspaceContainer subWorkspaceContainer = wsBean.getSubWorkspace(id);
            // The array is returned as given by the container; whether it can be empty or null
            // depends on the server.
            return subWorkspaceContainer.getSubWorkspace();
        } // of try
        catch (RemoteException remex) {
            checkForPermissionException(remex, id, "VIEW");
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch
    }

    /**
     * Returns true if a workspace with id <code>id</code> exists. Is useful during the
     * WorkspaceEditor's setMetaObject, because it doesn't throw exceptions.
     * 
     * @param id the Workspace's id
     * @return true if a workspace with id <code>id</code> exists.
     * 
     * @throws ResourceException wraps all error reasons occured by loading workspace
     * 
     */
    public boolean exists(WorkspaceId id) throws ResourceException {
        // This does not go through the bean and does not clear lastCheckResult, so messages of the
        // previous call remain visible afterwards.
        return WorkspaceUtils.exists(id, null);
    }// end of exists

    /**
     * Opens and locks the given workspace for editing. If workspace could be opened and locked, a new
     * <code>Workspace</code> is returned. All changes to this workspace are shown as user-specific
     * changes. In this stage you can call read-only operations and workspace-editing methods. If you
     * won't need the Workspace any longer, you must <em>always</em> call close</em> to release the
     * locks.
     * 
     * @param id the workspace id, which is to lock.
     * @return the workspace
     * 
     * @throws WorkspacePermissionException
     * @throws ObjectLockedException
     * @throws ObjectAccessException some other error occured by accessing the object
     * @throws NotFoundException
     * @throws WorkspaceServiceException
     */
    public IWorkspace openForEdit(WorkspaceId id) throws ObjectLockedException, ObjectAccessException,
    		WorkspacePermissionException, NotFoundException, WorkspaceServiceException {
        clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            WRContainer wrc = wsBean.edit(id);
            addMsg(wrc);
            return wrc.getIWorkspace();
        }// of try
        catch (RemoteException re) {
            // Editing needs the "CHANGE" permission, so an AccessException here is reported with
            // that action rather than "VIEW".
            checkForPermissionException(re, id, "CHANGE");
            handleRemoteExInBusinessMethod(re);
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch
    }// openForEdit

    /**
     * Releases all locks of this and all contained objects and aborts the section.
     * 
     * @param workspace the edited workspace
     * @throws WorkspaceServiceException
     */
    public void close(IWorkspace workspace) throws WorkspaceServiceException {
        clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            // No messages are collected on close; the result stays cleared.
            wsBean.close(workspace);
        } // of try
        catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch
    }// close

    /**
     * the given workspace will be deleted.
     * 
     * @param id the workspace's w.
     * @param forceOption
     * @throws ConsistencyException thrown, wenn die Prüfungen derObjekte, die durch dieses Update
     *             betroffen sind, zu einem FEHLER führen.
     * @throws WorkspacePermissionException wird geworfen, wenn der Anwender keine Berechtigung besitzt,
     *             dieses Objekt zu löschen.
     * @throws NotFoundException wird geworfen, wenn der Bezeichner nicht mit einer Objektinstanz
     *             assoziiert ist.
     * @throws ObjectLockedException wird geworfen, wenn das Objekt bereits gelockt ist.
     * @throws ObjectAccessException wird geworfen bei technischen Zugriffsfehlern auf das Metaobjekt
     * @throws WorkspaceServiceException wird geworfen bei technischen Fehlern (Idempotenz)
     * @throws WarnMessageException wird geworfen, wenn die Prüfungen der Objekte, die durch dieses
     *             Update betroffen sind, ein Warning verursachten
     * 
     * @pre true
     * @post true
     */
    public void delete(WorkspaceId id, WarnMessageOptions forceOption)
        throws ConsistencyException, WorkspacePermissionException, NotFoundException,
        ObjectLockedException, ObjectAccessException, WorkspaceServiceException, WarnMessageException {
        clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            // The workspace is read before it is deleted because the listeners are passed the
            // workspace as it was, and after a successful delete it can no longer be read. A
            // failing read also stops the method before the delete is sent.
            WRContainer lreadWk = wsBean.read(id);
            WRContainer wrc = wsBean.delete(id, forceOption);
            addMsg(wrc);
            // Listeners are only told after the delete call returned; any exception from either
            // server call skips notification.
            notifyListeners(lreadWk.getIWorkspace());
        } // of try
        catch (RemoteException re) {
            // The permission check covers both the read and the delete above, and both report the
            // action "DELETE".
            checkForPermissionException(re, id, "DELETE");
            handleRemoteExInBusinessMethod(re);
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch

    }// delete

    /**
     * creates a new workspace in the repository.
     * 
     * @param name the new workspaces name, must be unique inside all workspaces
     * @param doCheck true, wenn Consistencychecks nötig sind.
     * @return the new workspace
     * @throws WorkspacePermissionException
     * @throws ObjectLockedException
     * @throws ObjectAccessException
     * @throws WorkspaceServiceException
     * @throws ConsistencyException
     * @throws AlreadyExistsException wird geworfen, wenn die im Bezeichner angegebene UUID mit
     *             Metaobjekten besteht oder besonders zulässige Namen nicht benutzt werden dürfen und
     *             dem Anwender nicht die Berechtigung dazu erteilt wurde.
     * @throws WarnMessageException
     * 
     * @pre true
     * @post result != null
     * @post result.oid != null
     */
    public IWorkspace create(String name, boolean doCheck) throws WorkspacePermissionException,
        ObjectLockedException, ObjectAccessException, WorkspaceServiceException, ConsistencyException, AlreadyExistsException, WarnMessageException {
        clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            WRContainer wsc = wsBean.create(name, doCheck);
            addMsg(wsc);
            return wsc.getIWorkspace();
        }// of try
        catch (RemoteException remex) {
            // The key reported for a permission error here is the requested name, as no id exists
            // yet.
            checkForPermissionException(remex, name, "CREATE");
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch
    }// create

    /**
     * creates a new workspace in the repository for development with SWCV.
     * 
     * @param sldDef The SLD information of the new workspace.
     * @param doCheck true, wenn Consistencychecks nötig sind.
     * @return the new workspace
     * @throws WorkspacePermissionException
     * @throws ObjectLockedException
     * @throws ObjectAccessException
     * @throws WorkspaceServiceException
     * @throws ConsistencyException
     * @throws AlreadyExistsException wird geworfen, wenn die im Bezeichner angegebene UUID mit
     *             Metaobjekten besteht oder besonders zulässige Namen nicht benutzt werden dürfen und
     *             dem Anwender nicht die Berechtigung dazu erteilt wurde.
     * @throws WarnMessageException
     * 
     * @pre true
     * @post result != null
     * @post result.oid != null
     */
    public IWorkspace create(SwcvSLDDefinition sldDef, boolean doCheck)
        throws WorkspacePermissionException, ObjectLockedException, AlreadyExistsException, ObjectAccessException,
        WorkspaceServiceException, ConsistencyException, WarnMessageException {
        
    	clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            WRContainer wsc = wsBean.create(sldDef, doCheck);
            addMsg(wsc);
            return wsc.getIWorkspace();
        }// of try
        catch (RemoteException remex) {
            // The SLD definition itself is the key reported for a permission error.
            checkForPermissionException(remex, sldDef, "CREATE");
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch
    }// create

    
    /**
     * Saves the given workspace.
     * 
     * @param workspace the edited and to be saved workspace
     * @param wmo the warning mode
     * @return the new workspace
     * @throws WorkspaceServiceException
     * @throws ConsistencyException
     * @throws WarnMessageException
     */
    
    public IWorkspace save(IWorkspace workspace, WarnMessageOptions wmo) throws WorkspaceServiceException,
    		ConsistencyException, WarnMessageException {
        clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            // A fresh AdminInfo with null time and user is attached before the update so the
            // change list entry is stamped on the server side. The cast means any IWorkspace that
            // is not a Workspace fails with a ClassCastException, which ends up in the
            // RuntimeException handler.
            AdminInfo ai = new AdminInfo();
            ai.setModification(null, null);  // -> time, user ==null
            ((Workspace)workspace).setAdminInfo(ai); // set admin info for change list
            WRContainer wrc = null;
            try{
            	wrc = wsBean.update(workspace, wmo, false);
            	// Listeners are notified only when update returned without throwing, and they
            	// receive the workspace passed in, not the one returned by the server.
            	notifyListeners(workspace);
            }
            catch(ObjectLockedException e){}  //ignore:should not be thrown
            catch(ObjectAccessException e){}  //ignore:should not be thrown
            addMsg(wrc);
            return wrc.getIWorkspace();
        }// of try
        catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch 
    }// save
    
    /**
     * Executes consistency checks for the given workspace.
     * 
     * @param workspace the workspace
     * @param action the type of test: <code>CHECK</code> <code>C_CHECK_RT</code> <code>C_CHECK</code>
     * 
     *            <pre>
     *  PRE: true
     *  POST: true
     *            </pre>
     * @throws ConsistencyException wird geworfen, wenn bei der Ablage des Objektes Fehler auftreten.
     * @throws WorkspaceServiceException wird geworfen wenn eine undefinierte exception auftritt.
     */
    public void check(IWorkspace workspace, int action) throws ConsistencyException,
        WorkspaceServiceException {
        clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            // Check results are not collected into lastCheckResult here; problems are reported
            // only by the thrown exception.
            wsBean.check(workspace, action);
        }// of try
        catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch

    }// check

    /**
     * Executes name check for the given workspace name.
     * 
     * @throws ConsistencyException if bad syntax in name
     */
    public void checkWorkspaceName(String name) throws ConsistencyException,
        WorkspaceServiceException {
        clearMsg();
        // The name is checked locally without any server call. A null message means the name was
        // accepted and nothing is thrown.
        Message m = NameCheckFactory.getInstance().createWorkspaceNameChecker().checkName(
            name);
        if (m != null) {
            // The single message is wrapped in a CheckResult so callers handle it like the
            // consistency errors returned by the server. lastCheckResult stays null here.
            CheckResult cr = new CheckResult();
            cr.append(new CheckMessage(m));
            throw new ConsistencyException(cr);
        }// if
    }// checkWorkspaceName

    /**
     * Returns message collection when ConsistencyException or
     * WarnMessageException were thrown.
     * <p>
     * 
     * 
     * @return the CheckResult holding the messages returned from last call
     */
    public CheckResult getCheckResult() {
        return lastCheckResult;

    }

    /**
     * Clears message collection. This should be called on every begin of server invocation.
     * <p>
     * 
     * 
     */
    private void clearMsg() {
        lastCheckResult = null;
    }

    /**
     * Takes the message collection from the server container. If the container has no
     * check result, checkResult is set to <code>null</code>
     * <p>
     * 
     * 
     * @param wsc the workspace server container.
     */
    private void addMsg(WRContainer wsc) {
        // A null container leaves the already cleared result at null.
        if (wsc == null)
            return;
        CheckResult cr = wsc.getCheckResult();
        if (cr == null)
            lastCheckResult = null;
        // Whatever the container holds, including null, replaces the previous result.
        lastCheckResult = cr;
    }

    /**
     * Turns RemoteException into WorkspacePermissionException if cause is a java.rmi.AccessException.
     * <p>
     * 
     * 
     * @param re the remote exception
     * @param action the action
     * @throws WorkspacePermissionException
     */
    private void checkForPermissionException(RemoteException re, String action)
        throws WorkspacePermissionException {
        // The cast to WorkspaceId picks the three-argument overload, so the permission exception
        // is built with a null key.
        checkForPermissionException(re, (WorkspaceId)null, action);
    }

    /**
     * Turns RemoteException into WorkspacePermissionException if cause is a java.rmi.AccessException.
     * <p>
     * 
     * 
     * @param re the remote exception
     * @param key the key
     * @param action the action
     * @throws WorkspacePermissionException
     */
    private void checkForPermissionException(RemoteException re, Object key, String action)
        throws WorkspacePermissionException {
        // Only java.rmi.AccessException is turned into a permission error; if this method returns,
        // the caller goes on with the generic remote handling.
        if (re instanceof AccessException) {
            throw new WorkspacePermissionException(key, action);
        }// if
    }

    /**
     * Informs all registered listeners that the given workspace changed.
     * 
     * @param wk the changed workspace
     */
    private void notifyListeners(IWorkspace wk){
        // Listeners are called in registration order on the calling thread; an exception from one
        // listener stops the rest and reaches the caller of delete or save.
        for (Iterator<IWorkspaceListener> it = wsListeners.iterator(); it.hasNext();) {
            IWorkspaceListener lcurrentListener = it.next();
            lcurrentListener.notifyWsChanged(wk);
        }
    }

    public boolean hasStatusMsg() {
        // A result that exists but has no entries counts as no message.
        if (lastCheckResult != null && lastCheckResult.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * defines the workspace as order workspace
     * 
     * @param wkId the workspace id
     * @param orderName the valid order name of an existing order
     * @param forceOption
     * @return the updated workspace
     * @throws ResourceException
     * @throws WarnMessageException
     * @throws WorkspacePermissionException
     * @throws ObjectLockedException
     * @throws ConsistencyException
     * @throws ObjectAccessException
     * @throws NotFoundException
     * @throws WorkspaceServiceException
     */
    public IWorkspace defineWorkspaceWithOrder(WorkspaceId wkId, String orderName, WarnMessageOptions forceOption)
        throws ResourceException, WarnMessageException, WorkspacePermissionException,
        ObjectLockedException, ConsistencyException, ObjectAccessException, NotFoundException, WorkspaceServiceException {
        clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            // The result is returned directly without reading messages, so getCheckResult is null
            // afterwards. There is no permission mapping here; an AccessException goes to the
            // generic handler.
            return wsBean.defineWorkspaceWithOrder(wkId, orderName, forceOption);
        }// of try
        catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch
    }

    /**
     * refresh the sldInfo object from SLD service
     * to reflect the last sync status.
     * 
     * @param wk the workspace
     * @return new updated workspace
     */
    public IWorkspace refreshSLDInfo(IWorkspace wk)
        throws ResourceException, RemoteException, WorkspaceServiceException {
        clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            // As with the order definition, no messages are collected and an AccessException is
            // not turned into a permission error.
            return wsBean.refreshSLDInfo(wk);
        }// of try
        catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch
    }

    /**
     * rollback/patch the target workspace to specified change CL
     * @param targetWkId target workspace
     * @param changelist
     * @return [0] change list number rollback to, array is empty if targetWk is already same as the to be rollbacked CL
     * @throws ResourceException 
     * @throws NotFoundException 
     * @throws WorkspaceServiceException 
     */
    public Integer[] patchCLDownTo(WorkspaceId targetWkId, IGUID changelist)
        throws ResourceException, NotFoundException, WorkspaceServiceException {
        clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            // Per the contract, an empty array means the target workspace already matches the
            // given change list; otherwise element 0 is the change list number rolled back to.
            return wsBean.patchCLDownTo(targetWkId, changelist);
        }// of try
        catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch
    }

	/**
	 * called by Workspace Editor to sync the Update.
	 * @param id the software component id
	 * @return VC Workspace Name
	 * @throws WorkspacePermissionException
	 * @throws WorkspaceServiceException
	 * @throws ResourceException
	 */
	public String getWorkspaceNameFromSLD(IGUID id)
        throws WorkspacePermissionException, WorkspaceServiceException, ResourceException {
        clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            // The id passed is a software component id, and it is also the key of a permission
            // error below.
            return wsBean.getWorkspaceNameFromSLD(id);
        } // of try
        catch (RemoteException remex) {
            checkForPermissionException(remex, id, "VIEW");
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch
	}
	
    /**
     * Called by Workspace Editor to sync SLD for swcv workspaces.
     * @throws WorkspacePermissionException
     * @throws WorkspaceServiceException
     * @throws ResourceException
     */
    public void  syncSWCVFormSLDNotify()
        throws WorkspacePermissionException, WorkspaceServiceException, ResourceException {
        
    	clearMsg();
        WorkspaceServiceBI wsBean = null;
        try {
            wsBean = getWSBean();
            wsBean.syncSWCVFormSLDNotify();
        } // of try
        catch (RemoteException remex) {
            // No key is known for this service-wide sync, so the permission error carries a null
            // key.
            checkForPermissionException(remex, "VIEW");
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        }// catch
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, wsBean);
            throw new UnreachableException();
        }// catch
    }

}// WorkspaceHandler
