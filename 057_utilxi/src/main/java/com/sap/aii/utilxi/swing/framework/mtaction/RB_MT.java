/*
 * Builds BabelMessage objects for two tooltip texts; each factory joins the RB prefix with its key
 * constant and wraps its single argument in a one-element array.
 */
package com.sap.aii.utilxi.swing.framework.mtaction;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_MT {

	/**
	 * The trailing dot lets an appended key such as TT_MENU_BUTTON form the full message
	 * identifier.
	 */
	public static final String RB = "com.sap.aii.utilxi.swing.framework.mtaction.rb_MT.";

	// konstanty klíčů
	public static final String KEY_TT_BUTTON_CHOICE = "TT_BUTTON_CHOICE";
	public static final String KEY_TT_MENU_BUTTON = "TT_MENU_BUTTON";

	public static final BabelMessage TT_BUTTON_CHOICE(Object par) {
		return new BabelMessage(RB + KEY_TT_BUTTON_CHOICE,
								new Object[] {
						par
				});
	}

	public static final BabelMessage TT_MENU_BUTTON(Object par) {
		return new BabelMessage(RB + KEY_TT_MENU_BUTTON,
								new Object[] {
						par
				});
	}
}
