/*
 * Builds message objects for an editor. Each entry pairs a public key string with a BabelMessage
 * whose full key is the prefix RB joined to that key. Entries without placeholders are static
 * final fields, made once when the class initializes and shared by every reader. Entries that need
 * values are static methods that build a new BabelMessage on each call, passing their arguments in
 * order as the argument array. Nothing changes after initialization, so callers may read fields or
 * call methods in any order, and entries are sorted by key in ASCII order.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Holds only static members. The implicit public constructor yields an object with no state of its
 * own, and every entry is reached through the class name.
 */
public class RB_XiDocument {

    /**
     * RB ends with a dot, so RB + key forms a dotted path. For example, RB + "BUTTON_CANCEL" gives
     * "com.sap.aii.ib.gui.editor.rb_XiDocument.BUTTON_CANCEL". Because RB and every KEY_ value are
     * compile-time constants, classes that use them carry the text itself, and a change here
     * reaches them only after they are rebuilt.
     */
    public final static String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument.";

    /**
     * Each KEY_ constant holds the bare key, equal to the name after the KEY_ prefix. It exposes
     * the key apart from the message, while the paired field or method carries the full prefixed
     * key.
     */
    public final static String KEY_BUTTON_CANCEL = "BUTTON_CANCEL";
    /**
     * Created once during class initialization with an empty argument array rather than null, and
     * the same instance is returned on every read. If this constructor throws, the class fails to
     * initialize and no entry in it can be used.
     */
    public final static BabelMessage BUTTON_CANCEL =
        new BabelMessage(RB + KEY_BUTTON_CANCEL, new Object[0]);

    /**
     * The BUTTON_ keys run in ASCII order: CANCEL, CHOOSE, CLOSEWITHOUTSAVE, CONTINUE, OVERWRITE,
     * SAVEANDCLOSE and then the SHOW_ keys. A new BUTTON_ key keeps that order when placed at its
     * sorted spot.
     */
    public final static String KEY_BUTTON_CHOOSE = "BUTTON_CHOOSE";
    public final static BabelMessage BUTTON_CHOOSE =
        new BabelMessage(RB + KEY_BUTTON_CHOOSE, new Object[0]);

    public final static String KEY_BUTTON_CLOSEWITHOUTSAVE = "BUTTON_CLOSEWITHOUTSAVE";
    public final static BabelMessage BUTTON_CLOSEWITHOUTSAVE =
        new BabelMessage(RB + KEY_BUTTON_CLOSEWITHOUTSAVE, new Object[0]);

    /**
     * CONTINUE follows CLOSEWITHOUTSAVE because, after the shared "C", 'O' (79) sorts after 'L'
     * (76).
     */
    public final static String KEY_BUTTON_CONTINUE = "BUTTON_CONTINUE";
    public final static BabelMessage BUTTON_CONTINUE =
        new BabelMessage(RB + KEY_BUTTON_CONTINUE, new Object[0]);

    /**
     * Full key traced: RB + "BUTTON_OVERWRITE" is
     * "com.sap.aii.ib.gui.editor.rb_XiDocument.BUTTON_OVERWRITE". LABEL_OVERWRITE and
     * QUESTION_OVERWRITE further down are separate keys.
     */
    public final static String KEY_BUTTON_OVERWRITE = "BUTTON_OVERWRITE";
    public final static BabelMessage BUTTON_OVERWRITE =
        new BabelMessage(RB + KEY_BUTTON_OVERWRITE, new Object[0]);

    public final static String KEY_BUTTON_SAVEANDCLOSE = "BUTTON_SAVEANDCLOSE";
    public final static BabelMessage BUTTON_SAVEANDCLOSE =
        new BabelMessage(RB + KEY_BUTTON_SAVEANDCLOSE, new Object[0]);

    /**
     * The four SHOW_ suffixes ACTIVE, COLLIDING, NEW and OWN recur in the TITLE_..._VERSION keys.
     * All of them except NEW also recur in the MSG_..._CHOSEN keys, where NEW is paired with
     * MSG_NEW_CREATED instead. These sets stay independent, so renaming one leaves the others as
     * they are.
     */
    public final static String KEY_BUTTON_SHOW_ACTIVE = "BUTTON_SHOW_ACTIVE";
    public final static BabelMessage BUTTON_SHOW_ACTIVE =
        new BabelMessage(RB + KEY_BUTTON_SHOW_ACTIVE, new Object[0]);

    public final static String KEY_BUTTON_SHOW_COLLIDING = "BUTTON_SHOW_COLLIDING";
    public final static BabelMessage BUTTON_SHOW_COLLIDING =
        new BabelMessage(RB + KEY_BUTTON_SHOW_COLLIDING, new Object[0]);

    public final static String KEY_BUTTON_SHOW_NEW = "BUTTON_SHOW_NEW";
    public final static BabelMessage BUTTON_SHOW_NEW =
        new BabelMessage(RB + KEY_BUTTON_SHOW_NEW, new Object[0]);

    public final static String KEY_BUTTON_SHOW_OWN = "BUTTON_SHOW_OWN";
    public final static BabelMessage BUTTON_SHOW_OWN =
        new BabelMessage(RB + KEY_BUTTON_SHOW_OWN, new Object[0]);

    /**
     * The _MSG key and the _TITLE key after it are separate entries. Only the message takes
     * arguments.
     */
    public final static String KEY_DLG_LANGUAGE_CONFLICT_MSG = "DLG_LANGUAGE_CONFLICT_MSG";
    /**
     * A method rather than a field, so each call returns a new BabelMessage. The array is {param0,
     * param1} in that order, so swapping the arguments swaps positions 0 and 1. Arguments are
     * stored without checks, null included. For example, DLG_LANGUAGE_CONFLICT_MSG("a", "b") gets
     * key RB + "DLG_LANGUAGE_CONFLICT_MSG" and array ["a", "b"].
     */
    public final static BabelMessage DLG_LANGUAGE_CONFLICT_MSG( Object param0, Object param1) {
        return new BabelMessage(RB + KEY_DLG_LANGUAGE_CONFLICT_MSG, new Object[] { param0,  param1 });
    }

    public final static String KEY_DLG_LANGUAGE_CONFLICT_TITLE = "DLG_LANGUAGE_CONFLICT_TITLE";
    /**
     * Takes no values, so one instance is shared, unlike the method just above, which builds a new
     * instance per call.
     */
    public final static BabelMessage DLG_LANGUAGE_CONFLICT_TITLE =
        new BabelMessage(RB + KEY_DLG_LANGUAGE_CONFLICT_TITLE, new Object[0]);

    /**
     * The reload message and its title below are two parameterless entries whose keys differ only
     * in the _MESSAGE or _TITLE ending.
     */
    public final static String KEY_DLG_QUESTION_RELOAD_MESSAGE = "DLG_QUESTION_RELOAD_MESSAGE";
    public final static BabelMessage DLG_QUESTION_RELOAD_MESSAGE =
        new BabelMessage(RB + KEY_DLG_QUESTION_RELOAD_MESSAGE, new Object[0]);

    public final static String KEY_DLG_QUESTION_RELOAD_TITLE = "DLG_QUESTION_RELOAD_TITLE";
    public final static BabelMessage DLG_QUESTION_RELOAD_TITLE =
        new BabelMessage(RB + KEY_DLG_QUESTION_RELOAD_TITLE, new Object[0]);

    /**
     * DOCU_ERROR is a prefix of DOCU_ERROR_HEADER, and the shorter key sorts first. The DOCU_
     * block as a whole sorts before D_CMD_ because 'O' (79) is below '_' (95).
     */
    public final static String KEY_DOCU_ERROR = "DOCU_ERROR";
    public final static BabelMessage DOCU_ERROR =
        new BabelMessage(RB + KEY_DOCU_ERROR, new Object[0]);

    public final static String KEY_DOCU_ERROR_HEADER = "DOCU_ERROR_HEADER";
    public final static BabelMessage DOCU_ERROR_HEADER =
        new BabelMessage(RB + KEY_DOCU_ERROR_HEADER, new Object[0]);

    /**
     * The key literal wraps onto the next line only for width. The value is the single literal
     * "DOCU_SEC_INSTRUCTIONS_TITLE", and RB + it gives
     * "com.sap.aii.ib.gui.editor.rb_XiDocument.DOCU_SEC_INSTRUCTIONS_TITLE".
     */
    public final static String KEY_DOCU_SEC_INSTRUCTIONS_TITLE =
        "DOCU_SEC_INSTRUCTIONS_TITLE";
    public final static BabelMessage DOCU_SEC_INSTRUCTIONS_TITLE =
        new BabelMessage(RB + KEY_DOCU_SEC_INSTRUCTIONS_TITLE, new Object[0]);

    public final static String KEY_DOCU_SEC_SHORTDESCRIPTION_TITLE =
        "DOCU_SEC_SHORTDESCRIPTION_TITLE";
    public final static BabelMessage DOCU_SEC_SHORTDESCRIPTION_TITLE =
        new BabelMessage(RB + KEY_DOCU_SEC_SHORTDESCRIPTION_TITLE, new Object[0]);

    public final static String KEY_DOCU_SEC_USAGE_TITLE = "DOCU_SEC_USAGE_TITLE";
    public final static BabelMessage DOCU_SEC_USAGE_TITLE =
        new BabelMessage(RB + KEY_DOCU_SEC_USAGE_TITLE, new Object[0]);

    /**
     * Placed after the three DOCU_SEC_ keys because 'T' in STANDARD sorts after 'E' in SEC.
     */
    public final static String KEY_DOCU_STANDARD_TODO = "DOCU_STANDARD_TODO";
    public final static BabelMessage DOCU_STANDARD_TODO =
        new BabelMessage(RB + KEY_DOCU_STANDARD_TODO, new Object[0]);

    /**
     * The D_CMD_ block has nine keys. The T_CMD_ block near the end repeats eight of their
     * suffixes and has no OBJECT_RELOAD.
     */
    public final static String KEY_D_CMD_CHECKOBJECT = "D_CMD_CHECKOBJECT";
    public final static BabelMessage D_CMD_CHECKOBJECT =
        new BabelMessage(RB + KEY_D_CMD_CHECKOBJECT, new Object[0]);

    public final static String KEY_D_CMD_CROSSREF = "D_CMD_CROSSREF";
    public final static BabelMessage D_CMD_CROSSREF =
        new BabelMessage(RB + KEY_D_CMD_CROSSREF, new Object[0]);

    /**
     * CROSSREF_ADV follows CROSSREF because a key sorts after any key that is a prefix of it.
     */
    public final static String KEY_D_CMD_CROSSREF_ADV = "D_CMD_CROSSREF_ADV";
    public final static BabelMessage D_CMD_CROSSREF_ADV =
        new BabelMessage(RB + KEY_D_CMD_CROSSREF_ADV, new Object[0]);

    public final static String KEY_D_CMD_OBJECT_INFO = "D_CMD_OBJECT_INFO";
    public final static BabelMessage D_CMD_OBJECT_INFO =
        new BabelMessage(RB + KEY_D_CMD_OBJECT_INFO, new Object[0]);

    /**
     * The only D_CMD_ key with no T_CMD_ counterpart further down.
     */
    public final static String KEY_D_CMD_OBJECT_RELOAD = "D_CMD_OBJECT_RELOAD";
    public final static BabelMessage D_CMD_OBJECT_RELOAD =
        new BabelMessage(RB + KEY_D_CMD_OBJECT_RELOAD, new Object[0]);

    public final static String KEY_D_CMD_TAKEOVER = "D_CMD_TAKEOVER";
    public final static BabelMessage D_CMD_TAKEOVER =
        new BabelMessage(RB + KEY_D_CMD_TAKEOVER, new Object[0]);

    /**
     * The three TOGGLE keys end in CA, DOCU and HEADER and keep that ASCII order. The T_CMD_TOGGLE
     * keys repeat the same three suffixes in the same order.
     */
    public final static String KEY_D_CMD_TOGGLECA = "D_CMD_TOGGLECA";
    public final static BabelMessage D_CMD_TOGGLECA =
        new BabelMessage(RB + KEY_D_CMD_TOGGLECA, new Object[0]);

    public final static String KEY_D_CMD_TOGGLEDOCU = "D_CMD_TOGGLEDOCU";
    public final static BabelMessage D_CMD_TOGGLEDOCU =
        new BabelMessage(RB + KEY_D_CMD_TOGGLEDOCU, new Object[0]);

    public final static String KEY_D_CMD_TOGGLEHEADER = "D_CMD_TOGGLEHEADER";
    public final static BabelMessage D_CMD_TOGGLEHEADER =
        new BabelMessage(RB + KEY_D_CMD_TOGGLEHEADER, new Object[0]);

    /**
     * The ERROR_ block starts here and runs to ERROR_UNLOCK_CMDATA. All of its entries are
     * parameterless fields.
     */
    public final static String KEY_ERROR_CHANGE_MASTERLANG_CANCEL =
        "ERROR_CHANGE_MASTERLANG_CANCEL";
    public final static BabelMessage ERROR_CHANGE_MASTERLANG_CANCEL =
        new BabelMessage(RB + KEY_ERROR_CHANGE_MASTERLANG_CANCEL, new Object[0]);

    public final static String KEY_ERROR_COPY_CANCELED = "ERROR_COPY_CANCELED";
    public final static BabelMessage ERROR_COPY_CANCELED =
        new BabelMessage(RB + KEY_ERROR_COPY_CANCELED, new Object[0]);

    public final static String KEY_ERROR_DISPLAY_DOCU = "ERROR_DISPLAY_DOCU";
    public final static BabelMessage ERROR_DISPLAY_DOCU =
        new BabelMessage(RB + KEY_ERROR_DISPLAY_DOCU, new Object[0]);

    /**
     * ERROR_DISPLAY_DOCU and this _TITLE key are separate shared instances. Neither takes values.
     */
    public final static String KEY_ERROR_DISPLAY_DOCU_TITLE =
        "ERROR_DISPLAY_DOCU_TITLE";
    public final static BabelMessage ERROR_DISPLAY_DOCU_TITLE =
        new BabelMessage(RB + KEY_ERROR_DISPLAY_DOCU_TITLE, new Object[0]);

    public final static String KEY_ERROR_GET_TITLE = "ERROR_GET_TITLE";
    public final static BabelMessage ERROR_GET_TITLE =
        new BabelMessage(RB + KEY_ERROR_GET_TITLE, new Object[0]);

    public final static String KEY_ERROR_OBJ_NOT_IN_CL = "ERROR_OBJ_NOT_IN_CL";
    public final static BabelMessage ERROR_OBJ_NOT_IN_CL =
        new BabelMessage(RB + KEY_ERROR_OBJ_NOT_IN_CL, new Object[0]);

    /**
     * ERROR_SAVING_CMDATA and ERROR_SAVING_DOCU share the SAVING_ stem, and CMDATA sorts first
     * because 'C' comes before 'D'.
     */
    public final static String KEY_ERROR_SAVING_CMDATA = "ERROR_SAVING_CMDATA";
    public final static BabelMessage ERROR_SAVING_CMDATA =
        new BabelMessage(RB + KEY_ERROR_SAVING_CMDATA, new Object[0]);

    public final static String KEY_ERROR_SAVING_DOCU = "ERROR_SAVING_DOCU";
    public final static BabelMessage ERROR_SAVING_DOCU =
        new BabelMessage(RB + KEY_ERROR_SAVING_DOCU, new Object[0]);

    public final static String KEY_ERROR_TAKEOVER_FAILED = "ERROR_TAKEOVER_FAILED";
    public final static BabelMessage ERROR_TAKEOVER_FAILED =
        new BabelMessage(RB + KEY_ERROR_TAKEOVER_FAILED, new Object[0]);

    public final static String KEY_ERROR_TITLE_CHECK = "ERROR_TITLE_CHECK";
    public final static BabelMessage ERROR_TITLE_CHECK =
        new BabelMessage(RB + KEY_ERROR_TITLE_CHECK, new Object[0]);

    /**
     * Full key traced: RB + "ERROR_TITLE_HISTORIC" is
     * "com.sap.aii.ib.gui.editor.rb_XiDocument.ERROR_TITLE_HISTORIC".
     */
    public final static String KEY_ERROR_TITLE_HISTORIC = "ERROR_TITLE_HISTORIC";
    public final static BabelMessage ERROR_TITLE_HISTORIC =
        new BabelMessage(RB + KEY_ERROR_TITLE_HISTORIC, new Object[0]);

    public final static String KEY_ERROR_UNLOCK_CMDATA = "ERROR_UNLOCK_CMDATA";
    public final static BabelMessage ERROR_UNLOCK_CMDATA =
        new BabelMessage(RB + KEY_ERROR_UNLOCK_CMDATA, new Object[0]);

    public final static String KEY_ITEM_ORIGINAL_LANGUAGE = "ITEM_ORIGINAL_LANGUAGE";
    /**
     * Takes one value, so the array has length one: ITEM_ORIGINAL_LANGUAGE(x) yields the key RB +
     * "ITEM_ORIGINAL_LANGUAGE" with array [x].
     */
    public final static BabelMessage ITEM_ORIGINAL_LANGUAGE( Object param0) {
        return new BabelMessage(RB + KEY_ITEM_ORIGINAL_LANGUAGE, new Object[] { param0 });
    }

    /**
     * The LABEL_ block starts here. It mixes shared fields with methods that take one or two
     * values.
     */
    public final static String KEY_LABEL_ACTUAL_SWC = "LABEL_ACTUAL_SWC";
    public final static BabelMessage LABEL_ACTUAL_SWC =
        new BabelMessage(RB + KEY_LABEL_ACTUAL_SWC, new Object[0]);

    public final static String KEY_LABEL_CONTENT_LANGUAGE = "LABEL_CONTENT_LANGUAGE";
    public final static BabelMessage LABEL_CONTENT_LANGUAGE =
        new BabelMessage(RB + KEY_LABEL_CONTENT_LANGUAGE, new Object[0]);

    public final static String KEY_LABEL_EDIT_EXTERNAL = "LABEL_EDIT_EXTERNAL";
    public final static BabelMessage LABEL_EDIT_EXTERNAL =
        new BabelMessage(RB + KEY_LABEL_EDIT_EXTERNAL, new Object[0]);

    public final static String KEY_LABEL_FIELD_DESCRIPTION = "LABEL_FIELD_DESCRIPTION";
    public final static BabelMessage LABEL_FIELD_DESCRIPTION =
        new BabelMessage(RB + KEY_LABEL_FIELD_DESCRIPTION, new Object[0]);

    /**
     * LABEL_FIELD_DESCRIPTION sorts before this key because 'D' comes before 'S' after the shared
     * "LABEL_FIELD_".
     */
    public final static String KEY_LABEL_FIELD_SOFTWARECOMPONENT =
        "LABEL_FIELD_SOFTWARECOMPONENT";
    public final static BabelMessage LABEL_FIELD_SOFTWARECOMPONENT =
        new BabelMessage(RB + KEY_LABEL_FIELD_SOFTWARECOMPONENT, new Object[0]);

    public final static String KEY_LABEL_LOADED_LANG = "LABEL_LOADED_LANG";
    public final static BabelMessage LABEL_LOADED_LANG =
        new BabelMessage(RB + KEY_LABEL_LOADED_LANG, new Object[0]);

    public final static String KEY_LABEL_MASTER_LANG = "LABEL_MASTER_LANG";
    public final static BabelMessage LABEL_MASTER_LANG =
        new BabelMessage(RB + KEY_LABEL_MASTER_LANG, new Object[0]);

    public final static String KEY_LABEL_NO_TAKEOVER = "LABEL_NO_TAKEOVER";
    public final static BabelMessage LABEL_NO_TAKEOVER =
        new BabelMessage(RB + KEY_LABEL_NO_TAKEOVER, new Object[0]);

    /**
     * LABEL_OBJECTID sorts before every LABEL_OBJECT_ key because 'I' (73) is below '_' (95).
     */
    public final static String KEY_LABEL_OBJECTID = "LABEL_OBJECTID";
    public final static BabelMessage LABEL_OBJECTID =
        new BabelMessage(RB + KEY_LABEL_OBJECTID, new Object[0]);

    public final static String KEY_LABEL_OBJECT_ACTIVE = "LABEL_OBJECT_ACTIVE";
    public final static BabelMessage LABEL_OBJECT_ACTIVE =
        new BabelMessage(RB + KEY_LABEL_OBJECT_ACTIVE, new Object[0]);

    public final static String KEY_LABEL_OBJECT_DISPLAY = "LABEL_OBJECT_DISPLAY";
    /**
     * Each call builds a new message with array [param0]. Each method's array length equals its
     * parameter count, so a caller cannot supply more values than the method declares.
     */
    public final static BabelMessage LABEL_OBJECT_DISPLAY( Object param0) {
        return new BabelMessage(RB + KEY_LABEL_OBJECT_DISPLAY, new Object[] { param0 });
    }

    public final static String KEY_LABEL_OBJECT_DISPLAY_HMSG =
        "LABEL_OBJECT_DISPLAY_HMSG";
    /**
     * The _HMSG variant takes two values, one more than LABEL_OBJECT_DISPLAY. For example,
     * LABEL_OBJECT_DISPLAY_HMSG(a, b) produces array [a, b], with a at position 0.
     */
    public final static BabelMessage LABEL_OBJECT_DISPLAY_HMSG( Object param0, Object param1) {
        return new BabelMessage(RB + KEY_LABEL_OBJECT_DISPLAY_HMSG, new Object[] { param0,  param1 });
    }

    public final static String KEY_LABEL_OBJECT_EDIT = "LABEL_OBJECT_EDIT";
    /**
     * Mirrors LABEL_OBJECT_DISPLAY: one value, with its own key RB + "LABEL_OBJECT_EDIT".
     */
    public final static BabelMessage LABEL_OBJECT_EDIT( Object param0) {
        return new BabelMessage(RB + KEY_LABEL_OBJECT_EDIT, new Object[] { param0 });
    }

    public final static String KEY_LABEL_OBJECT_EDIT_HMSG =
        "LABEL_OBJECT_EDIT_HMSG";
    /**
     * Mirrors LABEL_OBJECT_DISPLAY_HMSG with two values in order, under its own key. The DISPLAY
     * and EDIT pairs share no object, only the same shape.
     */
    public final static BabelMessage LABEL_OBJECT_EDIT_HMSG( Object param0, Object param1) {
        return new BabelMessage(RB + KEY_LABEL_OBJECT_EDIT_HMSG, new Object[] { param0,  param1 });
    }

    public final static String KEY_LABEL_OBJECT_IN_USE = "LABEL_OBJECT_IN_USE";
    public final static BabelMessage LABEL_OBJECT_IN_USE =
        new BabelMessage(RB + KEY_LABEL_OBJECT_IN_USE, new Object[0]);

    public final static String KEY_LABEL_OBJECT_NAME = "LABEL_OBJECT_NAME";
    public final static BabelMessage LABEL_OBJECT_NAME =
        new BabelMessage(RB + KEY_LABEL_OBJECT_NAME, new Object[0]);

    public final static String KEY_LABEL_OBJECT_OWNER = "LABEL_OBJECT_OWNER";
    public final static BabelMessage LABEL_OBJECT_OWNER =
        new BabelMessage(RB + KEY_LABEL_OBJECT_OWNER, new Object[0]);

    public final static String KEY_LABEL_OBJECT_STATUS = "LABEL_OBJECT_STATUS";
    public final static BabelMessage LABEL_OBJECT_STATUS =
        new BabelMessage(RB + KEY_LABEL_OBJECT_STATUS, new Object[0]);

    public final static String KEY_LABEL_OBJECT_TYPE = "LABEL_OBJECT_TYPE";
    public final static BabelMessage LABEL_OBJECT_TYPE =
        new BabelMessage(RB + KEY_LABEL_OBJECT_TYPE, new Object[0]);

    /**
     * Full key traced: RB + KEY_LABEL_ORGINAL gives
     * "com.sap.aii.ib.gui.editor.rb_XiDocument.LABEL_ORGINAL". The literal and the field name use
     * the same spelling.
     */
    public final static String KEY_LABEL_ORGINAL = "LABEL_ORGINAL";
    public final static BabelMessage LABEL_ORGINAL =
        new BabelMessage(RB + KEY_LABEL_ORGINAL, new Object[0]);

    public final static String KEY_LABEL_OVERWRITE = "LABEL_OVERWRITE";
    public final static BabelMessage LABEL_OVERWRITE =
        new BabelMessage(RB + KEY_LABEL_OVERWRITE, new Object[0]);

    public final static String KEY_LABEL_SUPPORTPACK_SHORT =
        "LABEL_SUPPORTPACK_SHORT";
    /**
     * One value, stored as array [param0] in a new message for each call.
     */
    public final static BabelMessage LABEL_SUPPORTPACK_SHORT( Object param0) {
        return new BabelMessage(RB + KEY_LABEL_SUPPORTPACK_SHORT, new Object[] { param0 });
    }

    public final static String KEY_LABEL_TAKEOVER = "LABEL_TAKEOVER";
    public final static BabelMessage LABEL_TAKEOVER =
        new BabelMessage(RB + KEY_LABEL_TAKEOVER, new Object[0]);

    /**
     * LABEL_VERSIONID sorts before LABEL_VERSION_SHORT and LABEL_VERSION_WITH_TITLE for the same
     * reason that LABEL_OBJECTID precedes the LABEL_OBJECT_ keys.
     */
    public final static String KEY_LABEL_VERSIONID = "LABEL_VERSIONID";
    public final static BabelMessage LABEL_VERSIONID =
        new BabelMessage(RB + KEY_LABEL_VERSIONID, new Object[0]);

    public final static String KEY_LABEL_VERSION_SHORT = "LABEL_VERSION_SHORT";
    /**
     * One value. Each call returns a new message with array [param0].
     */
    public final static BabelMessage LABEL_VERSION_SHORT( Object param0) {
        return new BabelMessage(RB + KEY_LABEL_VERSION_SHORT, new Object[] { param0 });
    }

    public final static String KEY_LABEL_VERSION_WITH_TITLE =
        "LABEL_VERSION_WITH_TITLE";
    /**
     * Two values, in positions 0 and 1. Passing (a, b) rather than (b, a) changes the message's
     * arguments, because the method does not reorder them.
     */
    public final static BabelMessage LABEL_VERSION_WITH_TITLE( Object param0, Object param1) {
        return new BabelMessage(RB + KEY_LABEL_VERSION_WITH_TITLE, new Object[] { param0,  param1 });
    }

    public final static String KEY_LABEL_WORKSPACE_ID = "LABEL_WORKSPACE_ID";
    public final static BabelMessage LABEL_WORKSPACE_ID =
        new BabelMessage(RB + KEY_LABEL_WORKSPACE_ID, new Object[0]);

    public final static String KEY_LABEL_WORKSPACE_NAME = "LABEL_WORKSPACE_NAME";
    public final static BabelMessage LABEL_WORKSPACE_NAME =
        new BabelMessage(RB + KEY_LABEL_WORKSPACE_NAME, new Object[0]);

    /**
     * MENU_VIEW is a lone entry between the LABEL_ and MESSAGE_ blocks. MESSAGE_ sorts before MSG_
     * because 'E' comes before 'S'.
     */
    public final static String KEY_MENU_VIEW = "MENU_VIEW";
    public final static BabelMessage MENU_VIEW =
        new BabelMessage(RB + KEY_MENU_VIEW, new Object[0]);

    public final static String KEY_MESSAGE_ERROR_CREATE_DOCU =
        "MESSAGE_ERROR_CREATE_DOCU";
    public final static BabelMessage MESSAGE_ERROR_CREATE_DOCU =
        new BabelMessage(RB + KEY_MESSAGE_ERROR_CREATE_DOCU, new Object[0]);

    public final static String KEY_MESSAGE_ERROR_TITLE = "MESSAGE_ERROR_TITLE";
    public final static BabelMessage MESSAGE_ERROR_TITLE =
        new BabelMessage(RB + KEY_MESSAGE_ERROR_TITLE, new Object[0]);

    public final static String KEY_MSG_ACTIVE_CHOSEN = "MSG_ACTIVE_CHOSEN";
    public final static BabelMessage MSG_ACTIVE_CHOSEN =
        new BabelMessage(RB + KEY_MSG_ACTIVE_CHOSEN, new Object[0]);

    public final static String KEY_MSG_CHANGE_CONTENT_LANGUAGE =
        "MSG_CHANGE_CONTENT_LANGUAGE";
    public final static BabelMessage MSG_CHANGE_CONTENT_LANGUAGE =
        new BabelMessage(RB + KEY_MSG_CHANGE_CONTENT_LANGUAGE, new Object[0]);

    public final static String KEY_MSG_COLLIDING_CHOSEN = "MSG_COLLIDING_CHOSEN";
    public final static BabelMessage MSG_COLLIDING_CHOSEN =
        new BabelMessage(RB + KEY_MSG_COLLIDING_CHOSEN, new Object[0]);

    public final static String KEY_MSG_DELETED = "MSG_DELETED";
    /**
     * MSG_DELETED sorts before MSG_DELETE_FAILED because 'D' (68) is below '_' (95). The first is
     * a shared field, while the second, below, builds a new message per call.
     */
    public final static BabelMessage MSG_DELETED =
        new BabelMessage(RB + KEY_MSG_DELETED, new Object[0]);

    public final static String KEY_MSG_DELETE_FAILED = "MSG_DELETE_FAILED";
    /**
     * One value. MSG_DELETE_FAILED(x) yields the key RB + "MSG_DELETE_FAILED" with array [x].
     */
    public final static BabelMessage MSG_DELETE_FAILED( Object param0) {
        return new BabelMessage(RB + KEY_MSG_DELETE_FAILED, new Object[] { param0 });
    }

    public final static String KEY_MSG_FOREIGN_CONFLICT = "MSG_FOREIGN_CONFLICT";
    public final static BabelMessage MSG_FOREIGN_CONFLICT =
        new BabelMessage(RB + KEY_MSG_FOREIGN_CONFLICT, new Object[0]);

    public final static String KEY_MSG_IMPORT_CONFLICT = "MSG_IMPORT_CONFLICT";
    public final static BabelMessage MSG_IMPORT_CONFLICT =
        new BabelMessage(RB + KEY_MSG_IMPORT_CONFLICT, new Object[0]);

    public final static String KEY_MSG_NEW_CREATED = "MSG_NEW_CREATED";
    public final static BabelMessage MSG_NEW_CREATED =
        new BabelMessage(RB + KEY_MSG_NEW_CREATED, new Object[0]);

    public final static String KEY_MSG_OWN_CHOSEN = "MSG_OWN_CHOSEN";
    public final static BabelMessage MSG_OWN_CHOSEN =
        new BabelMessage(RB + KEY_MSG_OWN_CHOSEN, new Object[0]);

    public final static String KEY_MSG_SAVE_FAILED = "MSG_SAVE_FAILED";
    /**
     * MSG_SAVE_FAILED and MSG_SAVE_FAILED_CA below each take one value but are separate keys, so
     * changing one leaves the other untouched.
     */
    public final static BabelMessage MSG_SAVE_FAILED( Object param0) {
        return new BabelMessage(RB + KEY_MSG_SAVE_FAILED, new Object[] { param0 });
    }

    public final static String KEY_MSG_SAVE_FAILED_CA = "MSG_SAVE_FAILED_CA";
    public final static BabelMessage MSG_SAVE_FAILED_CA( Object param0) {
        return new BabelMessage(RB + KEY_MSG_SAVE_FAILED_CA, new Object[] { param0 });
    }

    /**
     * NOT_EDITABLE_UP_FOREIGN and NOT_EDITABLE_UP_IMPORT share the same stem as
     * MSG_FOREIGN_CONFLICT and MSG_IMPORT_CONFLICT but are separate keys.
     */
    public final static String KEY_NOT_EDITABLE_UP_FOREIGN =
        "NOT_EDITABLE_UP_FOREIGN";
    public final static BabelMessage NOT_EDITABLE_UP_FOREIGN =
        new BabelMessage(RB + KEY_NOT_EDITABLE_UP_FOREIGN, new Object[0]);

    public final static String KEY_NOT_EDITABLE_UP_IMPORT = "NOT_EDITABLE_UP_IMPORT";
    public final static BabelMessage NOT_EDITABLE_UP_IMPORT =
        new BabelMessage(RB + KEY_NOT_EDITABLE_UP_IMPORT, new Object[0]);

    public final static String KEY_OBJECT_CHECK_OK_MSG = "OBJECT_CHECK_OK_MSG";
    public final static BabelMessage OBJECT_CHECK_OK_MSG =
        new BabelMessage(RB + KEY_OBJECT_CHECK_OK_MSG, new Object[0]);

    public final static String KEY_QUESTION_CONCURRENT_CHECKOUT =
        "QUESTION_CONCURRENT_CHECKOUT";
    /**
     * One value, stored unchecked in array [param0].
     */
    public final static BabelMessage QUESTION_CONCURRENT_CHECKOUT( Object param0) {
        return new BabelMessage(RB + KEY_QUESTION_CONCURRENT_CHECKOUT, new Object[] { param0 });
    }

    public final static String KEY_QUESTION_CONFLICT = "QUESTION_CONFLICT";
    public final static BabelMessage QUESTION_CONFLICT =
        new BabelMessage(RB + KEY_QUESTION_CONFLICT, new Object[0]);

    public final static String KEY_QUESTION_CREATE = "QUESTION_CREATE";
    /**
     * Takes one value, while QUESTION_CREATE_DOCU and its _TITLE below take none. Similar key
     * stems do not imply the same number of arguments.
     */
    public final static BabelMessage QUESTION_CREATE( Object param0) {
        return new BabelMessage(RB + KEY_QUESTION_CREATE, new Object[] { param0 });
    }

    public final static String KEY_QUESTION_CREATE_DOCU = "QUESTION_CREATE_DOCU";
    public final static BabelMessage QUESTION_CREATE_DOCU =
        new BabelMessage(RB + KEY_QUESTION_CREATE_DOCU, new Object[0]);

    public final static String KEY_QUESTION_CREATE_DOCU_TITLE =
        "QUESTION_CREATE_DOCU_TITLE";
    public final static BabelMessage QUESTION_CREATE_DOCU_TITLE =
        new BabelMessage(RB + KEY_QUESTION_CREATE_DOCU_TITLE, new Object[0]);

    public final static String KEY_QUESTION_DELETE = "QUESTION_DELETE";
    public final static BabelMessage QUESTION_DELETE =
        new BabelMessage(RB + KEY_QUESTION_DELETE, new Object[0]);

    public final static String KEY_QUESTION_MASTERLANGUAGE = "QUESTION_MASTERLANGUAGE";
    public final static BabelMessage QUESTION_MASTERLANGUAGE =
        new BabelMessage(RB + KEY_QUESTION_MASTERLANGUAGE, new Object[0]);

    public final static String KEY_QUESTION_MODIFIED_CMDATA =
        "QUESTION_MODIFIED_CMDATA";
    public final static BabelMessage QUESTION_MODIFIED_CMDATA =
        new BabelMessage(RB + KEY_QUESTION_MODIFIED_CMDATA, new Object[0]);

    public final static String KEY_QUESTION_MODIFIED_CMDATA_TITLE =
        "QUESTION_MODIFIED_CMDATA_TITLE";
    public final static BabelMessage QUESTION_MODIFIED_CMDATA_TITLE =
        new BabelMessage(RB + KEY_QUESTION_MODIFIED_CMDATA_TITLE, new Object[0]);

    public final static String KEY_QUESTION_MODIFIED_DOCU =
        "QUESTION_MODIFIED_DOCU";
    public final static BabelMessage QUESTION_MODIFIED_DOCU =
        new BabelMessage(RB + KEY_QUESTION_MODIFIED_DOCU, new Object[0]);

    public final static String KEY_QUESTION_MODIFIED_DOCU_TITLE =
        "QUESTION_MODIFIED_DOCU_TITLE";
    public final static BabelMessage QUESTION_MODIFIED_DOCU_TITLE =
        new BabelMessage(RB + KEY_QUESTION_MODIFIED_DOCU_TITLE, new Object[0]);

    /**
     * Parameterless, while its _TITLE partner below takes one value. Each entry's arity is fixed
     * by its own declaration, not by its pair.
     */
    public final static String KEY_QUESTION_OVERWRITE = "QUESTION_OVERWRITE";
    public final static BabelMessage QUESTION_OVERWRITE =
        new BabelMessage(RB + KEY_QUESTION_OVERWRITE, new Object[0]);

    public final static String KEY_QUESTION_OVERWRITE_TITLE =
        "QUESTION_OVERWRITE_TITLE";
    public final static BabelMessage QUESTION_OVERWRITE_TITLE( Object param0) {
        return new BabelMessage(RB + KEY_QUESTION_OVERWRITE_TITLE, new Object[] { param0 });
    }

    public final static String KEY_QUESTION_TAKEOVER = "QUESTION_TAKEOVER";
    /**
     * QUESTION_TAKEOVER and QUESTION_TAKEOVER_TITLE both take one value, each under its own key
     * and in a new message per call.
     */
    public final static BabelMessage QUESTION_TAKEOVER( Object param0) {
        return new BabelMessage(RB + KEY_QUESTION_TAKEOVER, new Object[] { param0 });
    }

    public final static String KEY_QUESTION_TAKEOVER_TITLE =
        "QUESTION_TAKEOVER_TITLE";
    public final static BabelMessage QUESTION_TAKEOVER_TITLE( Object param0) {
        return new BabelMessage(RB + KEY_QUESTION_TAKEOVER_TITLE, new Object[] { param0 });
    }

    /**
     * TIP_OBJECT_HELP here and TIT_OBJECT_HELP further down are different keys. The TITLE_ block
     * sorts between them because 'P' comes before 'T' and 'L' comes before '_'.
     */
    public final static String KEY_TIP_OBJECT_HELP = "TIP_OBJECT_HELP";
    public final static BabelMessage TIP_OBJECT_HELP =
        new BabelMessage(RB + KEY_TIP_OBJECT_HELP, new Object[0]);

    public final static String KEY_TITLE_ACTIVE_VERSION = "TITLE_ACTIVE_VERSION";
    public final static BabelMessage TITLE_ACTIVE_VERSION =
        new BabelMessage(RB + KEY_TITLE_ACTIVE_VERSION, new Object[0]);

    public final static String KEY_TITLE_CHANGE_CONTENT_LANGUAGE =
        "TITLE_CHANGE_CONTENT_LANGUAGE";
    public final static BabelMessage TITLE_CHANGE_CONTENT_LANGUAGE =
        new BabelMessage(RB + KEY_TITLE_CHANGE_CONTENT_LANGUAGE, new Object[0]);

    public final static String KEY_TITLE_CHECK_OBJECT = "TITLE_CHECK_OBJECT";
    /**
     * One value, in array [param0]. TITLE_ERROR_CHECK_OBJECT below has the same shape under a
     * different key.
     */
    public final static BabelMessage TITLE_CHECK_OBJECT( Object param0) {
        return new BabelMessage(RB + KEY_TITLE_CHECK_OBJECT, new Object[] { param0 });
    }

    /**
     * TITLE_CHECK_OK follows TITLE_CHECK_OBJECT because 'K' comes after 'B'. The two entries
     * differ in kind: this one is a shared field and the other is a method.
     */
    public final static String KEY_TITLE_CHECK_OK = "TITLE_CHECK_OK";
    public final static BabelMessage TITLE_CHECK_OK =
        new BabelMessage(RB + KEY_TITLE_CHECK_OK, new Object[0]);

    public final static String KEY_TITLE_COLLIDING_VERSION = "TITLE_COLLIDING_VERSION";
    public final static BabelMessage TITLE_COLLIDING_VERSION =
        new BabelMessage(RB + KEY_TITLE_COLLIDING_VERSION, new Object[0]);

    public final static String KEY_TITLE_DELETE_MESSAGE = "TITLE_DELETE_MESSAGE";
    public final static BabelMessage TITLE_DELETE_MESSAGE =
        new BabelMessage(RB + KEY_TITLE_DELETE_MESSAGE, new Object[0]);

    public final static String KEY_TITLE_EDIT_WARNING = "TITLE_EDIT_WARNING";
    public final static BabelMessage TITLE_EDIT_WARNING =
        new BabelMessage(RB + KEY_TITLE_EDIT_WARNING, new Object[0]);

    public final static String KEY_TITLE_ERROR_CHECK_OBJECT =
        "TITLE_ERROR_CHECK_OBJECT";
    public final static BabelMessage TITLE_ERROR_CHECK_OBJECT( Object param0) {
        return new BabelMessage(RB + KEY_TITLE_ERROR_CHECK_OBJECT, new Object[] { param0 });
    }

    public final static String KEY_TITLE_NEW_VERSION = "TITLE_NEW_VERSION";
    public final static BabelMessage TITLE_NEW_VERSION =
        new BabelMessage(RB + KEY_TITLE_NEW_VERSION, new Object[0]);

    /**
     * TITLE_OBJECTDOCUMENTATION sorts before TITLE_OBJECT_INFO because 'D' (68) is below '_' (95).
     */
    public final static String KEY_TITLE_OBJECTDOCUMENTATION =
        "TITLE_OBJECTDOCUMENTATION";
    public final static BabelMessage TITLE_OBJECTDOCUMENTATION =
        new BabelMessage(RB + KEY_TITLE_OBJECTDOCUMENTATION, new Object[0]);

    public final static String KEY_TITLE_OBJECT_INFO = "TITLE_OBJECT_INFO";
    public final static BabelMessage TITLE_OBJECT_INFO =
        new BabelMessage(RB + KEY_TITLE_OBJECT_INFO, new Object[0]);

    public final static String KEY_TITLE_OWN_VERSION = "TITLE_OWN_VERSION";
    public final static BabelMessage TITLE_OWN_VERSION =
        new BabelMessage(RB + KEY_TITLE_OWN_VERSION, new Object[0]);

    public final static String KEY_TITLE_PROTOCOL = "TITLE_PROTOCOL";
    public final static BabelMessage TITLE_PROTOCOL =
        new BabelMessage(RB + KEY_TITLE_PROTOCOL, new Object[0]);

    public final static String KEY_TITLE_UNKNOWN_VERSION = "TITLE_UNKNOWN_VERSION";
    public final static BabelMessage TITLE_UNKNOWN_VERSION =
        new BabelMessage(RB + KEY_TITLE_UNKNOWN_VERSION, new Object[0]);

    public final static String KEY_TIT_OBJECT_HELP = "TIT_OBJECT_HELP";
    public final static BabelMessage TIT_OBJECT_HELP =
        new BabelMessage(RB + KEY_TIT_OBJECT_HELP, new Object[0]);

    /**
     * TT_EDIT_EXTERNAL and LABEL_EDIT_EXTERNAL share the suffix EDIT_EXTERNAL but are separate
     * shared instances.
     */
    public final static String KEY_TT_EDIT_EXTERNAL = "TT_EDIT_EXTERNAL";
    public final static BabelMessage TT_EDIT_EXTERNAL =
        new BabelMessage(RB + KEY_TT_EDIT_EXTERNAL, new Object[0]);

    /**
     * The T_CMD_ block sorts after TT_ because 'T' (84) is below '_' (95). Its eight keys keep the
     * same suffix order as the D_CMD_ block.
     */
    public final static String KEY_T_CMD_CHECKOBJECT = "T_CMD_CHECKOBJECT";
    public final static BabelMessage T_CMD_CHECKOBJECT =
        new BabelMessage(RB + KEY_T_CMD_CHECKOBJECT, new Object[0]);

    public final static String KEY_T_CMD_CROSSREF = "T_CMD_CROSSREF";
    public final static BabelMessage T_CMD_CROSSREF =
        new BabelMessage(RB + KEY_T_CMD_CROSSREF, new Object[0]);

    public final static String KEY_T_CMD_CROSSREF_ADV = "T_CMD_CROSSREF_ADV";
    public final static BabelMessage T_CMD_CROSSREF_ADV =
        new BabelMessage(RB + KEY_T_CMD_CROSSREF_ADV, new Object[0]);

    public final static String KEY_T_CMD_OBJECT_INFO = "T_CMD_OBJECT_INFO";
    public final static BabelMessage T_CMD_OBJECT_INFO =
        new BabelMessage(RB + KEY_T_CMD_OBJECT_INFO, new Object[0]);

    public final static String KEY_T_CMD_TAKEOVER = "T_CMD_TAKEOVER";
    public final static BabelMessage T_CMD_TAKEOVER =
        new BabelMessage(RB + KEY_T_CMD_TAKEOVER, new Object[0]);

    public final static String KEY_T_CMD_TOGGLECA = "T_CMD_TOGGLECA";
    public final static BabelMessage T_CMD_TOGGLECA =
        new BabelMessage(RB + KEY_T_CMD_TOGGLECA, new Object[0]);

    public final static String KEY_T_CMD_TOGGLEDOCU = "T_CMD_TOGGLEDOCU";
    public final static BabelMessage T_CMD_TOGGLEDOCU =
        new BabelMessage(RB + KEY_T_CMD_TOGGLEDOCU, new Object[0]);

    public final static String KEY_T_CMD_TOGGLEHEADER = "T_CMD_TOGGLEHEADER";
    public final static BabelMessage T_CMD_TOGGLEHEADER =
        new BabelMessage(RB + KEY_T_CMD_TOGGLEHEADER, new Object[0]);

    /**
     * WAIT_FOR_CHECK sorts last because 'W' comes after every other leading letter used here. Like
     * the other plain entries, it is created once at class initialization.
     */
    public final static String KEY_WAIT_FOR_CHECK = "WAIT_FOR_CHECK";
    public final static BabelMessage WAIT_FOR_CHECK =
        new BabelMessage(RB + KEY_WAIT_FOR_CHECK, new Object[0]);

}
