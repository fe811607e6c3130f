/*
 * Names the localized texts of one resource bundle and wraps each one in a BabelMessage whose key
 * is the bundle prefix RB joined to a short key. Each text has a public KEY_ string constant
 * holding the short key. Texts with no arguments are built once, when the class initializes, as
 * shared static fields with an empty argument array. Texts that take arguments are static methods
 * that build a new message on every call, so callers can pass different values each time. Nothing
 * here resolves or formats the text itself.
 */
package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Holds only static members and is used through its fields and methods, for example
 * RB_acl.BUTTON_APPLY or RB_acl.ACE_ROLE_ERROR(name), never through an instance.
 */
public class RB_acl {

  /**
   * Ends with a dot so that plain concatenation gives a dotted full key, for example RB +
   * "ACL_ERROR" yields "com.sap.aii.ib.gui.auth.acl.rb_acl.ACL_ERROR". Renaming or dropping the
   * trailing dot changes every key below at once.
   */
  public static final String RB = "com.sap.aii.ib.gui.auth.acl.rb_acl.";
  /**
   * Each KEY_ constant is the short key alone, without the prefix, for callers that need to
   * combine it or compare against it themselves. Its value matches the name after KEY_, and a
   * field initializer must appear after the KEY_ it uses.
   */
  public static final String KEY_ACE_GROUP_ERROR = "ACE_GROUP_ERROR";
  /**
   * Built once at class initialization with a zero-length argument array, so every reader of this
   * field gets the same instance.
   */
  public static final BabelMessage ACE_GROUP_ERROR = new BabelMessage(RB + KEY_ACE_GROUP_ERROR, new Object[0]);

  /**
   * The suppression only silences a documentation inspection and has no effect on what the method
   * returns.
   */
  @SuppressWarnings( { "JavaDoc" })
  public static final BabelMessage ACE_ROLE_ERROR(Object par) {
    return new BabelMessage(RB + KEY_ACE_ROLE_ERROR, new Object[] {par});
  }

  /**
   * Placed after the method that uses it; moving it is harmless, but a field initializer that used
   * it would need it declared above.
   */
  public static final String KEY_ACE_ROLE_ERROR = "ACE_ROLE_ERROR";

  @SuppressWarnings( { "JavaDoc" })
  public static final BabelMessage ACL_DUPLICATE_PRINCIPAL(Object par, Object par1) {
    return new BabelMessage(RB + KEY_ACL_DUPLICATE_PRINCIPAL, new Object[] {par, par1});
  }

  /**
   * Used by the two-argument method above; like every KEY_ here it is a compile-time constant, so
   * other classes that read it get the value copied in when they compile.
   */
  public static final String KEY_ACL_DUPLICATE_PRINCIPAL = "ACL_DUPLICATE_PRINCIPAL";
  public static final String KEY_ACE_USER_ERROR = "ACE_USER_ERROR";
  public static final BabelMessage ACE_USER_ERROR = new BabelMessage(RB + KEY_ACE_USER_ERROR, new Object[0]);

  /**
   * The full key here is RB followed by ACL_ERROR, and the message carries no arguments, like
   * every field-style message in this class.
   */
  public static final String KEY_ACL_ERROR = "ACL_ERROR";
  public static final BabelMessage ACL_ERROR = new BabelMessage(RB + KEY_ACL_ERROR, new Object[0]);

  public static final String KEY_BUTTON_APPLY = "BUTTON_APPLY";
  public static final BabelMessage BUTTON_APPLY = new BabelMessage(RB + KEY_BUTTON_APPLY, new Object[0]);

  public static final String KEY_BUTTON_APPLY_TOOLTIP = "BUTTON_APPLY_TOOLTIP";
  public static final BabelMessage BUTTON_APPLY_TOOLTIP = new BabelMessage(RB + KEY_BUTTON_APPLY_TOOLTIP, new Object[0]);

  public static final String KEY_BUTTON_OPEN = "BUTTON_OPEN";
  public static final BabelMessage BUTTON_OPEN = new BabelMessage(RB + KEY_BUTTON_OPEN, new Object[0]);

  public static final String KEY_BUTTON_PROPAGATE = "BUTTON_PROPAGATE";
  public static final BabelMessage BUTTON_PROPAGATE = new BabelMessage(RB + KEY_BUTTON_PROPAGATE, new Object[0]);

  /**
   * This key and CANNOT_COPY_INVALID_ACLS below differ only by the INVALID_ part, so each must
   * keep its own bundle entry or lookups for one will miss.
   */
  public static final String KEY_CANNOT_COPY_ACLS = "CANNOT_COPY_ACLS";
  public static final BabelMessage CANNOT_COPY_ACLS = new BabelMessage(RB + KEY_CANNOT_COPY_ACLS, new Object[0]);

  public static final String KEY_CANNOT_COPY_INVALID_ACLS = "CANNOT_COPY_INVALID_ACLS";
  public static final BabelMessage CANNOT_COPY_INVALID_ACLS = new BabelMessage(RB + KEY_CANNOT_COPY_INVALID_ACLS, new Object[0]);

  /**
   * The four COL_INHERITEDFROM_ keys share a prefix and differ only in their last word, which is
   * all that tells their full keys apart.
   */
  public static final String KEY_COL_INHERITEDFROM_FOLDER = "COL_INHERITEDFROM_FOLDER";
  public static final BabelMessage COL_INHERITEDFROM_FOLDER = new BabelMessage(RB + KEY_COL_INHERITEDFROM_FOLDER, new Object[0]);

  public static final String KEY_COL_INHERITEDFROM_NAMESPACE = "COL_INHERITEDFROM_NAMESPACE";
  public static final BabelMessage COL_INHERITEDFROM_NAMESPACE = new BabelMessage(RB + KEY_COL_INHERITEDFROM_NAMESPACE, new Object[0]);

  public static final String KEY_COL_INHERITEDFROM_SWCV = "COL_INHERITEDFROM_SWCV";
  public static final BabelMessage COL_INHERITEDFROM_SWCV = new BabelMessage(RB + KEY_COL_INHERITEDFROM_SWCV, new Object[0]);

  public static final String KEY_COL_INHERITEDFROM_VIRTUAL_ROOT = "COL_INHERITEDFROM_VIRTUAL_ROOT";
  public static final BabelMessage COL_INHERITEDFROM_VIRTUAL_ROOT = new BabelMessage(RB + KEY_COL_INHERITEDFROM_VIRTUAL_ROOT, new Object[0]);

  /**
   * Several texts come in pairs where a second key adds _DESC, such as EDIT_ACLS and
   * EDIT_ACLS_DESC; each half of a pair is a separate key with its own entry.
   */
  public static final String KEY_EDIT_ACLS = "EDIT_ACLS";
  public static final BabelMessage EDIT_ACLS = new BabelMessage(RB + KEY_EDIT_ACLS, new Object[0]);

  public static final String KEY_EDIT_ACLS_DESC = "EDIT_ACLS_DESC";
  public static final BabelMessage EDIT_ACLS_DESC = new BabelMessage(RB + KEY_EDIT_ACLS_DESC, new Object[0]);

  public static final String KEY_EDIT_ROOT_ACL = "EDIT_ROOT_ACL";
  public static final BabelMessage EDIT_ROOT_ACL = new BabelMessage(RB + KEY_EDIT_ROOT_ACL, new Object[0]);

  public static final String KEY_EDIT_ROOT_ACL_DESC = "EDIT_ROOT_ACL_DESC";
  public static final BabelMessage EDIT_ROOT_ACL_DESC = new BabelMessage(RB + KEY_EDIT_ROOT_ACL_DESC, new Object[0]);

  /**
   * ENTRIES_INHERITED and ENTRIES_LOCAL are independent messages built the same way; nothing here
   * links one to the other.
   */
  public static final String KEY_ENTRIES_INHERITED = "ENTRIES_INHERITED";
  public static final BabelMessage ENTRIES_INHERITED = new BabelMessage(RB + KEY_ENTRIES_INHERITED, new Object[0]);

  public static final String KEY_ENTRIES_LOCAL = "ENTRIES_LOCAL";
  public static final BabelMessage ENTRIES_LOCAL = new BabelMessage(RB + KEY_ENTRIES_LOCAL, new Object[0]);

  public static final String KEY_ERROR_GETTING_ACL = "ERROR_GETTING_ACL";
  public static final BabelMessage ERROR_GETTING_ACL = new BabelMessage(RB + KEY_ERROR_GETTING_ACL, new Object[0]);

  public static final String KEY_GROUP = "GROUP";
  public static final BabelMessage GROUP = new BabelMessage(RB + KEY_GROUP, new Object[0]);

  /**
   * The HEADER_ keys form a group by prefix only; their order in this class has no effect on the
   * keys they produce.
   */
  public static final String KEY_HEADER_INHERITED_FROM = "HEADER_INHERITED_FROM";
  public static final BabelMessage HEADER_INHERITED_FROM = new BabelMessage(RB + KEY_HEADER_INHERITED_FROM, new Object[0]);

  public static final String KEY_HEADER_NAME = "HEADER_NAME";
  public static final BabelMessage HEADER_NAME = new BabelMessage(RB + KEY_HEADER_NAME, new Object[0]);

  public static final String KEY_HEADER_NAMESPACE = "HEADER_NAMESPACE";
  public static final BabelMessage HEADER_NAMESPACE = new BabelMessage(RB + KEY_HEADER_NAMESPACE, new Object[0]);

  public static final String KEY_HEADER_PERMISSION = "HEADER_PERMISSION";
  public static final BabelMessage HEADER_PERMISSION = new BabelMessage(RB + KEY_HEADER_PERMISSION, new Object[0]);

  public static final String KEY_HEADER_SWCV = "HEADER_SWCV";
  public static final BabelMessage HEADER_SWCV = new BabelMessage(RB + KEY_HEADER_SWCV, new Object[0]);

  public static final String KEY_HEADER_TYPE = "HEADER_TYPE";
  public static final BabelMessage HEADER_TYPE = new BabelMessage(RB + KEY_HEADER_TYPE, new Object[0]);

  /**
   * INHERIT and INHERIT_ALL, each with a _DESC partner, make four separate keys; a shared
   * beginning does not make one message depend on another.
   */
  public static final String KEY_INHERIT = "INHERIT";
  public static final BabelMessage INHERIT = new BabelMessage(RB + KEY_INHERIT, new Object[0]);

  public static final String KEY_INHERIT_ALL = "INHERIT_ALL";
  public static final BabelMessage INHERIT_ALL = new BabelMessage(RB + KEY_INHERIT_ALL, new Object[0]);

  public static final String KEY_INHERIT_ALL_DESC = "INHERIT_ALL_DESC";
  public static final BabelMessage INHERIT_ALL_DESC = new BabelMessage(RB + KEY_INHERIT_ALL_DESC, new Object[0]);

  public static final String KEY_INHERIT_DESC = "INHERIT_DESC";
  public static final BabelMessage INHERIT_DESC = new BabelMessage(RB + KEY_INHERIT_DESC, new Object[0]);

  public static final String KEY_INITIALIZATION = "INITIALIZATION";
  public static final BabelMessage INITIALIZATION = new BabelMessage(RB + KEY_INITIALIZATION, new Object[0]);

  public static final String KEY_INSERT = "INSERT";
  public static final BabelMessage INSERT = new BabelMessage(RB + KEY_INSERT, new Object[0]);

  public static final String KEY_INSERT_DESC = "INSERT_DESC";
  public static final BabelMessage INSERT_DESC = new BabelMessage(RB + KEY_INSERT_DESC, new Object[0]);

  /**
   * The LABEL_ keys below are mostly static fields, but LABEL_ROLES is a method because it takes
   * an argument.
   */
  public static final String KEY_LABEL_ACL_DISABLED = "LABEL_ACL_DISABLED";
  public static final BabelMessage LABEL_ACL_DISABLED = new BabelMessage(RB + KEY_LABEL_ACL_DISABLED, new Object[0]);

  public static final String KEY_LABEL_COPY = "LABEL_COPY";
  public static final BabelMessage LABEL_COPY = new BabelMessage(RB + KEY_LABEL_COPY, new Object[0]);

  public static final String KEY_LABEL_DELETE = "LABEL_DELETE";
  public static final BabelMessage LABEL_DELETE = new BabelMessage(RB + KEY_LABEL_DELETE, new Object[0]);

  public static final String KEY_LABEL_INHERIT_CHECKBOX = "LABEL_INHERIT_CHECKBOX";
  public static final BabelMessage LABEL_INHERIT_CHECKBOX = new BabelMessage(RB + KEY_LABEL_INHERIT_CHECKBOX, new Object[0]);

  public static final String KEY_LABEL_PERMISSIONS = "LABEL_PERMISSIONS";
  public static final BabelMessage LABEL_PERMISSIONS = new BabelMessage(RB + KEY_LABEL_PERMISSIONS, new Object[0]);

  public static final String KEY_LABEL_PROPAGATE_PROGRESSBAR = "LABEL_PROPAGATE_PROGRESSBAR";
  public static final BabelMessage LABEL_PROPAGATE_PROGRESSBAR = new BabelMessage(RB + KEY_LABEL_PROPAGATE_PROGRESSBAR, new Object[0]);

  /**
   * Builds a new one-argument message on each call, unlike the LABEL_ fields around it, which are
   * shared instances.
   */
  public static final BabelMessage LABEL_ROLES(Object par) {
    return new BabelMessage(RB + KEY_LABEL_ROLES, new Object[] {par});
  }

  /**
   * Declared right after the method that reads it, in the same way as KEY_ACE_ROLE_ERROR earlier.
   */
  public static final String KEY_LABEL_ROLES = "LABEL_ROLES";
  public static final String KEY_LABEL_SEARCH = "LABEL_SEARCH";
  public static final BabelMessage LABEL_SEARCH = new BabelMessage(RB + KEY_LABEL_SEARCH, new Object[0]);

  public static final String KEY_LABEL_TYPES = "LABEL_TYPES";
  public static final BabelMessage LABEL_TYPES = new BabelMessage(RB + KEY_LABEL_TYPES, new Object[0]);

  public static final String KEY_LABEL_WRITE = "LABEL_WRITE";
  public static final BabelMessage LABEL_WRITE = new BabelMessage(RB + KEY_LABEL_WRITE, new Object[0]);

  public static final String KEY_MSG_INVALID_PARAMETERS = "MSG_INVALID_PARAMETERS";
  public static final BabelMessage MSG_INVALID_PARAMETERS = new BabelMessage(RB + KEY_MSG_INVALID_PARAMETERS, new Object[0]);

  /**
   * Takes two arguments, stored in the order par, par1, as ACL_DUPLICATE_PRINCIPAL does.
   */
  public static final BabelMessage MSG_REMOVED_ENTRIES(Object par, Object par1) {
    return new BabelMessage(RB + KEY_MSG_REMOVED_ENTRIES, new Object[] {par, par1});
  }

  /**
   * Used by MSG_REMOVED_ENTRIES above; the MSG_SEARCH_ keys that follow are plain fields with no
   * arguments.
   */
  public static final String KEY_MSG_REMOVED_ENTRIES = "MSG_REMOVED_ENTRIES";
  public static final String KEY_MSG_SEARCH_ALL = "MSG_SEARCH_ALL";
  public static final BabelMessage MSG_SEARCH_ALL = new BabelMessage(RB + KEY_MSG_SEARCH_ALL, new Object[0]);

  public static final String KEY_MSG_SEARCH_ENTER_VALUE = "MSG_SEARCH_ENTER_VALUE";
  public static final BabelMessage MSG_SEARCH_ENTER_VALUE = new BabelMessage(RB + KEY_MSG_SEARCH_ENTER_VALUE, new Object[0]);

  public static final String KEY_MSG_SEARCH_NO_RESULT = "MSG_SEARCH_NO_RESULT";
  public static final BabelMessage MSG_SEARCH_NO_RESULT = new BabelMessage(RB + KEY_MSG_SEARCH_NO_RESULT, new Object[0]);

  public static final String KEY_MSG_SEARCH_PROGRESS = "MSG_SEARCH_PROGRESS";
  public static final BabelMessage MSG_SEARCH_PROGRESS = new BabelMessage(RB + KEY_MSG_SEARCH_PROGRESS, new Object[0]);

  /**
   * The full key is RB + "NAMESPACE_DELETE", which is
   * "com.sap.aii.ib.gui.auth.acl.rb_acl.NAMESPACE_DELETE".
   */
  public static final String KEY_NAMESPACE_DELETE = "NAMESPACE_DELETE";
  public static final BabelMessage NAMESPACE_DELETE = new BabelMessage(RB + KEY_NAMESPACE_DELETE, new Object[0]);

  public static final String KEY_PROPAGATE = "PROPAGATE";
  public static final BabelMessage PROPAGATE = new BabelMessage(RB + KEY_PROPAGATE, new Object[0]);

  public static final String KEY_PROPAGATE_DESC = "PROPAGATE_DESC";
  public static final BabelMessage PROPAGATE_DESC = new BabelMessage(RB + KEY_PROPAGATE_DESC, new Object[0]);

  public static final String KEY_PROPAGATE_ON_SUBFOLDERS = "PROPAGATE_ON_SUBFOLDERS";
  public static final BabelMessage PROPAGATE_ON_SUBFOLDERS = new BabelMessage(RB + KEY_PROPAGATE_ON_SUBFOLDERS, new Object[0]);

  /**
   * The QUESTION_ keys are three separate argument-free messages; any text they show comes
   * entirely from the bundle entry.
   */
  public static final String KEY_QUESTION_DELETE_ACL = "QUESTION_DELETE_ACL";
  public static final BabelMessage QUESTION_DELETE_ACL = new BabelMessage(RB + KEY_QUESTION_DELETE_ACL, new Object[0]);

  public static final String KEY_QUESTION_NEW_ACL = "QUESTION_NEW_ACL";
  public static final BabelMessage QUESTION_NEW_ACL = new BabelMessage(RB + KEY_QUESTION_NEW_ACL, new Object[0]);

  public static final String KEY_QUESTION_PROPAGATE_ACL = "QUESTION_PROPAGATE_ACL";
  public static final BabelMessage QUESTION_PROPAGATE_ACL = new BabelMessage(RB + KEY_QUESTION_PROPAGATE_ACL, new Object[0]);

  /**
   * REMOVE, REMOVE_ALL and their _DESC partners repeat the pattern used for INHERIT above: four
   * keys, each with its own shared instance.
   */
  public static final String KEY_REMOVE = "REMOVE";
  public static final BabelMessage REMOVE = new BabelMessage(RB + KEY_REMOVE, new Object[0]);

  public static final String KEY_REMOVE_ALL = "REMOVE_ALL";
  public static final BabelMessage REMOVE_ALL = new BabelMessage(RB + KEY_REMOVE_ALL, new Object[0]);

  public static final String KEY_REMOVE_ALL_DESC = "REMOVE_ALL_DESC";
  public static final BabelMessage REMOVE_ALL_DESC = new BabelMessage(RB + KEY_REMOVE_ALL_DESC, new Object[0]);

  public static final String KEY_REMOVE_DESC = "REMOVE_DESC";
  public static final BabelMessage REMOVE_DESC = new BabelMessage(RB + KEY_REMOVE_DESC, new Object[0]);

  public static final String KEY_ROLE = "ROLE";
  public static final BabelMessage ROLE = new BabelMessage(RB + KEY_ROLE, new Object[0]);

  public static final String KEY_SAVE = "SAVE";
  public static final BabelMessage SAVE = new BabelMessage(RB + KEY_SAVE, new Object[0]);

  /**
   * Like every field-style message, this one is created during class initialization, so the first
   * touch of any member of RB_acl creates all such instances together.
   */
  public static final String KEY_SHOW_MAINT_ACL = "SHOW_MAINT_ACL";
  public static final BabelMessage SHOW_MAINT_ACL = new BabelMessage(RB + KEY_SHOW_MAINT_ACL, new Object[0]);

  public static final String KEY_SWCV_DELETED = "SWCV_DELETED";
  public static final BabelMessage SWCV_DELETED = new BabelMessage(RB + KEY_SWCV_DELETED, new Object[0]);

  /**
   * The constant's value repeats the part of its name after KEY_, which gives the key
   * TABLE_ACL_KEY; only that string value, not the field name, reaches the bundle.
   */
  public static final String KEY_TABLE_ACL_KEY = "TABLE_ACL_KEY";
  public static final BabelMessage TABLE_ACL_KEY = new BabelMessage(RB + KEY_TABLE_ACL_KEY, new Object[0]);

  public static final String KEY_TITLE_ACTIONS = "TITLE_ACTIONS";
  public static final BabelMessage TITLE_ACTIONS = new BabelMessage(RB + KEY_TITLE_ACTIONS, new Object[0]);

  public static final String KEY_TITLE_DELETE_ACL = "TITLE_DELETE_ACL";
  public static final BabelMessage TITLE_DELETE_ACL = new BabelMessage(RB + KEY_TITLE_DELETE_ACL, new Object[0]);

  public static final String KEY_TITLE_DESCRIPTION = "TITLE_DESCRIPTION";
  public static final BabelMessage TITLE_DESCRIPTION = new BabelMessage(RB + KEY_TITLE_DESCRIPTION, new Object[0]);

  public static final String KEY_TITLE_DIALOG = "TITLE_DIALOG";
  public static final BabelMessage TITLE_DIALOG = new BabelMessage(RB + KEY_TITLE_DIALOG, new Object[0]);

  /**
   * The TITLE_ keys from here to TITLE_TYPE_USER_F4_HELP are all argument-free shared instances
   * built the same way.
   */
  public static final String KEY_TITLE_ENTER_SEARCH = "TITLE_ENTER_SEARCH";
  public static final BabelMessage TITLE_ENTER_SEARCH = new BabelMessage(RB + KEY_TITLE_ENTER_SEARCH, new Object[0]);

  public static final String KEY_TITLE_INHERIT_COPY_ACL = "TITLE_INHERIT_COPY_ACL";
  public static final BabelMessage TITLE_INHERIT_COPY_ACL = new BabelMessage(RB + KEY_TITLE_INHERIT_COPY_ACL, new Object[0]);

  public static final String KEY_TITLE_INHERIT_F4 = "TITLE_INHERIT_F4";
  public static final BabelMessage TITLE_INHERIT_F4 = new BabelMessage(RB + KEY_TITLE_INHERIT_F4, new Object[0]);

  /**
   * The F4_HELP titles differ only in their middle words, so a typo in any one string would
   * silently point that message at a key that may have no entry.
   */
  public static final String KEY_TITLE_PERMISSION_F4_HELP = "TITLE_PERMISSION_F4_HELP";
  public static final BabelMessage TITLE_PERMISSION_F4_HELP = new BabelMessage(RB + KEY_TITLE_PERMISSION_F4_HELP, new Object[0]);

  public static final String KEY_TITLE_PROPAGATE_ACL = "TITLE_PROPAGATE_ACL";
  public static final BabelMessage TITLE_PROPAGATE_ACL = new BabelMessage(RB + KEY_TITLE_PROPAGATE_ACL, new Object[0]);

  public static final String KEY_TITLE_SELECTION = "TITLE_SELECTION";
  public static final BabelMessage TITLE_SELECTION = new BabelMessage(RB + KEY_TITLE_SELECTION, new Object[0]);

  public static final String KEY_TITLE_TABLE_PANEL = "TITLE_TABLE_PANEL";
  public static final BabelMessage TITLE_TABLE_PANEL = new BabelMessage(RB + KEY_TITLE_TABLE_PANEL, new Object[0]);

  /**
   * The three TITLE_TYPE_ keys vary only in GROUP, ROLE or USER; each needs its own bundle entry.
   */
  public static final String KEY_TITLE_TYPE_GROUP_F4_HELP = "TITLE_TYPE_GROUP_F4_HELP";
  public static final BabelMessage TITLE_TYPE_GROUP_F4_HELP = new BabelMessage(RB + KEY_TITLE_TYPE_GROUP_F4_HELP, new Object[0]);

  public static final String KEY_TITLE_TYPE_ROLE_F4_HELP = "TITLE_TYPE_ROLE_F4_HELP";
  public static final BabelMessage TITLE_TYPE_ROLE_F4_HELP = new BabelMessage(RB + KEY_TITLE_TYPE_ROLE_F4_HELP, new Object[0]);

  public static final String KEY_TITLE_TYPE_USER_F4_HELP = "TITLE_TYPE_USER_F4_HELP";
  public static final BabelMessage TITLE_TYPE_USER_F4_HELP = new BabelMessage(RB + KEY_TITLE_TYPE_USER_F4_HELP, new Object[0]);

  /**
   * The message is built from the same concatenation as the rest, giving RB followed by
   * TOOLTIP_TYPE_FILTER.
   */
  public static final String KEY_TOOLTIP_TYPE_FILTER = "TOOLTIP_TYPE_FILTER";
  public static final BabelMessage TOOLTIP_TYPE_FILTER = new BabelMessage(RB + KEY_TOOLTIP_TYPE_FILTER, new Object[0]);

  public static final String KEY_UPDATE_DATA = "UPDATE_DATA";
  public static final BabelMessage UPDATE_DATA = new BabelMessage(RB + KEY_UPDATE_DATA, new Object[0]);

  /**
   * The last key-and-message pair; a new text is added by declaring a KEY_ constant and then
   * either a field initialized after it or a method that takes the arguments.
   */
  public static final String KEY_USER = "USER";
  public static final BabelMessage USER = new BabelMessage(RB + KEY_USER, new Object[0]);

}
