package com.sap.aii.ib.sbeans.auth;

import com.sap.aii.ib.core.auth.AuthorizationException;
import com.sap.aii.ib.core.auth.tsr.RoleDefinition;
import com.sap.aii.ib.core.auth.tsr.core.TsrGe;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.util.Date;

// | +--- interface AuthorizationBI
//  | --> extends interface GeneralBusinessInterface
//
public interface AuthorizationBI extends GeneralBusinessInterface
{

	
	/**
	 * Every method here is a remote call, so callers must handle RemoteException besides the
	 * authorization and resource failures.
	 */
	public Date getTimestamp() throws UserAuthorizationException,
			ResourceException, RemoteException, AuthorizationException;
	
	/**
	 * Creates a role definition under the given key with a description; the result is the new
	 * definition, not yet saved.
	 */
	public RoleDefinition create(TsrGe.Key key, String description)
			throws UserAuthorizationException, ResourceException,
			AuthorizationException, RemoteException;
	public boolean exists(TsrGe.Key key) throws UserAuthorizationException,
			ResourceException, AuthorizationException, RemoteException;
	/**
	 * Deploy and undeploy both take only the key and return the resulting definition, so callers
	 * should use the returned object rather than a cached copy.
	 */
	public RoleDefinition deploy(TsrGe.Key key) throws UserAuthorizationException,
			ResourceException, AuthorizationException, RemoteException;
	public RoleDefinition undeploy(TsrGe.Key key) throws UserAuthorizationException,
			ResourceException, AuthorizationException, RemoteException;
	public void delete(TsrGe.Key key) throws UserAuthorizationException,
			ResourceException, AuthorizationException, RemoteException;
	/**
	 * Save takes the whole definition, which callers usually get from openForEdit or create.
	 */
	public void save(RoleDefinition def) throws UserAuthorizationException,
			ResourceException, AuthorizationException, RemoteException;
	public RoleDefinition read(TsrGe.Key key) throws UserAuthorizationException,
			ResourceException, AuthorizationException, RemoteException;
	/**
	 * Opens the definition for editing; pair it with close so the edit is ended with a
	 * description.
	 */
	public RoleDefinition openForEdit(TsrGe.Key key)
			throws UserAuthorizationException, ResourceException,
			AuthorizationException, RemoteException;
	/**
	 * Check takes a definition and reports problems by throwing, since it returns nothing.
	 */
	public void check(RoleDefinition def) throws UserAuthorizationException,
			ResourceException, AuthorizationException, RemoteException;
	/**
	 * Ends editing of the definition under this key; descr is passed along with the close.
	 */
	public void close(TsrGe.Key key, String descr)
			throws UserAuthorizationException, ResourceException,
			AuthorizationException, RemoteException;
	/**
	 * Returns keys only; use read to load each definition.
	 */
	public TsrGe.Key[] getAllRoleDefs() throws UserAuthorizationException,
			ResourceException, AuthorizationException, RemoteException;

	/**
	 * Checks if the current user is an administrator 
	 */
	public boolean isAdministrator() throws AccessException, RemoteException;



	/**
	 * Checks if the current user is a configurator 
	 * @throws RemoteException 
	 * @throws AccessException 
	 */
	public boolean isConfigurator() throws AccessException, RemoteException;



	
	

	/**
	 * Checks if the current user is a content organizer 
	 * @throws AccessException 
	 * @throws RemoteException 
	 */
	public boolean isContentOrganizer() throws AccessException, RemoteException;


	/**
	 * Checks if the current user is a developer 
	 * @throws RemoteException 
	 * @throws AccessException 
	 */
	public boolean isDeveloper() throws AccessException, RemoteException;

	/**
	 * Checks if the current user is a display user 
	 */
	public boolean isDisplayUser() throws AccessException, RemoteException; 
	
	/**
	 * Checks if the current user is a support user 
	 */
	public boolean isSupportUser() throws AccessException, RemoteException;
	
	/**
	 * Checks if the current user is a monitor user 
	 */
	public boolean isMonitorUser() throws AccessException, RemoteException;
	
	/**
	 * Checks if the current user is a CMS service user 
	 */
	public boolean isCmsServUser() throws AccessException, RemoteException;	

	
}
