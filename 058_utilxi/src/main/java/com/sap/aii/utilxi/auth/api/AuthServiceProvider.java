/*
 * Creates one AuthServiceImpl on first need, keeps it in a static field and returns that same
 * instance each time. startupAuthService first creates the default roles, then gets the instance
 * and calls initialize on it. getAuthService only creates the instance and does not initialize it.
 * shutdownAuthService calls destroy only if an instance was ever created.
 */
package com.sap.aii.utilxi.auth.api;

import com.sap.aii.utilxi.auth.core.AuthServiceImpl;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.security.core.role.imp.PermissionRoles;

/**
* The class provides a singleton instance of the authorization service.
*/
public class AuthServiceProvider
{
// fields ///////////////////////////////////////////////////////////////////

  private static final Logger sLogger = Logger.getLogger(AuthServiceProvider.class.getName());
  /**
   * Stays null until getSingleton first runs. shutdownAuthService reads this field directly, so
   * shutdown never creates an instance.
   */
  private static AuthServiceImpl sSingleton;

// implementation ///////////////////////////////////////////////////////////

  private static AuthServiceImpl getSingleton()
  {
    if (sSingleton == null)
    {
      sLogger.log(Level.FINEST, "Creating authorization service instance ...");
      sSingleton = new AuthServiceImpl();
    }
    return sSingleton;
  }

  /**
   * Creates or retrieves iff existing an AuthService.
   */
  public static AuthService getAuthService()
  {
    return getSingleton();
  }

  /**
   * Creates the default roles and initializes the authorization service.
   */
  public static void startupAuthService() throws AuthServiceException
	{
    sLogger.log(Level.DEBUG, "Starting up authorization service ...");
		PermissionRoles.createDefaultRoles();
		sLogger.debug("Triggered default role creation.");
    // This call may create the instance or return one that getAuthService already created. In both
    // cases initialize then runs on that same object.
    AuthServiceImpl lServiceImpl = getSingleton();
		sLogger.debug("Instantiated and initialized authorization service.");
    lServiceImpl.initialize();
    sLogger.log(Level.DEBUG, "Starting up authorization service ... DONE.");
  }

  public static void shutdownAuthService() throws AuthServiceException {
    sLogger.log(Level.DEBUG, "Shutting down authorization service ...");
    // Null here means neither getAuthService nor startupAuthService ran, so there is nothing to
    // destroy.
    if (sSingleton == null)
      sLogger.log(Level.DEBUG, "Authorization service was not used at all ... nothing to destroy!");
    else
      sSingleton.destroy();
    sLogger.log(Level.DEBUG, "Shutting down authorization service ... DONE.");
  }
}
