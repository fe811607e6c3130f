/*
 * Defines the localized text handles used by the folder commands. Each entry pairs a key constant
 * with a BabelMessage whose full key is RB followed by that key, since RB already ends with a dot.
 * Every entry except CREATE_FOLDER_FAILURE is a shared constant with no arguments. That one is a
 * factory that builds a new two-argument message per call.
 */
package com.sap.aii.ib.gui.folder;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Class RB_TypeLabels holds the string resources for the folder commands used in the GUI.
 * <p>
 * Each string resource is available as a BabelMessage constant or factory method, together
 * with its key.
 * </p>
 */
public class RB_TypeLabels {

  /**
   * This is the name of the resource bundle for this type.
   */
  public static final String RB = "com.sap.aii.ib.gui.folder.rb_TypeLabels.";

  // /////////////////////////////////////////////////////////////////////////
  // Translatable strings used by the type
  // /////////////////////////////////////////////////////////////////////////

  public static final String KEY_CREATE_FOLDER_FAILURE = "CREATE_FOLDER_FAILURE";

  /**
   * A method rather than a constant because each failure needs its own arguments: folder name
   * first, cause message second. Example: the resulting full key is
   * "com.sap.aii.ib.gui.folder.rb_TypeLabels.CREATE_FOLDER_FAILURE".
   */
  public static final BabelMessage CREATE_FOLDER_FAILURE(Object folderName, Object causeMessage) {
    return new BabelMessage(RB + KEY_CREATE_FOLDER_FAILURE, new Object[] { folderName, causeMessage });
  } // end method

  public static final String KEY_CREATE_SIBLING = "CREATE_SIBLING";

  /**
   * Label and tooltip for the sibling command. StartCreateSiblingFolderCommand resolves the same
   * full keys from its own RB copy instead of using these constants.
   */
  public static final BabelMessage CREATE_SIBLING = new BabelMessage(RB + KEY_CREATE_SIBLING,
      new Object[] {});

  public static final String KEY_CREATE_SIBLING_TOOLTIP = "CREATE_SIBLING_TOOLTIP";

  public static final BabelMessage CREATE_SIBLING_TOOLTIP = new BabelMessage(RB
      + KEY_CREATE_SIBLING_TOOLTIP, new Object[] {});

  public static final String KEY_CREATE_SUBFOLDER = "CREATE_SUBFOLDER";

  /**
   * InplaceCreateFolderCommand takes its label from toString of this constant.
   * StartCreateSubFolderCommand builds the same key through BabelMessage.createString.
   */
  public static final BabelMessage CREATE_SUBFOLDER = new BabelMessage(RB + KEY_CREATE_SUBFOLDER,
      new Object[] {});

  public static final String KEY_CREATE_SUBFOLDER_TOOLTIP = "CREATE_SUBFOLDER_TOOLTIP";

  /**
   * Paired with CREATE_SUBFOLDER as the tooltip text of both sub-folder commands.
   */
  public static final BabelMessage CREATE_SUBFOLDER_TOOLTIP = new BabelMessage(RB
      + KEY_CREATE_SUBFOLDER_TOOLTIP, new Object[] {});

  public static final String KEY_FOLDER_NAME_DEFAULT = "FOLDER_NAME_DEFAULT";

  public static final BabelMessage FOLDER_NAME_DEFAULT = new BabelMessage(RB
      + KEY_FOLDER_NAME_DEFAULT, new Object[] {});

  public static final String KEY_FOLDER_PLURAL = "FOLDER_PLURAL";

  public static final BabelMessage FOLDER_PLURAL = new BabelMessage(RB + KEY_FOLDER_PLURAL,
      new Object[] {});

  public static final String KEY_LABEL_NAME = "LABEL_NAME";

  public static final BabelMessage LABEL_NAME = new BabelMessage(RB + KEY_LABEL_NAME,
      new Object[] {});

  public static final String KEY_LABEL_NAMESPACE = "LABEL_NAMESPACE";

  public static final BabelMessage LABEL_NAMESPACE = new BabelMessage(RB + KEY_LABEL_NAMESPACE,
      new Object[] {});

  public static final String KEY_RENAME_FOLDER = "RENAME_FOLDER";

  /**
   * RenameFolderCommand builds this same full key from its own RB string when labelling itself.
   */
  public static final BabelMessage RENAME_FOLDER = new BabelMessage(RB + KEY_RENAME_FOLDER,
      new Object[] {});

  public static final String KEY_TITLE_FOLDER_OBJECTS = "TITLE_FOLDER_OBJECTS";

  public static final BabelMessage TITLE_FOLDER_OBJECTS = new BabelMessage(RB
      + KEY_TITLE_FOLDER_OBJECTS, new Object[] {});

  public static final String KEY_TITLE_PROPERTIES = "TITLE_PROPERTIES";

  public static final BabelMessage TITLE_PROPERTIES = new BabelMessage(RB + KEY_TITLE_PROPERTIES,
      new Object[] {});

  public static final String KEY_T_CMD_DELETE = "T_CMD_DELETE";

  public static final BabelMessage T_CMD_DELETE = new BabelMessage(RB + KEY_T_CMD_DELETE,
      new Object[] {});

  public static final String KEY_T_DELETE_FOLDER_DIALOG = "T_DELETE_FOLDER_DIALOG";

  public static final BabelMessage T_DELETE_FOLDER_DIALOG = new BabelMessage(RB
      + KEY_T_DELETE_FOLDER_DIALOG, new Object[] {});

  public static final String KEY_T_FOLDER = "T_FOLDER";

  /**
   * Like the other constants, it is created once at class load with an empty argument array, so it
   * carries no placeholders.
   */
  public static final BabelMessage T_FOLDER = new BabelMessage(RB + KEY_T_FOLDER, new Object[] {});

}
