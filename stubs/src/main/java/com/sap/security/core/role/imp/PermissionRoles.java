// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.core.role.imp;

/** Creates the server's default roles (the stand-in store starts without predefined roles). */
public class PermissionRoles {

  public static void createDefaultRoles() {
    // no predefined roles in the stand-in store
  }
}
