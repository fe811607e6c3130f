/*
 * Renames an existing folder. execute opens the folder for editing in the version context of the
 * link's swc, sets the new name, then saves and closes it. It then notifies folder listeners and
 * framework listeners. Any exception on that path becomes a PersistenceException that wraps it.
 */
package com.sap.aii.ib.gui.folder;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.folder.notify.FolderNotifier;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.PersistenceException;

public class RenameFolderCommand extends Command {

  protected static final String RB = "com.sap.aii.ib.gui.folder.rb_TypeLabels.";

  /**
   * Identifies the folder to rename: its key opens the object, and listeners receive it as the
   * saved document.
   */
  protected Link link;

  /**
   * Applied unchanged as the folder name.
   */
  protected String newName;

  public RenameFolderCommand(Link link, String newName) {
    // Label and tooltip are resolved once, at construction, from keys in the shared folder bundle.
    super(null, BabelMessage.createString(RB + "RENAME_FOLDER", new Object[] {}),
        BabelMessage.createString(RB + "RENAME_FOLDER_TOOLTIP", new Object[] {}), null);

    setScope((short) 4);

    this.link = link;
    this.newName = newName;
  }

  public boolean isEnabled() {
    return true;
  }

  public void execute() throws ExecuteException {

    ObjectHandler oa = ObjectHandler.newInstance();

    try {

      VersionContext ctx = VersionContext.Factory.getSwcInstance(link.getSwc());

      FolderObject folder = (FolderObject) oa.openForEdit(link.getKey(), ctx);

      folder.setFolderName(newName);

      oa.save(folder, null, null);
      oa.close(folder);

      // Folder listeners are notified after the save here, whereas inplace creation notifies them
      // before saving.
      FolderNotifier.notifyListeners(folder);

      getApplication().notifyFrameworkListeners(new FrameworkListener.Messenger() {
        public void notify(FrameworkListener listener) {
          listener.documentSaved(getApplication(), link);
        }
      });

    } catch (Exception exc) {
      throw new PersistenceException(exc);
    }
  }
}
