// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

/** What a search looks for. */
public interface IRoleSearchFilter {

  /**
   * @param name the name, with "*" as wildcard
   * @param mode 0 = exact name, 1 = pattern ("*" matches any text)
   * @param caseSensitive whether case counts
   */
  void setUniqueName(String name, int mode, boolean caseSensitive);
}
