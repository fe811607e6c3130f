// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.core.role.imp;

/**
 * Creates the server's default roles (the stand-in store starts without predefined roles) and
 * keeps the actions each role holds.
 */
public class PermissionRoles {

  private static final java.util.Map<String, java.util.List<com.sap.security.core.role.IAction>> ACTIONS =
      new java.util.concurrent.ConcurrentHashMap<String, java.util.List<com.sap.security.core.role.IAction>>();

  /** @return the actions of the role, or null if it holds none */
  public static java.util.Iterator getActions(com.sap.security.api.IRole role) {
    java.util.List<com.sap.security.core.role.IAction> list = role == null ? null : ACTIONS.get(role.getUniqueID());
    return list == null ? null : new java.util.ArrayList<com.sap.security.core.role.IAction>(list).iterator();
  }

  /** Gives a role an action (what the server reads from an application's deployed actions). */
  public static void addAction(com.sap.security.api.IRole role, final String vendor, final String application,
      final String actionName) {
    ACTIONS.computeIfAbsent(role.getUniqueID(),
        k -> new java.util.concurrent.CopyOnWriteArrayList<com.sap.security.core.role.IAction>())
        .add(new com.sap.security.core.role.IAction() {
          public String getName() {
            return actionName;
          }

          public String getApplicationName() {
            return application;
          }

          public String getVendorName() {
            return vendor;
          }
        });
  }

  public static void createDefaultRoles() {
    // no predefined roles in the stand-in store
  }
}
