/*
 * Collects the message keys of one resource bundle and ready-made messages for them. Each entry
 * pairs a KEY_ constant holding the bare key with a BabelMessage built from the bundle prefix plus
 * that key. Entries without placeholders are shared constants with an empty argument array, while
 * the few that take an argument are methods that build a fresh message around the one value
 * passed. Entries are sorted by key, which makes a missing or duplicated key easy to spot.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_F4 {

  /**
   * The prefix ends in a dot, so RB + KEY_SWCV gives com.sap.aii.ib.gui.f4.rb_F4.SWCV. Every
   * message below is built the same way, so changing the prefix moves all lookups at once.
   */
  public static final String RB = "com.sap.aii.ib.gui.f4.rb_F4.";

  /**
   * Constant messages are created once at class initialisation with an empty argument array and
   * shared by all callers.
   */
  public static final String KEY_ALL_LOCAL_SWCVS = "ALL_LOCAL_SWCVS";
  public static final BabelMessage ALL_LOCAL_SWCVS = new BabelMessage(RB + KEY_ALL_LOCAL_SWCVS, new Object[0]);

  public static final String KEY_ALL_SWCVS = "ALL_SWCVS";
  public static final BabelMessage ALL_SWCVS = new BabelMessage(RB + KEY_ALL_SWCVS, new Object[0]);

  public static final String KEY_ALL_SWCVS_FROM_SLD = "ALL_SWCVS_FROM_SLD";
  public static final BabelMessage ALL_SWCVS_FROM_SLD = new BabelMessage(RB + KEY_ALL_SWCVS_FROM_SLD, new Object[0]);

  public static final String KEY_BUSINESS_SYSTEM = "BUSINESS_SYSTEM";
  public static final BabelMessage BUSINESS_SYSTEM = new BabelMessage(RB + KEY_BUSINESS_SYSTEM, new Object[0]);

  /**
   * SearchHelpDialog builds its apply button from RB plus KEY_BUTTON_APPLY rather than from this
   * BUTTON_APPLY constant, so the key string is what both paths share.
   */
  public static final String KEY_BUTTON_APPLY = "BUTTON_APPLY";
  public static final BabelMessage BUTTON_APPLY = new BabelMessage(RB + KEY_BUTTON_APPLY, new Object[0]);

  public static final String KEY_BUTTON_DESELECT_ALL = "BUTTON_DESELECT_ALL";
  public static final BabelMessage BUTTON_DESELECT_ALL = new BabelMessage(RB + KEY_BUTTON_DESELECT_ALL, new Object[0]);

  public static final String KEY_BUTTON_OK_TOOLTIP = "BUTTON_OK_TOOLTIP";
  public static final BabelMessage BUTTON_OK_TOOLTIP = new BabelMessage(RB + KEY_BUTTON_OK_TOOLTIP, new Object[0]);

  public static final String KEY_BUTTON_SELECT_ALL = "BUTTON_SELECT_ALL";
  public static final BabelMessage BUTTON_SELECT_ALL = new BabelMessage(RB + KEY_BUTTON_SELECT_ALL, new Object[0]);

  public static final String KEY_CHOICE = "CHOICE";
  public static final BabelMessage CHOICE = new BabelMessage(RB + KEY_CHOICE, new Object[0]);

  /**
   * Each message field is named exactly as its key string, which keeps field, key and bundle entry
   * easy to match when searching.
   */
  public static final String KEY_COL_ATTRIBUTE = "COL_ATTRIBUTE";
  public static final BabelMessage COL_ATTRIBUTE = new BabelMessage(RB + KEY_COL_ATTRIBUTE, new Object[0]);

  public static final String KEY_COL_OBJECT = "COL_OBJECT";
  public static final BabelMessage COL_OBJECT = new BabelMessage(RB + KEY_COL_OBJECT, new Object[0]);

  public static final String KEY_COL_VALUE = "COL_VALUE";
  public static final BabelMessage COL_VALUE = new BabelMessage(RB + KEY_COL_VALUE, new Object[0]);

  public static final String KEY_CONTENT_MODEL = "CONTENT_MODEL";
  public static final BabelMessage CONTENT_MODEL = new BabelMessage(RB + KEY_CONTENT_MODEL, new Object[0]);

  public static final String KEY_DOCU_LANGUAGE = "DOCU_LANGUAGE";
  public static final BabelMessage DOCU_LANGUAGE = new BabelMessage(RB + KEY_DOCU_LANGUAGE, new Object[0]);

  /**
   * Three category entries that differ only in their key suffix; a new category needs its own key
   * pair and bundle entry.
   */
  public static final String KEY_DTYPE_CAT_COMPLEX_COMPLEX = "DTYPE_CAT_COMPLEX_COMPLEX";
  public static final BabelMessage DTYPE_CAT_COMPLEX_COMPLEX = new BabelMessage(RB + KEY_DTYPE_CAT_COMPLEX_COMPLEX, new Object[0]);

  public static final String KEY_DTYPE_CAT_COMPLEX_SIMPLE = "DTYPE_CAT_COMPLEX_SIMPLE";
  public static final BabelMessage DTYPE_CAT_COMPLEX_SIMPLE = new BabelMessage(RB + KEY_DTYPE_CAT_COMPLEX_SIMPLE, new Object[0]);

  public static final String KEY_DTYPE_CAT_SIMPLE = "DTYPE_CAT_SIMPLE";
  public static final BabelMessage DTYPE_CAT_SIMPLE = new BabelMessage(RB + KEY_DTYPE_CAT_SIMPLE, new Object[0]);

  public static final String KEY_EACH_LATEST_SWCV = "EACH_LATEST_SWCV";
  public static final BabelMessage EACH_LATEST_SWCV = new BabelMessage(RB + KEY_EACH_LATEST_SWCV, new Object[0]);

  /**
   * Unlike the constants, this takes one argument and builds a new message on each call, passing
   * the argument as the message's single parameter in a one-element array.
   */
  public static final String KEY_F4_TITLE = "F4_TITLE";
  public static final BabelMessage F4_TITLE(Object par) {
    return new BabelMessage(RB + KEY_F4_TITLE, new Object[] {par});
  }

  /**
   * A separate constant, not a variant of the F4_TITLE method, and it takes no argument.
   */
  public static final String KEY_F4_TITLE_DIRECTORY_PROCESS = "F4_TITLE_DIRECTORY_PROCESS";
  public static final BabelMessage F4_TITLE_DIRECTORY_PROCESS = new BabelMessage(RB + KEY_F4_TITLE_DIRECTORY_PROCESS, new Object[0]);

  public static final String KEY_GETTING_VALUES_FAILED = "GETTING_VALUES_FAILED";
  public static final BabelMessage GETTING_VALUES_FAILED = new BabelMessage(RB + KEY_GETTING_VALUES_FAILED, new Object[0]);

  public static final String KEY_GRP_SEARCH_AREA = "GRP_SEARCH_AREA";
  public static final BabelMessage GRP_SEARCH_AREA = new BabelMessage(RB + KEY_GRP_SEARCH_AREA, new Object[0]);

  public static final String KEY_GRP_SEARCH_CRITERIA = "GRP_SEARCH_CRITERIA";
  public static final BabelMessage GRP_SEARCH_CRITERIA = new BabelMessage(RB + KEY_GRP_SEARCH_CRITERIA, new Object[0]);

  public static final String KEY_INVALID_OPERATOR = "INVALID_OPERATOR";
  /**
   * Same one-argument pattern as F4_TITLE; a null argument still yields a one-element array.
   */
  public static final BabelMessage INVALID_OPERATOR(Object par) {
    return new BabelMessage(RB + KEY_INVALID_OPERATOR, new Object[] {par});
  }

  /**
   * The key string itself begins with KEY_, so its key constant carries that prefix twice. The
   * field KEY_RESTRICTION is a BabelMessage, not a String, even though its name looks like a key
   * constant.
   */
  public static final String KEY_KEY_RESTRICTION = "KEY_RESTRICTION";
  public static final BabelMessage KEY_RESTRICTION = new BabelMessage(RB + KEY_KEY_RESTRICTION, new Object[0]);

  public static final String KEY_LABEL_NO = "LABEL_NO";
  public static final BabelMessage LABEL_NO = new BabelMessage(RB + KEY_LABEL_NO, new Object[0]);

  public static final String KEY_LABEL_YES = "LABEL_YES";
  public static final BabelMessage LABEL_YES = new BabelMessage(RB + KEY_LABEL_YES, new Object[0]);

  public static final String KEY_NO_SWC_CONTEXT = "NO_SWC_CONTEXT";
  public static final BabelMessage NO_SWC_CONTEXT = new BabelMessage(RB + KEY_NO_SWC_CONTEXT, new Object[0]);

  /**
   * Ten operator labels follow, each a plain constant. This class holds no mapping from an
   * Operator to its label, so adding an operator means adding a matching key pair and bundle
   * entry.
   */
  public static final String KEY_OPERATOR_BETWEEN = "OPERATOR_BETWEEN";
  public static final BabelMessage OPERATOR_BETWEEN = new BabelMessage(RB + KEY_OPERATOR_BETWEEN, new Object[0]);

  public static final String KEY_OPERATOR_EQUAL = "OPERATOR_EQUAL";
  public static final BabelMessage OPERATOR_EQUAL = new BabelMessage(RB + KEY_OPERATOR_EQUAL, new Object[0]);

  public static final String KEY_OPERATOR_GREATER = "OPERATOR_GREATER";
  public static final BabelMessage OPERATOR_GREATER = new BabelMessage(RB + KEY_OPERATOR_GREATER, new Object[0]);

  public static final String KEY_OPERATOR_GREATER_EQUAL = "OPERATOR_GREATER_EQUAL";
  public static final BabelMessage OPERATOR_GREATER_EQUAL = new BabelMessage(RB + KEY_OPERATOR_GREATER_EQUAL, new Object[0]);

  public static final String KEY_OPERATOR_LESS = "OPERATOR_LESS";
  public static final BabelMessage OPERATOR_LESS = new BabelMessage(RB + KEY_OPERATOR_LESS, new Object[0]);

  public static final String KEY_OPERATOR_LESS_EQUAL = "OPERATOR_LESS_EQUAL";
  public static final BabelMessage OPERATOR_LESS_EQUAL = new BabelMessage(RB + KEY_OPERATOR_LESS_EQUAL, new Object[0]);

  public static final String KEY_OPERATOR_LIKE = "OPERATOR_LIKE";
  public static final BabelMessage OPERATOR_LIKE = new BabelMessage(RB + KEY_OPERATOR_LIKE, new Object[0]);

  /**
   * Negated variants use a NOT_ prefix on the key.
   */
  public static final String KEY_OPERATOR_NOT_BETWEEN = "OPERATOR_NOT_BETWEEN";
  public static final BabelMessage OPERATOR_NOT_BETWEEN = new BabelMessage(RB + KEY_OPERATOR_NOT_BETWEEN, new Object[0]);

  public static final String KEY_OPERATOR_NOT_EQUAL = "OPERATOR_NOT_EQUAL";
  public static final BabelMessage OPERATOR_NOT_EQUAL = new BabelMessage(RB + KEY_OPERATOR_NOT_EQUAL, new Object[0]);

  public static final String KEY_OPERATOR_NOT_LIKE = "OPERATOR_NOT_LIKE";
  public static final BabelMessage OPERATOR_NOT_LIKE = new BabelMessage(RB + KEY_OPERATOR_NOT_LIKE, new Object[0]);

  public static final String KEY_QA_NSP_ADD_CLASSIC = "QA_NSP_ADD_CLASSIC";
  public static final BabelMessage QA_NSP_ADD_CLASSIC = new BabelMessage(RB + KEY_QA_NSP_ADD_CLASSIC, new Object[0]);

  public static final String KEY_QUERY_CONTEXT = "QUERY_CONTEXT";
  public static final BabelMessage QUERY_CONTEXT = new BabelMessage(RB + KEY_QUERY_CONTEXT, new Object[0]);

  /**
   * A plain constant with no argument, so its text cannot carry a count or value.
   */
  public static final String KEY_SELECTION_RESULT_EMPTY = "SELECTION_RESULT_EMPTY";
  public static final BabelMessage SELECTION_RESULT_EMPTY = new BabelMessage(RB + KEY_SELECTION_RESULT_EMPTY, new Object[0]);

  public static final String KEY_SPECIFIED_LIST_OF_SWCV = "SPECIFIED_LIST_OF_SWCV";
  public static final BabelMessage SPECIFIED_LIST_OF_SWCV = new BabelMessage(RB + KEY_SPECIFIED_LIST_OF_SWCV, new Object[0]);

  public static final String KEY_STANDARD_TITLE_DIALOG = "STANDARD_TITLE_DIALOG";
  public static final BabelMessage STANDARD_TITLE_DIALOG = new BabelMessage(RB + KEY_STANDARD_TITLE_DIALOG, new Object[0]);

  public static final String KEY_SWCV = "SWCV";
  public static final BabelMessage SWCV = new BabelMessage(RB + KEY_SWCV, new Object[0]);

  public static final String KEY_TAB_COMPOSITE_F4 = "TAB_COMPOSITE_F4";
  public static final BabelMessage TAB_COMPOSITE_F4 = new BabelMessage(RB + KEY_TAB_COMPOSITE_F4, new Object[0]);

  public static final String KEY_TAB_TABLE_F4 = "TAB_TABLE_F4";
  public static final BabelMessage TAB_TABLE_F4 = new BabelMessage(RB + KEY_TAB_TABLE_F4, new Object[0]);

  public static final String KEY_TECHNICAL_CONTEXT = "TECHNICAL_CONTEXT";
  public static final BabelMessage TECHNICAL_CONTEXT = new BabelMessage(RB + KEY_TECHNICAL_CONTEXT, new Object[0]);

  public static final String KEY_UNKNOWN_QUERY_CONTEXT = "UNKNOWN_QUERY_CONTEXT";
  /**
   * The third one-argument factory. Like the others it returns a new message on each call, so two
   * results never compare equal by identity.
   */
  public static final BabelMessage UNKNOWN_QUERY_CONTEXT(Object par) {
    return new BabelMessage(RB + KEY_UNKNOWN_QUERY_CONTEXT, new Object[] {par});
  }

  /**
   * The last entry; a new key goes where its name sorts, keeping the list ordered.
   */
  public static final String KEY_UPDATE_SEARCH_RESULT = "UPDATE_SEARCH_RESULT";
  public static final BabelMessage UPDATE_SEARCH_RESULT = new BabelMessage(RB + KEY_UPDATE_SEARCH_RESULT, new Object[0]);
}
