/*
 * Holds the shared, argument-free BabelMessage constants for the translation GUI. Each key is the
 * package prefix RB followed by a suffix that equals the field's own name. The constants are built
 * once when the class loads and are read through toString, as TranslateDocuAction does for
 * TITLE_DIALOG, DISPLAY_TRANSLATIONS and EDIT_TRANSLATIONS.
 */
package com.sap.aii.ib.gui.translation;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Resource Bundle for the translation package.
 */
public class RB_translation
{
  /**
   * The trailing dot separates prefix and key, so RB + "TITLE_DIALOG" yields the prefix ending in
   * ".TITLE_DIALOG" without any extra separator.
   */
  public static final String RB = "com.sap.aii.ib.gui.translation.rb_translation.";

  /**
   * Every constant passes an empty Object array, so no argument is ever substituted into these
   * texts; a message that needs a value would have to be built per call, like
   * RB_transformer.ITEM_ORIGINAL_LANGUAGE.
   */
  public static final BabelMessage BUTTON_APPLY                     = new BabelMessage( RB + "BUTTON_APPLY",                    new Object[0] );
  public static final BabelMessage BUTTON_APPLY_TOOLTIP             = new BabelMessage( RB + "BUTTON_APPLY_TOOLTIP",            new Object[0] );
  /**
   * Tooltip that TranslateDocuAction sets at construction and whenever refreshIcon is called in
   * display mode.
   */
  public static final BabelMessage DISPLAY_TRANSLATIONS             = new BabelMessage( RB + "DISPLAY_TRANSLATIONS",            new Object[0] );
  public static final BabelMessage DISPLAY_TRANSLATIONS_DESC        = new BabelMessage( RB + "DISPLAY_TRANSLATIONS_DESC",       new Object[0] );
  public static final BabelMessage D_CMD_DELETE                     = new BabelMessage( RB + "D_CMD_DELETE",                    new Object[0] );
  public static final BabelMessage D_CMD_INSERT                     = new BabelMessage( RB + "D_CMD_INSERT",                    new Object[0] );
  /**
   * Tooltip that TranslateDocuAction switches to when refreshIcon is called for an editable
   * document.
   */
  public static final BabelMessage EDIT_TRANSLATIONS                = new BabelMessage( RB + "EDIT_TRANSLATIONS",               new Object[0] );
  public static final BabelMessage EDIT_TRANSLATIONS_DESC           = new BabelMessage( RB + "EDIT_TRANSLATIONS_DESC",          new Object[0] );
  public static final BabelMessage HEADERGROUP_ORIGINAL_LANGUAGE    = new BabelMessage( RB + "HEADERGROUP_ORIGINAL_LANGUAGE",   new Object[0] );
  public static final BabelMessage HEADERGROUP_TRANSLATIONS         = new BabelMessage( RB + "HEADERGROUP_TRANSLATIONS",        new Object[0] );
  public static final BabelMessage LABEL_SOURCE                     = new BabelMessage( RB + "LABEL_SOURCE",                    new Object[0] );
  public static final BabelMessage LABEL_TARGET                     = new BabelMessage( RB + "LABEL_TARGET",                    new Object[0] );
  public static final BabelMessage MSG_NO_TRANSLATABLE_TEXTS        = new BabelMessage( RB + "MSG_NO_TRANSLATABLE_TEXTS",       new Object[0] );
  public static final BabelMessage ORIGINAL_LANGUAGE                = new BabelMessage( RB + "ORIGINAL_LANGUAGE",               new Object[0] );
  public static final BabelMessage QUESTION_DELETE_LANGUAGE         = new BabelMessage( RB + "QUESTION_DELETE_LANGUAGE",        new Object[0] );
  public static final BabelMessage QUESTION_NEW_LANGUAGE            = new BabelMessage( RB + "QUESTION_NEW_LANGUAGE",           new Object[0] );
  public static final BabelMessage READ_LANGUAGES                   = new BabelMessage( RB + "READ_LANGUAGES",                  new Object[0] );
  public static final BabelMessage TITLE_DELETE_LANGUAGE            = new BabelMessage( RB + "TITLE_DELETE_LANGUAGE",           new Object[0] );
  /**
   * Title string handed to the modal TranslateDocuDialog created in
   * TranslateDocuAction.actionPerformed.
   */
  public static final BabelMessage TITLE_DIALOG                     = new BabelMessage( RB + "TITLE_DIALOG",                    new Object[0] );
  public static final BabelMessage TITLE_NEW_LANGUAGE               = new BabelMessage( RB + "TITLE_NEW_LANGUAGE",              new Object[0] );
  public static final BabelMessage TITLE_TABLE_PANEL                = new BabelMessage( RB + "TITLE_TABLE_PANEL",               new Object[0] );
  public static final BabelMessage T_CMD_DELETE                     = new BabelMessage( RB + "T_CMD_DELETE",                    new Object[0] );
  public static final BabelMessage T_CMD_INSERT                     = new BabelMessage( RB + "T_CMD_INSERT",                    new Object[0] );
  /**
   * When adding an entry, keep the key suffix identical to the field name, matching every other
   * constant in this class.
   */
  public static final BabelMessage UPDATE_DATA                      = new BabelMessage( RB + "UPDATE_DATA",                     new Object[0] );
}
