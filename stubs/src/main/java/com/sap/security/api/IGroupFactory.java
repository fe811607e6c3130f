// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

/** Finds groups. */
public interface IGroupFactory {

  IGroup getGroup(String uniqueID) throws UMException;

  IGroupSearchFilter getGroupSearchFilter() throws UMException;

  ISearchResult searchGroups(IGroupSearchFilter filter) throws UMException;
}
