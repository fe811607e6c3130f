package com.sap.aii.security;

import com.sap.aii.security.impl.keystore.KeyStoreManagerImpl;
import com.sap.aii.security.impl.keystore.KeyStoreManagerImplDoPrivileged;
import com.sap.aii.security.impl.keystore.KeyStoreManagerImplSystemLevel;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.PermissionMode;
import com.sap.aii.security.lib.SecurityContext;
import com.sap.aii.security.lib.UserContext;
import com.sap.aii.security.lib.XiPermissionMode;

import java.security.KeyStoreException;

/**
 * The <code>SecurityContext</code> interface is used to retrieve the context
 * for the security service in the client server runtime.
 * The <code>SecurityContext</code> interface provides access to the <code>KeyStoreManager</code> and to the <code>UserContext</code>
 * instance.
 */
public class SecurityContextImpl implements SecurityContext {
  /**
   * Constructs a SecurityContextImpl instance.
   */
  public SecurityContextImpl(){ } 

  /** 
   * Retrieve the <code>KeyStoreManager</code> instance.
   *
   * @param permissionMode  actions of the permission-mode: {@link PermissionMode#DO_PRIVILEGED},
   *                        {@link PermissionMode#SYSTEM_LEVEL}, 
   *                        {@link XiPermissionMode#SYSTEM_LEVEL_FULL} or null
   * @return the KeyStoreManager instance for the client server runtime
   * @throws java.security.KeyStoreException 
   */
  public KeyStoreManager getKeyStoreManager(PermissionMode permissionMode) throws KeyStoreException {
    // Selection compares the constant against the argument, so a null mode never throws here and
    // falls through to the default manager.
    if ( PermissionMode.DO_PRIVILEGED.equals(permissionMode)) {
      return new KeyStoreManagerImplDoPrivileged();
    } else if ( PermissionMode.SYSTEM_LEVEL.equals(permissionMode)) {
      // The boolean passed to the system-level manager is false for plain SYSTEM_LEVEL and true
      // only for XiPermissionMode.SYSTEM_LEVEL_FULL.
      return new KeyStoreManagerImplSystemLevel(false);
    } else if ( XiPermissionMode.SYSTEM_LEVEL_FULL.equals(permissionMode)) {
      return new KeyStoreManagerImplSystemLevel(true);
    } else {
      // Null or any unlisted mode gets the plain manager, with no privileged or system-level
      // wrapping.
      return new KeyStoreManagerImpl();
    }
  }
  
  /**
   * Retrieve the <code>UserContext</code> instance.
   * 
   * @return returns the user context.
   * @throws java.lang.SecurityException
   */
  public UserContext getUserContext() throws SecurityException {
    return new UserContextImpl();
  }
  
}
