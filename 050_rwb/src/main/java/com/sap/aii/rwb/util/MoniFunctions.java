/*
 * Holds a set of monitoring function ids as a char array, grows it by copying into a longer array,
 * and answers membership by a linear scan; asString maps each id to its text name.
 */
package com.sap.aii.rwb.util;

public class MoniFunctions {
  public static final char CCMS = 'c';
  public static final char PING = 'p';
  public static final char SELFTEST = 's';
  public static final char GET_SETTINGS = 'g';
  public static final char SEND_MSG = 'm';

  public static final String CCMS_STRING = "ccms";
  public static final String PING_STRING = "ping";
  public static final String SELFTEST_STRING = "selftest";
  public static final String GET_SETTINGS_STRING = "getSettings";
  public static final String SEND_MSG_STRING = "sendMsg";

  /**
   * The default set leaves out SEND_MSG.
   */
  public static final char[] DEFAULT_FUNCTIONS
    = new char[]{CCMS, PING, SELFTEST, GET_SETTINGS};

  private char[] scope = null;

  public MoniFunctions() {
    // Starts with an empty array so that add and isIncluded can read scope.length at once.
    scope = new char[]{};
  }

  public MoniFunctions(char[] functionIdArray) {
    // The array is kept as given, not copied, and a null argument makes add and isIncluded throw
    // NullPointerException.
    scope = functionIdArray;
  }

  public static String asString(char moniFunctionId) {
    switch (moniFunctionId) {
      case CCMS:
        return CCMS_STRING;
      case PING:
        return PING_STRING;
      case SELFTEST:
        return SELFTEST_STRING;
      case GET_SETTINGS:
        return GET_SETTINGS_STRING;
      case SEND_MSG:
        return SEND_MSG_STRING;
      default:
        // Any unknown id yields null.
        return null;
    }
  }

  public MoniFunctions add(char moniFunctionId) {
    // Duplicates are not checked: adding 'p' twice to {'c'} gives {'c','p','p'}.
    char[] newScope = new char[scope.length + 1];
    for (int i = 0; i < scope.length; i++) {
      newScope[i] = scope[i];
    }
    newScope[scope.length] = moniFunctionId;
    setScope(newScope);
    return this;
  }

  public boolean isIncluded(char moniFunctionId) {
    for (int i = 0; i < scope.length; i++) {
      if (scope[i] == moniFunctionId) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the internal array itself, so a caller's writes change this scope.
   */
  public char[] getScope() {
    return scope;
  }

  public void setScope(char[] functionalScope) {
    scope = functionalScope;
  }
}
