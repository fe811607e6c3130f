// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

/** A group of users. */
public interface IGroup extends IPrincipal {

  boolean isUserMember(String userUniqueID, boolean recursive);
}
