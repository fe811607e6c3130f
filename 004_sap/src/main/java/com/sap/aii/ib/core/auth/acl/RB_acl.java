/*
 * Holds the message keys and prebuilt BabelMessage objects for the rb_acl resource bundle,
 * covering action labels and other texts. Each KEY_ constant is a bare entry name. The
 * BabelMessage field of the same name joins that entry name to the RB prefix with an empty
 * argument list. All members are public static constants, so nothing here needs an instance.
 */
package com.sap.aii.ib.core.auth.acl;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Public, unlike Rb_all, so code outside this package can read these texts; its fields are set
 * once when the class is initialised.
 */
public class RB_acl {

    /**
     * Bundle prefix ending in a dot, so concatenation yields full key names: RB + KEY_MACROS gives
     * com.sap.aii.ib.core.auth.acl.rb_acl.MACROS. Without the dot, the bundle and entry names
     * would fuse into a different key.
     */
    public static final String RB =         "com.sap.aii.ib.core.auth.acl.rb_acl.";

	//========================================
	// KEY
	//========================================
	public static final String KEY_CREATE_NONLOCAL_SWCV =           "CREATE_NONLOCAL_SWCV";
	/**
	 * Key names are listed alphabetically, and the message block below follows the same order;
	 * adding a text means adding both a KEY_ constant and its message.
	 */
	public static final String KEY_DEFINE_SP =                      "DEFINE_SP";
	/**
	 * These LABEL_ACTION_ entries live in rb_acl; other action labels, such as read and write,
	 * come from the rb_all bundle through Rb_all instead.
	 */
	public static final String KEY_LABEL_ACTION_CLASSIFICATION =    "LABEL_ACTION_CLASSIFICATION";
	public static final String KEY_LABEL_ACTION_CREATE =            "LABEL_ACTION_CREATE";
	public static final String KEY_LABEL_ACTION_DELETE =            "LABEL_ACTION_DELETE";
	public static final String KEY_LABEL_ACTION_DELETE_FOLDER =     "LABEL_ACTION_DELETE_FOLDER";
	public static final String KEY_LABEL_ACTION_DELETE_OBJECT =     "LABEL_ACTION_DELETE_OBJECT";
	public static final String KEY_LABEL_ACTION_EDIT =              "LABEL_ACTION_EDIT";
	public static final String KEY_LABEL_ACTION_EDIT_FOLDER =       "LABEL_ACTION_EDIT_FOLDER";
	public static final String KEY_LABEL_ACTION_EDIT_OBJECT =       "LABEL_ACTION_EDIT_OBJECT";
	public static final String KEY_LABEL_ACTION_EXPORT =            "LABEL_ACTION_EXPORT";
	public static final String KEY_LABEL_ACTION_IMPORT =            "LABEL_ACTION_IMPORT";
	public static final String KEY_LABEL_ACTION_JAVA_PROXYGEN =     "LABEL_ACTION_JAVA_PROXYGEN";
	public static final String KEY_LABEL_ACTION_MODIFY_UNDERLYING = "LABEL_ACTION_MODIFY_UNDERLYING";
	public static final String KEY_LABEL_ACTION_MOVETOCL =          "LABEL_ACTION_MOVETOCL";
	public static final String KEY_LABEL_ACTION_PUBLISH =           "LABEL_ACTION_PUBLISH";
	public static final String KEY_LABEL_ACTION_RELEASE_TRANSFER =  "LABEL_ACTION_RELEASE_TRANSFER";
	public static final String KEY_LABEL_ACTION_REVERT =            "LABEL_ACTION_REVERT";
	public static final String KEY_LABEL_ACTION_TAKEOVERCL =        "LABEL_ACTION_TAKEOVERCL";
	public static final String KEY_MACROS =                         "MACROS";
	public static final String KEY_MODELS =                         "MODELS";
	public static final String KEY_PATCH_SP =                       "PATCH_SP";
	public static final String KEY_RELEASE_CTS =                    "RELEASE_CTS";
	public static final String KEY_REPORTS =                        "REPORTS";
	/**
	 * The KEY_ prefix exists only in the Java name; the resource key string is the part after it,
	 * for example SWCV_DELETED.
	 */
	public static final String KEY_SWCV_DELETED =                   "SWCV_DELETED";
	public static final String KEY_UPDATE_UNDERLYING_SWCV =         "UPDATE_UNDERLYING_SWCV";
	public static final String KEY_VIRTUAL_ROOT =                   "VIRTUAL_ROOT";

	//========================================
	// MESSAGE
	//========================================
	public static final BabelMessage CREATE_NONLOCAL_SWCV =             new BabelMessage(RB + KEY_CREATE_NONLOCAL_SWCV,                new Object[0]);
	/**
	 * Each message is built once at class initialisation, and the same instance is shared by every
	 * reader; Rb_all's getters, by contrast, build a new BabelMessage on each call.
	 */
	public static final BabelMessage DEFINE_SP =                        new BabelMessage(RB + KEY_DEFINE_SP,                           new Object[0]);
	/**
	 * The empty Object[0] means none of these texts receives arguments; a text that needs a value
	 * would need a method, as in Rb_all.
	 */
	public static final BabelMessage LABEL_ACTION_CLASSIFICATION =      new BabelMessage(RB + KEY_LABEL_ACTION_CLASSIFICATION,         new Object[0]);
	public static final BabelMessage LABEL_ACTION_CREATE =              new BabelMessage(RB + KEY_LABEL_ACTION_CREATE,                 new Object[0]);
	public static final BabelMessage LABEL_ACTION_DELETE =              new BabelMessage(RB + KEY_LABEL_ACTION_DELETE,                 new Object[0]);
	public static final BabelMessage LABEL_ACTION_DELETE_FOLDER =       new BabelMessage(RB + KEY_LABEL_ACTION_DELETE_FOLDER,          new Object[0]);
	public static final BabelMessage LABEL_ACTION_DELETE_OBJECT =       new BabelMessage(RB + KEY_LABEL_ACTION_DELETE_OBJECT,          new Object[0]);
	public static final BabelMessage LABEL_ACTION_EDIT =                new BabelMessage(RB + KEY_LABEL_ACTION_EDIT,                   new Object[0]);
	public static final BabelMessage LABEL_ACTION_EDIT_FOLDER =         new BabelMessage(RB + KEY_LABEL_ACTION_EDIT_FOLDER,            new Object[0]);
	public static final BabelMessage LABEL_ACTION_EDIT_OBJECT =         new BabelMessage(RB + KEY_LABEL_ACTION_EDIT_OBJECT,            new Object[0]);
	public static final BabelMessage LABEL_ACTION_EXPORT =              new BabelMessage(RB + KEY_LABEL_ACTION_EXPORT,                 new Object[0]);
	public static final BabelMessage LABEL_ACTION_IMPORT =              new BabelMessage(RB + KEY_LABEL_ACTION_IMPORT,                 new Object[0]);
	public static final BabelMessage LABEL_ACTION_JAVA_PROXYGEN =       new BabelMessage(RB + KEY_LABEL_ACTION_JAVA_PROXYGEN,          new Object[0]);
	public static final BabelMessage LABEL_ACTION_MODIFY_UNDERLYING =   new BabelMessage(RB + KEY_LABEL_ACTION_MODIFY_UNDERLYING,      new Object[0]);
	public static final BabelMessage LABEL_ACTION_MOVETOCL =            new BabelMessage(RB + KEY_LABEL_ACTION_MOVETOCL,               new Object[0]);
	public static final BabelMessage LABEL_ACTION_PUBLISH =             new BabelMessage(RB + KEY_LABEL_ACTION_PUBLISH,                new Object[0]);
	public static final BabelMessage LABEL_ACTION_RELEASE_TRANSFER =    new BabelMessage(RB + KEY_LABEL_ACTION_RELEASE_TRANSFER,       new Object[0]);
	public static final BabelMessage LABEL_ACTION_REVERT =              new BabelMessage(RB + KEY_LABEL_ACTION_REVERT,                 new Object[0]);
	public static final BabelMessage LABEL_ACTION_TAKEOVERCL =          new BabelMessage(RB + KEY_LABEL_ACTION_TAKEOVERCL,             new Object[0]);
	/**
	 * Each field name repeats its KEY_ suffix, so MACROS pairs with KEY_MACROS; a mismatch would
	 * point the field at another entry.
	 */
	public static final BabelMessage MACROS =                           new BabelMessage(RB + KEY_MACROS,                              new Object[0]);
	public static final BabelMessage MODELS =                           new BabelMessage(RB + KEY_MODELS,                              new Object[0]);
	public static final BabelMessage PATCH_SP =                         new BabelMessage(RB + KEY_PATCH_SP,                            new Object[0]);
	public static final BabelMessage RELEASE_CTS =                      new BabelMessage(RB + KEY_RELEASE_CTS,                         new Object[0]);
	public static final BabelMessage REPORTS =                          new BabelMessage(RB + KEY_REPORTS,                             new Object[0]);
	public static final BabelMessage SWCV_DELETED =                     new BabelMessage(RB + KEY_SWCV_DELETED,                        new Object[0]);
	public static final BabelMessage UPDATE_UNDERLYING_SWCV =           new BabelMessage(RB + KEY_UPDATE_UNDERLYING_SWCV,              new Object[0]);
	/**
	 * RB and the KEY_ values are compile-time string constants, so these concatenations are folded
	 * by the compiler and do not depend on field order.
	 */
	public static final BabelMessage VIRTUAL_ROOT =                     new BabelMessage(RB + KEY_VIRTUAL_ROOT,                        new Object[0]);

}
