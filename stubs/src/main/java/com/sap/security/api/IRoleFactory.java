// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

/** Finds and changes roles. */
public interface IRoleFactory {

  IRole getRoleByUniqueName(String uniqueName) throws UMException;

  IRole getMutableRole(String uniqueID) throws UMException;

  IRole getRole(String uniqueID) throws UMException;

  IRoleSearchFilter getRoleSearchFilter() throws UMException;

  ISearchResult searchRoles(IRoleSearchFilter filter) throws UMException;
}
