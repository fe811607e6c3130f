package com.sap.aii.af.security;

import com.sap.aii.af.security.impl.keystore.KeyStoreManagerImpl;
import com.sap.aii.af.security.impl.keystore.KeyStoreManagerImplDoPrivileged;
import com.sap.aii.af.security.impl.keystore.KeyStoreManagerImplSystemLevel;
import com.sap.aii.security.api.SecurityContext;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.PermissionMode;
import com.sap.aii.security.lib.UserContext;
import com.sap.aii.security.lib.XiPermissionMode;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.security.KeyStoreException;

import javax.rmi.PortableRemoteObject;

/**
 * Implementation of the interface 'SecurityContext'.
 * 
 */
public class SecurityContextImpl extends PortableRemoteObject implements SecurityContext, Serializable {

	/**
	 * Constructs an SecurityContextImpl object, that provides an entry point
	 * to the keystore managers and the current user context.
	 */
	public SecurityContextImpl() throws RemoteException {
		super();
	}
	
	/**
	 * @param permissionMode
	 * @return an instance of com.sap.aii.security.lib.KeyStoreManager
	 */
	public KeyStoreManager getKeyStoreManager(PermissionMode permissionMode) throws RemoteException, KeyStoreException {
			 
		// Any mode other than the three checked here, including null, falls through to the plain
		// KeyStoreManagerImpl; equals is called on the constants, so a null argument cannot throw.
		if (PermissionMode.DO_PRIVILEGED.equals(permissionMode)) {
			return new KeyStoreManagerImplDoPrivileged();
		} else if (PermissionMode.SYSTEM_LEVEL.equals(permissionMode)){
			return new KeyStoreManagerImplSystemLevel(false);
		} else if (XiPermissionMode.SYSTEM_LEVEL_FULL.equals(permissionMode)) {
			// SYSTEM_LEVEL_FULL differs from SYSTEM_LEVEL only by passing true to the same
			// system-level manager.
			return new KeyStoreManagerImplSystemLevel(true);
		} else {
			return new KeyStoreManagerImpl();
		}
	}
	/**
	 * @return an instance of com.sap.aii.security.lib.UserContext
	 */
	public UserContext getUserContext() throws RemoteException, SecurityException {
		// Each call builds a new UserContextImpl, which performs its own JNDI lookup and throws
		// SecurityException if that lookup fails.
		return new UserContextImpl();
	}
}
