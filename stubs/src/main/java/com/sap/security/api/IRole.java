// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

/** A role: permissions given to users directly or through groups. */
public interface IRole extends IPrincipal {

  boolean isGroupMember(String groupUniqueID, boolean recursive);

  void addGroupMember(String groupUniqueID) throws UMException;

  /** Stores the changes of a role got from {@link IRoleFactory#getMutableRole(String)}. */
  void commit() throws UMException;
}
