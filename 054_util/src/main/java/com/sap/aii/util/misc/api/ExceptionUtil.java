package com.sap.aii.util.misc.api;

public class ExceptionUtil {

  /**
   * Deliberately empty, so ignored exceptions can be routed through one place.
   */
  public static void handleIgnoredException(Throwable pThrowable) {
    // call if you want to ignore an exception
  }

}
