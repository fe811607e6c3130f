/*
 * Models the three system roles, development, consolidation and production, as fixed singleton
 * instances with DEV as the default. It converts roles to and from strings and keeps the
 * singletons unique across Java serialization.
 */
package com.sap.aii.ib.core.transport.api;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.io.Serializable;

public class SystemRole implements Serializable {
  private static final long serialVersionUID = 42;
  public static final SystemRole DEV = new SystemRole("DEV");
  public static final SystemRole CONS = new SystemRole("CONS");
  public static final SystemRole PROD = new SystemRole("PROD");
  public static final SystemRole DEFAULT = DEV;
  private String systemRole;

  private SystemRole(final String pSystemRole) {
    systemRole = pSystemRole;
  }

  public String toString() {
    return systemRole;
  }

  /**
   * Java serialization calls this after reading, so a deserialized DEV, CONS or PROD is replaced
   * by the shared constant and == comparisons keep working; an unknown name keeps the new
   * instance.
   */
  private Object readResolve() {
    if(DEV.systemRole.equals(systemRole)) {
      return DEV;
    }
    if(CONS.systemRole.equals(systemRole)) {
      return CONS;
    }
    if(PROD.systemRole.equals(systemRole)) {
      return PROD;
    }
    return this;
  }
  
  public static SystemRole deserialize(final String pSystemRoleAsString) {
    // A null or empty string gives DEV, so serialize(null), which returns "", reads back as DEV
    // rather than null.
    if((pSystemRoleAsString == null) || "".equals(pSystemRoleAsString)) {
      return DEFAULT;
    }

    // Matching ignores case, so "prod" and "Prod" both return PROD; any other text throws
    // InvalidArgumentException.
    if(DEV.systemRole.equalsIgnoreCase(pSystemRoleAsString)) {
      return DEV;
    }

    if(CONS.systemRole.equalsIgnoreCase(pSystemRoleAsString)) {
      return CONS;
    }

    if(PROD.systemRole.equalsIgnoreCase(pSystemRoleAsString)) {
      return PROD;
    }

    throw new InvalidArgumentException("systemRole", pSystemRoleAsString);
  }  
  
  public static String serialize(final SystemRole pSystemRole) {
    if(pSystemRole == null) {
      return "";
    }
    
    return pSystemRole.systemRole;
  }
}
