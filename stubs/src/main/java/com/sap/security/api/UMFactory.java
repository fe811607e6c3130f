// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

import java.security.Permission;

/**
 * Entry to the user management. The stand-in store knows every user the host authenticated: a
 * logon id that is asked for becomes a user on first use. Roles and groups are created with
 * {@link #createRole(String)} and {@link #createGroup(String)}.
 */
public class UMFactory {

  private static final InMemoryUserStore STORE = new InMemoryUserStore();

  public static IUserFactory getUserFactory() {
    return STORE;
  }

  public static IRoleFactory getRoleFactory() {
    return STORE;
  }

  public static IGroupFactory getGroupFactory() {
    return STORE;
  }

  public static IAuthentication getAuthenticator() {
    return STORE;
  }

  /** @return the role of that unique name, created if there is none */
  public static IRole createRole(String uniqueName) {
    return STORE.createRole(uniqueName);
  }

  /** @return the group of that unique name, created if there is none */
  public static IGroup createGroup(String uniqueName) {
    return STORE.createGroup(uniqueName);
  }

  /** Grants a permission to a role. */
  public static void grant(String roleUniqueName, Permission permission) {
    STORE.grant(roleUniqueName, permission);
  }

  /** Logs the user on in the current thread and the threads it starts (null: logs off). */
  public static void logon(String logonID) {
    STORE.logon(logonID);
  }

  /** Gives a user a role (created if there is none). */
  public static void addUserToRole(String logonID, String roleUniqueName) {
    STORE.addUserToRole(logonID, roleUniqueName);
  }

  /** Puts a user into a group. */
  public static void addUserToGroup(String logonID, String groupUniqueName) {
    STORE.addUserToGroup(logonID, groupUniqueName);
  }

  /**
   * The user mapping: with the logon-ticket method a user logs on to a back-end system under
   * the own logon id.
   */
  public static com.sap.security.api.umap.IUserMapping getUserMapping() {
    return (system, user) -> props -> {
      if (user == null) {
        throw new com.sap.security.api.umap.NoLogonDataAvailableException("no user is logged on for "
            + system.getSystemName());
      }
      props.setProperty("jco.client.user", user.getUniqueName());
    };
  }
}
