/*
 * Holds BabelMessage constants for the printing resource bundle, each one RB plus a key name.
 */
package com.sap.aii.ib.gui.printing;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_printing {

	/**
	 * This is the same prefix that PrintCommand and PrintOptionDialog use in their RB literals, so
	 * key names used there resolve against this bundle.
	 */
	public static final String RB = "com.sap.aii.ib.gui.printing.rb_printing.";

	public final static BabelMessage BO_CAPTION = new BabelMessage(
			RB + "BO_CAPTION");

	public final static BabelMessage BUTTON_CANCEL = new BabelMessage(
			RB + "BUTTON_CANCEL");

	public final static BabelMessage BUTTON_CONTINUE = new BabelMessage(
			RB + "BUTTON_CONTINUE");

	public final static BabelMessage DESCRIPTION_PRINT = new BabelMessage(
			RB + "DESCRIPTION_PRINT");

	public final static BabelMessage DT_CAPTION = new BabelMessage(
			RB + "DT_CAPTION");

	/**
	 * PrintCommand's warning prompt pairs this with BUTTON_CONTINUE and TITLE_PRINT_TO_FILE as its
	 * two button labels.
	 */
	public final static BabelMessage JVM_CRASH_WARNING = new BabelMessage(
			RB + "JVM_CRASH_WARNING");

	public final static BabelMessage OBJECT_CAPTION = new BabelMessage(
			RB + "OBJECT_CAPTION");

	public final static BabelMessage TITLE_PRINT = new BabelMessage(
			RB + "TITLE_PRINT");

	public final static BabelMessage TITLE_PRINT_BO = new BabelMessage(
			RB + "TITLE_PRINT_BO");

	public final static BabelMessage TITLE_PRINT_DT = new BabelMessage(
			RB + "TITLE_PRINT_DT");

	public final static BabelMessage TITLE_PRINT_TO_FILE = new BabelMessage(
			RB + "TITLE_PRINT_TO_FILE");

}
