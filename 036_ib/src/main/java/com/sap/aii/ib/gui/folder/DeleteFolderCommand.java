/*
 * Base delete command that stores the folder item its subclasses act on.
 */
package com.sap.aii.ib.gui.folder;

import com.sap.aii.ib.gui.editor.GenericDeleteCommand;
import com.sap.aii.ib.gui.xiitem.XiItem;

public class DeleteFolderCommand extends GenericDeleteCommand
{
  protected XiItem mainFolder;

  public DeleteFolderCommand (XiItem folderKey)
  {
    this.mainFolder = folderKey;
  }
}
