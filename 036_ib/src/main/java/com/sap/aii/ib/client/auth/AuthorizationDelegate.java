package com.sap.aii.ib.client.auth;

import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.auth.AuthorizationException;
import com.sap.aii.ib.core.auth.tsr.RoleDefinition;
import com.sap.aii.ib.core.auth.tsr.core.TsrGe;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.sbeans.auth.AuthorizationBI;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnreachableException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/// Client side delegate to the authorization bean that also keeps track of
/// the open state of role definitions.
///
/// @see BeanAccessHandler
///
public class AuthorizationDelegate extends BeanAccessHandler {

	/**
	 * JNDI name under which the authorization bean is looked up on each getBean call.
	 */
	private static final String JNDI_NAME = "AuthorizationBean";

	/**
	 * Eagerly built single instance, so all callers share one state table and one role-definition
	 * cache.
	 */
	private static final AuthorizationDelegate sSingleton = new AuthorizationDelegate();

	/**
	 * This is an XiStateManagement, whose getState returns CLOSED for unknown keys instead of
	 * throwing StateNotFoundException.
	 */
	private XiStateManagement stateMan = new XiStateManagement();

	/**
	 * Definitions currently open for edit, keyed by role name; entries are added on create,
	 * edit-open, save, deploy and undeploy and removed on close.
	 */
	private Map<String, RoleDefinition> iTransientRoleDefs = new HashMap<String, RoleDefinition> ();

	private AuthorizationDelegate() {
		// Every bean lookup goes through the login service given to the base handler here.
		super(LoginServiceProvider.getLoginService());
	}

	public static AuthorizationDelegate getInstance() {
		return sSingleton;
	}

	private AuthorizationBI getBean() throws ResourceException {
		// Resolves the remote business interface by its JNDI name on every call; no instance is
		// held between calls.
		return (AuthorizationBI) super.getBean(JNDI_NAME);
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public Date getTimestamp() throws UserAuthorizationException, ResourceException,
			AuthorizationException {
		AuthorizationBI lBusinessInterface = null;
		try {
			lBusinessInterface = getBean();
			return lBusinessInterface.getTimestamp();
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			// The handler is expected to throw; this throw only satisfies the compiler, which
			// cannot see that the handler never returns.
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			// lBusinessInterface is still null if getBean itself threw, so the handler must cope
			// with a null interface.
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public String[] getNamesOfAllRoleDefs() throws UserAuthorizationException, ResourceException,
			AuthorizationException {

		AuthorizationBI lBusinessInterface = null;
		try {
			lBusinessInterface = getBean();
			// An empty array from the bean yields an empty name array, not null.
			TsrGe.Key[] keys = lBusinessInterface.getAllRoleDefs();
			String[] res = new String[keys.length];
			for (int i = 0; i < keys.length; i++) {
				// Only the name part of each key is kept; the rest of the key is dropped.
				res[i] = keys[i].getName();
			}
			return res;
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
	}

	/**
	 * This method returns the state for a Role<br/>
	 * It returns one of
	 * <ul>
	 * <li>CLOSED: To load the role use <code>openRoleDefForEdit</code> or
	 * <code>openRoleDefForRead</code>; to create a new role use
	 * <code>createRoleDef</code></li>
	 * <li>READ: close the role using <code>closeRoleDef</code>.</li>
	 * <li>EDIT: close the role using <code>closeRoleDef</code>.</li>
	 * </ul>
	 * 
	 * @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	 */
	public String getStatus(String aName) throws UserAuthorizationException, ResourceException,
			AuthorizationException {
		// Default for any name without a recorded state.
		String result = "CLOSED";
		// Keys are rebuilt from the name on each call, so state lookups depend on equal names
		// producing equal keys.
		TsrGe.Key key = StateManagement.getKeyFromName(aName);
		try {
			result = stateMan.getState(key);
		}
		catch (StateNotFoundException e) {
			// Kept as a fallback; stateMan already reports CLOSED for unknown keys.
			result = "CLOSED";
		}
		return result;
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public RoleDefinition createRoleDef(String aName, String aNameOfRds)
			throws UserAuthorizationException, ResourceException, AuthorizationException {
		TsrGe.Key key = StateManagement.getKeyFromName(aName);
		AuthorizationBI lBusinessInterface = null;
		RoleDefinition lRoleDefinition = null;
		//
		// firstly, check that the definition is not already open
		//
		try {
			// Runs before the remote create, so an already open name fails locally without
			// touching the backend.
			stateMan.checkTransition(key, "CLOSED", "EDIT");
		}
		catch (IllegalStateTransitionException e1) {
			// Any non-CLOSED state is reported as an existing object, not as a state error.
			throw (AuthorizationException.newObjectExistsException(aName));
		}
		//
		// secondly, ask the beanclient to create the definition
		//
		try {
			lBusinessInterface = getBean();
			// If this call fails, no local state has changed yet and the name stays CLOSED.
			lRoleDefinition = lBusinessInterface.create(key, aNameOfRds);
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
		//
		// thirdly, mark this defintion as openForEdit
		//
		try {
			// Recorded only after the backend succeeded, so local EDIT always means the backend
			// created the definition.
			stateMan.doTransition(key, "EDIT");
		}
		catch (IllegalStateTransitionException e) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"createRoleDef", "Invalid State"));
		}
		// Cached under the name the backend returned, which later lookups by aName expect to
		// match.
		iTransientRoleDefs.put(lRoleDefinition.getName(), lRoleDefinition);
		return lRoleDefinition;
	}

	/**
	 * check if the role is loaded - if so return the role from memory else load
	 * it from the backend. mark the role as loaded and - if not yet done -
	 * loaded locked for edit in the backend.
	 * 
	 * @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	 */
	public RoleDefinition openRoleDefForEdit(String aName) throws UserAuthorizationException,
			ResourceException, AuthorizationException {

		// Calling this again while already in EDIT returns the cached copy without a backend call.
		TsrGe.Key key = StateManagement.getKeyFromName(aName);
		RoleDefinition lRoleDefinition = null;
		try {
			//
			// firstly, check if the definition is already openForEdit
			//
			if (StateManagement.EDIT.equals(stateMan.getState(key))) {
				// Returns whatever is cached for aName, which is null if the cache holds no entry
				// under that exact name.
				lRoleDefinition = iTransientRoleDefs.get(aName);
				return lRoleDefinition;
			}
		}
		catch (StateNotFoundException e) {
			// With XiStateManagement this branch is not reached; an unknown key reads as CLOSED
			// and falls through.
			ExceptionUtil.handleIgnoredException(e);
		}
		AuthorizationBI lBusinessInterface = null;
		try {
			//
			// then check if we are in the correct state
			//
			stateMan.checkTransition(key, "CLOSED", "EDIT");
		}
		catch (IllegalStateTransitionException x2) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"openRoleDefForEdit", "Invalid State"));
		}
		//
		// secondly, ask the beanclient to open the definition for edit
		//
		try {
			lBusinessInterface = getBean();
			// The backend lock is taken only after the local state check passed.
			lRoleDefinition = lBusinessInterface.openForEdit(key);
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
		//
		// thirdly, mark this defintion as locked for edit
		//
		try {
			// Local EDIT is set only after the backend opened the definition.
			stateMan.doTransition(key, "EDIT");
		}
		catch (IllegalStateTransitionException e) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"openRoleDefForEdit", "Invalid State"));
		}
		//
		// fourthly, keep this defintion in memory
		//
		iTransientRoleDefs.put(lRoleDefinition.getName(), lRoleDefinition);
		return lRoleDefinition;
	}

	/**
	 * check that the role is closed, load it from the backend and mark it as
	 * opened for read.
	 * 
	 * @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	 */
	public RoleDefinition openRoleDefForRead(String aName) throws UserAuthorizationException,
			ResourceException, AuthorizationException {
		// Read-open definitions are tracked in the state table but never cached in
		// iTransientRoleDefs.
		TsrGe.Key key = StateManagement.getKeyFromName(aName);
		//
		// firstly, check if we are in the correct state
		//
		AuthorizationBI lBusinessInterface = null;
		RoleDefinition lRoleDefinition = null;
		try {
			// Only a CLOSED definition may be opened for read; READ or EDIT fails here.
			stateMan.checkTransition(key, "CLOSED", "READ");
		}
		catch (IllegalStateTransitionException e1) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"openRoleDefForRead", "Invalid State"));
		}
		//
		// secondly, ask the beanclient to read the definition
		//
		try {
			lBusinessInterface = getBean();
			// A missing definition is rejected before read, leaving the local state CLOSED.
			if (false == lBusinessInterface.exists(key)) {
				throw (AuthorizationException.newProgrammingModelViolation(null, null, null));
			}
			lRoleDefinition = lBusinessInterface.read(key);
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
		//
		// thirdly, mark this defintion as openForRead
		//
		try {
			// Records READ only after the backend read succeeded.
			stateMan.doTransition(key, "READ");
		}
		catch (IllegalStateTransitionException e) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"openRoleDefForRead", "Invalid State"));
		}
		return lRoleDefinition;
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public void saveRoleDef(RoleDefinition aRoleDef) throws UserAuthorizationException,
			ResourceException, AuthorizationException {
		// Rejected before any key is built from the name.
		if (aRoleDef == null) {
			throw new IllegalArgumentException("aRoleDef");
		}
		// The key comes from the definition's own name, so a renamed definition maps to a
		// different state entry.
		TsrGe.Key key = StateManagement.getKeyFromName(aRoleDef.getName());
		//
		// firstly, check if we are in the correct state
		// we assume that you are allowed to save an object that is
		// openForEdit and not modified - just for nothing...
		//
		AuthorizationBI lBusinessInterface = null;
		try {
			// Requires the definition to be open for edit; EDIT->EDIT is an allowed transition, so
			// saving an unchanged definition passes.
			stateMan.checkTransition(key, "EDIT", "EDIT");
		}
		catch (IllegalStateTransitionException e1) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"saveRoleDef", "Invalid State"));
		}
		//
		// secondly, ask the beanclient to save the definition
		//
		try {
			lBusinessInterface = getBean();
			// On failure the state and cache keep their previous values.
			lBusinessInterface.save(aRoleDef);
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
		//
		// thirdly, mark this defintion as openForEdit
		//
		try {
			// Leaves the state at EDIT; the call still verifies the transition.
			stateMan.doTransition(key, "EDIT");
		}
		catch (IllegalStateTransitionException e) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"saveRoleDef", "Invalid State"));
		}
		// update transient def
		iTransientRoleDefs.put(aRoleDef.getName(), aRoleDef);
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public void checkRoleDef(RoleDefinition aRoleDef) throws UserAuthorizationException,
			ResourceException, AuthorizationException {
		// Rejected before any key is built from the name.
		if (aRoleDef == null) {
			throw new IllegalArgumentException("aRoleDef");
		}
		TsrGe.Key key = StateManagement.getKeyFromName(aRoleDef.getName());
		//
		// firstly, check if we are in the correct state
		// we only can check an opened object
		try {
			String state;
			// Never throws with XiStateManagement; an unknown key reads as CLOSED and then fails
			// the EDIT check below.
			state = stateMan.getState(key);
			if (StateManagement.READ.equals(state)) {
				// Checks the state only; nothing is changed locally by this method.
				stateMan.checkTransition(key, StateManagement.READ, StateManagement.READ);
			}
			else {
				// Any state other than READ, including CLOSED, must be EDIT to pass.
				stateMan.checkTransition(key, StateManagement.EDIT, StateManagement.EDIT);
			}
		}
		catch (StateNotFoundException e1) {
			// The reported method name here is closeRoleDef, not checkRoleDef.
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"closeRoleDef", "Invalid State"));
		}
		catch (IllegalStateTransitionException e2) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"closeRoleDef", "Invalid State"));
		}
		//
		// ask the beanclient to check the definition
		//
		AuthorizationBI lBusinessInterface = null;
		try {
			lBusinessInterface = getBean();
			// Backend check only; neither state nor cache is updated afterwards.
			lBusinessInterface.check(aRoleDef);
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public RoleDefinition deployRoleDef(String aName) throws UserAuthorizationException,
			ResourceException, AuthorizationException {
		TsrGe.Key key = StateManagement.getKeyFromName(aName);
		//
		// firstly, check if we are in the correct state
		// we assume that you are allowed to deploy an object that is
		// openForEdit
		//
		AuthorizationBI lBusinessInterface = null;
		RoleDefinition lRoleDefinition = null;
		try {
			// Deploy requires the definition to be open for edit and leaves it in EDIT.
			stateMan.checkTransition(key, StateManagement.EDIT, StateManagement.EDIT);
		}
		catch (IllegalStateTransitionException e1) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"deployRoleDef", "Invalid State"));
		}
		//
		// secondly, ask the beanclient to deploy the definition
		//
		try {
			lBusinessInterface = getBean();
			// The backend returns the deployed definition, which replaces the cached copy below.
			lRoleDefinition = lBusinessInterface.deploy(key);
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
		//
		// thirdly, mark this defintion as openForEdit
		//
		try {
			stateMan.doTransition(key, StateManagement.EDIT);
		}
		catch (IllegalStateTransitionException e) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"deployRoleDef", "Invalid State"));
		}
		//
		// fourthly, keep this defintion in memory
		//
		iTransientRoleDefs.put(lRoleDefinition.getName(), lRoleDefinition);
		return lRoleDefinition;
	}

	public RoleDefinition undeployRoleDef(String aName) throws UserAuthorizationException,
			ResourceException, AuthorizationException {
		TsrGe.Key key = StateManagement.getKeyFromName(aName);
		//
		// firstly, check if we are in the correct state
		// we assume that you are allowed to undeploy an object that is
		// openForEdit
		//
		AuthorizationBI lBusinessInterface = null;
		RoleDefinition lRoleDefinition = null;
		try {
			// Same precondition as deploy: the definition must be in EDIT.
			stateMan.checkTransition(key, StateManagement.EDIT, StateManagement.EDIT);
		}
		catch (IllegalStateTransitionException e1) {
			// Error messages here name deployRoleDef rather than undeployRoleDef.
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"deployRoleDef", "Invalid State"));
		}
		//
		// secondly, ask the beanclient to undeploy the definition
		//
		try {
			lBusinessInterface = getBean();
			// The returned definition replaces the cached copy below.
			lRoleDefinition = lBusinessInterface.undeploy(key);
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
		//
		// thirdly, mark this defintion as openForEdit
		//
		try {
			stateMan.doTransition(key, StateManagement.EDIT);
		}
		catch (IllegalStateTransitionException e) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"deployRoleDef", "Invalid State"));
		}
		//
		// fourthly, keep this defintion in memory
		//
		iTransientRoleDefs.put(lRoleDefinition.getName(), lRoleDefinition);
		return lRoleDefinition;
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public void closeRoleDef(String aName) throws UserAuthorizationException, ResourceException,
			AuthorizationException {
		// Closing an unknown name is a no-op because it reads as CLOSED.
		TsrGe.Key key = StateManagement.getKeyFromName(aName);
		//
		// firstly, check if we are in the correct state
		//
		String state = null;
		try {
			// With XiStateManagement this returns CLOSED for unknown keys rather than throwing.
			state = stateMan.getState(key);
		}
		catch (StateNotFoundException x) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"closeRoleDef", "Invalid State"));
		}
		// Early return: no backend call for a definition that is not open.
		if (StateManagement.CLOSED.equals(state)) {
			return;
		}
		try {
			// Here state is READ or EDIT, the only states the table records.
			if (StateManagement.READ.equals(state)) {
				stateMan.checkTransition(key, StateManagement.READ, StateManagement.CLOSED);
			}
			else {
				stateMan.checkTransition(key, StateManagement.EDIT, StateManagement.CLOSED);
			}
		}
		catch (IllegalStateTransitionException e1) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"closeRoleDef", "Invalid State"));
		}
		//
		// secondly, ask the beanclient to close the definition
		//
		AuthorizationBI lBusinessInterface = null;
		try {
			lBusinessInterface = getBean();
			// The previous state is passed so the backend knows whether to release a read or an
			// edit lock.
			lBusinessInterface.close(key, state);
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
		//
		// thirdly, mark this defintion as closed
		//
		try {
			// A CLOSED state removes the key from the state table entirely.
			stateMan.doTransition(key, StateManagement.CLOSED);
		}
		catch (IllegalStateTransitionException e) {
			throw (AuthorizationException.newProgrammingModelViolation(this.getClass().getName(),
					"closeRoleDef", "Invalid State"));
		}
		// remove from map
		iTransientRoleDefs.remove(aName);

	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public void delete(String aName) throws UserAuthorizationException, ResourceException,
			AuthorizationException {
		// Delete bypasses the state table: it neither checks nor clears any local state or cache
		// entry.
		TsrGe.Key key = StateManagement.getKeyFromName(aName);
		AuthorizationBI lBusinessInterface = null;
		try {
			lBusinessInterface = getBean();
			lBusinessInterface.delete(key);
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public RoleDefinition fetchRoleDef(String aName) throws UserAuthorizationException,
			ResourceException, AuthorizationException {
		// Reads the definition without opening it; no state is recorded and nothing is cached.
		TsrGe.Key key = StateManagement.getKeyFromName(aName);
		AuthorizationBI lBusinessInterface = null;
		RoleDefinition lRoleDefinition = null;
		try {
			lBusinessInterface = getBean();
			// A missing definition fails before the read call.
			if (false == lBusinessInterface.exists(key)) {
				throw (AuthorizationException.newProgrammingModelViolation(null, null, null));
			}
			lRoleDefinition = lBusinessInterface.read(key);
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
		return lRoleDefinition;
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public boolean isAdministrator() throws UserAuthorizationException, ResourceException {
		AuthorizationBI lBusinessInterface = null;
		try {
			lBusinessInterface = getBean();
			// Each role query is a separate remote call; results are not cached.
			return lBusinessInterface.isAdministrator();
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public boolean isConfigurator() throws UserAuthorizationException, ResourceException {
		AuthorizationBI lBusinessInterface = null;
		try {
			lBusinessInterface = getBean();
			return lBusinessInterface.isConfigurator();
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public boolean isContentOrganizer() throws UserAuthorizationException, ResourceException {
		AuthorizationBI lBusinessInterface = null;
		try {
			lBusinessInterface = getBean();
			return lBusinessInterface.isContentOrganizer();
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public boolean isDeveloper() throws UserAuthorizationException, ResourceException {
		AuthorizationBI lBusinessInterface = null;
		try {
			lBusinessInterface = getBean();
			return lBusinessInterface.isDeveloper();
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public boolean isDisplayUser() throws UserAuthorizationException, ResourceException {
		AuthorizationBI lBusinessInterface = null;
		try {
			lBusinessInterface = getBean();
			return lBusinessInterface.isDisplayUser();
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
	}

	/// @see com.sap.aii.ib.sbeans.auth.AuthorizationBI
	public boolean isSupportUser() throws UserAuthorizationException, ResourceException {
		AuthorizationBI lBusinessInterface = null;
		try {
			lBusinessInterface = getBean();
			return lBusinessInterface.isSupportUser();
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
	}

	public boolean isMonitorUser() throws UserAuthorizationException, ResourceException {
		AuthorizationBI lBusinessInterface = null;
		try {
			lBusinessInterface = getBean();
			return lBusinessInterface.isMonitorUser();
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
	}

	public boolean isCmsServUser() throws UserAuthorizationException, ResourceException {
		AuthorizationBI lBusinessInterface = null;
		try {
			lBusinessInterface = getBean();
			return lBusinessInterface.isCmsServUser();
		}
		catch (RemoteException e) {
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException();
		}
		catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, lBusinessInterface);
			throw new UnreachableException();
		}
	}
}
