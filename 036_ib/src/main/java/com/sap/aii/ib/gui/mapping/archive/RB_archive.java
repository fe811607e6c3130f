/*
 * Defines the message keys used by the archive screens as static constants. Each key is the bundle
 * prefix RB followed by a literal suffix, so ARCHIVE_NAME resolves to RB + "ARCHIVE_NAME".
 * Thirty-four of the keys are wrapped in BabelMessage objects built once when the class loads,
 * while the eleven whose field names end in _RID are kept as plain key strings instead. The class
 * declares no methods, only these fields.
 */
package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Holds constants only, and every field is static, so nothing here needs an instance.
 */
public class RB_archive {

	// Resource bundle name
	public static final String RB = "com.sap.aii.ib.gui.mapping.archive.rb_archive.";
	
	/**
	 * The key suffix is a string literal separate from the field name. Renaming a field leaves its
	 * key alone, but editing the literal breaks the lookup unless the bundle entry changes too.
	 */
	public final static BabelMessage ARCHIVE = new BabelMessage( RB + "ARCHIVE" );
	public final static BabelMessage ARCHIVE_NAME = new BabelMessage( RB + "ARCHIVE_NAME" );
	public final static BabelMessage BUTTON_CANCEL = new BabelMessage( RB + "BUTTON_CANCEL" );
	public final static BabelMessage BUTTON_OK = new BabelMessage( RB + "BUTTON_OK" );
	public final static BabelMessage CAPTION_JAVA = new BabelMessage( RB + "CAPTION_JAVA" );
	public final static BabelMessage CAPTION_XSL = new BabelMessage( RB + "CAPTION_XSL" );
	public final static BabelMessage DESCRIPTION = new BabelMessage( RB + "DESCRIPTION" );
	/**
	 * The D_CMD_ keys pair with the T_CMD_ keys further down, one of each per command suffix:
	 * BROWSE_PROGRAM, CHANGE_PROGRAM, DOWNLOAD_ARCHIVE, UPLOAD_ARCHIVE and VIEW_PROGRAM.
	 */
	public final static BabelMessage D_CMD_BROWSE_PROGRAM = new BabelMessage( RB + "D_CMD_BROWSE_PROGRAM" );
	public final static BabelMessage D_CMD_CHANGE_PROGRAM = new BabelMessage( RB + "D_CMD_CHANGE_PROGRAM" );
	public final static BabelMessage D_CMD_DOWNLOAD_ARCHIVE = new BabelMessage( RB + "D_CMD_DOWNLOAD_ARCHIVE" );
	public final static BabelMessage D_CMD_UPLOAD_ARCHIVE = new BabelMessage( RB + "D_CMD_UPLOAD_ARCHIVE" );
	public final static BabelMessage D_CMD_VIEW_PROGRAM = new BabelMessage( RB + "D_CMD_VIEW_PROGRAM" );
	public final static BabelMessage IMPORTED_PROGRAMS = new BabelMessage( RB + "IMPORTED_PROGRAMS" );
	public final static BabelMessage LABEL_FILE = new BabelMessage( RB + "LABEL_FILE" );
	public final static BabelMessage MENU_TOOLS = new BabelMessage( RB + "MENU_TOOLS" );
	public final static BabelMessage MESS_ARCHIVE_NOT_SAVED_NO_CONT = new BabelMessage( RB + "MESS_ARCHIVE_NOT_SAVED_NO_CONT" );
	public final static BabelMessage MESS_CANNOT_SAVE_ARCHIVE = new BabelMessage( RB + "MESS_CANNOT_SAVE_ARCHIVE" );
	/**
	 * The _RID fields hold the full key as a String rather than a BabelMessage, so callers receive
	 * only the key text, not a message object.
	 */
	public final static String MESS_ENC_NOT_FOUND_RID = RB + "MESS_ENC_NOT_FOUND";
	public final static String MESS_NO_DISPLAY_ENC_NOT_SUPP_RID = RB + "MESS_NO_DISPLAY_ENC_NOT_SUPP";
	public final static String MESS_NO_DISPLAY_NO_ENC_RID = RB + "MESS_NO_DISPLAY_NO_ENC";
	public final static String MESS_NO_ZIP_OR_JAR_RID = RB + "MESS_NO_ZIP_OR_JAR";
	public final static String MESS_PROGRAM_ALREADY_EXIST_RID = RB + "MESS_PROGRAM_ALREADY_EXIST";
	public final static BabelMessage MESS_REMOVE_PROGRAM = new BabelMessage( RB + "MESS_REMOVE_PROGRAM" );
	public final static String MESS_TOO_LONG_NAME_RID = RB + "MESS_TOO_LONG_NAME";
	public final static String MESS_TOO_LONG_NAMES_RID = RB + "MESS_TOO_LONG_NAMES";
	public final static BabelMessage NAME = new BabelMessage( RB + "NAME" );
	public final static String NO_IMPORTED_PROGRAMS_FOR_NS_RID = RB + "NO_IMPORTED_PROGRAMS_FOR_NS";
	public final static BabelMessage PATH = new BabelMessage( RB + "PATH" );
	public final static BabelMessage PROGRAMS = new BabelMessage( RB + "PROGRAMS" );
	public final static BabelMessage PROGRAMS_OF_JAR = new BabelMessage( RB + "PROGRAMS_OF_JAR" );
	public final static String PROGRAM_TYPE_NOT_EXISTING_RID = RB + "PROGRAM_TYPE_NOT_EXISTING";
	public final static BabelMessage SELECTED_PROGRAM = new BabelMessage( RB + "SELECTED_PROGRAM" );
	/**
	 * Unlike the other TITLE_ constants, this one and TITLE_VIEW_PROG_RID are plain key strings.
	 */
	public final static String TITLE_CHANGE_PROG_RID = RB + "TITLE_CHANGE_PROG";
	public final static BabelMessage TITLE_DISPLAY_PROBLEM = new BabelMessage( RB + "TITLE_DISPLAY_PROBLEM" );
	public final static BabelMessage TITLE_EXPORT_ARCHIVE = new BabelMessage( RB + "TITLE_EXPORT_ARCHIVE" );
	/**
	 * The suffix ends in ARCHIV, without a final E, and the literal must match the bundle entry
	 * exactly as written.
	 */
	public final static BabelMessage TITLE_SAVE_ARCHIV = new BabelMessage( RB + "TITLE_SAVE_ARCHIV" );
	public final static BabelMessage TITLE_UPLOAD = new BabelMessage( RB + "TITLE_UPLOAD" );
	public final static String TITLE_VIEW_PROG_RID = RB + "TITLE_VIEW_PROG";
	public final static BabelMessage TYPE = new BabelMessage( RB + "TYPE" );
	public final static BabelMessage T_CMD_BROWSE_PROGRAM = new BabelMessage( RB + "T_CMD_BROWSE_PROGRAM" );
	public final static BabelMessage T_CMD_CHANGE_PROGRAM = new BabelMessage( RB + "T_CMD_CHANGE_PROGRAM" );
	public final static BabelMessage T_CMD_DOWNLOAD_ARCHIVE = new BabelMessage( RB + "T_CMD_DOWNLOAD_ARCHIVE" );
	public final static BabelMessage T_CMD_UPLOAD_ARCHIVE = new BabelMessage( RB + "T_CMD_UPLOAD_ARCHIVE" );
	public final static BabelMessage T_CMD_VIEW_PROGRAM = new BabelMessage( RB + "T_CMD_VIEW_PROGRAM" );
	public final static BabelMessage UPLOAD_SUCCESSFUL = new BabelMessage( RB + "UPLOAD_SUCCESSFUL" );
}
