/*
 * Runs one permission grant on a protection domain context as a Runnable and reports the outcome
 * to another thread through a shared lock object. The constructor stores the domain, permission,
 * target and action. run grants the permission while holding a lock on the synchronization token.
 * Whatever happens, it then marks the work processed and calls notifyAll on that token. A thread
 * waiting on the same token can then read getProcessedStatus, isPermissionGrated and getThrowable
 * to learn how the grant ended.
 */
package com.sap.aii.af.security.impl.util;

import com.sap.aii.security.lib.exception.PermissionException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.interfaces.security.ProtectionDomainContext;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

public class PermissionThread implements Runnable {
  private static final Location LOCATION = Location.getLocation(PermissionThread.permissionThreadClass == null ? (PermissionThread.permissionThreadClass = loadClass("com.sap.aii.af.security.impl.util.PermissionThread")) : PermissionThread.permissionThreadClass);
  
  static final Category CATEGORY = Categories.SECURITY_ROOT;
  private ProtectionDomainContext protectionDomainContext = null;
  private String synchronizationToken = null;
  private boolean isProcessed = false;
  /**
   * Holds the wrapped failure of a rejected grant; it stays null when the grant succeeds.
   */
  private Throwable e = null;
  private String protectionDomain = null;
  private String permission = null;
  private String permissionTarget = null;
  private String permissionAction = null;
  private boolean isPermissionGrated = false;
  static Class permissionThreadClass;
  
  
  public PermissionThread(ProtectionDomainContext protectionDomainContext, String synchronizationToken, String protectionDomain, String permission, String permissionTarget, String permissionAction) throws PermissionException 
  {
    final String METHOD = "PermissionThread( ProtectionDomainContext, String, String, String, String, String )";
    // Only the context and the token are required. The four strings are passed to grantPermission
    // as they are, nulls included.
    if (protectionDomainContext == null) {
      throw new PermissionException(LOCATION, "PermissionResourceAccessor_0100", new Object[] {
        "PermissionException", 
        "PermissionThread( ProtectionDomainContext, String, String, String, String, String )", 
        "The ProtectionDomainContext == NULL." }, null);
    }
    
    if (synchronizationToken == null) {
      throw new PermissionException(LOCATION, "PermissionResourceAccessor_0100", new Object[] { 
        "PermissionException", 
        "PermissionThread( ProtectionDomainContext, String, String, String, String, String )", 
        "The synchronisation Token == NULL." }, null);
    }
    
    this.protectionDomainContext = protectionDomainContext;
    this.synchronizationToken = synchronizationToken;
    this.protectionDomain = protectionDomain;
    this.permission = permission;
    this.permissionTarget = permissionTarget;
    this.permissionAction = permissionAction;
    this.isProcessed = false;
  }
  
  public boolean getProcessedStatus() { return this.isProcessed; }
  
  public Throwable getThrowable() { return this.e; }
  
  public boolean isPermissionGrated() { return this.isPermissionGrated; }
  
  public void run()
  {
    String METHOD = "run()";
    // The lock is the exact token object passed in. A waiter must synchronize on that same
    // instance, not on an equal string, to be woken by notifyAll.
    synchronized (this.synchronizationToken) {
      try {
        this.protectionDomainContext.grantPermission(this.protectionDomain, this.permission, this.permissionTarget, this.permissionAction);
        // Set only after grantPermission returns normally, so any thrown exception leaves it
        // false.
        this.isPermissionGrated = true;
      } catch (SecurityException e) { CATEGORY.logThrowableT(500, LOCATION, "PermissionThread." + METHOD, "SecurityException. Failed to grant Permission. Message: {0}. To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() }, e);
        // The SecurityException is logged and kept as a PermissionException with the original as
        // its cause, instead of being rethrown. The waiting thread reads it through getThrowable.
        this.e = new PermissionException(
          LOCATION, 
          "PermissionResourceAccessor_0100", 
          new Object[] { 
          "PermissionException", 
          "run()", 
          new StringBuffer().append("Failed to grant Permission. Message: ").append(e.getLocalizedMessage()).append(". To-String: ").append(e.toString()).toString() }, 
          e);
      }
      finally
      {
        // Done in finally, so a waiter is woken even if grantPermission throws something other
        // than SecurityException. That exception still propagates out of run.
        this.isProcessed = true;
        this.synchronizationToken.notifyAll();
      }
    }
  }
  
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
