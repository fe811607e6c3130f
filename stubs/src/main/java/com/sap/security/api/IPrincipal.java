// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

/** A user, role or group: an id that is unique in the store and a unique name. */
public interface IPrincipal {

  String getUniqueID();

  String getUniqueName();

  String getDisplayName();
}
