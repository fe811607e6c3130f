// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

/** Finds users. */
public interface IUserFactory {

  IUser getUserByLogonID(String logonID) throws UMException;

  IUser getUserByUniqueName(String uniqueName) throws UMException;
}
