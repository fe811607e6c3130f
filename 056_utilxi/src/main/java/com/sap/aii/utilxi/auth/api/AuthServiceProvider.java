/*
 * Keeps one lazily created AuthServiceImpl and manages its lifecycle. Callers get it through
 * getAuthService. Startup creates the default permission roles, then creates or reuses the
 * instance and initializes it. Shutdown destroys the instance only if one was ever created.
 */
package com.sap.aii.utilxi.auth.api;

import com.sap.aii.utilxi.auth.core.AuthServiceImpl;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.security.core.role.imp.PermissionRoles;

public class AuthServiceProvider {

	private static final Logger sLogger = Logger.getLogger(AuthServiceProvider.class.getName());

	private static AuthServiceImpl sSingleton;

	/**
	 * The first call creates the instance, and later calls return that same object, because
	 * nothing here clears the field.
	 */
	private static AuthServiceImpl getSingleton() {
		if (sSingleton == null) {
			sLogger.log(Level.FINEST, "Creating authorization service instance ...");
			sSingleton = new AuthServiceImpl();
		}
		return sSingleton;
	}

	public static AuthService getAuthService() {
		return getSingleton();
	}

	public static void startupAuthService() throws AuthServiceException {
		sLogger.log(Level.DEBUG, "Starting up authorization service ...");

		// Default role creation runs before the service instance is obtained and initialized.
		PermissionRoles.createDefaultRoles();
		sLogger.debug("Triggered default role creation.");

		AuthServiceImpl lServiceImpl = getSingleton();

		sLogger.debug("Instantiated and initialized authorization service.");

		// initialize authorization service
		lServiceImpl.initialize();

		sLogger.log(Level.DEBUG, "Starting up authorization service ... DONE.");
	}

	public static void shutdownAuthService() throws AuthServiceException {
		sLogger.log(Level.DEBUG, "Shutting down authorization service ...");

		// Shutting down before any use skips destroy, so no instance is created just to be torn
		// down.
		if (sSingleton == null) {
			sLogger.log(Level.DEBUG, "Authorization service was not used at all ... nothing to destroy!");
		} else {
			sSingleton.destroy();
		}

		sLogger.log(Level.DEBUG, "Shutting down authorization service ... DONE.");
	}

}
