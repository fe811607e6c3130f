/*
 * Provides message keys for command texts as static members, each paired with a BabelMessage built
 * from that key. Every entry is a pair: a KEY_ String holding the bare key, and a member of the
 * same name whose BabelMessage key is RB followed by that same bare key. Entries with no
 * placeholder values are static fields, created once during class initialization and shared by all
 * readers. Entries that take values are static methods; each call builds a new BabelMessage whose
 * argument array holds the parameters in declaration order. Nothing here changes after
 * initialization, and no call order is needed beyond Java's own class loading.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Keys and messages of the command resource bundle.
 */

public class RB_commands
{
    /**
      * The resource bundle name (as a string)
     */
    public static final String RB="com.sap.aii.ib.gui.operations.rb_commands.";

    /**
     * Some names corresponding to a resource bundle
     */
    public static final String KEY_BUTTON_CANCEL = "BUTTON_CANCEL";
    /**
     * The full key is RB joined to the bare key, and RB already ends with a dot, so this instance
     * carries "com.sap.aii.ib.gui.operations.rb_commands.BUTTON_CANCEL", while KEY_BUTTON_CANCEL
     * above holds only "BUTTON_CANCEL". The empty Object[0] builds the message with no arguments.
     * Nothing derives the message from its KEY_ field: the same literal is typed twice. Renaming
     * an entry therefore means editing both lines, or the KEY_ string and the message key drift
     * apart.
     */
    public static final BabelMessage BUTTON_CANCEL = new BabelMessage(RB + "BUTTON_CANCEL", new Object[0]);
    /**
     * Every KEY_ field, like RB, is a static final String set from a literal, so it is a
     * compile-time constant. The Java compiler copies its text into any class that reads it. After
     * changing one, recompile those readers, or they keep the old text. RB + "..." is also a
     * constant expression, folded at compile time, so RB's position in the class does not affect
     * these initializers.
     */
    public static final String KEY_BUTTON_CTS_TP = "BUTTON_CTS_TP";
    /**
     * Each argument-free message is created once, in textual order, during class initialization.
     * Every reader of BUTTON_CTS_TP gets the same object. If a BabelMessage constructor threw
     * here, class initialization would fail with ExceptionInInitializerError, and every later use
     * of RB_commands would fail too, including the plain KEY_ strings read at run time.
     */
    public static final BabelMessage BUTTON_CTS_TP = new BabelMessage(RB + "BUTTON_CTS_TP", new Object[0]);
    public static final String KEY_BUTTON_DELETE = "BUTTON_DELETE";
    public static final BabelMessage BUTTON_DELETE = new BabelMessage(RB + "BUTTON_DELETE", new Object[0]);
    public static final String KEY_BUTTON_IGNORE = "BUTTON_IGNORE";
    /**
     * BUTTON_IGNORE is a separate key from IGNORE further down. Their full keys differ
     * ("...rb_commands.BUTTON_IGNORE" versus "...rb_commands.IGNORE"), so editing one entry leaves
     * the other unchanged.
     */
    public static final BabelMessage BUTTON_IGNORE = new BabelMessage(RB + "BUTTON_IGNORE", new Object[0]);
    public static final String KEY_BUTTON_OK = "BUTTON_OK";
    /**
     * BUTTON_OK follows the same pattern as its neighbours: a fixed key with no arguments, read as
     * a field without parentheses.
     */
    public static final BabelMessage BUTTON_OK = new BabelMessage(RB + "BUTTON_OK", new Object[0]);
    public static final String KEY_BUTTON_OVERTAKE = "BUTTON_OVERTAKE";
    public static final BabelMessage BUTTON_OVERTAKE = new BabelMessage(RB + "BUTTON_OVERTAKE", new Object[0]);
    public static final String KEY_BUTTON_RESOLVE_CONFLICTS = "BUTTON_RESOLVE_CONFLICTS";
    /**
     * Entry names and key texts match character for character, underscores included. Here both are
     * "BUTTON_RESOLVE_CONFLICTS".
     */
    public static final BabelMessage BUTTON_RESOLVE_CONFLICTS = new BabelMessage(RB + "BUTTON_RESOLVE_CONFLICTS", new Object[0]);
    public static final String KEY_BUTTON_REVERT = "BUTTON_REVERT";
    public static final BabelMessage BUTTON_REVERT = new BabelMessage(RB + "BUTTON_REVERT", new Object[0]);
    public static final String KEY_BUTTON_SAVE_SUBMIT = "BUTTON_SAVE_SUBMIT";
    public static final BabelMessage BUTTON_SAVE_SUBMIT = new BabelMessage(RB + "BUTTON_SAVE_SUBMIT", new Object[0]);
    public static final String KEY_BUTTON_SELECT_ACTIVE_VERSIONS = "BUTTON_SELECT_ACTIVE_VERSIONS";
    /**
     * BUTTON_SELECT_ACTIVE_VERSIONS and BUTTON_SELECT_COLLIDING_VERSIONS are two independent
     * fields. Nothing in this class groups them or picks one over the other; that choice belongs
     * to whoever reads them.
     */
    public static final BabelMessage BUTTON_SELECT_ACTIVE_VERSIONS = new BabelMessage(RB + "BUTTON_SELECT_ACTIVE_VERSIONS", new Object[0]);
    public static final String KEY_BUTTON_SELECT_COLLIDING_VERSIONS = "BUTTON_SELECT_COLLIDING_VERSIONS";
    public static final BabelMessage BUTTON_SELECT_COLLIDING_VERSIONS = new BabelMessage(RB + "BUTTON_SELECT_COLLIDING_VERSIONS", new Object[0]);
    public static final String KEY_BUTTON_SKIP = "BUTTON_SKIP";
    public static final BabelMessage BUTTON_SKIP = new BabelMessage(RB + "BUTTON_SKIP", new Object[0]);
    public static final String KEY_BUTTON_TAKEOVER = "BUTTON_TAKEOVER";
    public static final BabelMessage BUTTON_TAKEOVER = new BabelMessage(RB + "BUTTON_TAKEOVER", new Object[0]);
    public static final String KEY_BUTTON_TRANSPORT = "BUTTON_TRANSPORT";
    public static final BabelMessage BUTTON_TRANSPORT = new BabelMessage(RB + "BUTTON_TRANSPORT", new Object[0]);
    /**
     * CANCEL_BUTTON and BUTTON_CANCEL (first entry) are distinct keys with distinct full keys, so
     * they are separate entries, each with its own shared instance.
     */
    public static final String KEY_CANCEL_BUTTON = "CANCEL_BUTTON";
    public static final BabelMessage CANCEL_BUTTON = new BabelMessage(RB + "CANCEL_BUTTON", new Object[0]);
    public static final String KEY_CL_DESC = "CL_DESC";
    /**
     * CL_DESC, CL_NAME and CL_STD_NAME are three argument-free fields whose keys share the CL_
     * prefix. The prefix is only part of the key text; no code treats these entries as a group.
     */
    public static final BabelMessage CL_DESC = new BabelMessage(RB + "CL_DESC", new Object[0]);
    public static final String KEY_CL_NAME = "CL_NAME";
    public static final BabelMessage CL_NAME = new BabelMessage(RB + "CL_NAME", new Object[0]);
    public static final String KEY_CL_STD_NAME = "CL_STD_NAME";
    public static final BabelMessage CL_STD_NAME = new BabelMessage(RB + "CL_STD_NAME", new Object[0]);
    public static final String KEY_CREATE_NAMESPACE = "CREATE_NAMESPACE";
    public static final BabelMessage CREATE_NAMESPACE = new BabelMessage(RB + "CREATE_NAMESPACE", new Object[0]);
    public static final String KEY_CTS_CL_EMPTY = "CTS_CL_EMPTY";
    /**
     * CTS_CL_EMPTY, CTS_CL_INFO and CTS_CL_MSG take no values. Any text they resolve to is fixed
     * by the key alone, since their argument arrays are empty.
     */
    public static final BabelMessage CTS_CL_EMPTY = new BabelMessage(RB + "CTS_CL_EMPTY", new Object[0]);
    public static final String KEY_CTS_CL_INFO = "CTS_CL_INFO";
    public static final BabelMessage CTS_CL_INFO = new BabelMessage(RB + "CTS_CL_INFO", new Object[0]);
    public static final String KEY_CTS_CL_MSG = "CTS_CL_MSG";
    public static final BabelMessage CTS_CL_MSG = new BabelMessage(RB + "CTS_CL_MSG", new Object[0]);
    public static final String KEY_D_CMD_CHANGELIST_DELETE = "D_CMD_CHANGELIST_DELETE";
    /**
     * Most D_CMD_ entries have a T_CMD_ partner with the same suffix further down. Both kinds are
     * plain fields. The pairing exists only in the names; this class never links one to the other.
     */
    public static final BabelMessage D_CMD_CHANGELIST_DELETE = new BabelMessage(RB + "D_CMD_CHANGELIST_DELETE", new Object[0]);
    public static final String KEY_D_CMD_CHANGELIST_OVERTAKE = "D_CMD_CHANGELIST_OVERTAKE";
    public static final BabelMessage D_CMD_CHANGELIST_OVERTAKE = new BabelMessage(RB + "D_CMD_CHANGELIST_OVERTAKE", new Object[0]);
    public static final String KEY_D_CMD_CHANGELIST_OVERTAKE_SUBMIT = "D_CMD_CHANGELIST_OVERTAKE_SUBMIT";
    public static final BabelMessage D_CMD_CHANGELIST_OVERTAKE_SUBMIT = new BabelMessage(RB + "D_CMD_CHANGELIST_OVERTAKE_SUBMIT", new Object[0]);
    public static final String KEY_D_CMD_CHANGELIST_REVERT = "D_CMD_CHANGELIST_REVERT";
    public static final BabelMessage D_CMD_CHANGELIST_REVERT = new BabelMessage(RB + "D_CMD_CHANGELIST_REVERT", new Object[0]);
    public static final String KEY_D_CMD_CHANGELIST_SUBMIT = "D_CMD_CHANGELIST_SUBMIT";
    public static final BabelMessage D_CMD_CHANGELIST_SUBMIT = new BabelMessage(RB + "D_CMD_CHANGELIST_SUBMIT", new Object[0]);
    public static final String KEY_D_CMD_CHANGELIST_TRANSPORT = "D_CMD_CHANGELIST_TRANSPORT";
    public static final BabelMessage D_CMD_CHANGELIST_TRANSPORT = new BabelMessage(RB + "D_CMD_CHANGELIST_TRANSPORT", new Object[0]);
    public static final String KEY_D_CMD_CLEARAMDCACHE = "D_CMD_CLEARAMDCACHE";
    /**
     * D_CMD_CLEARAMDCACHE is built like the other argument-free entries. Its key text is exactly
     * "D_CMD_CLEARAMDCACHE", with no separators inside CLEARAMDCACHE.
     */
    public static final BabelMessage D_CMD_CLEARAMDCACHE = new BabelMessage(RB + "D_CMD_CLEARAMDCACHE", new Object[0]);
    public static final String KEY_D_CMD_CMS_CL_TRANSPORT = "D_CMD_CMS_CL_TRANSPORT";
    /**
     * The three D_CMD_CMS_ entries (CL, PL, TP) and the three D_CMD_CTS_ entries that follow are
     * six independent fields. They differ only in key text.
     */
    public static final BabelMessage D_CMD_CMS_CL_TRANSPORT = new BabelMessage(RB + "D_CMD_CMS_CL_TRANSPORT", new Object[0]);
    public static final String KEY_D_CMD_CMS_PL_TRANSPORT = "D_CMD_CMS_PL_TRANSPORT";
    public static final BabelMessage D_CMD_CMS_PL_TRANSPORT = new BabelMessage(RB + "D_CMD_CMS_PL_TRANSPORT", new Object[0]);
    public static final String KEY_D_CMD_CMS_TP_TRANSPORT = "D_CMD_CMS_TP_TRANSPORT";
    public static final BabelMessage D_CMD_CMS_TP_TRANSPORT = new BabelMessage(RB + "D_CMD_CMS_TP_TRANSPORT", new Object[0]);
    public static final String KEY_D_CMD_CTS_CL_TRANSPORT = "D_CMD_CTS_CL_TRANSPORT";
    public static final BabelMessage D_CMD_CTS_CL_TRANSPORT = new BabelMessage(RB + "D_CMD_CTS_CL_TRANSPORT", new Object[0]);
    public static final String KEY_D_CMD_CTS_PL_TRANSPORT = "D_CMD_CTS_PL_TRANSPORT";
    public static final BabelMessage D_CMD_CTS_PL_TRANSPORT = new BabelMessage(RB + "D_CMD_CTS_PL_TRANSPORT", new Object[0]);
    public static final String KEY_D_CMD_CTS_TP_TRANSPORT = "D_CMD_CTS_TP_TRANSPORT";
    public static final BabelMessage D_CMD_CTS_TP_TRANSPORT = new BabelMessage(RB + "D_CMD_CTS_TP_TRANSPORT", new Object[0]);
    public static final String KEY_D_CMD_FIND_TP = "D_CMD_FIND_TP";
    public static final BabelMessage D_CMD_FIND_TP = new BabelMessage(RB + "D_CMD_FIND_TP", new Object[0]);
    public static final String KEY_D_CMD_NEWCL = "D_CMD_NEWCL";
    /**
     * D_CMD_NEWCL is an argument-free field. It has a T_CMD_NEWCL partner further down with the
     * same suffix.
     */
    public static final BabelMessage D_CMD_NEWCL = new BabelMessage(RB + "D_CMD_NEWCL", new Object[0]);
    public static final String KEY_D_CMD_OPEN_REL_OBJECT = "D_CMD_OPEN_REL_OBJECT";
    public static final BabelMessage D_CMD_OPEN_REL_OBJECT = new BabelMessage(RB + "D_CMD_OPEN_REL_OBJECT", new Object[0]);
    public static final String KEY_D_CMD_REVERT = "D_CMD_REVERT";
    public static final BabelMessage D_CMD_REVERT = new BabelMessage(RB + "D_CMD_REVERT", new Object[0]);
    public static final String KEY_D_CMD_SKIP_CL_TRANSPORT = "D_CMD_SKIP_CL_TRANSPORT";
    /**
     * D_CMD_SKIP_CL_TRANSPORT and D_CMD_SKIP_TP_TRANSPORT are fixed fields. Their
     * QUESTION_SKIP_TRANSPORT_CL and _TP counterparts further down are methods that take one
     * value.
     */
    public static final BabelMessage D_CMD_SKIP_CL_TRANSPORT = new BabelMessage(RB + "D_CMD_SKIP_CL_TRANSPORT", new Object[0]);
    public static final String KEY_D_CMD_SKIP_TP_TRANSPORT = "D_CMD_SKIP_TP_TRANSPORT";
    public static final BabelMessage D_CMD_SKIP_TP_TRANSPORT = new BabelMessage(RB + "D_CMD_SKIP_TP_TRANSPORT", new Object[0]);
    public static final String KEY_D_CMD_SUBMIT = "D_CMD_SUBMIT";
    public static final BabelMessage D_CMD_SUBMIT = new BabelMessage(RB + "D_CMD_SUBMIT", new Object[0]);
    public static final String KEY_D_CMD_TPLIST_TAKEOVER = "D_CMD_TPLIST_TAKEOVER";
    public static final BabelMessage D_CMD_TPLIST_TAKEOVER = new BabelMessage(RB + "D_CMD_TPLIST_TAKEOVER", new Object[0]);
    public static final String KEY_D_CMD_TPLIST_TRANSPORT = "D_CMD_TPLIST_TRANSPORT";
    public static final BabelMessage D_CMD_TPLIST_TRANSPORT = new BabelMessage(RB + "D_CMD_TPLIST_TRANSPORT", new Object[0]);
    public static final String KEY_D_CMD_TPLIST_TRANSPORTQUES = "D_CMD_TPLIST_TRANSPORTQUES";
    /**
     * This is the first parameterized entry. It is a static method, not a field, though its
     * upper-case name looks like a constant, so callers must write D_CMD_TPLIST_TRANSPORTQUES(x).
     * Each call builds a new BabelMessage with a one-element array {par}. For example, passing "A"
     * gives key RB + "D_CMD_TPLIST_TRANSPORTQUES" with arguments {"A"}. par is stored as given,
     * with no null check here, so null becomes a null element. Unlike most D_CMD_ entries, this
     * one has no T_CMD_ partner.
     */
    public static final BabelMessage D_CMD_TPLIST_TRANSPORTQUES(Object par){return new BabelMessage(RB + "D_CMD_TPLIST_TRANSPORTQUES",new Object[]{par});}
    public static final String KEY_ERROR_DIALOG = "ERROR_DIALOG";
    public static final BabelMessage ERROR_DIALOG = new BabelMessage(RB + "ERROR_DIALOG", new Object[0]);
    public static final String KEY_IGNORE = "IGNORE";
    /**
     * IGNORE is a bare key distinct from BUTTON_IGNORE. Both are argument-free and built once.
     */
    public static final BabelMessage IGNORE = new BabelMessage(RB + "IGNORE", new Object[0]);
    public static final String KEY_MENU_FOLDER = "MENU_FOLDER";
    public static final BabelMessage MENU_FOLDER = new BabelMessage(RB + "MENU_FOLDER", new Object[0]);
    public static final String KEY_MESSAGE_CHANGELISTREVERTER = "MESSAGE_CHANGELISTREVERTER";
    /**
     * MESSAGE_CHANGELISTREVERTER and MESSAGE_OVERTAKEERROR are fixed fields. Their neighbours
     * MESSAGE_REVERTERROR, MESSAGE_SKIP_TR_ERROR and MESSAGE_SUBMITERROR are methods, so code
     * using this group must check each entry's form.
     */
    public static final BabelMessage MESSAGE_CHANGELISTREVERTER = new BabelMessage(RB + "MESSAGE_CHANGELISTREVERTER", new Object[0]);
    public static final String KEY_MESSAGE_OVERTAKEERROR = "MESSAGE_OVERTAKEERROR";
    public static final BabelMessage MESSAGE_OVERTAKEERROR = new BabelMessage(RB + "MESSAGE_OVERTAKEERROR", new Object[0]);
    public static final String KEY_MESSAGE_REVERTERROR = "MESSAGE_REVERTERROR";
    /**
     * This is a two-argument form. par goes to index 0 and par1 to index 1, so
     * MESSAGE_REVERTERROR(a, b) carries {a, b`}. Swapping the call's arguments swaps their
     * positions in the message. Each call returns a new object, and neither parameter is checked
     * for null here.
     */
    public static final BabelMessage MESSAGE_REVERTERROR(Object par,Object par1){return new BabelMessage(RB + "MESSAGE_REVERTERROR",new Object[]{par,par1});}
    public static final String KEY_MESSAGE_SKIP_TR_ERROR = "MESSAGE_SKIP_TR_ERROR";
    /**
     * MESSAGE_SKIP_TR_ERROR takes a single value, placed at index 0 of a new array on each call.
     */
    public static final BabelMessage MESSAGE_SKIP_TR_ERROR(Object par){return new BabelMessage(RB + "MESSAGE_SKIP_TR_ERROR",new Object[]{par});}
    public static final String KEY_MESSAGE_SUBMITERROR = "MESSAGE_SUBMITERROR";
    /**
     * MESSAGE_SUBMITERROR builds a new one-argument message on each call. Two calls with the same
     * value give two distinct objects, so comparing them with == yields false.
     */
    public static final BabelMessage MESSAGE_SUBMITERROR(Object par){return new BabelMessage(RB + "MESSAGE_SUBMITERROR",new Object[]{par});}
    public static final String KEY_MESSAGE_TRANSPORTERROR = "MESSAGE_TRANSPORTERROR";
    /**
     * MESSAGE_TRANSPORTERROR is a fixed field even though the surrounding error entries are
     * methods. It is read without parentheses and carries no arguments. Turning an entry from one
     * form into the other changes the syntax at every place that uses it.
     */
    public static final BabelMessage MESSAGE_TRANSPORTERROR = new BabelMessage(RB + "MESSAGE_TRANSPORTERROR", new Object[0]);
    public static final String KEY_MSG_ACT_BLOCK1 = "MSG_ACT_BLOCK1";
    /**
     * The MSG_ACT_BLOCK entries (1, 1A, 1B, 2, 2A, 3, 4, 5, 6) are nine separate argument-free
     * fields. The numeric and letter suffixes are only key text; no code here orders, counts or
     * loops over them.
     */
    public static final BabelMessage MSG_ACT_BLOCK1 = new BabelMessage(RB + "MSG_ACT_BLOCK1", new Object[0]);
    public static final String KEY_MSG_ACT_BLOCK1A = "MSG_ACT_BLOCK1A";
    public static final BabelMessage MSG_ACT_BLOCK1A = new BabelMessage(RB + "MSG_ACT_BLOCK1A", new Object[0]);
    public static final String KEY_MSG_ACT_BLOCK1B = "MSG_ACT_BLOCK1B";
    public static final BabelMessage MSG_ACT_BLOCK1B = new BabelMessage(RB + "MSG_ACT_BLOCK1B", new Object[0]);
    public static final String KEY_MSG_ACT_BLOCK2 = "MSG_ACT_BLOCK2";
    public static final BabelMessage MSG_ACT_BLOCK2 = new BabelMessage(RB + "MSG_ACT_BLOCK2", new Object[0]);
    public static final String KEY_MSG_ACT_BLOCK2A = "MSG_ACT_BLOCK2A";
    public static final BabelMessage MSG_ACT_BLOCK2A = new BabelMessage(RB + "MSG_ACT_BLOCK2A", new Object[0]);
    public static final String KEY_MSG_ACT_BLOCK3 = "MSG_ACT_BLOCK3";
    public static final BabelMessage MSG_ACT_BLOCK3 = new BabelMessage(RB + "MSG_ACT_BLOCK3", new Object[0]);
    public static final String KEY_MSG_ACT_BLOCK4 = "MSG_ACT_BLOCK4";
    public static final BabelMessage MSG_ACT_BLOCK4 = new BabelMessage(RB + "MSG_ACT_BLOCK4", new Object[0]);
    public static final String KEY_MSG_ACT_BLOCK5 = "MSG_ACT_BLOCK5";
    public static final BabelMessage MSG_ACT_BLOCK5 = new BabelMessage(RB + "MSG_ACT_BLOCK5", new Object[0]);
    public static final String KEY_MSG_ACT_BLOCK6 = "MSG_ACT_BLOCK6";
    public static final BabelMessage MSG_ACT_BLOCK6 = new BabelMessage(RB + "MSG_ACT_BLOCK6", new Object[0]);
    public static final String KEY_MSG_CANT_MOVE_UNSAVED = "MSG_CANT_MOVE_UNSAVED";
    /**
     * MSG_CANT_MOVE_UNSAVED and MSG_MOVE_UNCOMPLETE are plain fields. The words in their names
     * reach the message only as key text.
     */
    public static final BabelMessage MSG_CANT_MOVE_UNSAVED = new BabelMessage(RB + "MSG_CANT_MOVE_UNSAVED", new Object[0]);
    public static final String KEY_MSG_CLEAR_AMDCACHE = "MSG_CLEAR_AMDCACHE";
    public static final BabelMessage MSG_CLEAR_AMDCACHE = new BabelMessage(RB + "MSG_CLEAR_AMDCACHE", new Object[0]);
    public static final String KEY_MSG_MOVE_UNCOMPLETE = "MSG_MOVE_UNCOMPLETE";
    public static final BabelMessage MSG_MOVE_UNCOMPLETE = new BabelMessage(RB + "MSG_MOVE_UNCOMPLETE", new Object[0]);
    public static final String KEY_MSG_OVERTAKENOTEXIST = "MSG_OVERTAKENOTEXIST";
    public static final BabelMessage MSG_OVERTAKENOTEXIST = new BabelMessage(RB + "MSG_OVERTAKENOTEXIST", new Object[0]);
    public static final String KEY_MSG_REFRESHDISPLAY = "MSG_REFRESHDISPLAY";
    /**
     * MSG_REFRESHDISPLAY is built once and shared, like every argument-free entry.
     */
    public static final BabelMessage MSG_REFRESHDISPLAY = new BabelMessage(RB + "MSG_REFRESHDISPLAY", new Object[0]);
    public static final String KEY_MSG_SUBMIT_CLNAME = "MSG_SUBMIT_CLNAME";
    /**
     * MSG_SUBMIT_CLNAME takes one value. Because the key and the array are fixed by this method,
     * callers control only the single argument object.
     */
    public static final BabelMessage MSG_SUBMIT_CLNAME(Object par){return new BabelMessage(RB + "MSG_SUBMIT_CLNAME",new Object[]{par});}
    public static final String KEY_MSG_THERE_IS_A_VERSION_CONFLICT = "MSG_THERE_IS_A_VERSION_CONFLICT";
    /**
     * MSG_THERE_IS_A_VERSION_CONFLICT has the longest MSG_ key. Its key text still matches the
     * field name exactly.
     */
    public static final BabelMessage MSG_THERE_IS_A_VERSION_CONFLICT = new BabelMessage(RB + "MSG_THERE_IS_A_VERSION_CONFLICT", new Object[0]);
    public static final String KEY_MSG_TP_UNAUTHORIZED = "MSG_TP_UNAUTHORIZED";
    /**
     * MSG_TP_UNAUTHORIZED takes one value, stored at index 0 of a new array on each call.
     */
    public static final BabelMessage MSG_TP_UNAUTHORIZED(Object par){return new BabelMessage(RB + "MSG_TP_UNAUTHORIZED",new Object[]{par});}
    public static final String KEY_MSG_UNSAVED_OBJECTS = "MSG_UNSAVED_OBJECTS";
    public static final BabelMessage MSG_UNSAVED_OBJECTS = new BabelMessage(RB + "MSG_UNSAVED_OBJECTS", new Object[0]);
    public static final String KEY_NOT_ENOUGH_CTSREQUESTS = "NOT_ENOUGH_CTSREQUESTS";
    /**
     * NOT_ENOUGH_CTSREQUESTS and NOT_ENOUGH_CTSREQ_ASS are distinct keys. The second uses the
     * shortened form "CTSREQ_ASS" in both its KEY_ string and its message key, so any code
     * building the key by hand must use that exact text.
     */
    public static final BabelMessage NOT_ENOUGH_CTSREQUESTS = new BabelMessage(RB + "NOT_ENOUGH_CTSREQUESTS", new Object[0]);
    public static final String KEY_NOT_ENOUGH_CTSREQ_ASS = "NOT_ENOUGH_CTSREQ_ASS";
    public static final BabelMessage NOT_ENOUGH_CTSREQ_ASS = new BabelMessage(RB + "NOT_ENOUGH_CTSREQ_ASS", new Object[0]);
    public static final String KEY_OVERTAKE_SUBMIT_WAIT_MSG = "OVERTAKE_SUBMIT_WAIT_MSG";
    /**
     * OVERTAKE_SUBMIT_WAIT_MSG takes one value. Compare REVERT_WAIT_MSG further down, which takes
     * none.
     */
    public static final BabelMessage OVERTAKE_SUBMIT_WAIT_MSG(Object par){return new BabelMessage(RB + "OVERTAKE_SUBMIT_WAIT_MSG",new Object[]{par});}
    public static final String KEY_QUESTION_ACCEPT_ACTIVE = "QUESTION_ACCEPT_ACTIVE";
    /**
     * QUESTION_ACCEPT_ACTIVE is a one-argument method. Most QUESTION_ entries take values, but not
     * all, so check each signature before calling.
     */
    public static final BabelMessage QUESTION_ACCEPT_ACTIVE(Object par){return new BabelMessage(RB + "QUESTION_ACCEPT_ACTIVE",new Object[]{par});}
    public static final String KEY_QUESTION_MULTI_ADMIN_CMS = "QUESTION_MULTI_ADMIN_CMS";
    /**
     * The six QUESTION_MULTI_ entries (ADMIN_CMS, ADMIN_CTS, TZ, TZ_ADMIN, TZ_CMS, TZ_CTS) each
     * take exactly one argument. Each builds a new message on every call, keyed by its own suffix.
     */
    public static final BabelMessage QUESTION_MULTI_ADMIN_CMS(Object par){return new BabelMessage(RB + "QUESTION_MULTI_ADMIN_CMS",new Object[]{par});}
    public static final String KEY_QUESTION_MULTI_ADMIN_CTS = "QUESTION_MULTI_ADMIN_CTS";
    public static final BabelMessage QUESTION_MULTI_ADMIN_CTS(Object par){return new BabelMessage(RB + "QUESTION_MULTI_ADMIN_CTS",new Object[]{par});}
    public static final String KEY_QUESTION_MULTI_TZ = "QUESTION_MULTI_TZ";
    public static final BabelMessage QUESTION_MULTI_TZ(Object par){return new BabelMessage(RB + "QUESTION_MULTI_TZ",new Object[]{par});}
    public static final String KEY_QUESTION_MULTI_TZ_ADMIN = "QUESTION_MULTI_TZ_ADMIN";
    public static final BabelMessage QUESTION_MULTI_TZ_ADMIN(Object par){return new BabelMessage(RB + "QUESTION_MULTI_TZ_ADMIN",new Object[]{par});}
    public static final String KEY_QUESTION_MULTI_TZ_CMS = "QUESTION_MULTI_TZ_CMS";
    public static final BabelMessage QUESTION_MULTI_TZ_CMS(Object par){return new BabelMessage(RB + "QUESTION_MULTI_TZ_CMS",new Object[]{par});}
    public static final String KEY_QUESTION_MULTI_TZ_CTS = "QUESTION_MULTI_TZ_CTS";
    public static final BabelMessage QUESTION_MULTI_TZ_CTS(Object par){return new BabelMessage(RB + "QUESTION_MULTI_TZ_CTS",new Object[]{par});}
    public static final String KEY_QUESTION_OTHER_USER = "QUESTION_OTHER_USER";
    /**
     * QUESTION_OTHER_USER takes two values in the order par, par1. They end up at array indexes 0
     * and 1.
     */
    public static final BabelMessage QUESTION_OTHER_USER(Object par,Object par1){return new BabelMessage(RB + "QUESTION_OTHER_USER",new Object[]{par,par1});}
    public static final String KEY_QUESTION_OVERTAKE_CHANGELI = "QUESTION_OVERTAKE_CHANGELI";
    /**
     * QUESTION_OVERTAKE_CHANGELI and QUESTION_OVERTAKE_SUBMIT_CHANGE both take two values. Their
     * key texts end exactly as written, in CHANGELI and CHANGE.
     */
    public static final BabelMessage QUESTION_OVERTAKE_CHANGELI(Object par,Object par1){return new BabelMessage(RB + "QUESTION_OVERTAKE_CHANGELI",new Object[]{par,par1});}
    public static final String KEY_QUESTION_OVERTAKE_SUBMIT_CHANGE = "QUESTION_OVERTAKE_SUBMIT_CHANGE";
    public static final BabelMessage QUESTION_OVERTAKE_SUBMIT_CHANGE(Object par,Object par1){return new BabelMessage(RB + "QUESTION_OVERTAKE_SUBMIT_CHANGE",new Object[]{par,par1});}
    public static final String KEY_QUESTION_REVERT = "QUESTION_REVERT";
    /**
     * QUESTION_REVERT and QUESTION_REVERT_CHANGELIST take one value, but QUESTION_REVERTMANY
     * between them is a fixed field. A caller choosing between these entries is also choosing
     * between a method call and a field read.
     */
    public static final BabelMessage QUESTION_REVERT(Object par){return new BabelMessage(RB + "QUESTION_REVERT",new Object[]{par});}
    public static final String KEY_QUESTION_REVERTMANY = "QUESTION_REVERTMANY";
    public static final BabelMessage QUESTION_REVERTMANY = new BabelMessage(RB + "QUESTION_REVERTMANY", new Object[0]);
    public static final String KEY_QUESTION_REVERT_CHANGELIST = "QUESTION_REVERT_CHANGELIST";
    public static final BabelMessage QUESTION_REVERT_CHANGELIST(Object par){return new BabelMessage(RB + "QUESTION_REVERT_CHANGELIST",new Object[]{par});}
    public static final String KEY_QUESTION_SKIP_CLS = "QUESTION_SKIP_CLS";
    /**
     * QUESTION_SKIP_CLS and QUESTION_SKIP_TPS are argument-free fields. The
     * QUESTION_SKIP_TRANSPORT_CL and _TP entries after them are one-argument methods.
     */
    public static final BabelMessage QUESTION_SKIP_CLS = new BabelMessage(RB + "QUESTION_SKIP_CLS", new Object[0]);
    public static final String KEY_QUESTION_SKIP_TPS = "QUESTION_SKIP_TPS";
    public static final BabelMessage QUESTION_SKIP_TPS = new BabelMessage(RB + "QUESTION_SKIP_TPS", new Object[0]);
    public static final String KEY_QUESTION_SKIP_TRANSPORT_CL = "QUESTION_SKIP_TRANSPORT_CL";
    public static final BabelMessage QUESTION_SKIP_TRANSPORT_CL(Object par){return new BabelMessage(RB + "QUESTION_SKIP_TRANSPORT_CL",new Object[]{par});}
    public static final String KEY_QUESTION_SKIP_TRANSPORT_TP = "QUESTION_SKIP_TRANSPORT_TP";
    public static final BabelMessage QUESTION_SKIP_TRANSPORT_TP(Object par){return new BabelMessage(RB + "QUESTION_SKIP_TRANSPORT_TP",new Object[]{par});}
    public static final String KEY_QUESTION_TAKEOVER_M = "QUESTION_TAKEOVER_M";
    /**
     * QUESTION_TAKEOVER_M takes one value. QUESTION_TP_TAKEOVER further down takes two, so the
     * argument counts of similar-looking entries differ.
     */
    public static final BabelMessage QUESTION_TAKEOVER_M(Object par){return new BabelMessage(RB + "QUESTION_TAKEOVER_M",new Object[]{par});}
    public static final String KEY_QUESTION_TPINFO_CHANGEL = "QUESTION_TPINFO_CHANGEL";
    /**
     * QUESTION_TPINFO_CHANGEL and QUESTION_TPINFO_CHANGEL_ADMIN each take one value and differ
     * only in key text.
     */
    public static final BabelMessage QUESTION_TPINFO_CHANGEL(Object par){return new BabelMessage(RB + "QUESTION_TPINFO_CHANGEL",new Object[]{par});}
    public static final String KEY_QUESTION_TPINFO_CHANGEL_ADMIN = "QUESTION_TPINFO_CHANGEL_ADMIN";
    public static final BabelMessage QUESTION_TPINFO_CHANGEL_ADMIN(Object par){return new BabelMessage(RB + "QUESTION_TPINFO_CHANGEL_ADMIN",new Object[]{par});}
    public static final String KEY_QUESTION_TPINFO_CL_ADMIN_C = "QUESTION_TPINFO_CL_ADMIN_C";
    /**
     * Argument counts vary within the QUESTION_TPINFO_CL_ group: ADMIN_C and CTS take two values,
     * while CMS takes one. For the two-value forms, the first parameter lands at index 0.
     */
    public static final BabelMessage QUESTION_TPINFO_CL_ADMIN_C(Object par,Object par1){return new BabelMessage(RB + "QUESTION_TPINFO_CL_ADMIN_C",new Object[]{par,par1});}
    public static final String KEY_QUESTION_TPINFO_CL_CMS = "QUESTION_TPINFO_CL_CMS";
    public static final BabelMessage QUESTION_TPINFO_CL_CMS(Object par){return new BabelMessage(RB + "QUESTION_TPINFO_CL_CMS",new Object[]{par});}
    public static final String KEY_QUESTION_TPINFO_CL_CTS = "QUESTION_TPINFO_CL_CTS";
    public static final BabelMessage QUESTION_TPINFO_CL_CTS(Object par,Object par1){return new BabelMessage(RB + "QUESTION_TPINFO_CL_CTS",new Object[]{par,par1});}
    public static final String KEY_QUESTION_TP_TAKEOVER = "QUESTION_TP_TAKEOVER";
    /**
     * QUESTION_TP_TAKEOVER places par at index 0 and par1 at index 1 of a new array on each call.
     */
    public static final BabelMessage QUESTION_TP_TAKEOVER(Object par,Object par1){return new BabelMessage(RB + "QUESTION_TP_TAKEOVER",new Object[]{par,par1});}
    public static final String KEY_QUESTION_TRANSPORT_CHANGEL = "QUESTION_TRANSPORT_CHANGEL";
    /**
     * QUESTION_TRANSPORT_CHANGEL takes one value. It ends the QUESTION_ entries.
     */
    public static final BabelMessage QUESTION_TRANSPORT_CHANGEL(Object par){return new BabelMessage(RB + "QUESTION_TRANSPORT_CHANGEL",new Object[]{par});}
    public static final String KEY_RENAME_FOLDER = "RENAME_FOLDER";
    /**
     * RENAME_FOLDER and RENAME_FOLDER_TOOLTIP, like RENAME_OBJECT and RENAME_OBJECT_TOOLTIP below,
     * are independent argument-free keys. The _TOOLTIP suffix is only part of the key text.
     */
    public static final BabelMessage RENAME_FOLDER = new BabelMessage(RB + "RENAME_FOLDER", new Object[0]);
    public static final String KEY_RENAME_FOLDER_TOOLTIP = "RENAME_FOLDER_TOOLTIP";
    public static final BabelMessage RENAME_FOLDER_TOOLTIP = new BabelMessage(RB + "RENAME_FOLDER_TOOLTIP", new Object[0]);
    public static final String KEY_RENAME_OBJECT = "RENAME_OBJECT";
    public static final BabelMessage RENAME_OBJECT = new BabelMessage(RB + "RENAME_OBJECT", new Object[0]);
    public static final String KEY_RENAME_OBJECT_TOOLTIP = "RENAME_OBJECT_TOOLTIP";
    public static final BabelMessage RENAME_OBJECT_TOOLTIP = new BabelMessage(RB + "RENAME_OBJECT_TOOLTIP", new Object[0]);
    public static final String KEY_REVERT_DIALOG_TITLE = "REVERT_DIALOG_TITLE";
    /**
     * REVERT_DIALOG_TITLE is a fixed field. REVERT_FINISHED next to it is a one-argument method.
     */
    public static final BabelMessage REVERT_DIALOG_TITLE = new BabelMessage(RB + "REVERT_DIALOG_TITLE", new Object[0]);
    public static final String KEY_REVERT_FINISHED = "REVERT_FINISHED";
    /**
     * REVERT_FINISHED builds a new message on each call, with its single value at index 0.
     */
    public static final BabelMessage REVERT_FINISHED(Object par){return new BabelMessage(RB + "REVERT_FINISHED",new Object[]{par});}
    public static final String KEY_REVERT_RESET_EDITORS = "REVERT_RESET_EDITORS";
    public static final BabelMessage REVERT_RESET_EDITORS = new BabelMessage(RB + "REVERT_RESET_EDITORS", new Object[0]);
    public static final String KEY_REVERT_UPDATE_GUI = "REVERT_UPDATE_GUI";
    public static final BabelMessage REVERT_UPDATE_GUI = new BabelMessage(RB + "REVERT_UPDATE_GUI", new Object[0]);
    public static final String KEY_REVERT_WAIT_MSG = "REVERT_WAIT_MSG";
    /**
     * REVERT_WAIT_MSG takes no values, unlike SUBMIT_WAIT_MSG and OVERTAKE_SUBMIT_WAIT_MSG, which
     * each take one.
     */
    public static final BabelMessage REVERT_WAIT_MSG = new BabelMessage(RB + "REVERT_WAIT_MSG", new Object[0]);
    public static final String KEY_SELECTED_LISTS = "SELECTED_LISTS";
    public static final BabelMessage SELECTED_LISTS = new BabelMessage(RB + "SELECTED_LISTS", new Object[0]);
    public static final String KEY_SHORT_CREATE_FOLDER = "SHORT_CREATE_FOLDER";
    public static final BabelMessage SHORT_CREATE_FOLDER = new BabelMessage(RB + "SHORT_CREATE_FOLDER", new Object[0]);
    public static final String KEY_SUBMIT_CANCELLED = "SUBMIT_CANCELLED";
    /**
     * SUBMIT_CANCELLED and SUBMIT_DIALOG_TITLE are shared instances created at class
     * initialization.
     */
    public static final BabelMessage SUBMIT_CANCELLED = new BabelMessage(RB + "SUBMIT_CANCELLED", new Object[0]);
    public static final String KEY_SUBMIT_DIALOG_TITLE = "SUBMIT_DIALOG_TITLE";
    public static final BabelMessage SUBMIT_DIALOG_TITLE = new BabelMessage(RB + "SUBMIT_DIALOG_TITLE", new Object[0]);
    public static final String KEY_SUBMIT_FINISHED = "SUBMIT_FINISHED";
    /**
     * The four SUBMIT_FINISHED entries (plain, _SELECTED_OBJECT, _SELECTED_OBJECTS, _WOCL) are all
     * one-argument methods. They differ only in key text, so picking the right one is up to the
     * caller.
     */
    public static final BabelMessage SUBMIT_FINISHED(Object par){return new BabelMessage(RB + "SUBMIT_FINISHED",new Object[]{par});}
    public static final String KEY_SUBMIT_FINISHED_SELECTED_OBJECT = "SUBMIT_FINISHED_SELECTED_OBJECT";
    public static final BabelMessage SUBMIT_FINISHED_SELECTED_OBJECT(Object par){return new BabelMessage(RB + "SUBMIT_FINISHED_SELECTED_OBJECT",new Object[]{par});}
    public static final String KEY_SUBMIT_FINISHED_SELECTED_OBJECTS = "SUBMIT_FINISHED_SELECTED_OBJECTS";
    public static final BabelMessage SUBMIT_FINISHED_SELECTED_OBJECTS(Object par){return new BabelMessage(RB + "SUBMIT_FINISHED_SELECTED_OBJECTS",new Object[]{par});}
    public static final String KEY_SUBMIT_FINISHED_WOCL = "SUBMIT_FINISHED_WOCL";
    public static final BabelMessage SUBMIT_FINISHED_WOCL(Object par){return new BabelMessage(RB + "SUBMIT_FINISHED_WOCL",new Object[]{par});}
    public static final String KEY_SUBMIT_RESET_EDITORS = "SUBMIT_RESET_EDITORS";
    /**
     * SUBMIT_RESET_EDITORS and SUBMIT_UPDATE_GUI are fixed fields. The REVERT_RESET_EDITORS and
     * REVERT_UPDATE_GUI entries earlier follow the same pattern.
     */
    public static final BabelMessage SUBMIT_RESET_EDITORS = new BabelMessage(RB + "SUBMIT_RESET_EDITORS", new Object[0]);
    public static final String KEY_SUBMIT_STATUS_MSG = "SUBMIT_STATUS_MSG";
    /**
     * SUBMIT_STATUS_MSG takes one value. TITLE_SUBMIT_STATUS further down is a separate fixed key.
     */
    public static final BabelMessage SUBMIT_STATUS_MSG(Object par){return new BabelMessage(RB + "SUBMIT_STATUS_MSG",new Object[]{par});}
    public static final String KEY_SUBMIT_UPDATE_GUI = "SUBMIT_UPDATE_GUI";
    public static final BabelMessage SUBMIT_UPDATE_GUI = new BabelMessage(RB + "SUBMIT_UPDATE_GUI", new Object[0]);
    public static final String KEY_SUBMIT_WAIT_LINK_MSG = "SUBMIT_WAIT_LINK_MSG";
    /**
     * SUBMIT_WAIT_LINK_MSG is a field, while SUBMIT_WAIT_MSG just below is a one-argument method,
     * although their names differ only by LINK.
     */
    public static final BabelMessage SUBMIT_WAIT_LINK_MSG = new BabelMessage(RB + "SUBMIT_WAIT_LINK_MSG", new Object[0]);
    public static final String KEY_SUBMIT_WAIT_MSG = "SUBMIT_WAIT_MSG";
    /**
     * SUBMIT_WAIT_MSG places its value at index 0 of a new array on each call.
     */
    public static final BabelMessage SUBMIT_WAIT_MSG(Object par){return new BabelMessage(RB + "SUBMIT_WAIT_MSG",new Object[]{par});}
    public static final String KEY_TITLE_ACCEPT_ACTIVE = "TITLE_ACCEPT_ACTIVE";
    /**
     * Every TITLE_ entry from here to TITLE_TRANSPORT is an argument-free field, so all of them
     * are read without parentheses.
     */
    public static final BabelMessage TITLE_ACCEPT_ACTIVE = new BabelMessage(RB + "TITLE_ACCEPT_ACTIVE", new Object[0]);
    public static final String KEY_TITLE_ACT_BLOCKING = "TITLE_ACT_BLOCKING";
    /**
     * TITLE_ACT_BLOCKING sits apart from the MSG_ACT_BLOCK fields. Only the names are similar; no
     * code connects them.
     */
    public static final BabelMessage TITLE_ACT_BLOCKING = new BabelMessage(RB + "TITLE_ACT_BLOCKING", new Object[0]);
    public static final String KEY_TITLE_CHANGELIST = "TITLE_CHANGELIST";
    public static final BabelMessage TITLE_CHANGELIST = new BabelMessage(RB + "TITLE_CHANGELIST", new Object[0]);
    public static final String KEY_TITLE_CHECK_REPORTS = "TITLE_CHECK_REPORTS";
    public static final BabelMessage TITLE_CHECK_REPORTS = new BabelMessage(RB + "TITLE_CHECK_REPORTS", new Object[0]);
    public static final String KEY_TITLE_CL_OBJECTS = "TITLE_CL_OBJECTS";
    public static final BabelMessage TITLE_CL_OBJECTS = new BabelMessage(RB + "TITLE_CL_OBJECTS", new Object[0]);
    public static final String KEY_TITLE_DELETE = "TITLE_DELETE";
    public static final BabelMessage TITLE_DELETE = new BabelMessage(RB + "TITLE_DELETE", new Object[0]);
    public static final String KEY_TITLE_MOVE_TO_CHANGELIST = "TITLE_MOVE_TO_CHANGELIST";
    /**
     * TITLE_MOVE_TO_CHANGELIST and TITLE_MOVE_TO_FOLDER are two distinct keys, each with its own
     * shared instance.
     */
    public static final BabelMessage TITLE_MOVE_TO_CHANGELIST = new BabelMessage(RB + "TITLE_MOVE_TO_CHANGELIST", new Object[0]);
    public static final String KEY_TITLE_MOVE_TO_FOLDER = "TITLE_MOVE_TO_FOLDER";
    public static final BabelMessage TITLE_MOVE_TO_FOLDER = new BabelMessage(RB + "TITLE_MOVE_TO_FOLDER", new Object[0]);
    public static final String KEY_TITLE_OVERTAKE = "TITLE_OVERTAKE";
    public static final BabelMessage TITLE_OVERTAKE = new BabelMessage(RB + "TITLE_OVERTAKE", new Object[0]);
    public static final String KEY_TITLE_OVERTAKE_SUBMIT = "TITLE_OVERTAKE_SUBMIT";
    public static final BabelMessage TITLE_OVERTAKE_SUBMIT = new BabelMessage(RB + "TITLE_OVERTAKE_SUBMIT", new Object[0]);
    public static final String KEY_TITLE_REVERT = "TITLE_REVERT";
    public static final BabelMessage TITLE_REVERT = new BabelMessage(RB + "TITLE_REVERT", new Object[0]);
    public static final String KEY_TITLE_REVERT_PROBLEM = "TITLE_REVERT_PROBLEM";
    /**
     * TITLE_REVERT_PROBLEM and TITLE_SUBMIT_PROBLEM are fixed fields, separate from the
     * TITLE_REVERT and TITLE_SUBMIT_STATUS keys around them.
     */
    public static final BabelMessage TITLE_REVERT_PROBLEM = new BabelMessage(RB + "TITLE_REVERT_PROBLEM", new Object[0]);
    public static final String KEY_TITLE_SKIP_TRANSPORT = "TITLE_SKIP_TRANSPORT";
    public static final BabelMessage TITLE_SKIP_TRANSPORT = new BabelMessage(RB + "TITLE_SKIP_TRANSPORT", new Object[0]);
    public static final String KEY_TITLE_SUBMIT_PROBLEM = "TITLE_SUBMIT_PROBLEM";
    public static final BabelMessage TITLE_SUBMIT_PROBLEM = new BabelMessage(RB + "TITLE_SUBMIT_PROBLEM", new Object[0]);
    public static final String KEY_TITLE_SUBMIT_STATUS = "TITLE_SUBMIT_STATUS";
    public static final BabelMessage TITLE_SUBMIT_STATUS = new BabelMessage(RB + "TITLE_SUBMIT_STATUS", new Object[0]);
    public static final String KEY_TITLE_TPLIST_TP = "TITLE_TPLIST_TP";
    public static final BabelMessage TITLE_TPLIST_TP = new BabelMessage(RB + "TITLE_TPLIST_TP", new Object[0]);
    public static final String KEY_TITLE_TP_TAKEOVER = "TITLE_TP_TAKEOVER";
    public static final BabelMessage TITLE_TP_TAKEOVER = new BabelMessage(RB + "TITLE_TP_TAKEOVER", new Object[0]);
    public static final String KEY_TITLE_TRANSPORT = "TITLE_TRANSPORT";
    public static final BabelMessage TITLE_TRANSPORT = new BabelMessage(RB + "TITLE_TRANSPORT", new Object[0]);
    public static final String KEY_TOO_MANY_CTSREQUESTS = "TOO_MANY_CTSREQUESTS";
    /**
     * TOO_MANY_CTSREQUESTS is argument-free, like NOT_ENOUGH_CTSREQUESTS earlier.
     */
    public static final BabelMessage TOO_MANY_CTSREQUESTS = new BabelMessage(RB + "TOO_MANY_CTSREQUESTS", new Object[0]);
    public static final String KEY_T_CMD_CHANGELIST_DELETE = "T_CMD_CHANGELIST_DELETE";
    /**
     * Every T_CMD_ entry is an argument-free field. Each one except T_CMD_RESOLVE_VERION_CONFLICTS
     * shares its suffix with a D_CMD_ entry.
     */
    public static final BabelMessage T_CMD_CHANGELIST_DELETE = new BabelMessage(RB + "T_CMD_CHANGELIST_DELETE", new Object[0]);
    public static final String KEY_T_CMD_CHANGELIST_OVERTAKE = "T_CMD_CHANGELIST_OVERTAKE";
    public static final BabelMessage T_CMD_CHANGELIST_OVERTAKE = new BabelMessage(RB + "T_CMD_CHANGELIST_OVERTAKE", new Object[0]);
    public static final String KEY_T_CMD_CHANGELIST_OVERTAKE_SUBMIT = "T_CMD_CHANGELIST_OVERTAKE_SUBMIT";
    public static final BabelMessage T_CMD_CHANGELIST_OVERTAKE_SUBMIT = new BabelMessage(RB + "T_CMD_CHANGELIST_OVERTAKE_SUBMIT", new Object[0]);
    public static final String KEY_T_CMD_CHANGELIST_REVERT = "T_CMD_CHANGELIST_REVERT";
    public static final BabelMessage T_CMD_CHANGELIST_REVERT = new BabelMessage(RB + "T_CMD_CHANGELIST_REVERT", new Object[0]);
    public static final String KEY_T_CMD_CHANGELIST_SUBMIT = "T_CMD_CHANGELIST_SUBMIT";
    public static final BabelMessage T_CMD_CHANGELIST_SUBMIT = new BabelMessage(RB + "T_CMD_CHANGELIST_SUBMIT", new Object[0]);
    public static final String KEY_T_CMD_CHANGELIST_TRANSPORT = "T_CMD_CHANGELIST_TRANSPORT";
    public static final BabelMessage T_CMD_CHANGELIST_TRANSPORT = new BabelMessage(RB + "T_CMD_CHANGELIST_TRANSPORT", new Object[0]);
    public static final String KEY_T_CMD_CLEARAMDCACHE = "T_CMD_CLEARAMDCACHE";
    /**
     * T_CMD_CLEARAMDCACHE matches D_CMD_CLEARAMDCACHE by suffix. The two are still separate keys
     * with separate instances.
     */
    public static final BabelMessage T_CMD_CLEARAMDCACHE = new BabelMessage(RB + "T_CMD_CLEARAMDCACHE", new Object[0]);
    public static final String KEY_T_CMD_CMS_CL_TRANSPORT = "T_CMD_CMS_CL_TRANSPORT";
    /**
     * The six T_CMD_CMS_ and T_CMD_CTS_ transport entries repeat the suffixes of their D_CMD_
     * counterparts.
     */
    public static final BabelMessage T_CMD_CMS_CL_TRANSPORT = new BabelMessage(RB + "T_CMD_CMS_CL_TRANSPORT", new Object[0]);
    public static final String KEY_T_CMD_CMS_PL_TRANSPORT = "T_CMD_CMS_PL_TRANSPORT";
    public static final BabelMessage T_CMD_CMS_PL_TRANSPORT = new BabelMessage(RB + "T_CMD_CMS_PL_TRANSPORT", new Object[0]);
    public static final String KEY_T_CMD_CMS_TP_TRANSPORT = "T_CMD_CMS_TP_TRANSPORT";
    public static final BabelMessage T_CMD_CMS_TP_TRANSPORT = new BabelMessage(RB + "T_CMD_CMS_TP_TRANSPORT", new Object[0]);
    public static final String KEY_T_CMD_CTS_CL_TRANSPORT = "T_CMD_CTS_CL_TRANSPORT";
    public static final BabelMessage T_CMD_CTS_CL_TRANSPORT = new BabelMessage(RB + "T_CMD_CTS_CL_TRANSPORT", new Object[0]);
    public static final String KEY_T_CMD_CTS_PL_TRANSPORT = "T_CMD_CTS_PL_TRANSPORT";
    public static final BabelMessage T_CMD_CTS_PL_TRANSPORT = new BabelMessage(RB + "T_CMD_CTS_PL_TRANSPORT", new Object[0]);
    public static final String KEY_T_CMD_CTS_TP_TRANSPORT = "T_CMD_CTS_TP_TRANSPORT";
    public static final BabelMessage T_CMD_CTS_TP_TRANSPORT = new BabelMessage(RB + "T_CMD_CTS_TP_TRANSPORT", new Object[0]);
    public static final String KEY_T_CMD_FIND_TP = "T_CMD_FIND_TP";
    public static final BabelMessage T_CMD_FIND_TP = new BabelMessage(RB + "T_CMD_FIND_TP", new Object[0]);
    public static final String KEY_T_CMD_NEWCL = "T_CMD_NEWCL";
    public static final BabelMessage T_CMD_NEWCL = new BabelMessage(RB + "T_CMD_NEWCL", new Object[0]);
    public static final String KEY_T_CMD_OPEN_REL_OBJECT = "T_CMD_OPEN_REL_OBJECT";
    public static final BabelMessage T_CMD_OPEN_REL_OBJECT = new BabelMessage(RB + "T_CMD_OPEN_REL_OBJECT", new Object[0]);
    public static final String KEY_T_CMD_RESOLVE_VERION_CONFLICTS = "T_CMD_RESOLVE_VERION_CONFLICTS";
    /**
     * This key is spelled VERION_CONFLICTS in both the KEY_ string and the message key, matching
     * the field name. Any code that writes the key text by hand must use exactly that spelling. It
     * is the only T_CMD_ entry with no D_CMD_ partner.
     */
    public static final BabelMessage T_CMD_RESOLVE_VERION_CONFLICTS = new BabelMessage(RB + "T_CMD_RESOLVE_VERION_CONFLICTS", new Object[0]);
    public static final String KEY_T_CMD_REVERT = "T_CMD_REVERT";
    public static final BabelMessage T_CMD_REVERT = new BabelMessage(RB + "T_CMD_REVERT", new Object[0]);
    public static final String KEY_T_CMD_SKIP_CL_TRANSPORT = "T_CMD_SKIP_CL_TRANSPORT";
    public static final BabelMessage T_CMD_SKIP_CL_TRANSPORT = new BabelMessage(RB + "T_CMD_SKIP_CL_TRANSPORT", new Object[0]);
    public static final String KEY_T_CMD_SKIP_TP_TRANSPORT = "T_CMD_SKIP_TP_TRANSPORT";
    public static final BabelMessage T_CMD_SKIP_TP_TRANSPORT = new BabelMessage(RB + "T_CMD_SKIP_TP_TRANSPORT", new Object[0]);
    public static final String KEY_T_CMD_SUBMIT = "T_CMD_SUBMIT";
    public static final BabelMessage T_CMD_SUBMIT = new BabelMessage(RB + "T_CMD_SUBMIT", new Object[0]);
    public static final String KEY_T_CMD_TPLIST_TAKEOVER = "T_CMD_TPLIST_TAKEOVER";
    /**
     * T_CMD_TPLIST_TAKEOVER and T_CMD_TPLIST_TRANSPORT are fixed fields. There is no T_CMD_ form
     * of the one-argument D_CMD_TPLIST_TRANSPORTQUES.
     */
    public static final BabelMessage T_CMD_TPLIST_TAKEOVER = new BabelMessage(RB + "T_CMD_TPLIST_TAKEOVER", new Object[0]);
    public static final String KEY_T_CMD_TPLIST_TRANSPORT = "T_CMD_TPLIST_TRANSPORT";
    public static final BabelMessage T_CMD_TPLIST_TRANSPORT = new BabelMessage(RB + "T_CMD_TPLIST_TRANSPORT", new Object[0]);
    public static final String KEY_WRN_ALREADY_EXPORTED = "WRN_ALREADY_EXPORTED";
    /**
     * WRN_ALREADY_EXPORTED, WRN_CANCELLED_TP, WRN_MESSAGE and WRN_PROCESSED each take one value.
     * WRN_MULTISCREENS among them is a fixed field.
     */
    public static final BabelMessage WRN_ALREADY_EXPORTED(Object par){return new BabelMessage(RB + "WRN_ALREADY_EXPORTED",new Object[]{par});}
    public static final String KEY_WRN_CANCELLED_TP = "WRN_CANCELLED_TP";
    public static final BabelMessage WRN_CANCELLED_TP(Object par){return new BabelMessage(RB + "WRN_CANCELLED_TP",new Object[]{par});}
    public static final String KEY_WRN_MESSAGE = "WRN_MESSAGE";
    /**
     * WRN_MESSAGE wraps its single argument as index 0 of a new array. The argument is passed
     * through without a null check here.
     */
    public static final BabelMessage WRN_MESSAGE(Object par){return new BabelMessage(RB + "WRN_MESSAGE",new Object[]{par});}
    public static final String KEY_WRN_MULTISCREENS = "WRN_MULTISCREENS";
    /**
     * WRN_MULTISCREENS takes no values and is read as a field, unlike the WRN_ methods around it.
     */
    public static final BabelMessage WRN_MULTISCREENS = new BabelMessage(RB + "WRN_MULTISCREENS", new Object[0]);
    public static final String KEY_WRN_PROCESSED = "WRN_PROCESSED";
    public static final BabelMessage WRN_PROCESSED(Object par){return new BabelMessage(RB + "WRN_PROCESSED",new Object[]{par});}
    public static final String KEY_XMIT_SIM_BROKEN = "XMIT_SIM_BROKEN";
    /**
     * XMIT_SIM_BROKEN and XTOL_SIM_BROKEN are argument-free fields. Entries run in ascending
     * character order of their key text, with underscore sorting after letters, as in TOO_ before
     * T_CMD_. Nothing in the code depends on that order.
     */
    public static final BabelMessage XMIT_SIM_BROKEN = new BabelMessage(RB + "XMIT_SIM_BROKEN", new Object[0]);
    public static final String KEY_XTOL_SIM_BROKEN = "XTOL_SIM_BROKEN";
    /**
     * XTOL_SIM_BROKEN is the last entry. A new entry needs the same two lines: a KEY_ string and a
     * matching field, or a method if it needs values, both using the same key text.
     */
    public static final BabelMessage XTOL_SIM_BROKEN = new BabelMessage(RB + "XTOL_SIM_BROKEN", new Object[0]);
}
