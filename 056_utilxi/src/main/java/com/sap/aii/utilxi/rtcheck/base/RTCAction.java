package com.sap.aii.utilxi.rtcheck.base;

/**
 * Describes the action of a rtc request and implements the mapping of it to string and char values.
 */
public class RTCAction {

  //:~ static variable(s) .......................................................
  // String values of the request actions
  public static final String PING_STRING = "ping";
  public static final String GET_SETTINGS_STRING = "getSettings";
  public static final String SELFTEST_STRING = "selftest";

  // All possible request actions
  public static final char PING = 'p';
  public static final char GET_SETTINGS = 'g';
  public static final char SELFTEST = 's';
  public static final char UNDEFINED = '?';

  //:~ methods ..................................................................
  /**
   * Converts the String representation of the request type to the lightweight numeric
   * representation.
   *  
   */
  public static char asChar(String action) {
    // Matching ignores case, so "PING" gives PING; null and any unknown text give UNDEFINED.
    if (action == null) {
      return UNDEFINED;
    } else if (action.equalsIgnoreCase(PING_STRING)) {
      return PING;
    } else if (action.equalsIgnoreCase(SELFTEST_STRING)) {
      return SELFTEST;
    } else if (action.equalsIgnoreCase(GET_SETTINGS_STRING)) {
      return GET_SETTINGS;
    }
    return UNDEFINED;
  }

  /**
   * Converts the lightweight numeric representation of the request type to the String
   * representation.
   *  
   */
  public static String asString(char action) {
    // Any other character, UNDEFINED included, yields null.
    String strAction = null;

    switch (action) {
      case PING :
        strAction = PING_STRING;
        break;
      case SELFTEST :
        strAction = SELFTEST_STRING;
        break;
      case GET_SETTINGS :
        strAction = GET_SETTINGS_STRING;
        break;
    }
    return strAction;
  }
}
