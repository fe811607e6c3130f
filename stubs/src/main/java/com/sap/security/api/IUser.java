// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

import java.security.Permission;
import java.security.Principal;

/** A user. */
public interface IUser extends IPrincipal, Principal {

  /** @return 1 if the user wants pages for screen readers, else 0 */
  int getAccessibilityLevel();

  boolean hasPermission(Permission permission);

  boolean isMemberOfRole(String roleUniqueID, boolean recursive);

  /** @return unique IDs of the user's roles (recursive: also those given through groups) */
  java.util.Iterator getRoles(boolean recursive);

  /** @return unique IDs of the user's groups */
  java.util.Iterator getParentGroups(boolean recursive);

  /** @return the user's time zone; null: none set */
  default java.util.TimeZone getTimeZone() {
    return null;
  }
}
