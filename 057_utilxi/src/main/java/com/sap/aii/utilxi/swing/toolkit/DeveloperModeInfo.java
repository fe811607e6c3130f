package com.sap.aii.utilxi.swing.toolkit;

/**
 * This class supports displays made for a standard user and usually without any special technical
 * information which is only accessible when developermode is switched on. This info is used to
 * create the messages of type special. Only these messages will only displayed in the dialog when
 * this class is in the developer modus. This modus could be set from outside depending on the use
 * of the class which implements this machanism.
 */
public class DeveloperModeInfo {

  /**
   * field to store the developer modus information.
   */
  private static boolean isDeveloperMode = false;

  /**
   * method to determin if the information is available.
   * @return boolean value if additional information should be presented.
   */
  public static boolean isDeveloperMode() {
    // The flag is static, so it is shared by every caller in the JVM.
    return isDeveloperMode;
  }

  /**
   * Sets the Developer Mode flag
   */
  public static boolean setDeveloperMode(boolean developerMode) {
    isDeveloperMode = developerMode;
    // Always returns true.
    return true;
  }
}
