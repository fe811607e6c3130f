/*
 * Defines pairs of static constants for the tables package: a plain key string and a BabelMessage
 * whose identifier is the shared RB prefix followed by that key. Every message is built with an
 * empty argument array, so none carries substitution values. Each constant is created once, when
 * the class is initialized, and all members are static, so callers use the class without creating
 * an instance.
 */
package com.sap.aii.utilxi.swing.framework.tables;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_commands {

	/**
	 * Prefix for every message identifier. Because it ends with a dot, RB + "BUTTON_CANCEL" gives
	 * "com.sap.aii.utilxi.swing.framework.tables.rb_commands.BUTTON_CANCEL".
	 */
	public static final String RB = "com.sap.aii.utilxi.swing.framework.tables.rb_commands.";
	//--------------------------------------------
	public static final String KEY_BUTTON_CANCEL = "BUTTON_CANCEL";
	/**
	 * The KEY_ constant holds the bare key, and the message holds the full prefixed identifier.
	 * Changing a key changes only the message built from it.
	 */
	public static final BabelMessage BUTTON_CANCEL = new BabelMessage(RB + KEY_BUTTON_CANCEL, new Object[]{});
	//--------------------------------------------
	public static final String KEY_BUTTON_DELETE = "BUTTON_DELETE";
	public static final BabelMessage BUTTON_DELETE = new BabelMessage(RB + KEY_BUTTON_DELETE, new Object[]{});
	//--------------------------------------------
	public static final String KEY_D_CMD_DELETE = "D_CMD_DELETE";
	/**
	 * The D_CMD_ group repeats the command names of the T_CMD_ group (DELETE, INSERTAFTER,
	 * INSERTBEFORE, MOVEDOWN, MOVEUP). The prefixes keep the keys, and so the messages, distinct.
	 */
	public static final BabelMessage D_CMD_DELETE = new BabelMessage(RB + KEY_D_CMD_DELETE, new Object[]{});
	//--------------------------------------------
	public static final String KEY_D_CMD_INSERTAFTER = "D_CMD_INSERTAFTER";
	public static final BabelMessage D_CMD_INSERTAFTER = new BabelMessage(RB + KEY_D_CMD_INSERTAFTER, new Object[]{});
	//--------------------------------------------
	public static final String KEY_D_CMD_INSERTBEFORE = "D_CMD_INSERTBEFORE";
	public static final BabelMessage D_CMD_INSERTBEFORE = new BabelMessage(RB + KEY_D_CMD_INSERTBEFORE, new Object[]{});
	//--------------------------------------------
	public static final String KEY_D_CMD_MOVEDOWN = "D_CMD_MOVEDOWN";
	public static final BabelMessage D_CMD_MOVEDOWN = new BabelMessage(RB + KEY_D_CMD_MOVEDOWN, new Object[]{});
	//--------------------------------------------
	public static final String KEY_D_CMD_MOVEUP = "D_CMD_MOVEUP";
	public static final BabelMessage D_CMD_MOVEUP = new BabelMessage(RB + KEY_D_CMD_MOVEUP, new Object[]{});
	//--------------------------------------------
	public static final String KEY_QUESTION_DELETE = "QUESTION_DELETE";
	/**
	 * Built with no arguments like the others, so this message cannot include values supplied at
	 * runtime.
	 */
	public static final BabelMessage QUESTION_DELETE = new BabelMessage(RB + KEY_QUESTION_DELETE, new Object[]{});
	//--------------------------------------------
	public static final String KEY_TITLE_DELETE = "TITLE_DELETE";
	public static final BabelMessage TITLE_DELETE = new BabelMessage(RB + KEY_TITLE_DELETE, new Object[]{});
	//--------------------------------------------
	public static final String KEY_T_CMD_DELETE = "T_CMD_DELETE";
	public static final BabelMessage T_CMD_DELETE = new BabelMessage(RB + KEY_T_CMD_DELETE, new Object[]{});
	//--------------------------------------------
	public static final String KEY_T_CMD_INSERTAFTER = "T_CMD_INSERTAFTER";
	public static final BabelMessage T_CMD_INSERTAFTER = new BabelMessage(RB + KEY_T_CMD_INSERTAFTER, new Object[]{});
	//--------------------------------------------
	public static final String KEY_T_CMD_INSERTBEFORE = "T_CMD_INSERTBEFORE";
	public static final BabelMessage T_CMD_INSERTBEFORE = new BabelMessage(RB + KEY_T_CMD_INSERTBEFORE, new Object[]{});
	//--------------------------------------------
	public static final String KEY_T_CMD_MOVEDOWN = "T_CMD_MOVEDOWN";
	public static final BabelMessage T_CMD_MOVEDOWN = new BabelMessage(RB + KEY_T_CMD_MOVEDOWN, new Object[]{});
	//--------------------------------------------
	public static final String KEY_T_CMD_MOVEUP = "T_CMD_MOVEUP";
	/**
	 * Last pair. A new message needs both a KEY_ string and a BabelMessage built from RB plus that
	 * key.
	 */
	public static final BabelMessage T_CMD_MOVEUP = new BabelMessage(RB + KEY_T_CMD_MOVEUP, new Object[]{});
	//--------------------------------------------

}
