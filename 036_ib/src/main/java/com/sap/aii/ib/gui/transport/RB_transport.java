/*
 * Gives each message name in one bundle a Java constant, so callers can refer to a text without
 * typing its qualified key. Every name appears twice: once as a KEY_ string holding only the bare
 * name, and once inside a BabelMessage whose key is the shared prefix followed by that name. Names
 * whose message takes no arguments get one shared BabelMessage field with an empty argument array,
 * created when the class is initialized. The five names whose message takes arguments get a static
 * method instead, which builds a new BabelMessage on every call with the caller's values in
 * parameter order. The class holds only keys and arguments, never the texts themselves.
 */
package com.sap.aii.ib.gui.transport;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Has only static members and declares no constructor, so Java supplies a public no-argument one;
 * an instance would carry no state, and all use goes through the static fields and methods.
 */
public class RB_transport
{
  /**
   * The shared prefix ends in a dot, so prefix plus bare name gives a dotted key such as
   * com.sap.aii.ib.gui.transport.rb_transport.ALL_MODES. Each message field and method below
   * writes this prefix out as its own literal instead of reading RB, so editing RB alone leaves
   * every message key unchanged; RB and those literals have to be changed together.
   */
  public static final String RB = "com.sap.aii.ib.gui.transport.rb_transport.";
  /**
   * Each KEY_ constant holds the bare name without the prefix. A static final String set from a
   * literal is a compile-time constant, so Java copies its value into every class that uses it; a
   * changed value only reaches those callers once they are recompiled.
   */
  public static final String KEY_ADVANCED_TOOLTIP = "ADVANCED_TOOLTIP";
  /**
   * The message key is built as prefix plus "ADVANCED_TOOLTIP", giving
   * com.sap.aii.ib.gui.transport.rb_transport.ADVANCED_TOOLTIP. The bare name is typed a second
   * time here instead of being taken from KEY_ADVANCED_TOOLTIP, so renaming a key means editing
   * both lines of its pair. The empty Object array means the message carries no arguments.
   */
  public static final BabelMessage ADVANCED_TOOLTIP = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("ADVANCED_TOOLTIP").toString(), new Object[0]);
  public static final String KEY_ALL_MODES = "ALL_MODES";
  /**
   * This concatenation is not a compile-time constant, unlike the KEY_ strings. The BabelMessage
   * is therefore created once, when RB_transport is first initialized, and that single instance is
   * shared by every caller that reads the field.
   */
  public static final BabelMessage ALL_MODES = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("ALL_MODES").toString(), new Object[0]);
  public static final String KEY_ALL_STATES = "ALL_STATES";
  public static final BabelMessage ALL_STATES = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("ALL_STATES").toString(), new Object[0]);
  public static final String KEY_ALL_USERS = "ALL_USERS";
  public static final BabelMessage ALL_USERS = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("ALL_USERS").toString(), new Object[0]);
  public static final String KEY_BUTTON_LABEL_ADVANCED = "BUTTON_LABEL_ADVANCED";
  /**
   * Members are ordered by the ASCII order of their bare names. BUTTON_LABEL_ADVANCED sorts before
   * BUTTON_LABEL_SEARCH because 'A' precedes 'S'. A new pair placed at its sorted position sits
   * next to its closest neighbours, which makes a repeated name easy to notice.
   */
  public static final BabelMessage BUTTON_LABEL_ADVANCED = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("BUTTON_LABEL_ADVANCED").toString(), new Object[0]);
  public static final String KEY_BUTTON_LABEL_SEARCH = "BUTTON_LABEL_SEARCH";
  public static final BabelMessage BUTTON_LABEL_SEARCH = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("BUTTON_LABEL_SEARCH").toString(), new Object[0]);
  public static final String KEY_BUTTON_LABEL_STANDARD = "BUTTON_LABEL_STANDARD";
  public static final BabelMessage BUTTON_LABEL_STANDARD = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("BUTTON_LABEL_STANDARD").toString(), new Object[0]);
  public static final String KEY_COLUMN_HEADER_PROPERTY = "COLUMN_HEADER_PROPERTY";
  /**
   * The two COLUMN_HEADER_ pairs differ only in their last word. Their keys,
   * ...COLUMN_HEADER_PROPERTY and ...COLUMN_HEADER_VALUE, are independent entries, and nothing
   * here ties one to the other.
   */
  public static final BabelMessage COLUMN_HEADER_PROPERTY = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("COLUMN_HEADER_PROPERTY").toString(), new Object[0]);
  public static final String KEY_COLUMN_HEADER_VALUE = "COLUMN_HEADER_VALUE";
  public static final BabelMessage COLUMN_HEADER_VALUE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("COLUMN_HEADER_VALUE").toString(), new Object[0]);
  /**
   * This name has no shared BabelMessage field, unlike the names above it. Its message needs one
   * value, so it can only be obtained through the method that follows.
   */
  public static final String KEY_INVALID_OID = "INVALID_OID";

  /**
   * Builds a new BabelMessage on each call, keyed
   * com.sap.aii.ib.gui.transport.rb_transport.INVALID_OID, with par as the only argument. For
   * example, INVALID_OID("x1") yields a message whose argument array is {"x1"}. par is not
   * checked, so null is stored as the single element, giving an array of length one that holds
   * null.
   */
  public static final BabelMessage INVALID_OID(Object par)
  {
    return new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("INVALID_OID").toString(), new Object[] { par });
  }

  /**
   * Follows the same pattern as KEY_INVALID_OID: the bare name has no field of its own, and its
   * message is reached through the one-argument method below.
   */
  public static final String KEY_INVALID_TPID = "INVALID_TPID";

  /**
   * Each call returns a fresh message with its own one-element array, so calls with different
   * values never share an instance. The key ends in INVALID_TPID, and the array holds exactly the
   * one value passed.
   */
  public static final BabelMessage INVALID_TPID(Object par)
  {
    return new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("INVALID_TPID").toString(), new Object[] { par });
  }

  /**
   * INVALID_TPID_ASS takes no arguments and is a shared field, unlike INVALID_TPID above. Its key
   * is a separate entry even though it starts with the same text, and callers have no way to pass
   * a value into it.
   */
  public static final String KEY_INVALID_TPID_ASS = "INVALID_TPID_ASS";
  public static final BabelMessage INVALID_TPID_ASS = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("INVALID_TPID_ASS").toString(), new Object[0]);
  public static final String KEY_INVALID_VSID = "INVALID_VSID";

  /**
   * A one-argument factory keyed ...INVALID_VSID. The parameter is typed Object, so any value,
   * including null, compiles and is stored unchanged as the only array element.
   */
  public static final BabelMessage INVALID_VSID(Object par)
  {
    return new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("INVALID_VSID").toString(), new Object[] { par });
  }

  /**
   * The LABEL_ pairs start here and follow the same field layout, each with an empty argument
   * array. Each message key is the prefix plus exactly the string in the matching KEY_ constant;
   * for example, LABEL_ADMIN gives com.sap.aii.ib.gui.transport.rb_transport.LABEL_ADMIN.
   */
  public static final String KEY_LABEL_ADMIN = "LABEL_ADMIN";
  public static final BabelMessage LABEL_ADMIN = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_ADMIN").toString(), new Object[0]);
  public static final String KEY_LABEL_ALL_AVAIL = "LABEL_ALL_AVAIL";
  public static final BabelMessage LABEL_ALL_AVAIL = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_ALL_AVAIL").toString(), new Object[0]);
  public static final String KEY_LABEL_ANONYM = "LABEL_ANONYM";
  public static final BabelMessage LABEL_ANONYM = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_ANONYM").toString(), new Object[0]);
  public static final String KEY_LABEL_ATTRIBUTES = "LABEL_ATTRIBUTES";
  public static final BabelMessage LABEL_ATTRIBUTES = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_ATTRIBUTES").toString(), new Object[0]);
  public static final String KEY_LABEL_CHANGE_MGM_SYS = "LABEL_CHANGE_MGM_SYS";
  public static final BabelMessage LABEL_CHANGE_MGM_SYS = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CHANGE_MGM_SYS").toString(), new Object[0]);
  public static final String KEY_LABEL_CLEAR = "LABEL_CLEAR";
  public static final BabelMessage LABEL_CLEAR = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CLEAR").toString(), new Object[0]);
  /**
   * LABEL_CMS_LANG_TP sorts before LABEL_CMS_NOTIFICATION because 'L' precedes 'N'. All names keep
   * this character-by-character order, so a new LABEL_ pair belongs at the position where its name
   * sorts.
   */
  public static final String KEY_LABEL_CMS_LANG_TP = "LABEL_CMS_LANG_TP";
  public static final BabelMessage LABEL_CMS_LANG_TP = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CMS_LANG_TP").toString(), new Object[0]);
  public static final String KEY_LABEL_CMS_NOTIFICATION = "LABEL_CMS_NOTIFICATION";
  public static final BabelMessage LABEL_CMS_NOTIFICATION = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CMS_NOTIFICATION").toString(), new Object[0]);
  public static final String KEY_LABEL_CMS_TRANSPORT = "LABEL_CMS_TRANSPORT";
  public static final BabelMessage LABEL_CMS_TRANSPORT = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CMS_TRANSPORT").toString(), new Object[0]);
  public static final String KEY_LABEL_CONTAINED_VS_IDS = "LABEL_CONTAINED_VS_IDS";
  public static final BabelMessage LABEL_CONTAINED_VS_IDS = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CONTAINED_VS_IDS").toString(), new Object[0]);
  public static final String KEY_LABEL_CONTENT = "LABEL_CONTENT";
  public static final BabelMessage LABEL_CONTENT = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CONTENT").toString(), new Object[0]);
  public static final String KEY_LABEL_CONTENT_TYPE = "LABEL_CONTENT_TYPE";
  public static final BabelMessage LABEL_CONTENT_TYPE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CONTENT_TYPE").toString(), new Object[0]);
  /**
   * LABEL_CREATE_TIME and LABEL_CREATION_TIME are two separate keys, each with its own message
   * object. A caller that uses one gets nothing from the other.
   */
  public static final String KEY_LABEL_CREATE_TIME = "LABEL_CREATE_TIME";
  public static final BabelMessage LABEL_CREATE_TIME = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CREATE_TIME").toString(), new Object[0]);
  public static final String KEY_LABEL_CREATION_TIME = "LABEL_CREATION_TIME";
  public static final BabelMessage LABEL_CREATION_TIME = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CREATION_TIME").toString(), new Object[0]);
  public static final String KEY_LABEL_CREATOR = "LABEL_CREATOR";
  public static final BabelMessage LABEL_CREATOR = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CREATOR").toString(), new Object[0]);
  public static final String KEY_LABEL_CTS_LANG_TP = "LABEL_CTS_LANG_TP";
  public static final BabelMessage LABEL_CTS_LANG_TP = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CTS_LANG_TP").toString(), new Object[0]);
  public static final String KEY_LABEL_CTS_NOTIFICATION = "LABEL_CTS_NOTIFICATION";
  public static final BabelMessage LABEL_CTS_NOTIFICATION = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CTS_NOTIFICATION").toString(), new Object[0]);
  public static final String KEY_LABEL_CTS_TRANSPORT = "LABEL_CTS_TRANSPORT";
  public static final BabelMessage LABEL_CTS_TRANSPORT = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_CTS_TRANSPORT").toString(), new Object[0]);
  /**
   * The LABEL_DATE, LABEL_DATE_FROM and LABEL_DATE_TO pairs share a prefix, but each is looked up
   * by its full name only. The shorter name is not a fallback for the longer ones.
   */
  public static final String KEY_LABEL_DATE = "LABEL_DATE";
  public static final BabelMessage LABEL_DATE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_DATE").toString(), new Object[0]);
  public static final String KEY_LABEL_DATE_FROM = "LABEL_DATE_FROM";
  public static final BabelMessage LABEL_DATE_FROM = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_DATE_FROM").toString(), new Object[0]);
  public static final String KEY_LABEL_DATE_TO = "LABEL_DATE_TO";
  public static final BabelMessage LABEL_DATE_TO = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_DATE_TO").toString(), new Object[0]);
  public static final String KEY_LABEL_DELETED = "LABEL_DELETED";
  public static final BabelMessage LABEL_DELETED = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_DELETED").toString(), new Object[0]);
  public static final String KEY_LABEL_DELTA = "LABEL_DELTA";
  public static final BabelMessage LABEL_DELTA = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_DELTA").toString(), new Object[0]);
  public static final String KEY_LABEL_DIRECTION = "LABEL_DIRECTION";
  public static final BabelMessage LABEL_DIRECTION = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_DIRECTION").toString(), new Object[0]);
  public static final String KEY_LABEL_DOUBLE_FORMAT = "LABEL_DOUBLE_FORMAT";
  public static final BabelMessage LABEL_DOUBLE_FORMAT = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_DOUBLE_FORMAT").toString(), new Object[0]);
  /**
   * The four EXPORT names run from the bare LABEL_EXPORT to LABEL_EXPORT_USER in sorted order. The
   * shorter name comes first because a name that is a prefix of another sorts before it.
   */
  public static final String KEY_LABEL_EXPORT = "LABEL_EXPORT";
  public static final BabelMessage LABEL_EXPORT = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_EXPORT").toString(), new Object[0]);
  public static final String KEY_LABEL_EXPORT_ID = "LABEL_EXPORT_ID";
  public static final BabelMessage LABEL_EXPORT_ID = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_EXPORT_ID").toString(), new Object[0]);
  public static final String KEY_LABEL_EXPORT_TIME = "LABEL_EXPORT_TIME";
  public static final BabelMessage LABEL_EXPORT_TIME = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_EXPORT_TIME").toString(), new Object[0]);
  public static final String KEY_LABEL_EXPORT_USER = "LABEL_EXPORT_USER";
  public static final BabelMessage LABEL_EXPORT_USER = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_EXPORT_USER").toString(), new Object[0]);
  /**
   * As with the EXPORT group, LABEL_FILE comes before its longer variants LABEL_FILE_LANG_TP
   * through LABEL_FILE_TRANSPORT. Each variant is a distinct key with its own shared message
   * instance.
   */
  public static final String KEY_LABEL_FILE = "LABEL_FILE";
  public static final BabelMessage LABEL_FILE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_FILE").toString(), new Object[0]);
  public static final String KEY_LABEL_FILE_LANG_TP = "LABEL_FILE_LANG_TP";
  public static final BabelMessage LABEL_FILE_LANG_TP = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_FILE_LANG_TP").toString(), new Object[0]);
  public static final String KEY_LABEL_FILE_NAME = "LABEL_FILE_NAME";
  public static final BabelMessage LABEL_FILE_NAME = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_FILE_NAME").toString(), new Object[0]);
  public static final String KEY_LABEL_FILE_SIZE = "LABEL_FILE_SIZE";
  public static final BabelMessage LABEL_FILE_SIZE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_FILE_SIZE").toString(), new Object[0]);
  public static final String KEY_LABEL_FILE_TRANSPORT = "LABEL_FILE_TRANSPORT";
  public static final BabelMessage LABEL_FILE_TRANSPORT = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_FILE_TRANSPORT").toString(), new Object[0]);
  public static final String KEY_LABEL_GENERATED_OBJECTS = "LABEL_GENERATED_OBJECTS";
  public static final BabelMessage LABEL_GENERATED_OBJECTS = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_GENERATED_OBJECTS").toString(), new Object[0]);
  public static final String KEY_LABEL_GUID = "LABEL_GUID";
  public static final BabelMessage LABEL_GUID = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_GUID").toString(), new Object[0]);
  public static final String KEY_LABEL_HEADER = "LABEL_HEADER";
  public static final BabelMessage LABEL_HEADER = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_HEADER").toString(), new Object[0]);
  public static final String KEY_LABEL_IMPORT = "LABEL_IMPORT";
  public static final BabelMessage LABEL_IMPORT = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_IMPORT").toString(), new Object[0]);
  public static final String KEY_LABEL_IMPORT_TIME = "LABEL_IMPORT_TIME";
  public static final BabelMessage LABEL_IMPORT_TIME = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_IMPORT_TIME").toString(), new Object[0]);
  public static final String KEY_LABEL_IMPORT_USER = "LABEL_IMPORT_USER";
  public static final BabelMessage LABEL_IMPORT_USER = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_IMPORT_USER").toString(), new Object[0]);
  public static final String KEY_LABEL_MASTER_LANG = "LABEL_MASTER_LANG";
  public static final BabelMessage LABEL_MASTER_LANG = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_MASTER_LANG").toString(), new Object[0]);
  public static final String KEY_LABEL_MIGMODE = "LABEL_MIGMODE";
  public static final BabelMessage LABEL_MIGMODE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_MIGMODE").toString(), new Object[0]);
  public static final String KEY_LABEL_MODE = "LABEL_MODE";
  public static final BabelMessage LABEL_MODE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_MODE").toString(), new Object[0]);
  /**
   * LABEL_NO and LABEL_NO_LANG are unrelated entries despite the shared start. Passing
   * KEY_LABEL_NO where KEY_LABEL_NO_LANG is meant compiles without complaint and only selects a
   * different text.
   */
  public static final String KEY_LABEL_NO = "LABEL_NO";
  public static final BabelMessage LABEL_NO = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_NO").toString(), new Object[0]);
  public static final String KEY_LABEL_NO_LANG = "LABEL_NO_LANG";
  public static final BabelMessage LABEL_NO_LANG = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_NO_LANG").toString(), new Object[0]);
  public static final String KEY_LABEL_NUM_IMP_OBJECTS = "LABEL_NUM_IMP_OBJECTS";
  public static final BabelMessage LABEL_NUM_IMP_OBJECTS = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_NUM_IMP_OBJECTS").toString(), new Object[0]);
  public static final String KEY_LABEL_NUM_OBJECTS = "LABEL_NUM_OBJECTS";
  public static final BabelMessage LABEL_NUM_OBJECTS = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_NUM_OBJECTS").toString(), new Object[0]);
  /**
   * LABEL_OBJECTID sorts before LABEL_OBJECTS because 'I' precedes 'S'. Both are distinct keys.
   */
  public static final String KEY_LABEL_OBJECTID = "LABEL_OBJECTID";
  public static final BabelMessage LABEL_OBJECTID = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_OBJECTID").toString(), new Object[0]);
  public static final String KEY_LABEL_OBJECTS = "LABEL_OBJECTS";
  public static final BabelMessage LABEL_OBJECTS = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_OBJECTS").toString(), new Object[0]);
  public static final String KEY_LABEL_OPEN = "LABEL_OPEN";
  public static final BabelMessage LABEL_OPEN = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_OPEN").toString(), new Object[0]);
  public static final String KEY_LABEL_ORIG_FILE = "LABEL_ORIG_FILE";
  public static final BabelMessage LABEL_ORIG_FILE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_ORIG_FILE").toString(), new Object[0]);
  public static final String KEY_LABEL_PROTOCOL = "LABEL_PROTOCOL";
  public static final BabelMessage LABEL_PROTOCOL = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_PROTOCOL").toString(), new Object[0]);
  public static final String KEY_LABEL_SEARCH_CONTEXT = "LABEL_SEARCH_CONTEXT";
  public static final BabelMessage LABEL_SEARCH_CONTEXT = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_SEARCH_CONTEXT").toString(), new Object[0]);
  public static final String KEY_LABEL_SEARCH_SWCV = "LABEL_SEARCH_SWCV";
  public static final BabelMessage LABEL_SEARCH_SWCV = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_SEARCH_SWCV").toString(), new Object[0]);
  public static final String KEY_LABEL_SEARCH_TAB = "LABEL_SEARCH_TAB";
  public static final BabelMessage LABEL_SEARCH_TAB = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_SEARCH_TAB").toString(), new Object[0]);
  public static final String KEY_LABEL_SOURCE = "LABEL_SOURCE";
  public static final BabelMessage LABEL_SOURCE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_SOURCE").toString(), new Object[0]);
  public static final String KEY_LABEL_SP = "LABEL_SP";
  public static final BabelMessage LABEL_SP = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_SP").toString(), new Object[0]);
  public static final String KEY_LABEL_SRC_TYPE = "LABEL_SRC_TYPE";
  public static final BabelMessage LABEL_SRC_TYPE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_SRC_TYPE").toString(), new Object[0]);
  public static final String KEY_LABEL_SUPP_LANG = "LABEL_SUPP_LANG";
  public static final BabelMessage LABEL_SUPP_LANG = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_SUPP_LANG").toString(), new Object[0]);
  public static final String KEY_LABEL_SWCV_ID = "LABEL_SWCV_ID";
  public static final BabelMessage LABEL_SWCV_ID = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_SWCV_ID").toString(), new Object[0]);
  public static final String KEY_LABEL_SYSCOPY = "LABEL_SYSCOPY";
  public static final BabelMessage LABEL_SYSCOPY = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_SYSCOPY").toString(), new Object[0]);
  public static final String KEY_LABEL_TARGET_RELEASE = "LABEL_TARGET_RELEASE";
  public static final BabelMessage LABEL_TARGET_RELEASE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TARGET_RELEASE").toString(), new Object[0]);
  public static final String KEY_LABEL_TPREQUEST_CAPTION = "LABEL_TPREQUEST_CAPTION";
  public static final BabelMessage LABEL_TPREQUEST_CAPTION = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TPREQUEST_CAPTION").toString(), new Object[0]);
  public static final String KEY_LABEL_TPREQUEST_ID = "LABEL_TPREQUEST_ID";
  public static final BabelMessage LABEL_TPREQUEST_ID = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TPREQUEST_ID").toString(), new Object[0]);
  public static final String KEY_LABEL_TPSTATE = "LABEL_TPSTATE";
  public static final BabelMessage LABEL_TPSTATE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TPSTATE").toString(), new Object[0]);
  /**
   * LABEL_TRANSPORT, LABEL_TRANSPORTLOG and then the LABEL_TRANSPORT_ names appear in this order
   * because 'L' precedes '_' in ASCII. LABEL_TRANS_FILE comes after all of them because 'P'
   * precedes '_'.
   */
  public static final String KEY_LABEL_TRANSPORT = "LABEL_TRANSPORT";
  public static final BabelMessage LABEL_TRANSPORT = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TRANSPORT").toString(), new Object[0]);
  public static final String KEY_LABEL_TRANSPORTLOG = "LABEL_TRANSPORTLOG";
  public static final BabelMessage LABEL_TRANSPORTLOG = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TRANSPORTLOG").toString(), new Object[0]);
  public static final String KEY_LABEL_TRANSPORT_CREATED = "LABEL_TRANSPORT_CREATED";
  public static final BabelMessage LABEL_TRANSPORT_CREATED = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TRANSPORT_CREATED").toString(), new Object[0]);
  public static final String KEY_LABEL_TRANSPORT_MODE = "LABEL_TRANSPORT_MODE";
  public static final BabelMessage LABEL_TRANSPORT_MODE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TRANSPORT_MODE").toString(), new Object[0]);
  public static final String KEY_LABEL_TRANSPORT_OBJECT = "LABEL_TRANSPORT_OBJECT";
  public static final BabelMessage LABEL_TRANSPORT_OBJECT = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TRANSPORT_OBJECT").toString(), new Object[0]);
  public static final String KEY_LABEL_TRANSPORT_SEARCH = "LABEL_TRANSPORT_SEARCH";
  public static final BabelMessage LABEL_TRANSPORT_SEARCH = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TRANSPORT_SEARCH").toString(), new Object[0]);
  public static final String KEY_LABEL_TRANSPORT_TIME = "LABEL_TRANSPORT_TIME";
  public static final BabelMessage LABEL_TRANSPORT_TIME = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TRANSPORT_TIME").toString(), new Object[0]);
  public static final String KEY_LABEL_TRANSPORT_USER = "LABEL_TRANSPORT_USER";
  public static final BabelMessage LABEL_TRANSPORT_USER = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TRANSPORT_USER").toString(), new Object[0]);
  public static final String KEY_LABEL_TRANS_FILE = "LABEL_TRANS_FILE";
  public static final BabelMessage LABEL_TRANS_FILE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TRANS_FILE").toString(), new Object[0]);
  public static final String KEY_LABEL_TRANS_ID = "LABEL_TRANS_ID";
  public static final BabelMessage LABEL_TRANS_ID = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TRANS_ID").toString(), new Object[0]);
  public static final String KEY_LABEL_TRANS_TYPE = "LABEL_TRANS_TYPE";
  public static final BabelMessage LABEL_TRANS_TYPE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_TRANS_TYPE").toString(), new Object[0]);
  public static final String KEY_LABEL_UNKNOWN = "LABEL_UNKNOWN";
  public static final BabelMessage LABEL_UNKNOWN = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_UNKNOWN").toString(), new Object[0]);
  /**
   * LABEL_USER and LABEL_USERS differ by one character, and each has its own key and message
   * instance. A mistyped KEY_ reference still compiles as long as it names a field that exists.
   */
  public static final String KEY_LABEL_USER = "LABEL_USER";
  public static final BabelMessage LABEL_USER = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_USER").toString(), new Object[0]);
  public static final String KEY_LABEL_USERS = "LABEL_USERS";
  public static final BabelMessage LABEL_USERS = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_USERS").toString(), new Object[0]);
  public static final String KEY_LABEL_VC_ID = "LABEL_VC_ID";
  public static final BabelMessage LABEL_VC_ID = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_VC_ID").toString(), new Object[0]);
  public static final String KEY_LABEL_VERSIONID = "LABEL_VERSIONID";
  public static final BabelMessage LABEL_VERSIONID = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_VERSIONID").toString(), new Object[0]);
  /**
   * LABEL_VERSIONID sorts before the LABEL_VS_ names because 'E' precedes 'S'. LABEL_VS_TYPE then
   * precedes its _CL and _PL variants.
   */
  public static final String KEY_LABEL_VS_CAPTION = "LABEL_VS_CAPTION";
  public static final BabelMessage LABEL_VS_CAPTION = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_VS_CAPTION").toString(), new Object[0]);
  public static final String KEY_LABEL_VS_TYPE = "LABEL_VS_TYPE";
  public static final BabelMessage LABEL_VS_TYPE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_VS_TYPE").toString(), new Object[0]);
  public static final String KEY_LABEL_VS_TYPE_CL = "LABEL_VS_TYPE_CL";
  public static final BabelMessage LABEL_VS_TYPE_CL = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_VS_TYPE_CL").toString(), new Object[0]);
  public static final String KEY_LABEL_VS_TYPE_PL = "LABEL_VS_TYPE_PL";
  public static final BabelMessage LABEL_VS_TYPE_PL = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_VS_TYPE_PL").toString(), new Object[0]);
  /**
   * The name LABEL_WORSKPACE is used as spelled, both in the field and in the key. The message key
   * is built from that exact string, so changing the spelling in only one of the two places would
   * split the pair.
   */
  public static final String KEY_LABEL_WORSKPACE = "LABEL_WORSKPACE";
  public static final BabelMessage LABEL_WORSKPACE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_WORSKPACE").toString(), new Object[0]);
  public static final String KEY_LABEL_WORSKPACE_ID = "LABEL_WORSKPACE_ID";
  public static final BabelMessage LABEL_WORSKPACE_ID = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_WORSKPACE_ID").toString(), new Object[0]);
  public static final String KEY_LABEL_XI_REL = "LABEL_XI_REL";
  public static final BabelMessage LABEL_XI_REL = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_XI_REL").toString(), new Object[0]);
  public static final String KEY_LABEL_XI_SP = "LABEL_XI_SP";
  public static final BabelMessage LABEL_XI_SP = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_XI_SP").toString(), new Object[0]);
  /**
   * LABEL_YES is the last LABEL_ pair. The next name, MSG_INVALID_TIME, begins a part where
   * argument-taking messages again appear at their sorted position among the plain fields.
   */
  public static final String KEY_LABEL_YES = "LABEL_YES";
  public static final BabelMessage LABEL_YES = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("LABEL_YES").toString(), new Object[0]);
  /**
   * This bare name has no shared message field, because its message needs one value supplied by
   * the caller.
   */
  public static final String KEY_MSG_INVALID_TIME = "MSG_INVALID_TIME";

  /**
   * Returns a new BabelMessage keyed ...MSG_INVALID_TIME, with par as the sole argument. For
   * example, MSG_INVALID_TIME(value) gives an argument array of length one holding that value, or
   * null if null was passed.
   */
  public static final BabelMessage MSG_INVALID_TIME(Object par)
  {
    return new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("MSG_INVALID_TIME").toString(), new Object[] { par });
  }

  /**
   * NOTFOUND is a shared, argument-free message. OBJECT_NOT_FOUND_MSG below is a separate key that
   * needs two values.
   */
  public static final String KEY_NOTFOUND = "NOTFOUND";
  public static final BabelMessage NOTFOUND = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("NOTFOUND").toString(), new Object[0]);
  /**
   * This is the only name in the class whose message takes two arguments. Its bare name is
   * reachable only through KEY_OBJECT_NOT_FOUND_MSG and the method that follows.
   */
  public static final String KEY_OBJECT_NOT_FOUND_MSG = "OBJECT_NOT_FOUND_MSG";

  /**
   * Builds a new BabelMessage keyed ...OBJECT_NOT_FOUND_MSG, with the array {par, par1} in that
   * order. OBJECT_NOT_FOUND_MSG(a, b) gives {a, b}, while OBJECT_NOT_FOUND_MSG(b, a) gives {b, a},
   * so swapping the call arguments swaps their positions. Neither value is checked, and either may
   * be null.
   */
  public static final BabelMessage OBJECT_NOT_FOUND_MSG(Object par, Object par1)
  {
    return new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("OBJECT_NOT_FOUND_MSG").toString(), new Object[] { par, par1 });
  }

  /**
   * The SEARCH_ pairs, and SIMPLE_SEARCH_TOOLTIP after them, return to the shared-field form with
   * empty argument arrays. Each field is one instance created at class initialization.
   */
  public static final String KEY_SEARCH_DESCRIPTION = "SEARCH_DESCRIPTION";
  public static final BabelMessage SEARCH_DESCRIPTION = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("SEARCH_DESCRIPTION").toString(), new Object[0]);
  public static final String KEY_SEARCH_TITLE_LABEL = "SEARCH_TITLE_LABEL";
  public static final BabelMessage SEARCH_TITLE_LABEL = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("SEARCH_TITLE_LABEL").toString(), new Object[0]);
  public static final String KEY_SEARCH_TOOLTIP = "SEARCH_TOOLTIP";
  public static final BabelMessage SEARCH_TOOLTIP = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("SEARCH_TOOLTIP").toString(), new Object[0]);
  public static final String KEY_SIMPLE_SEARCH_TOOLTIP = "SIMPLE_SEARCH_TOOLTIP";
  public static final BabelMessage SIMPLE_SEARCH_TOOLTIP = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("SIMPLE_SEARCH_TOOLTIP").toString(), new Object[0]);
  /**
   * The TITLE_ pairs keep the same sorted order. TITLE_OPEN_TPMAINTAINANCE precedes
   * TITLE_OPEN_TPORGA because 'M' precedes 'O'. Both names are used as spelled in their keys.
   */
  public static final String KEY_TITLE_EXCEPTION = "TITLE_EXCEPTION";
  public static final BabelMessage TITLE_EXCEPTION = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TITLE_EXCEPTION").toString(), new Object[0]);
  public static final String KEY_TITLE_LABEL_CRITERIA = "TITLE_LABEL_CRITERIA";
  public static final BabelMessage TITLE_LABEL_CRITERIA = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TITLE_LABEL_CRITERIA").toString(), new Object[0]);
  public static final String KEY_TITLE_OPEN_TPMAINTAINANCE = "TITLE_OPEN_TPMAINTAINANCE";
  public static final BabelMessage TITLE_OPEN_TPMAINTAINANCE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TITLE_OPEN_TPMAINTAINANCE").toString(), new Object[0]);
  public static final String KEY_TITLE_OPEN_TPORGA = "TITLE_OPEN_TPORGA";
  public static final BabelMessage TITLE_OPEN_TPORGA = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TITLE_OPEN_TPORGA").toString(), new Object[0]);
  public static final String KEY_TITLE_RESULTS = "TITLE_RESULTS";
  public static final BabelMessage TITLE_RESULTS = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TITLE_RESULTS").toString(), new Object[0]);
  /**
   * The TOOLTIP_ pairs close the class. Several of them share a name ending with an earlier LABEL_
   * or TITLE_ pair, such as TOOLTIP_OPEN_TPORGA and TITLE_OPEN_TPORGA, but each is a separate key
   * with its own message instance.
   */
  public static final String KEY_TOOLTIP_ATTRIBUTES = "TOOLTIP_ATTRIBUTES";
  public static final BabelMessage TOOLTIP_ATTRIBUTES = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TOOLTIP_ATTRIBUTES").toString(), new Object[0]);
  public static final String KEY_TOOLTIP_CLEAR = "TOOLTIP_CLEAR";
  public static final BabelMessage TOOLTIP_CLEAR = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TOOLTIP_CLEAR").toString(), new Object[0]);
  public static final String KEY_TOOLTIP_GENERATED_OBJECTS = "TOOLTIP_GENERATED_OBJECTS";
  public static final BabelMessage TOOLTIP_GENERATED_OBJECTS = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TOOLTIP_GENERATED_OBJECTS").toString(), new Object[0]);
  public static final String KEY_TOOLTIP_OBJECTS = "TOOLTIP_OBJECTS";
  public static final BabelMessage TOOLTIP_OBJECTS = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TOOLTIP_OBJECTS").toString(), new Object[0]);
  /**
   * TOOLTIP_OPEN comes before TOOLTIP_OPEN_TPMAINTAINANCE and TOOLTIP_OPEN_TPORGA because a name
   * that is a prefix of another sorts first.
   */
  public static final String KEY_TOOLTIP_OPEN = "TOOLTIP_OPEN";
  public static final BabelMessage TOOLTIP_OPEN = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TOOLTIP_OPEN").toString(), new Object[0]);
  public static final String KEY_TOOLTIP_OPEN_TPMAINTAINANCE = "TOOLTIP_OPEN_TPMAINTAINANCE";
  public static final BabelMessage TOOLTIP_OPEN_TPMAINTAINANCE = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TOOLTIP_OPEN_TPMAINTAINANCE").toString(), new Object[0]);
  public static final String KEY_TOOLTIP_OPEN_TPORGA = "TOOLTIP_OPEN_TPORGA";
  public static final BabelMessage TOOLTIP_OPEN_TPORGA = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TOOLTIP_OPEN_TPORGA").toString(), new Object[0]);
  public static final String KEY_TOOLTIP_PROTOCOL = "TOOLTIP_PROTOCOL";
  public static final BabelMessage TOOLTIP_PROTOCOL = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TOOLTIP_PROTOCOL").toString(), new Object[0]);
  /**
   * The last pair follows the same rule as every field pair: the bare name in
   * KEY_TOOLTIP_TRANSPORT and the name inside the message key are typed separately and must stay
   * identical for the two to refer to the same entry.
   */
  public static final String KEY_TOOLTIP_TRANSPORT = "TOOLTIP_TRANSPORT";
  public static final BabelMessage TOOLTIP_TRANSPORT = new BabelMessage(new StringBuilder().append("com.sap.aii.ib.gui.transport.rb_transport.").append("TOOLTIP_TRANSPORT").toString(), new Object[0]);
}
