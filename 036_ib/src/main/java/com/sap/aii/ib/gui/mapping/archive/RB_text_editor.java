/*
 * Defines the text editor's message keys, each the RB prefix plus a literal suffix. Eight are
 * BabelMessage objects created at class load, and three, whose names end in _RID, are plain key
 * strings.
 */
package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_text_editor {

	// Resource bundle name
	public static final String RB = "com.sap.aii.ib.gui.mapping.archive.rb_text_editor.";
	
	public final static BabelMessage BUTTON_SHOW_REMOVE_PACKAGE = new BabelMessage( RB + "BUTTON_SHOW_REMOVE_PACKAGE" );
	public final static BabelMessage LABEL_ENCODING = new BabelMessage( RB + "LABEL_ENCODING" );
	public final static BabelMessage MESS_ENCODING_CHANGE_NOT_POSS = new BabelMessage( RB + "MESS_ENCODING_CHANGE_NOT_POSS" );
	/**
	 * Kept as the raw key text, like the other _RID fields, rather than wrapped in a BabelMessage.
	 */
	public final static String MESS_ENCODING_NOT_SUPPORTED_RID = RB + "MESS_ENCODING_NOT_SUPPORTED";
	public final static BabelMessage MESS_ENTER_ENCODING = new BabelMessage( RB + "MESS_ENTER_ENCODING" );
	public final static String MESS_NO_IMPORT_ENC_NOT_SUPP_RID = RB + "MESS_NO_IMPORT_ENC_NOT_SUPP";
	public final static String MESS_NO_IMPORT_NO_ENC_RID = RB + "MESS_NO_IMPORT_NO_ENC";
	public final static BabelMessage TITLE_CHANGE_ENCODING = new BabelMessage( RB + "TITLE_CHANGE_ENCODING" );
	public final static BabelMessage TITLE_EXPORT_PROBLEM = new BabelMessage( RB + "TITLE_EXPORT_PROBLEM" );
	public final static BabelMessage TITLE_IMPORT_PROBLEM = new BabelMessage( RB + "TITLE_IMPORT_PROBLEM" );
	/**
	 * The key is fixed when the class loads, so the suffix must match an entry in the
	 * rb_text_editor bundle.
	 */
	public final static BabelMessage TOOLTIP_EXPORT_BYTE_CODE = new BabelMessage( RB + "TOOLTIP_EXPORT_BYTE_CODE" );
}
