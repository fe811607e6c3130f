package com.sap.aii.security.lib;

import java.security.KeyStoreException;

/**
 * The Interface SecurityContext.
 */
public interface SecurityContext {

	
	/**
	 * Gets the key store manager.
	 *
	 * @param permissionMode the permission mode
	 * @return the key store manager
	 * @throws KeyStoreException the key store exception
	 */
	KeyStoreManager getKeyStoreManager(final PermissionMode permissionMode)	throws KeyStoreException;

	/**
	 * Gets the user context.
	 *
	 * @return the user context
	 * @throws SecurityException the security exception
	 */
	UserContext getUserContext() throws SecurityException;
}
