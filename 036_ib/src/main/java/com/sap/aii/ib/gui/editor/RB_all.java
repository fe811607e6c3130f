/*
 * Holds the message keys and ready-made BabelMessage objects for the editor's resource bundle.
 * Each entry pairs a public KEY_ string with a message whose full key is the RB prefix followed by
 * that key. Most messages are static final objects created once when the class initializes.
 * ERROR_CA_LOAD, LABEL_NO_USERS and QUESTION_DELETEMANY are methods instead, because their texts
 * take one argument, so each call builds a new message.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * ResourceBundle for I18N
 */

public class RB_all {
	/**
	 * The trailing dot lets each short key be appended directly, so every full key reads as the
	 * bundle path followed by the key. RB and each KEY_ are string literals, so RB + KEY_ is a
	 * compile-time constant and the declaration order of RB has no effect.
	 */
	public static final String RB = "com.sap.aii.ib.gui.editor.rb_all."; //$NON-NLS-1$

	/**
	 * Each entry follows this pattern. The short key stays public for callers that need the raw
	 * key. For example, RB + KEY_BUTTON_CANCEL gives
	 * "com.sap.aii.ib.gui.editor.rb_all.BUTTON_CANCEL".
	 */
	public static final String KEY_BUTTON_CANCEL = "BUTTON_CANCEL"; //$NON-NLS-1$
	public static final BabelMessage BUTTON_CANCEL = new BabelMessage(RB
			+ KEY_BUTTON_CANCEL);

	public static final String KEY_BUTTON_CLOSE = "BUTTON_CLOSE"; //$NON-NLS-1$
	public static final BabelMessage BUTTON_CLOSE = new BabelMessage(RB
			+ KEY_BUTTON_CLOSE);

	public static final String KEY_BUTTON_DELETE = "BUTTON_DELETE"; //$NON-NLS-1$
	public static final BabelMessage BUTTON_DELETE = new BabelMessage(RB
			+ KEY_BUTTON_DELETE);

	public static final String KEY_CHECKBOX_NEVER_AGAIN = "CHECKBOX_NEVER_AGAIN"; //$NON-NLS-1$
	public static final BabelMessage CHECKBOX_NEVER_AGAIN = new BabelMessage(RB
			+ KEY_CHECKBOX_NEVER_AGAIN);

	public static final String KEY_CHOOSER_HOWTO = "CHOOSER_HOWTO"; //$NON-NLS-1$
	public static final BabelMessage CHOOSER_HOWTO = new BabelMessage(RB
			 + KEY_CHOOSER_HOWTO);

	public static final String KEY_CHOOSER_INFO = "CHOOSER_INFO"; //$NON-NLS-1$
	public static final BabelMessage CHOOSER_INFO = new BabelMessage(RB
			 + KEY_CHOOSER_INFO);
	
	public static final String KEY_COL_INNER_OBJECT = "COL_INNER_OBJECT"; //$NON-NLS-1$
	public static final BabelMessage COL_INNER_OBJECT = new BabelMessage(RB
			+ KEY_COL_INNER_OBJECT);

	public static final String KEY_COL_OUTER_OBJECT = "COL_OUTER_OBJECT"; //$NON-NLS-1$
	public static final BabelMessage COL_OUTER_OBJECT = new BabelMessage(RB
			+ KEY_COL_OUTER_OBJECT);

	public static final String KEY_CROSSREF_DESCRIPTION = "CROSSREF_DESCRIPTION"; //$NON-NLS-1$
	public static final BabelMessage CROSSREF_DESCRIPTION = new BabelMessage(RB
			+ KEY_CROSSREF_DESCRIPTION);

	public static final String KEY_CROSSREF_DIRECTUSERS = "CROSSREF_DIRECTUSERS"; //$NON-NLS-1$
	public static final BabelMessage CROSSREF_DIRECTUSERS = new BabelMessage(RB
			+ KEY_CROSSREF_DIRECTUSERS);

	public static final String KEY_CROSSREF_LABEL = "CROSSREF_LABEL"; //$NON-NLS-1$
	public static final BabelMessage CROSSREF_LABEL = new BabelMessage(RB
			+ KEY_CROSSREF_LABEL);

	public static final String KEY_CROSS_REF_ERROR = "CROSS_REF_ERROR"; //$NON-NLS-1$
	public static final BabelMessage CROSS_REF_ERROR = new BabelMessage(RB
			+ KEY_CROSS_REF_ERROR);

	public static final String KEY_DELETE_WARNINGS = "DELETE_WARNINGS"; //$NON-NLS-1$
	public static final BabelMessage DELETE_WARNINGS = new BabelMessage(
			RB + KEY_DELETE_WARNINGS);

	/**
	 * D_CMD_DELETE and T_CMD_DELETE below are separate keys with their own messages, so each needs
	 * its own bundle entry.
	 */
	public static final String KEY_D_CMD_DELETE = "D_CMD_DELETE"; //$NON-NLS-1$
	public static final BabelMessage D_CMD_DELETE = new BabelMessage(RB
			+  KEY_D_CMD_DELETE);

	public static final String KEY_D_CMD_SHOWINNAV = "D_CMD_SHOWINNAV"; //$NON-NLS-1$
	public static final BabelMessage D_CMD_SHOWINNAV = new BabelMessage(RB
			+ KEY_D_CMD_SHOWINNAV);

	public static final String KEY_ERROR_CA_LOAD = "ERROR_CA_LOAD"; //$NON-NLS-1$
	/**
	 * Called once per use rather than shared, because the argument varies. The single value is
	 * passed in a one-element array alongside the full key; callers pass any object as the
	 * argument.
	 */
	public static final BabelMessage ERROR_CA_LOAD(Object par) {
		return new BabelMessage(RB + KEY_ERROR_CA_LOAD,
				new Object[] { par });
	}

	public static final String KEY_ERROR_FOLDER = "ERROR_FOLDER"; //$NON-NLS-1$
	public static final BabelMessage ERROR_FOLDER = new BabelMessage(RB
			+ KEY_ERROR_FOLDER);

	public static final String KEY_FIELD_FOLDER = "FIELD_FOLDER"; //$NON-NLS-1$
	public static final BabelMessage FIELD_FOLDER = new BabelMessage(RB
			+ KEY_FIELD_FOLDER);

	public static final String KEY_LABEL_ARIS_OBJECTS = "LABEL_ARIS_OBJECTS"; //$NON-NLS-1$
	public static final BabelMessage LABEL_ARIS_OBJECTS = new BabelMessage(RB
			+ KEY_LABEL_ARIS_OBJECTS);

	public static final String KEY_LABEL_DEEPCOPY = "LABEL_DEEPCOPY"; //$NON-NLS-1$
	public static final BabelMessage LABEL_DEEPCOPY = new BabelMessage(RB
			+ KEY_LABEL_DEEPCOPY);

	public static final String KEY_LABEL_DESCRIPTION = "LABEL_DESCRIPTION"; //$NON-NLS-1$
	public static final BabelMessage LABEL_DESCRIPTION = new BabelMessage(RB
			+ KEY_LABEL_DESCRIPTION);

	public static final String KEY_LABEL_INNER_OBJECTS = "LABEL_INNER_OBJECTS"; //$NON-NLS-1$
	public static final BabelMessage LABEL_INNER_OBJECTS = new BabelMessage(RB
			+ KEY_LABEL_INNER_OBJECTS);

	public static final String KEY_LABEL_MASTERLANGUAGE = "LABEL_MASTERLANGUAGE"; //$NON-NLS-1$
	public static final BabelMessage LABEL_MASTERLANGUAGE = new BabelMessage(RB
			+ KEY_LABEL_MASTERLANGUAGE);

	public static final String KEY_LABEL_NO_USERS = "LABEL_NO_USERS"; //$NON-NLS-1$
	/**
	 * Same single-argument form as ERROR_CA_LOAD. Each call returns a new message for the given
	 * value.
	 */
	public static final BabelMessage LABEL_NO_USERS(Object par) {
		return new BabelMessage(RB + KEY_LABEL_NO_USERS,
				new Object[] { par });
	}

	public static final String KEY_LABEL_STANDARD_OBJECTS = "LABEL_STANDARD_OBJECTS"; //$NON-NLS-1$
	public static final BabelMessage LABEL_STANDARD_OBJECTS = new BabelMessage(
			RB + KEY_LABEL_STANDARD_OBJECTS);

	public static final String KEY_LABEL_WITHREFERENCE = "LABEL_WITHREFERENCE"; //$NON-NLS-1$
	public static final BabelMessage LABEL_WITHREFERENCE = new BabelMessage(
			RB + KEY_LABEL_WITHREFERENCE);

	public static final String KEY_LABEL_XPATH = "LABEL_XPATH"; //$NON-NLS-1$
	public static final BabelMessage LABEL_XPATH = new BabelMessage(
			RB + KEY_LABEL_XPATH);

	public static final String KEY_OBJECT_ALREADY_EXISTS = "OBJECT_ALREADY_EXISTS"; //$NON-NLS-1$
	public static final BabelMessage OBJECT_ALREADY_EXISTS = new BabelMessage(
			RB + KEY_OBJECT_ALREADY_EXISTS);

	public static final String KEY_OPTION_CANCEL = "OPTION_CANCEL"; //$NON-NLS-1$
	public static final BabelMessage OPTION_CANCEL = new BabelMessage(
			RB + KEY_OPTION_CANCEL);

	public static final String KEY_QUESTION_DELETEMANY = "QUESTION_DELETEMANY"; //$NON-NLS-1$
	/**
	 * Parameterized counterpart to the static TITLE_DELETEMANY, so only the question text carries
	 * the argument.
	 */
	public static final BabelMessage QUESTION_DELETEMANY(Object par) {
		return new BabelMessage(RB
				+  KEY_QUESTION_DELETEMANY,
				new Object[] { par });
	}

	public static final String KEY_STYLEDPANEPANEL_LABEL_GO = "STYLEDPANEPANEL_LABEL_GO"; //$NON-NLS-1$
	public static final BabelMessage STYLEDPANEPANEL_LABEL_GO = new BabelMessage(
			RB + KEY_STYLEDPANEPANEL_LABEL_GO);

	public static final String KEY_STYLEDPANEPANEL_LABEL_SEARCH = "STYLEDPANEPANEL_LABEL_SEARCH"; //$NON-NLS-1$
	public static final BabelMessage STYLEDPANEPANEL_LABEL_SEARCH = new BabelMessage(
			RB
					+ KEY_STYLEDPANEPANEL_LABEL_SEARCH);

	public static final String KEY_STYLEDPANEPANEL_STRING_NOT_FOUND = "STYLEDPANEPANEL_STRING_NOT_FOUND"; //$NON-NLS-1$
	public static final BabelMessage STYLEDPANEPANEL_STRING_NOT_FOUND = new BabelMessage(
			RB + KEY_STYLEDPANEPANEL_STRING_NOT_FOUND);

	public static final String KEY_STYLEDPANEPANEL_TOOLTIP_SEARCH = "STYLEDPANEPANEL_TOOLTIP_SEARCH"; //$NON-NLS-1$
	public static final BabelMessage STYLEDPANEPANEL_TOOLTIP_SEARCH = new BabelMessage(
			RB
					+ KEY_STYLEDPANEPANEL_TOOLTIP_SEARCH);

	public static final String KEY_TITLE_CHOOSE_LANGUAGE = "TITLE_CHOOSE_LANGUAGE"; //$NON-NLS-1$
	public static final BabelMessage TITLE_CHOOSE_LANGUAGE = new BabelMessage(
			RB + KEY_TITLE_CHOOSE_LANGUAGE);

	public static final String KEY_TITLE_DELETEMANY = "TITLE_DELETEMANY"; //$NON-NLS-1$
	public static final BabelMessage TITLE_DELETEMANY = new BabelMessage(RB
			+ KEY_TITLE_DELETEMANY);

	public static final String KEY_TITLE_DELETE_MESSAGE = "TITLE_DELETE_MESSAGE"; //$NON-NLS-1$
	public static final BabelMessage TITLE_DELETE_MESSAGE = new BabelMessage(RB
			+ KEY_TITLE_DELETE_MESSAGE);

	public static final String KEY_TITLE_DELETE_WARNINGS = "TITLE_DELETE_WARNINGS"; //$NON-NLS-1$
	public static final BabelMessage TITLE_DELETE_WARNINGS = new BabelMessage(
			RB
					+  KEY_TITLE_DELETE_WARNINGS);

	public static final String KEY_TOOL_OKAY = "TOOL_OKAY"; //$NON-NLS-1$
	/**
	 * Unlike the other entries, the concatenation fits on one line here; the full key is built the
	 * same way.
	 */
	public static final BabelMessage TOOL_OKAY = new BabelMessage(RB + KEY_TOOL_OKAY);

	public static final String KEY_T_CMD_DELETE = "T_CMD_DELETE"; //$NON-NLS-1$
	public static final BabelMessage T_CMD_DELETE = new BabelMessage(RB
			+ KEY_T_CMD_DELETE);

	/**
	 * ShowInNavigationCommand builds its texts from RB plus the literals "T_CMD_SHOWINNAV" and
	 * "D_CMD_SHOWINNAV" rather than from these constants. Renaming either key here must therefore
	 * be mirrored there.
	 */
	public static final String KEY_T_CMD_SHOWINNAV = "T_CMD_SHOWINNAV"; //$NON-NLS-1$
	public static final BabelMessage T_CMD_SHOWINNAV = new BabelMessage(RB
			+ KEY_T_CMD_SHOWINNAV);
}
