/*
 * Collects the resource-bundle keys and ready-made localized message objects for the polytable's
 * table actions: dialog texts, buttons, popup and toolbar names, and command labels. Each key
 * string is a bare suffix, and every message is built from the shared prefix RB plus one suffix,
 * wrapped in a BabelMessage with its arguments. Most messages take no arguments and are created
 * once as static fields. Only the accessible table name has placeholders, so it is a factory
 * method that builds a new message per call.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * A pure constant holder with no state or instances of its own; callers reference its static
 * fields directly, and the class is initialized once on first use.
 */
public class RB_actions
{
	/**
	 *	Resource keys and messages for the language dependent texts of the table actions
	 */

	//--------------------------------------------------------------------------------------
	//--	Constants
	//--------------------------------------------------------------------------------------
	public final static String RB	= "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";
	/**
	 * Each key's value equals its constant name without the KEY_ prefix, and the full lookup key
	 * is RB plus that value, e.g. RB + "ACC_TABLE_NAME" gives
	 * "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.ACC_TABLE_NAME", since RB
	 * already ends with the dot separator.
	 */
	public final static String KEY_ACC_TABLE_NAME				= "ACC_TABLE_NAME";
	public final static String KEY_ACTION_CLOSE_DETAIL				= "ACTION_CLOSE_DETAIL";
	public final static String KEY_BUTTON_CANCEL				= "BUTTON_CANCEL";
	public final static String KEY_BUTTON_DELETE				= "BUTTON_DELETE";
	public final static String KEY_DESELECT_ALL				= "DESELECT_ALL";
	/**
	 * The D_ keys from here to D_COPY_TABLE_TO_CLIPBOARD largely pair with T_ keys of the same
	 * suffix further down; the pairing rests only on matching suffixes, so renaming one side does
	 * not rename the other.
	 */
	public final static String KEY_D_CMD_ADJUST				= "D_CMD_ADJUST";
	public final static String KEY_D_CMD_COPY					= "D_CMD_COPY";
	public final static String KEY_D_CMD_CREATE				= "D_CMD_CREATE";
	public final static String KEY_D_CMD_CUSTOMIZE_COLUMNS				= "D_CMD_CUSTOMIZE_COLUMNS";
	public final static String KEY_D_CMD_CUT					= "D_CMD_CUT";
	public final static String KEY_D_CMD_DELETE				= "D_CMD_DELETE";
	public final static String KEY_D_CMD_DETAIL				= "D_CMD_DETAIL";
	public final static String KEY_D_CMD_INSERTAFTER			= "D_CMD_INSERTAFTER";
	public final static String KEY_D_CMD_INSERTBEFORE			= "D_CMD_INSERTBEFORE";
	public final static String KEY_D_CMD_INSERTMULTIPLESIF		= "D_CMD_INSERTMULTIPLESIF";
	public final static String KEY_D_CMD_MOVEDOWN				= "D_CMD_MOVEDOWN";
	public final static String KEY_D_CMD_MOVEUP				= "D_CMD_MOVEUP";
	public final static String KEY_D_CMD_OPEN					= "D_CMD_OPEN";
	public final static String KEY_D_CMD_PASTE					= "D_CMD_PASTE";
	public final static String KEY_D_CMD_ROW_NUMBERS				= "D_CMD_ROW_NUMBERS";
	public final static String KEY_D_CMD_SEARCHHELP			= "D_CMD_SEARCHHELP";
	public final static String KEY_D_COPY_TABLE_TO_CLIPBOARD			= "D_COPY_TABLE_TO_CLIPBOARD";
	/**
	 * Popup and toolbar name/description keys come in NAME and DESC pairs, each wrapped below as
	 * its own argument-free message.
	 */
	public final static String KEY_POPUP_DESC					= "POPUP_DESC";
	public final static String KEY_POPUP_NAME					= "POPUP_NAME";
	public final static String KEY_QUESTION_DELETE				= "QUESTION_DELETE";
	public final static String KEY_SELECT_ALL					= "SELECT_ALL";
	public final static String KEY_TITLE_DELETE				= "TITLE_DELETE";
	public final static String KEY_TITLE_DETAILS				= "TITLE_DETAILS";
	public final static String KEY_TOOLBAR_DESC				= "TOOLBAR_DESC";
	public final static String KEY_TOOLBAR_NAME				= "TOOLBAR_NAME";
	/**
	 * The key string is used exactly as written, so it must match the bundle entry character for
	 * character; changing it to match the D_ spelling would change which entry is looked up.
	 */
	public final static String KEY_T_CMD_ADUST					= "T_CMD_ADUST";
	public final static String KEY_T_CMD_COPY					= "T_CMD_COPY";
	public final static String KEY_T_CMD_CREATE				= "T_CMD_CREATE";
	public final static String KEY_T_CMD_CUSTOMIZE_COLUMNS				= "T_CMD_CUSTOMIZE_COLUMNS";
	public final static String KEY_T_CMD_CUT					= "T_CMD_CUT";
	public final static String KEY_T_CMD_DELETE				= "T_CMD_DELETE";
	public final static String KEY_T_CMD_DETAIL				= "T_CMD_DETAIL";
	public final static String KEY_T_CMD_INSERTAFTER			= "T_CMD_INSERTAFTER";
	public final static String KEY_T_CMD_INSERTBEFORE			= "T_CMD_INSERTBEFORE";
	public final static String KEY_T_CMD_INSERTMULTIPLESIF		= "T_CMD_INSERTMULTIPLESIF";
	/**
	 * MISC_ACTIONS, ROW, SUBOBJECT, SUBOB_ACTIONS and EDIT_LABEL exist only in the T_ group; no D_
	 * key with the same suffix is declared.
	 */
	public final static String KEY_T_CMD_MISC_ACTIONS			= "T_CMD_MISC_ACTIONS";
	public final static String KEY_T_CMD_MOVEDOWN				= "T_CMD_MOVEDOWN";
	public final static String KEY_T_CMD_MOVEUP				= "T_CMD_MOVEUP";
	public final static String KEY_T_CMD_OPEN					= "T_CMD_OPEN";
	public final static String KEY_T_CMD_PASTE					= "T_CMD_PASTE";
	public final static String KEY_T_CMD_ROW					= "T_CMD_ROW";
	public final static String KEY_T_CMD_ROW_NUMBERS					= "T_CMD_ROW_NUMBERS";
	public final static String KEY_T_CMD_SEARCHHELP			= "T_CMD_SEARCHHELP";
	public final static String KEY_T_CMD_SUBOBJECT				= "T_CMD_SUBOBJECT";
	public final static String KEY_T_CMD_SUBOB_ACTIONS				= "T_CMD_SUBOB_ACTIONS";
	public final static String KEY_T_COPY_TABLE_TO_CLIPBOARD			= "T_COPY_TABLE_TO_CLIPBOARD";
	/**
	 * Declared after the others, yet the static messages above it can still use it: RB plus a KEY_
	 * constant is a compile-time constant expression, so the concatenated key is fixed at compile
	 * time and declaration order among these fields does not affect initialization.
	 */
	public final static String KEY_T_CMD_EDIT_LABEL			= "T_CMD_EDIT_LABEL";

	/**
	 * The only parameterized message, so it is a method rather than a static field; each call
	 * builds a new BabelMessage that carries the three arguments in array slots 0, 1 and 2 in the
	 * order given. The arguments are not checked, so nulls are stored as passed.
	 */
	public final static BabelMessage ACC_TABLE_NAME(Object o1, Object o2, Object o3)
	{
	    return new BabelMessage(RB+KEY_ACC_TABLE_NAME, new Object[]{o1,o2,o3});
	}
	    /**
	     * Argument-free messages are built once during class initialization and the same instance
	     * is shared by every caller; the empty Object array means no values are passed along with
	     * the key.
	     */
	    public final static BabelMessage ACTION_CLOSE_DETAIL =
	    new BabelMessage(RB+KEY_ACTION_CLOSE_DETAIL, new Object[]{});
	    public final static BabelMessage BUTTON_CANCEL =
	    new BabelMessage(RB+KEY_BUTTON_CANCEL, new Object[]{});
	    public final static BabelMessage BUTTON_DELETE =
	    new BabelMessage(RB+KEY_BUTTON_DELETE, new Object[]{});
	    public final static BabelMessage DESELECT_ALL =
	    new BabelMessage(RB+KEY_DESELECT_ALL, new Object[]{});
	    public final static BabelMessage D_CMD_ADJUST =
	    new BabelMessage(RB+KEY_D_CMD_ADJUST, new Object[]{});
	    public final static BabelMessage D_CMD_COPY =
	    new BabelMessage(RB+KEY_D_CMD_COPY, new Object[]{});
	    public final static BabelMessage D_CMD_CREATE =
	    new BabelMessage(RB+KEY_D_CMD_CREATE, new Object[]{});
	    public final static BabelMessage D_CMD_CUSTOMIZE_COLUMNS =
	    new BabelMessage(RB+KEY_D_CMD_CUSTOMIZE_COLUMNS, new Object[]{});
	    public final static BabelMessage D_CMD_CUT =
	    new BabelMessage(RB+KEY_D_CMD_CUT, new Object[]{});
	    public final static BabelMessage D_CMD_DELETE =
	    new BabelMessage(RB+KEY_D_CMD_DELETE, new Object[]{});
	    public final static BabelMessage D_CMD_DETAIL =
	    new BabelMessage(RB+KEY_D_CMD_DETAIL, new Object[]{});
	    public final static BabelMessage D_CMD_INSERTAFTER =
	    new BabelMessage(RB+KEY_D_CMD_INSERTAFTER, new Object[]{});
	    public final static BabelMessage D_CMD_INSERTBEFORE =
	    new BabelMessage(RB+KEY_D_CMD_INSERTBEFORE, new Object[]{});
	    public final static BabelMessage D_CMD_INSERTMULTIPLESIF =
	    new BabelMessage(RB+KEY_D_CMD_INSERTMULTIPLESIF, new Object[]{});
	    public final static BabelMessage D_CMD_MOVEDOWN =
	    new BabelMessage(RB+KEY_D_CMD_MOVEDOWN, new Object[]{});
	    public final static BabelMessage D_CMD_MOVEUP =
	    new BabelMessage(RB+KEY_D_CMD_MOVEUP, new Object[]{});
	    public final static BabelMessage D_CMD_OPEN =
	    new BabelMessage(RB+KEY_D_CMD_OPEN, new Object[]{});
	    public final static BabelMessage D_CMD_PASTE =
	    new BabelMessage(RB+KEY_D_CMD_PASTE, new Object[]{});
	    /**
	     * Same pattern as the surrounding fields, written on one line; it pairs the prefixed
	     * D_CMD_ROW_NUMBERS key with an empty argument array.
	     */
	    public final static BabelMessage D_CMD_ROW_NUMBERS = new BabelMessage(RB+KEY_D_CMD_ROW_NUMBERS, new Object[]{});
	    public final static BabelMessage D_CMD_SEARCHHELP =
	    new BabelMessage(RB+KEY_D_CMD_SEARCHHELP, new Object[]{});
	    public final static BabelMessage D_COPY_TABLE_TO_CLIPBOARD =
	    new BabelMessage(RB+KEY_D_COPY_TABLE_TO_CLIPBOARD, new Object[]{});
	    /**
	     * POPUP_DESC and POPUP_NAME, like TOOLBAR_DESC and TOOLBAR_NAME below, are plain
	     * argument-free messages; only the key suffix differs between them.
	     */
	    public final static BabelMessage POPUP_DESC =
	    new BabelMessage(RB+KEY_POPUP_DESC, new Object[]{});
	    public final static BabelMessage POPUP_NAME =
	    new BabelMessage(RB+KEY_POPUP_NAME, new Object[]{});
	    /**
	     * QUESTION_DELETE carries no arguments, so its text cannot include any caller-supplied
	     * value.
	     */
	    public final static BabelMessage QUESTION_DELETE =
	    new BabelMessage(RB+KEY_QUESTION_DELETE, new Object[]{});
	    public final static BabelMessage SELECT_ALL =
	    new BabelMessage(RB+KEY_SELECT_ALL, new Object[]{});
	    public final static BabelMessage TITLE_DELETE =
	    new BabelMessage(RB+KEY_TITLE_DELETE, new Object[]{});
	    public final static BabelMessage TITLE_DETAILS =
	    new BabelMessage(RB+KEY_TITLE_DETAILS, new Object[]{});
	    public final static BabelMessage TOOLBAR_DESC =
	    new BabelMessage(RB+KEY_TOOLBAR_DESC, new Object[]{});
	    public final static BabelMessage TOOLBAR_NAME =
	    new BabelMessage(RB+KEY_TOOLBAR_NAME, new Object[]{});
	    /**
	     * Wraps KEY_T_CMD_ADUST as spelled, so this message and D_CMD_ADJUST resolve to
	     * differently spelled bundle entries.
	     */
	    public final static BabelMessage T_CMD_ADUST =
	    new BabelMessage(RB+KEY_T_CMD_ADUST, new Object[]{});
	    public final static BabelMessage T_CMD_COPY =
	    new BabelMessage(RB+KEY_T_CMD_COPY, new Object[]{});
	    public final static BabelMessage T_CMD_CREATE =
	    new BabelMessage(RB+KEY_T_CMD_CREATE, new Object[]{});
	    public final static BabelMessage T_CMD_CUSTOMIZE_COLUMNS =
	    new BabelMessage(RB+KEY_T_CMD_CUSTOMIZE_COLUMNS, new Object[]{});
	    public final static BabelMessage T_CMD_CUT =
	    new BabelMessage(RB+KEY_T_CMD_CUT, new Object[]{});
	    public final static BabelMessage T_CMD_DELETE =
	    new BabelMessage(RB+KEY_T_CMD_DELETE, new Object[]{});
	    public final static BabelMessage T_CMD_DETAIL =
	    new BabelMessage(RB+KEY_T_CMD_DETAIL, new Object[]{});
	    /**
	     * Listed here among the messages even though its key constant is declared last; as with
	     * the keys, the order of these fields has no effect on the resulting messages.
	     */
	    public final static BabelMessage T_CMD_EDIT_LABEL =
	    new BabelMessage(RB+KEY_T_CMD_EDIT_LABEL, new Object[]{});
	    public final static BabelMessage T_CMD_INSERTAFTER =
	    new BabelMessage(RB+KEY_T_CMD_INSERTAFTER, new Object[]{});
	    public final static BabelMessage T_CMD_INSERTBEFORE =
	    new BabelMessage(RB+KEY_T_CMD_INSERTBEFORE, new Object[]{});
	    public final static BabelMessage T_CMD_INSERTMULTIPLESIF =
	    new BabelMessage(RB+KEY_T_CMD_INSERTMULTIPLESIF, new Object[]{});
	    public final static BabelMessage T_CMD_MISC_ACTIONS =
	    new BabelMessage(RB+KEY_T_CMD_MISC_ACTIONS, new Object[]{});
	    public final static BabelMessage T_CMD_MOVEDOWN =
	    new BabelMessage(RB+KEY_T_CMD_MOVEDOWN, new Object[]{});
	    public final static BabelMessage T_CMD_MOVEUP =
	    new BabelMessage(RB+KEY_T_CMD_MOVEUP, new Object[]{});
	    public final static BabelMessage T_CMD_OPEN =
	    new BabelMessage(RB+KEY_T_CMD_OPEN, new Object[]{});
	    public final static BabelMessage T_CMD_PASTE =
	    new BabelMessage(RB+KEY_T_CMD_PASTE, new Object[]{});
	    public final static BabelMessage T_CMD_ROW =
	    new BabelMessage(RB+KEY_T_CMD_ROW, new Object[]{});
	    public final static BabelMessage T_CMD_ROW_NUMBERS =
	    new BabelMessage(RB+KEY_T_CMD_ROW_NUMBERS, new Object[]{});
	    public final static BabelMessage T_CMD_SEARCHHELP =
	    new BabelMessage(RB+KEY_T_CMD_SEARCHHELP, new Object[]{});
	    public final static BabelMessage T_CMD_SUBOBJECT =
	    new BabelMessage(RB+KEY_T_CMD_SUBOBJECT, new Object[]{});
	    public final static BabelMessage T_CMD_SUBOB_ACTIONS =
	    new BabelMessage(RB+KEY_T_CMD_SUBOB_ACTIONS, new Object[]{});
	    /**
	     * Last of the static messages; adding a new text means declaring both a KEY_ constant and
	     * a field or method built from RB plus that key, and the bundle needs an entry under the
	     * full prefixed name.
	     */
	    public final static BabelMessage T_COPY_TABLE_TO_CLIPBOARD =
	    new BabelMessage(RB+KEY_T_COPY_TABLE_TO_CLIPBOARD, new Object[]{});
}
