/*
 * Key constants and messages for the propagation list resource bundle. Each key is joined to the
 * RB prefix to form a BabelMessage. The messages without parameters are created once as shared
 * static instances, while PROPAGATION_LIST builds a new message on each call so that it can carry
 * its argument.
 */
package com.sap.aii.ib.gui.editor.changelist;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Resource bundle.
 * Defines messages with parameters.
 */
public class RB_propagationlist
{
	/**
	 * Ends with a dot, so RB plus a key such as LABEL_GUID gives the full bundle key.
	 */
	public static final String RB = "com.sap.aii.ib.gui.editor.changelist.rb_propagationlist." ;

	public static final String KEY_ALL_USER_PLACEHOLDER = "ALL_USER_PLACEHOLDER";
	public static final BabelMessage ALL_USER_PLACEHOLDER =
		new BabelMessage(
		RB + KEY_ALL_USER_PLACEHOLDER, new Object[0]);
	public static final String KEY_LABEL_CREATION_TIME = "LABEL_CREATION_TIME";
	public static final BabelMessage LABEL_CREATION_TIME =
		new BabelMessage(
		RB + KEY_LABEL_CREATION_TIME, new Object[0]);
	public static final String KEY_LABEL_GUID = "LABEL_GUID";
	public static final BabelMessage LABEL_GUID =
		new BabelMessage(
		RB + KEY_LABEL_GUID, new Object[0]);
	public static final String KEY_LABEL_OWNER = "LABEL_OWNER";
	public static final BabelMessage LABEL_OWNER =
		new BabelMessage(
		RB + KEY_LABEL_OWNER, new Object[0]);
	public static final String KEY_PROPAGATION_LIST = "PROPAGATION_LIST";
	/**
	 * Each call gives a new message with the argument as its only parameter.
	 */
	public static final BabelMessage PROPAGATION_LIST(Object PARAM_0) {
		return new BabelMessage(
			RB + KEY_PROPAGATION_LIST,
			new Object[] {
				PARAM_0
			}
		);
	}
	public static final String KEY_TITLE_PL_OBJECTS = "TITLE_PL_OBJECTS";
	public static final BabelMessage TITLE_PL_OBJECTS =
		new BabelMessage(
		RB + KEY_TITLE_PL_OBJECTS, new Object[0]);
	public static final String KEY_TITLE_PROPERTIES = "TITLE_PROPERTIES";
	public static final BabelMessage TITLE_PROPERTIES =
		new BabelMessage(
		RB + KEY_TITLE_PROPERTIES, new Object[0]);
}
