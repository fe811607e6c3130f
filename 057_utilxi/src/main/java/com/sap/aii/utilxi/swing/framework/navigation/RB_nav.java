/*
 * Holds the message keys for the navigation screens and builds a BabelMessage for each one. Every
 * entry pairs a KEY_ string constant with a message whose key is the shared RB prefix followed by
 * that string. Most messages take no arguments and are built once, as static fields, when the
 * class initializes. Four messages take one argument and are built by static methods instead,
 * which create a new BabelMessage on every call. Callers read either the KEY_ string or the ready
 * message, and no instance is needed for either.
 */
package com.sap.aii.utilxi.swing.framework.navigation;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Only static members are declared here, so callers reach everything through the class name. Each
 * KEY_ constant holds exactly its own name minus the KEY_ prefix. Each message field or method
 * carries that same name, which lets a maintainer find the matching pair by name alone. The
 * lowercase-prefixed entries lower down follow the same rule, with the case kept exactly as
 * written.
 */
public class RB_nav
{
	/**
	 * Prefix shared by every message key in this class. It ends with a dot, so each KEY_ value is
	 * appended as a final segment after it. Because RB and every KEY_ value are compile-time
	 * constant strings, each RB + KEY_x expression is a constant the compiler folds. The order in
	 * which these fields are declared therefore has no effect on the joined keys.
	 */
	public static final String RB = "com.sap.aii.utilxi.swing.framework.navigation.rb_nav.";


	public static final String KEY_D_CANCEL = "D_CANCEL";
	/**
	 * Worked example of the pattern repeated below: RB + KEY_D_CANCEL gives
	 * "com.sap.aii.utilxi.swing.framework.navigation.rb_nav.D_CANCEL". This message has an empty
	 * argument array rather than none. Every argument-free message below is built the same way, so
	 * adding an entry means adding one KEY_ constant and one field.
	 */
	public static final BabelMessage D_CANCEL = new BabelMessage( RB + KEY_D_CANCEL, new Object[0] );

	public static final String KEY_D_CLOSE_CARD = "D_CLOSE_CARD";
	public static final BabelMessage D_CLOSE_CARD = new BabelMessage( RB + KEY_D_CLOSE_CARD, new Object[0] );

	public static final String KEY_D_COLLAPSE = "D_COLLAPSE";
	public static final BabelMessage D_COLLAPSE = new BabelMessage( RB + KEY_D_COLLAPSE, new Object[0] );

	public static final String KEY_D_COLLAPSE_ALL = "D_COLLAPSE_ALL";
	public static final BabelMessage D_COLLAPSE_ALL = new BabelMessage( RB + KEY_D_COLLAPSE_ALL, new Object[0] );

	public static final String KEY_D_DISPLAY = "D_DISPLAY";
	public static final BabelMessage D_DISPLAY = new BabelMessage( RB + KEY_D_DISPLAY, new Object[0] );

	public static final String KEY_D_ENTER_MORE_CLOSED = "D_ENTER_MORE_CLOSED";
	public static final BabelMessage D_ENTER_MORE_CLOSED = new BabelMessage( RB + KEY_D_ENTER_MORE_CLOSED, new Object[0] );

	public static final String KEY_D_ENTER_MORE_OPEN = "D_ENTER_MORE_OPEN";
	public static final BabelMessage D_ENTER_MORE_OPEN = new BabelMessage( RB + KEY_D_ENTER_MORE_OPEN, new Object[0] );

	public static final String KEY_D_EXPAND = "D_EXPAND";
	public static final BabelMessage D_EXPAND = new BabelMessage( RB + KEY_D_EXPAND, new Object[0] );

	public static final String KEY_D_EXPAND_DEEP = "D_EXPAND_DEEP";
	public static final BabelMessage D_EXPAND_DEEP = new BabelMessage( RB + KEY_D_EXPAND_DEEP, new Object[0] );

	public static final String KEY_D_EXPAND_MORE = "D_EXPAND_MORE";
	public static final BabelMessage D_EXPAND_MORE = new BabelMessage( RB + KEY_D_EXPAND_MORE, new Object[0] );

	public static final String KEY_D_EXTENDED_SEARCH = "D_EXTENDED_SEARCH";
	public static final BabelMessage D_EXTENDED_SEARCH = new BabelMessage( RB + KEY_D_EXTENDED_SEARCH, new Object[0] );

	public static final String KEY_D_FULL_REFRESH = "D_FULL_REFRESH";
	public static final BabelMessage D_FULL_REFRESH = new BabelMessage( RB + KEY_D_FULL_REFRESH, new Object[0] );

	public static final String KEY_D_HIER_UP = "D_HIER_UP";
	public static final BabelMessage D_HIER_UP = new BabelMessage( RB + KEY_D_HIER_UP, new Object[0] );

	public static final String KEY_D_MAKE_ROOT = "D_MAKE_ROOT";
	public static final BabelMessage D_MAKE_ROOT = new BabelMessage( RB + KEY_D_MAKE_ROOT, new Object[0] );

	public static final String KEY_D_RECOVER_ROOT = "D_RECOVER_ROOT";
	public static final BabelMessage D_RECOVER_ROOT = new BabelMessage( RB + KEY_D_RECOVER_ROOT, new Object[0] );

	public static final String KEY_D_REFRESH = "D_REFRESH";
	public static final BabelMessage D_REFRESH = new BabelMessage( RB + KEY_D_REFRESH, new Object[0] );

	public static final String KEY_D_SEARCH = "D_SEARCH";
	public static final BabelMessage D_SEARCH = new BabelMessage( RB + KEY_D_SEARCH, new Object[0] );

	public static final String KEY_D_SEARCH_NEXT = "D_SEARCH_NEXT";
	public static final BabelMessage D_SEARCH_NEXT = new BabelMessage( RB + KEY_D_SEARCH_NEXT, new Object[0] );

	public static final String KEY_D_SORT_DOWN = "D_SORT_DOWN";
	public static final BabelMessage D_SORT_DOWN = new BabelMessage( RB + KEY_D_SORT_DOWN, new Object[0] );

	public static final String KEY_D_SORT_UP = "D_SORT_UP";
	public static final BabelMessage D_SORT_UP = new BabelMessage( RB + KEY_D_SORT_UP, new Object[0] );

	public static final String KEY_D_TABS_DOWN = "D_TABS_DOWN";
	public static final BabelMessage D_TABS_DOWN = new BabelMessage( RB + KEY_D_TABS_DOWN, new Object[0] );

	public static final String KEY_D_TABS_UP = "D_TABS_UP";
	public static final BabelMessage D_TABS_UP = new BabelMessage( RB + KEY_D_TABS_UP, new Object[0] );

	public static final String KEY_FINAL_ALL_USERS = "FINAL_ALL_USERS";
	public static final BabelMessage FINAL_ALL_USERS = new BabelMessage( RB + KEY_FINAL_ALL_USERS, new Object[0] );

	public static final String KEY_FIND_CARD = "FIND_CARD";
	public static final BabelMessage FIND_CARD = new BabelMessage( RB + KEY_FIND_CARD, new Object[0] );

	public static final String KEY_FIND_CARD_TOOLTIP = "FIND_CARD_TOOLTIP";
	public static final BabelMessage FIND_CARD_TOOLTIP = new BabelMessage( RB + KEY_FIND_CARD_TOOLTIP, new Object[0] );

	public static final String KEY_HEADER_CHANGELISTS = "HEADER_CHANGELISTS";
	public static final BabelMessage HEADER_CHANGELISTS = new BabelMessage( RB + KEY_HEADER_CHANGELISTS, new Object[0] );

	public static final String KEY_LABEL_ACTIVE = "LABEL_ACTIVE";
	public static final BabelMessage LABEL_ACTIVE = new BabelMessage( RB + KEY_LABEL_ACTIVE, new Object[0] );

	public static final String KEY_LABEL_CONFLICTS = "LABEL_CONFLICTS";
	public static final BabelMessage LABEL_CONFLICTS = new BabelMessage( RB + KEY_LABEL_CONFLICTS, new Object[0] );

	public static final String KEY_LABEL_OPEN = "LABEL_OPEN";
	public static final BabelMessage LABEL_OPEN = new BabelMessage( RB + KEY_LABEL_OPEN, new Object[0] );

	public static final String KEY_LABEL_TRANSPORTED = "LABEL_TRANSPORTED";
	public static final BabelMessage LABEL_TRANSPORTED = new BabelMessage( RB + KEY_LABEL_TRANSPORTED, new Object[0] );

	public static final String KEY_LABEL_USER = "LABEL_USER";
	public static final BabelMessage LABEL_USER = new BabelMessage( RB + KEY_LABEL_USER, new Object[0] );

	public static final String KEY_LOADING = "LOADING";
	public static final BabelMessage LOADING = new BabelMessage( RB + KEY_LOADING, new Object[0] );

	/**
	 * The keys marked here as taking one parameter have no static message field. Their
	 * BabelMessage is built per call by the methods further down, so the caller's argument can be
	 * placed in it.
	 */
	public static final String KEY_NO_MATCH_AT_ALL = "NO_MATCH_AT_ALL";						// BabelMessage prm 1
	public static final String KEY_NO_MORE_MATCH = "NO_MORE_MATCH";							// BabelMessage prm 1
	/**
	 * This key's message field appears only after the two factory methods below. As a constant
	 * string, it is already fixed when that field is initialized, so the split placement does not
	 * change the resulting key.
	 */
	public static final String KEY_OPEN_CL = "OPEN_CL";

	/**
	 * Returns a new BabelMessage each time it is called. Its argument array holds exactly one
	 * element, par. Passing null still yields a one-element array whose single slot is null. No
	 * instance is cached or shared between calls, so two calls never return the same object.
	 */
	public static final BabelMessage NO_MATCH_AT_ALL( Object par )
	{
		return new BabelMessage( RB + KEY_NO_MATCH_AT_ALL, new Object[] { par } );
	}

	/**
	 * Built the same way as NO_MATCH_AT_ALL, with the same one-element array, but under the
	 * NO_MORE_MATCH key. The two messages differ only in the key string, so any argument a caller
	 * supplies is wrapped identically.
	 */
	public static final BabelMessage NO_MORE_MATCH( Object par )
	{
		return new BabelMessage( RB + KEY_NO_MORE_MATCH, new Object[] { par } );
	}

	/**
	 * Argument-free message for KEY_OPEN_CL. It is created once when the class initializes, and
	 * that one instance is shared by every reader of this field.
	 */
	public static final BabelMessage OPEN_CL = new BabelMessage( RB + KEY_OPEN_CL, new Object[0] );

	public static final String KEY_PROCESSED_CL = "PROCESSED_CL";
	public static final BabelMessage PROCESSED_CL = new BabelMessage( RB + KEY_PROCESSED_CL, new Object[0] );

	public static final String KEY_TOBETRANSPORTED_CL = "TOBETRANSPORTED_CL";
	public static final BabelMessage TOBETRANSPORTED_CL = new BabelMessage( RB + KEY_TOBETRANSPORTED_CL, new Object[0] );

	public static final String KEY_TOOLTIP_CONFLICTS = "TOOLTIP_CONFLICTS";
	public static final BabelMessage TOOLTIP_CONFLICTS = new BabelMessage( RB + KEY_TOOLTIP_CONFLICTS, new Object[0] );

	public static final String KEY_T_CANCEL = "T_CANCEL";
	public static final BabelMessage T_CANCEL = new BabelMessage( RB + KEY_T_CANCEL, new Object[0] );

	public static final String KEY_T_COLLAPSE = "T_COLLAPSE";
	public static final BabelMessage T_COLLAPSE = new BabelMessage( RB + KEY_T_COLLAPSE, new Object[0] );

	public static final String KEY_T_COLLAPSE_ALL = "T_COLLAPSE_ALL";
	public static final BabelMessage T_COLLAPSE_ALL = new BabelMessage( RB + KEY_T_COLLAPSE_ALL, new Object[0] );

	public static final String KEY_T_DISPLAY = "T_DISPLAY";
	public static final BabelMessage T_DISPLAY = new BabelMessage( RB + KEY_T_DISPLAY, new Object[0] );

	public static final String KEY_T_ENTER_MORE = "T_ENTER_MORE";
	public static final BabelMessage T_ENTER_MORE = new BabelMessage( RB + KEY_T_ENTER_MORE, new Object[0] );

	public static final String KEY_T_EXPAND = "T_EXPAND";
	public static final BabelMessage T_EXPAND = new BabelMessage( RB + KEY_T_EXPAND, new Object[0] );

	public static final String KEY_T_EXPAND_DEEP = "T_EXPAND_DEEP";
	public static final BabelMessage T_EXPAND_DEEP = new BabelMessage( RB + KEY_T_EXPAND_DEEP, new Object[0] );

	public static final String KEY_T_EXPAND_MORE = "T_EXPAND_MORE";
	public static final BabelMessage T_EXPAND_MORE = new BabelMessage( RB + KEY_T_EXPAND_MORE, new Object[0] );

	public static final String KEY_T_EXTENDED_SEARCH = "T_EXTENDED_SEARCH";
	public static final BabelMessage T_EXTENDED_SEARCH = new BabelMessage( RB + KEY_T_EXTENDED_SEARCH, new Object[0] );

	public static final String KEY_T_FULL_REFRESH = "T_FULL_REFRESH";
	public static final BabelMessage T_FULL_REFRESH = new BabelMessage( RB + KEY_T_FULL_REFRESH, new Object[0] );

	public static final String KEY_T_MAKE_ROOT = "T_MAKE_ROOT";
	public static final BabelMessage T_MAKE_ROOT = new BabelMessage( RB + KEY_T_MAKE_ROOT, new Object[0] );

	public static final String KEY_T_NAVIGATION_PROBLEM = "T_NAVIGATION_PROBLEM";
	public static final BabelMessage T_NAVIGATION_PROBLEM = new BabelMessage( RB + KEY_T_NAVIGATION_PROBLEM, new Object[0] );

	public static final String KEY_T_RECOVER_ROOT = "T_RECOVER_ROOT";
	public static final BabelMessage T_RECOVER_ROOT = new BabelMessage( RB + KEY_T_RECOVER_ROOT, new Object[0] );

	public static final String KEY_T_REFRESH = "T_REFRESH";
	public static final BabelMessage T_REFRESH = new BabelMessage( RB + KEY_T_REFRESH, new Object[0] );

	public static final String KEY_T_SEARCH = "T_SEARCH";
	public static final BabelMessage T_SEARCH = new BabelMessage( RB + KEY_T_SEARCH, new Object[0] );

	public static final String KEY_T_SEARCH_FIELD = "T_SEARCH_FIELD";
	public static final BabelMessage T_SEARCH_FIELD = new BabelMessage( RB + KEY_T_SEARCH_FIELD, new Object[0] );

	public static final String KEY_T_SEARCH_LABEL = "T_SEARCH_LABEL";
	public static final BabelMessage T_SEARCH_LABEL = new BabelMessage( RB + KEY_T_SEARCH_LABEL, new Object[0] );

	public static final String KEY_T_SEARCH_NEXT = "T_SEARCH_NEXT";
	public static final BabelMessage T_SEARCH_NEXT = new BabelMessage( RB + KEY_T_SEARCH_NEXT, new Object[0] );

	public static final String KEY_T_SORT_DOWN = "T_SORT_DOWN";
	public static final BabelMessage T_SORT_DOWN = new BabelMessage( RB + KEY_T_SORT_DOWN, new Object[0] );

	public static final String KEY_T_SORT_UP = "T_SORT_UP";
	public static final BabelMessage T_SORT_UP = new BabelMessage( RB + KEY_T_SORT_UP, new Object[0] );

	public static final String KEY_XTOOL_OPEN_CL = "XTOOL_OPEN_CL";
	public static final BabelMessage XTOOL_OPEN_CL = new BabelMessage( RB + KEY_XTOOL_OPEN_CL, new Object[0] );

	public static final String KEY_XTOOL_PROCESSED_CL = "XTOOL_PROCESSED_CL";
	public static final BabelMessage XTOOL_PROCESSED_CL = new BabelMessage( RB + KEY_XTOOL_PROCESSED_CL, new Object[0] );

	public static final String KEY_XTOOL_TOBETRANSPORTED_CL = "XTOOL_TOBETRANSPORTED_CL";
	public static final BabelMessage XTOOL_TOBETRANSPORTED_CL = new BabelMessage( RB + KEY_XTOOL_TOBETRANSPORTED_CL, new Object[0] );

	/**
	 * The keys from here on use lowercase prefixes, such as tip_, xbut_, xtnd_ and xtol_. Each key
	 * string repeats the constant's suffix character for character, so the case must match exactly
	 * whatever the key is looked up against.
	 */
	public static final String KEY_tip_USERBOX = "tip_USERBOX";
	public static final BabelMessage tip_USERBOX = new BabelMessage( RB + KEY_tip_USERBOX, new Object[0] );

	public static final String KEY_xbut_SHOW = "xbut_SHOW";
	public static final BabelMessage xbut_SHOW = new BabelMessage( RB + KEY_xbut_SHOW, new Object[0] );

	public static final String KEY_xbut_STANDARD = "xbut_STANDARD";
	public static final BabelMessage xbut_STANDARD = new BabelMessage( RB + KEY_xbut_STANDARD, new Object[0] );

	/**
	 * Another one-parameter key. Like the earlier ones, it is reached only through the factory
	 * method of the same name, not through a static field.
	 */
	public static final String KEY_xtnd_LABEL_USER = "xtnd_LABEL_USER";					// BabelMessage prm 1
	public static final String KEY_xtol_NO_SEARCH_NODE_MARKED = "xtol_NO_SEARCH_NODE_MARKED";

	/**
	 * Creates a fresh message each call, with par as the only argument. It works exactly like
	 * NO_MATCH_AT_ALL but uses the xtnd_LABEL_USER key.
	 */
	public static final BabelMessage xtnd_LABEL_USER( Object par )
	{
		return new BabelMessage( RB + KEY_xtnd_LABEL_USER, new Object[] { par } );
	}

	/**
	 * Static, argument-free message for the xtol_NO_SEARCH_NODE_MARKED key. It is placed after the
	 * factory method, but its key is a constant string, so the placement does not change the
	 * result.
	 */
	public static final BabelMessage xtol_NO_SEARCH_NODE_MARKED = new BabelMessage( RB + KEY_xtol_NO_SEARCH_NODE_MARKED, new Object[0] );

	/**
	 * The last one-parameter key in the class. Its message is produced only by the method that
	 * follows.
	 */
	public static final String KEY_xtol_TOOLTIP_USER = "xtol_TOOLTIP_USER";					// BabelMessage prm 1

	/**
	 * Wraps par in a one-element array and returns a new BabelMessage under the xtol_TOOLTIP_USER
	 * key on every call. Nothing is cached between calls.
	 */
	public static final BabelMessage xtol_TOOLTIP_USER( Object par )
	{
		return new BabelMessage( RB + KEY_xtol_TOOLTIP_USER, new Object[] { par } );
	}

};
