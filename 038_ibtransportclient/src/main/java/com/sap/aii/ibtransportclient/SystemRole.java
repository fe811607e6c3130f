/*
 * Defines three system roles as shared constant instances, with DEV as the default, and converts
 * each role to and from its text form.
 */
package com.sap.aii.ibtransportclient;

import java.io.Serializable;

/**
 * This class represents the XI system role (Development, Consolidation, or
 * Productive systems).
 */
public class SystemRole implements Serializable {
  private static final long serialVersionUID = 42L;

  /**
   * The available system roles.
   */
  public static final SystemRole DEV = new SystemRole("DEV");
  public static final SystemRole CONS = new SystemRole("CONS");
  public static final SystemRole PROD = new SystemRole("PROD");
  public static final SystemRole DEFAULT = DEV;

  private String systemRole = null;

  private SystemRole(String systemRole) {
    this.systemRole = systemRole;
  }

  public String toString() {
    return systemRole;
  }
  
  /**
   * Compares the text with each constant, ignoring case, so "prod" returns PROD. Null returns
   * DEFAULT. Any other text throws a RuntimeException.
   */
  public static SystemRole deserialize(String systemRoleAsString){
    if (systemRoleAsString == null){
      return DEFAULT;
    }
    if (DEV.systemRole.equalsIgnoreCase(systemRoleAsString)){
      return DEV;
    }
    if (CONS.systemRole.equalsIgnoreCase(systemRoleAsString)){
      return CONS;
    }
    if (PROD.systemRole.equalsIgnoreCase(systemRoleAsString)){
      return PROD;
    }
    throw new RuntimeException("Invalid Argument systemRole = " + systemRoleAsString);
  }
  
  /**
   * Returns the constant's text, which deserialize accepts, so a round trip gives back the same
   * shared instance.
   */
  public static String serialize(SystemRole systemRole){
    return systemRole.systemRole;
  }
}
