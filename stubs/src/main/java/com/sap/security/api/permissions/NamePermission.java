// Stand-in for the application server user management's named action permission
// (com.sap.security.api.permissions.NamePermission): a permission granted by its name.
package com.sap.security.api.permissions;

import java.security.BasicPermission;

public class NamePermission extends BasicPermission {

  private static final long serialVersionUID = 1L;

  public NamePermission(String name) {
    super(name);
  }
}
