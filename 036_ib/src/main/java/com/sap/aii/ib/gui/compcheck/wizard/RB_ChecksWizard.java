/*
 * Supplies the messages for a checks wizard: each message is a BabelMessage whose key is the
 * shared prefix RB followed by one of the KEY_ suffixes. Most messages are built once, as static
 * fields, when the class is initialised and then shared by every caller. Messages that carry two
 * arguments are instead built by methods of the same name, so each call gets a new message with
 * its own argument array.
 */
package com.sap.aii.ib.gui.compcheck.wizard;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Has only static members and is used as a plain holder of keys and messages.
 */
public class RB_ChecksWizard {
	/**************************************** Keys ****************************************************/

	public static final String RB                                        = "com.sap.aii.ib.gui.compcheck.wizard.rb_ChecksWizard.";
	/**
	 * Each KEY_ value equals its constant name without the KEY_ prefix, and each of the 23 keys is
	 * combined with RB exactly once below, either in a field or in a method; a new key needs both
	 * a constant here and a matching message.
	 */
	public static final String KEY_CANCEL_CHECKS                         = "CANCEL_CHECKS";
	public static final String KEY_FILENAME_RESULTS                      = "FILENAME_RESULTS";
	public static final String KEY_LABEL_HEADING_SEVERITY                = "LABEL_HEADING_SEVERITY";
	public static final String KEY_LABEL_PROCEED_WITH_CHECKS             = "LABEL_PROCEED_WITH_CHECKS";
	public static final String KEY_LABEL_SELECTSWCVSOURCE                = "LABEL_SELECTSWCVSOURCE";
	public static final String KEY_MENU_TITLE                            = "MENU_TITLE";
	public static final String KEY_MENU_TITLE_DIR                        = "MENU_TITLE_DIR";
	public static final String KEY_MSG_CHECKS_ERROR                      = "MSG_CHECKS_ERROR";
	public static final String KEY_MSG_CHECKS_SUCCESS                    = "MSG_CHECKS_SUCCESS";
	public static final String KEY_MSG_CHECKS_WARNING                    = "MSG_CHECKS_WARNING";
	public static final String KEY_MSG_ERR_NO_OBJECTS_SELECTED           = "MSG_ERR_NO_OBJECTS_SELECTED";
	public static final String KEY_MSG_EXECUTE_CHECKS_EXCEPTION          = "MSG_EXECUTE_CHECKS_EXCEPTION";
	public static final String KEY_MSG_IN_PROGRESS                       = "MSG_IN_PROGRESS";
	public static final String KEY_MSG_NO_REFS_SELECTED                  = "MSG_NO_REFS_SELECTED";
	public static final String KEY_MSG_NO_RESULTS_FOUND                  = "MSG_NO_RESULTS_FOUND";
	public static final String KEY_MSG_SUCCESS_ALL_CHECKS                = "MSG_SUCCESS_ALL_CHECKS";
	public static final String KEY_MSG_SUCCESS_SOME_CHECKS               = "MSG_SUCCESS_SOME_CHECKS";
	public static final String KEY_TITLE_CHECKSPROGRESSPAGE              = "TITLE_CHECKSPROGRESSPAGE";
	public static final String KEY_TITLE_CHECKSSELECTCHECKSPAGE          = "TITLE_CHECKSSELECTCHECKSPAGE";
	public static final String KEY_TITLE_CHECKSSELECTSOURCEPAGE          = "TITLE_CHECKSSELECTSOURCEPAGE";
	public static final String KEY_TITLE_PROCEED_CHECKS                  = "TITLE_PROCEED_CHECKS";
	public static final String KEY_TITLE_SUMMARYPAGE                     = "TITLE_SUMMARYPAGE";
	public static final String KEY_TXT_CONTINUE                          = "TXT_CONTINUE";

	/**
	 * Builds a new message on each call, because the two arguments change from call to call; they
	 * are passed in order as positions 0 and 1 of the array.
	 */
	public static final BabelMessage CANCEL_CHECKS(Object aObj1, Object aObj2) {
		return new BabelMessage(RB + KEY_CANCEL_CHECKS, new Object[] {aObj1, aObj2});
	}

	/**
	 * Messages without arguments are created once at class initialisation and shared, so every
	 * caller gets the same instance.
	 */
	public static final BabelMessage FILENAME_RESULTS       = new BabelMessage(RB + KEY_FILENAME_RESULTS);
	public static final BabelMessage LABEL_HEADING_SEVERITY = new BabelMessage(RB + KEY_LABEL_HEADING_SEVERITY);

	public static final BabelMessage LABEL_PROCEED_WITH_CHECKS = new BabelMessage(RB + KEY_LABEL_PROCEED_WITH_CHECKS);
	public static final BabelMessage LABEL_SELECTSWCVSOURCE    = new BabelMessage(RB + KEY_LABEL_SELECTSWCVSOURCE);
	public static final BabelMessage MENU_TITLE                = new BabelMessage(RB + KEY_MENU_TITLE);
	public static final BabelMessage MENU_TITLE_DIR            = new BabelMessage(RB + KEY_MENU_TITLE_DIR);
	/**
	 * The error, success and warning messages share one pattern and differ only in their key
	 * suffix.
	 */
	public static final BabelMessage MSG_CHECKS_ERROR          = new BabelMessage(RB + KEY_MSG_CHECKS_ERROR);
	public static final BabelMessage MSG_CHECKS_SUCCESS        = new BabelMessage(RB + KEY_MSG_CHECKS_SUCCESS);
	public static final BabelMessage MSG_CHECKS_WARNING        = new BabelMessage(RB + KEY_MSG_CHECKS_WARNING);

	public static final BabelMessage MSG_ERR_NO_OBJECTS_SELECTED   = new BabelMessage(RB + KEY_MSG_ERR_NO_OBJECTS_SELECTED);
	public static final BabelMessage MSG_EXECUTE_CHECKS_EXCEPTION  = new BabelMessage(RB + KEY_MSG_EXECUTE_CHECKS_EXCEPTION);
	public static final BabelMessage MSG_IN_PROGRESS               = new BabelMessage(RB + KEY_MSG_IN_PROGRESS);
	public static final BabelMessage MSG_NO_REFS_SELECTED          = new BabelMessage(RB + KEY_MSG_NO_REFS_SELECTED);
	
	/**
	 * Follows the same two-argument pattern as CANCEL_CHECKS, so aObj1 goes to position 0 and
	 * aObj2 to position 1.
	 */
	public static final BabelMessage MSG_NO_RESULTS_FOUND(Object aObj1, Object aObj2) {
		return new BabelMessage(RB + KEY_MSG_NO_RESULTS_FOUND, new Object[] {aObj1, aObj2});
	}

	/**
	 * Takes two arguments, while MSG_SUCCESS_SOME_CHECKS below is a shared field that takes none.
	 */
	public static final BabelMessage MSG_SUCCESS_ALL_CHECKS(Object aObj1, Object aObj2) {
		return new BabelMessage(RB + KEY_MSG_SUCCESS_ALL_CHECKS, new Object[] {aObj1, aObj2});
	}
	public static final BabelMessage MSG_SUCCESS_SOME_CHECKS = new BabelMessage(RB + KEY_MSG_SUCCESS_SOME_CHECKS);
	public static final BabelMessage TITLE_CHECKSPROGRESSPAGE = new BabelMessage(RB + KEY_TITLE_CHECKSPROGRESSPAGE);
	public static final BabelMessage TITLE_CHECKSSELECTCHECKSPAGE = new BabelMessage(RB + KEY_TITLE_CHECKSSELECTCHECKSPAGE);
	public static final BabelMessage TITLE_CHECKSSELECTSOURCEPAGE = new BabelMessage(RB + KEY_TITLE_CHECKSSELECTSOURCEPAGE);
	public static final BabelMessage TITLE_PROCEED_CHECKS = new BabelMessage(RB + KEY_TITLE_PROCEED_CHECKS);
	public static final BabelMessage TITLE_SUMMARYPAGE = new BabelMessage(RB + KEY_TITLE_SUMMARYPAGE);
	public static final BabelMessage TXT_CONTINUE = new BabelMessage(RB + KEY_TXT_CONTINUE);

	// End Keys
}
