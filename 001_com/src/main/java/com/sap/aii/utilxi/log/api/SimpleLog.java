package com.sap.aii.utilxi.log.api;

/**
 * Simple message output for the pre-initialization phase of the log
 * implementation, independent from the logging implementation itself.
 */
public class SimpleLog {

  /** Print debug flag.*/
  private static boolean printDebug = false;
  /** Print info messages.*/
  private static boolean printInfo  = true;

  /**
   * Enables writing of debug messages.
   * @param x debug state.
   */
  public static void setDebug(boolean x) {
    // The flag is static, so this switches debug output for every caller in the JVM at once.
    printDebug = x;
  }

  /**
   * Enables writing of info messages
   * @param x info state
   */
  public static void setInfo(boolean x) {
    // Info output starts enabled, and turning it off here affects every caller.
    printInfo = x;
  }

  /**
   * Write an error message to System.out
   * @param s message
   */
  public static void error(String s) {
    // Errors go to System.out whatever the flags say; only info and debug output can be switched
    // off.
    System.out.println("ERROR: " + s);
  }

  /**
   * Write an error message to System.out and the stacktrace of the
   * exception to System.err
   *
   * @param s short info messages
   * @param t throwable exception
   */
  public static void error(String s, Throwable t) {
    System.out.println("ERROR: " + s);
    // The stack trace goes to System.err, so it may interleave with the message on System.out in
    // any order. A null throwable throws here.
    t.printStackTrace(System.err);
  }

  /**
   * Write an info message to System.out
   * @param s statement
   */
  public static void info(String s) {
    if (printInfo) {
      System.out.println("INFO: " + s);
    }
  }

  /**
   * Write a debug message to System.out
   * @param s statement
   */
  public static void debug(String s) {
    // Debug lines appear only after setDebug(true), because the flag starts false.
    if (printDebug) {
      System.out.println("DEBUG: " + s);
    }
  }

}
