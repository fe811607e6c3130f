/*
 * Defines the message ids for the search screens. Each entry pairs a KEY_ string holding the bare
 * key with a BabelMessage whose id is RB followed by that key. Messages without placeholders are
 * static fields, built once with an empty argument array and shared by all callers. The three
 * messages with placeholders are static methods that build a fresh BabelMessage on each call,
 * passing the caller's arguments in order. The class declares only static members and holds no
 * changing state.
 */
package com.sap.aii.ib.gui.search;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * All fields are final and initialized at class load, so the shared BabelMessage instances exist
 * before any caller reads them.
 */
public class RB_search
{
  /**
   * This is the common prefix of every id below. The ids are written out as full literals rather
   * than built from RB, so changing the prefix means editing each literal as well. For example, RB
   * followed by KEY_NAME gives the id passed to NAME.
   */
  public static final String RB = "com.sap.aii.ib.gui.search.rb_search.";
  /**
   * Each KEY_ constant equals the part of its partner's id after RB. The partner is the field or
   * method with the same name minus KEY_.
   */
  public static final String KEY_ADVANCED_TOOLTIP = "ADVANCED_TOOLTIP";
  /**
   * Passing new Object[0] means no placeholder values are supplied to this message.
   */
  public static final BabelMessage ADVANCED_TOOLTIP = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.ADVANCED_TOOLTIP", new Object[0]);
  public static final String KEY_ALL_TYPES = "ALL_TYPES";
  public static final BabelMessage ALL_TYPES = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.ALL_TYPES", new Object[0]);
  /**
   * For the parameterized messages, the key constant and a following key are declared before the
   * factory method, so a pair is not always adjacent. Keep each pair in sync when editing.
   */
  public static final String KEY_ATTRIBUTE_TABLE_TITLE = "ATTRIBUTE_TABLE_TITLE";
  public static final String KEY_BUTTON_LABEL_ADVANCED = "BUTTON_LABEL_ADVANCED";
  /**
   * Builds a new BabelMessage on every call with par as the only argument. A null par is stored as
   * a null element rather than shrinking the array.
   */
  public static final BabelMessage ATTRIBUTE_TABLE_TITLE(Object par)
  {
    return new BabelMessage("com.sap.aii.ib.gui.search.rb_search.ATTRIBUTE_TABLE_TITLE", new Object[] {
      par});
  }

  public static final BabelMessage BUTTON_LABEL_ADVANCED = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.BUTTON_LABEL_ADVANCED", new Object[0]);
  public static final String KEY_BUTTON_LABEL_SEARCH = "BUTTON_LABEL_SEARCH";
  public static final BabelMessage BUTTON_LABEL_SEARCH = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.BUTTON_LABEL_SEARCH", new Object[0]);
  public static final String KEY_BUTTON_LABEL_STANDARD = "BUTTON_LABEL_STANDARD";
  public static final BabelMessage BUTTON_LABEL_STANDARD = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.BUTTON_LABEL_STANDARD", new Object[0]);
  public static final String KEY_CONFIGURATOR_TOOLTIP = "CONFIGURATOR_TOOLTIP";
  public static final BabelMessage CONFIGURATOR_TOOLTIP = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.CONFIGURATOR_TOOLTIP", new Object[0]);
  public static final String KEY_ERROR_NO_COLUMNS = "ERROR_NO_COLUMNS";
  public static final BabelMessage ERROR_NO_COLUMNS = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.ERROR_NO_COLUMNS", new Object[0]);
  /**
   * ERROR_NO_COLUMNS and ERROR_NO_COLUMNS_MSG are two independent ids; neither is derived from the
   * other.
   */
  public static final String KEY_ERROR_NO_COLUMNS_MSG = "ERROR_NO_COLUMNS_MSG";
  public static final BabelMessage ERROR_NO_COLUMNS_MSG = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.ERROR_NO_COLUMNS_MSG", new Object[0]);
  public static final String KEY_EXCEEDS_MAX_LENGTH = "EXCEEDS_MAX_LENGTH";
  /**
   * Its message is a plain field with no argument, unlike EXCEEDS_MAX_LENGTH, which is a method
   * taking one.
   */
  public static final String KEY_EXCEEDS_MAX_LENGTH_PROBLEM = "EXCEEDS_MAX_LENGTH_PROBLEM";
  /**
   * Follows the same pattern as ATTRIBUTE_TABLE_TITLE: one argument and a fresh instance per call,
   * so callers with different values share nothing.
   */
  public static final BabelMessage EXCEEDS_MAX_LENGTH(Object par)
  {
    return new BabelMessage("com.sap.aii.ib.gui.search.rb_search.EXCEEDS_MAX_LENGTH", new Object[] {
      par});
  }

  public static final BabelMessage EXCEEDS_MAX_LENGTH_PROBLEM = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.EXCEEDS_MAX_LENGTH_PROBLEM", new Object[0]);
  public static final String KEY_IGNORE_USAGE_PROFILE = "IGNORE_USAGE_PROFILE";
  public static final BabelMessage IGNORE_USAGE_PROFILE = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.IGNORE_USAGE_PROFILE", new Object[0]);
  public static final String KEY_INTRAVAL_EXCEEDS_MAX_LENGTH = "INTRAVAL_EXCEEDS_MAX_LENGTH";
  public static final String KEY_LABEL_ALL_SWCV = "LABEL_ALL_SWCV";
  /**
   * Places par at index 0 and par1 at index 1, so swapping them at a call site swaps their
   * positions in the argument array.
   */
  public static final BabelMessage INTRAVAL_EXCEEDS_MAX_LENGTH(Object par, Object par1)
  {
    return new BabelMessage("com.sap.aii.ib.gui.search.rb_search.INTRAVAL_EXCEEDS_MAX_LENGTH", new Object[] {
      par, par1});
  }

  public static final BabelMessage LABEL_ALL_SWCV = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.LABEL_ALL_SWCV", new Object[0]);
  public static final String KEY_LABEL_ALWAYS_ADVANCED = "LABEL_ALWAYS_ADVANCED";
  public static final BabelMessage LABEL_ALWAYS_ADVANCED = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.LABEL_ALWAYS_ADVANCED", new Object[0]);
  public static final String KEY_LABEL_ALWAYS_SIMPLE = "LABEL_ALWAYS_SIMPLE";
  public static final BabelMessage LABEL_ALWAYS_SIMPLE = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.LABEL_ALWAYS_SIMPLE", new Object[0]);
  public static final String KEY_LABEL_ERROR_SWCV = "LABEL_ERROR_SWCV";
  public static final BabelMessage LABEL_ERROR_SWCV = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.LABEL_ERROR_SWCV", new Object[0]);
  public static final String KEY_LABEL_GENERIC_TAB = "LABEL_GENERIC_TAB";
  public static final BabelMessage LABEL_GENERIC_TAB = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.LABEL_GENERIC_TAB", new Object[0]);
  public static final String KEY_LABEL_LOCAL_SWCVS = "LABEL_LOCAL_SWCVS";
  public static final BabelMessage LABEL_LOCAL_SWCVS = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.LABEL_LOCAL_SWCVS", new Object[0]);
  public static final String KEY_LABEL_NEWEST_SWCV = "LABEL_NEWEST_SWCV";
  public static final BabelMessage LABEL_NEWEST_SWCV = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.LABEL_NEWEST_SWCV", new Object[0]);
  public static final String KEY_LABEL_SEARCH_DOCKED = "LABEL_SEARCH_DOCKED";
  public static final BabelMessage LABEL_SEARCH_DOCKED = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.LABEL_SEARCH_DOCKED", new Object[0]);
  public static final String KEY_LABEL_SEARCH_UNDOCKED = "LABEL_SEARCH_UNDOCKED";
  public static final BabelMessage LABEL_SEARCH_UNDOCKED = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.LABEL_SEARCH_UNDOCKED", new Object[0]);
  public static final String KEY_LABEL_START_WITH = "LABEL_START_WITH";
  public static final BabelMessage LABEL_START_WITH = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.LABEL_START_WITH", new Object[0]);
  public static final String KEY_LABEL_USER_SWCV = "LABEL_USER_SWCV";
  public static final BabelMessage LABEL_USER_SWCV = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.LABEL_USER_SWCV", new Object[0]);
  public static final String KEY_LABEL_VIEW = "LABEL_VIEW";
  public static final BabelMessage LABEL_VIEW = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.LABEL_VIEW", new Object[0]);
  public static final String KEY_NAME = "NAME";
  public static final BabelMessage NAME = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.NAME", new Object[0]);
  public static final String KEY_NAMESPACE = "NAMESPACE";
  public static final BabelMessage NAMESPACE = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.NAMESPACE", new Object[0]);
  public static final String KEY_OBJECT_ID = "OBJECT_ID";
  public static final BabelMessage OBJECT_ID = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.OBJECT_ID", new Object[0]);
  public static final String KEY_SEARCH_ATTRIBUTE_LABEL = "SEARCH_ATTRIBUTE_LABEL";
  public static final BabelMessage SEARCH_ATTRIBUTE_LABEL = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.SEARCH_ATTRIBUTE_LABEL", new Object[0]);
  public static final String KEY_SEARCH_CONTEXT_LABEL = "SEARCH_CONTEXT_LABEL";
  public static final BabelMessage SEARCH_CONTEXT_LABEL = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.SEARCH_CONTEXT_LABEL", new Object[0]);
  public static final String KEY_SEARCH_DESCRIPTION = "SEARCH_DESCRIPTION";
  public static final BabelMessage SEARCH_DESCRIPTION = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.SEARCH_DESCRIPTION", new Object[0]);
  public static final String KEY_SEARCH_ERROR_TITLE = "SEARCH_ERROR_TITLE";
  public static final BabelMessage SEARCH_ERROR_TITLE = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.SEARCH_ERROR_TITLE", new Object[0]);
  public static final String KEY_SEARCH_OBJECT_CAPTION = "SEARCH_OBJECT_CAPTION";
  public static final BabelMessage SEARCH_OBJECT_CAPTION = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.SEARCH_OBJECT_CAPTION", new Object[0]);
  public static final String KEY_SEARCH_OBJECT_LABEL = "SEARCH_OBJECT_LABEL";
  public static final BabelMessage SEARCH_OBJECT_LABEL = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.SEARCH_OBJECT_LABEL", new Object[0]);
  public static final String KEY_SEARCH_TAB_LABEL = "SEARCH_TAB_LABEL";
  public static final BabelMessage SEARCH_TAB_LABEL = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.SEARCH_TAB_LABEL", new Object[0]);
  public static final String KEY_SEARCH_TITLE_LABEL = "SEARCH_TITLE_LABEL";
  public static final BabelMessage SEARCH_TITLE_LABEL = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.SEARCH_TITLE_LABEL", new Object[0]);
  public static final String KEY_SEARCH_TOOLTIP = "SEARCH_TOOLTIP";
  public static final BabelMessage SEARCH_TOOLTIP = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.SEARCH_TOOLTIP", new Object[0]);
  public static final String KEY_SIMPLE_SEARCH_TOOLTIP = "SIMPLE_SEARCH_TOOLTIP";
  /**
   * SearchDocument builds its titles from this id and the ADVANCED_TOOLTIP id as full string
   * literals, so renaming either key needs a matching change there.
   */
  public static final BabelMessage SIMPLE_SEARCH_TOOLTIP = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.SIMPLE_SEARCH_TOOLTIP", new Object[0]);
  public static final String KEY_TITLE_COLUMN_CHOOSER = "TITLE_COLUMN_CHOOSER";
  public static final BabelMessage TITLE_COLUMN_CHOOSER = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.TITLE_COLUMN_CHOOSER", new Object[0]);
  public static final String KEY_TITLE_LABEL_ATTRIBUTENAME = "TITLE_LABEL_ATTRIBUTENAME";
  public static final BabelMessage TITLE_LABEL_ATTRIBUTENAME = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.TITLE_LABEL_ATTRIBUTENAME", new Object[0]);
  public static final String KEY_TITLE_LABEL_ATTRIBUTES = "TITLE_LABEL_ATTRIBUTES";
  public static final BabelMessage TITLE_LABEL_ATTRIBUTES = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.TITLE_LABEL_ATTRIBUTES", new Object[0]);
  public static final String KEY_TITLE_LABEL_CRITERIA = "TITLE_LABEL_CRITERIA";
  public static final BabelMessage TITLE_LABEL_CRITERIA = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.TITLE_LABEL_CRITERIA", new Object[0]);
  public static final String KEY_TYPE_LABEL_ALL_OBJECTS = "TYPE_LABEL_ALL_OBJECTS";
  public static final BabelMessage TYPE_LABEL_ALL_OBJECTS = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.TYPE_LABEL_ALL_OBJECTS", new Object[0]);
  public static final String KEY_TYPE_LABEL_INTERFACES = "TYPE_LABEL_INTERFACES";
  /**
   * To add a message, declare a KEY_ constant plus either a BabelMessage field or, when it takes
   * arguments, a factory method. Its id must be RB followed by that key.
   */
  public static final BabelMessage TYPE_LABEL_INTERFACES = new BabelMessage("com.sap.aii.ib.gui.search.rb_search.TYPE_LABEL_INTERFACES", new Object[0]);
}
