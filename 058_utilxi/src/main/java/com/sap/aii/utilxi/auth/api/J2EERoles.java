/*
 * Declares the five XI J2EE role names as string constants and also collects them into one set, so
 * callers can check a name against all of them.
 */
package com.sap.aii.utilxi.auth.api;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper class defining the available technical roles.
 */
public class J2EERoles {

  public static final String SAP_XI_ADMINISTRATOR_J2EE = "SAP_XI_ADMINISTRATOR_J2EE";
  
  public static final String SAP_XI_DEVELOPER_J2EE = "SAP_XI_DEVELOPER_J2EE";
  
  public static final String SAP_XI_CONFIGURATOR_J2EE = "SAP_XI_CONFIGURATOR_J2EE";
  
  public static final String SAP_XI_CONTENT_ORGANIZER_J2EE = "SAP_XI_CONTENT_ORGANIZER_J2EE";
  
  public static final String SAP_XI_SUPPORT_J2EE = "SAP_XI_SUPPORT_J2EE";
  
  
/////////////////////////////////////////////////////////////////////////////////////////
  
  private J2EERoles() {}

  /**
   * Built once when the class loads from the five constants. As a HashSet, it has no fixed
   * iteration order.
   */
  private final static Set roles = new HashSet(
            Arrays.asList(new String[] {SAP_XI_ADMINISTRATOR_J2EE,
                                        SAP_XI_DEVELOPER_J2EE,
                                        SAP_XI_CONFIGURATOR_J2EE,
                                        SAP_XI_CONTENT_ORGANIZER_J2EE,
                                        SAP_XI_SUPPORT_J2EE}));
  
  /**
   * Returns the stored set itself, so any change a caller makes to it is seen by every later
   * caller.
   */
  public static Set getAllRoles() {
    return roles;
  }
  
}
