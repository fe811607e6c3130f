/*
 * Declares the message keys used by the documentation editor and pairs each key with a
 * BabelMessage. Each message's full key is the bundle prefix RB followed by the bare key. For
 * example, RB + "DOCU_CMD_TT_SAVE" gives "com.sap.aii.ib.gui.editor.docu.rb_all.DOCU_CMD_TT_SAVE".
 * Most messages are static fields created once when the class loads and shared by every caller.
 * DOCUMENTATION_FOR_LABEL is a method instead, because it takes an argument and builds a new
 * message on each call. SaveAction, for example, uses the toString() of DOCU_CMD_TT_SAVE as its
 * tooltip.
 */
package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Language handling
 * 
 */
public class RB_all {

  /**
   * resource bundle
   */
  public static final String RB = "com.sap.aii.ib.gui.editor.docu.rb_all.";

  /**
   * Bare key without the prefix; only the paired message below adds RB in front of it.
   */
  public static final String KEY_DOCUBASE_NOT_SET = "DOCUBASE_NOT_SET";

  /**
   * Created once at class initialisation, so this instance is shared by everyone who reads the
   * field.
   */
  public static final BabelMessage DOCUBASE_NOT_SET = new BabelMessage(RB + KEY_DOCUBASE_NOT_SET);

  public static final String KEY_DOCUMENTATION_FOR_LABEL = "DOCUMENTATION_FOR_LABEL";

  /**
   * A method rather than a constant, because the message carries a caller-supplied value; each
   * call returns a new BabelMessage.
   */
  public static final BabelMessage DOCUMENTATION_FOR_LABEL(Object par) {
    // The full key is built the same way as for the constant messages, with par passed along as
    // the message argument.
    return new BabelMessage(RB + KEY_DOCUMENTATION_FOR_LABEL, par);
  }

  public static final String KEY_DOCU_CMD_TT_CLOSE = "DOCU_CMD_TT_CLOSE";

  public static final BabelMessage DOCU_CMD_TT_CLOSE = new BabelMessage(RB + KEY_DOCU_CMD_TT_CLOSE);

  public static final String KEY_DOCU_CMD_TT_CREATE = "DOCU_CMD_TT_CREATE";

  public static final BabelMessage DOCU_CMD_TT_CREATE = new BabelMessage(RB + KEY_DOCU_CMD_TT_CREATE);

  public static final String KEY_DOCU_CMD_TT_EDIT = "DOCU_CMD_TT_EDIT";

  public static final BabelMessage DOCU_CMD_TT_EDIT = new BabelMessage(RB + KEY_DOCU_CMD_TT_EDIT);

  public static final String KEY_DOCU_CMD_TT_LANGUAGE = "DOCU_CMD_TT_LANGUAGE";

  public static final BabelMessage DOCU_CMD_TT_LANGUAGE = new BabelMessage(RB + KEY_DOCU_CMD_TT_LANGUAGE);

  public static final String KEY_DOCU_CMD_TT_PRINT = "DOCU_CMD_TT_PRINT";

  public static final BabelMessage DOCU_CMD_TT_PRINT = new BabelMessage(RB + KEY_DOCU_CMD_TT_PRINT);

  public static final String KEY_DOCU_CMD_TT_SAVE = "DOCU_CMD_TT_SAVE";

  public static final BabelMessage DOCU_CMD_TT_SAVE = new BabelMessage(RB + KEY_DOCU_CMD_TT_SAVE);

  public static final String KEY_DOCU_EDITOR_TITLE = "DOCU_EDITOR_TITLE";

  public static final BabelMessage DOCU_EDITOR_TITLE = new BabelMessage(RB + KEY_DOCU_EDITOR_TITLE);

  public static final String KEY_DOCU_PREVIEW_TITLE = "DOCU_PREVIEW_TITLE";

  public static final BabelMessage DOCU_PREVIEW_TITLE = new BabelMessage(RB + KEY_DOCU_PREVIEW_TITLE);

  public static final String KEY_DOCU_SECTION_TITLE = "DOCU_SECTION_TITLE";

  public static final BabelMessage DOCU_SECTION_TITLE = new BabelMessage(RB + KEY_DOCU_SECTION_TITLE);

  public static final String KEY_ERROR_CHANGE_LANGUAGE = "ERROR_CHANGE_LANGUAGE";

  public static final BabelMessage ERROR_CHANGE_LANGUAGE = new BabelMessage(RB + KEY_ERROR_CHANGE_LANGUAGE);

  public static final String KEY_ERROR_CREATE_DOCU = "ERROR_CREATE_DOCU";

  public static final BabelMessage ERROR_CREATE_DOCU = new BabelMessage(RB + KEY_ERROR_CREATE_DOCU);

  public static final String KEY_ERROR_CREATE_FAILED = "ERROR_CREATE_FAILED";

  public static final BabelMessage ERROR_CREATE_FAILED = new BabelMessage(RB + KEY_ERROR_CREATE_FAILED);

  public static final String KEY_ERROR_LOCKING_DOCU = "ERROR_LOCKING_DOCU";

  public static final BabelMessage ERROR_LOCKING_DOCU = new BabelMessage(RB + KEY_ERROR_LOCKING_DOCU);

  public static final String KEY_ERROR_PRINTING_DOCU = "ERROR_PRINTING_DOCU";

  public static final BabelMessage ERROR_PRINTING_DOCU = new BabelMessage(RB + KEY_ERROR_PRINTING_DOCU);

  public static final String KEY_ERROR_SAVE_DOCUMENT_FAILED = "ERROR_SAVE_DOCUMENT_FAILED";

  /**
   * The constructor argument is split over two lines but is the same RB + key concatenation as the
   * other entries.
   */
  public static final BabelMessage ERROR_SAVE_DOCUMENT_FAILED = new BabelMessage(RB
    + KEY_ERROR_SAVE_DOCUMENT_FAILED);

  public static final String KEY_ERROR_TITLE_PRINT = "ERROR_TITLE_PRINT";

  public static final BabelMessage ERROR_TITLE_PRINT = new BabelMessage(RB + KEY_ERROR_TITLE_PRINT);

  public static final String KEY_LABEL_DOCUMENTATION_FOR = "LABEL_DOCUMENTATION_FOR";

  public static final BabelMessage LABEL_DOCUMENTATION_FOR = new BabelMessage(RB + KEY_LABEL_DOCUMENTATION_FOR);

  public static final String KEY_TITLE_CHANGE_MASTER_LANGUAGE = "TITLE_CHANGE_MASTER_LANGUAGE";

  /**
   * Same RB + key pattern as the other entries, with the concatenation wrapped onto the next line.
   */
  public static final BabelMessage TITLE_CHANGE_MASTER_LANGUAGE = new BabelMessage(RB
    + KEY_TITLE_CHANGE_MASTER_LANGUAGE);

  public static final String KEY_TITLE_DOCUMENTATION = "TITLE_DOCUMENTATION";

  public static final BabelMessage TITLE_DOCUMENTATION = new BabelMessage(RB + KEY_TITLE_DOCUMENTATION);

  public static final String KEY_TITLE_FOLLOWLINKPROBLEM = "TITLE_FOLLOWLINKPROBLEM";

  public static final BabelMessage TITLE_FOLLOWLINKPROBLEM = new BabelMessage(RB + KEY_TITLE_FOLLOWLINKPROBLEM);

  public static final String KEY_TITLE_SHOW_ALL_LANGUAGES = "TITLE_SHOW_ALL_LANGUAGES";

  public static final BabelMessage TITLE_SHOW_ALL_LANGUAGES = new BabelMessage(RB + KEY_TITLE_SHOW_ALL_LANGUAGES);

  public static final String KEY_T_CMD_SHOW_ALL_LANGS = "T_CMD_SHOW_ALL_LANGS";

  /**
   * Uses the same prefix pattern; its key differs from TITLE_SHOW_ALL_LANGUAGES only by its name.
   */
  public static final BabelMessage T_CMD_SHOW_ALL_LANGS = new BabelMessage(RB + KEY_T_CMD_SHOW_ALL_LANGS);

}
