/*
 * Abstract base for commands that import relocated objects. It keeps the import state that
 * subclasses fill in: the imported links, version conflict lists, the result and a failure flag.
 * notifyTrees turns that state into framework events for a listener. If nothing was imported (a
 * null or empty array), it sends both change events with a null payload. Otherwise it sends the
 * imported links once and one conflict event per conflict list, so three lists give three events
 * and a null array gives none.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.transport.api.results.ImportResult;
import com.sap.aii.ib.core.versioning.integration.VersionConflictList;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;

/**
 * The class is responsible of executing the import action.
 * 
 */
public abstract class RelocatedObjsImportCommand extends Command implements FrameworkListener.Messenger {
  // Logger
  protected static final Logger log = Logger.getLogger(RelocatedObjsImportCommand.class.getName());
  // constants
  protected static final String RB = "com.sap.aii.ib.gui.tools.transport.rb_transport.";
  /**
   * Both titles are resolved once, when the class loads, and are not updated afterwards.
   */
  protected static final String REP_TITLE =
      BabelMessage.createString(RB + "IMPORT_TITLE_CURR_RELEASE_REP", new Object[] {});
  protected static final String DIR_TITLE =
      BabelMessage.createString(RB + "IMPORT_TITLE_CURR_RELEASE_DIR", new Object[] {});
  // XiTypeId of this command instance
  protected XiTypeId importSourceType;
  // array of the imported entity Links
  protected Link[] importedEntities = null;
  // VersionConflictList.
  // It contains those conflicts, which happened between different versions
  protected VersionConflictList[] versionConflictLists = null;
  // Import result
  protected ImportResult importResult = null;
  // Import failed flag. If set to <p>true</p>, the import failed
  protected boolean importFailed = false;
  
  /**
   * Constructor
   */
  public RelocatedObjsImportCommand() {
    super(XiIcons.IMPORT, BabelMessage.createString(RB + "IMPORT_MENUITEM_TITLE_REP", new Object[] {}),
        BabelMessage.createString(RB + "IMPORT_DESCRIPTION", new Object[] {}));
    // This is the default source type; subclasses can reassign the protected field.
    importSourceType = XiTypeId.TP_ENTITY_CURRENT_RELEASE_EXT_TYPE;
  }

  protected void notifyTrees(FrameworkListener listener) {
    Application app = super.getApplication();
    if (importedEntities == null || importedEntities.length == 0) {
      listener.genericFrameworkEvent(app, "CHANGELIST_CHANGED", null);
      listener.genericFrameworkEvent(app, "CONFLICTLIST_CHANGED", null);
    }
    else {
      listener.genericFrameworkEvent(app, "CHANGELIST_CHANGED", importedEntities);
      if (versionConflictLists != null) {
        for (int i = 0; i < versionConflictLists.length; i++) {
          listener.genericFrameworkEvent(app, "CONFLICTLIST_CHANGED",
              versionConflictLists[i]);
        }
      }
    }
  }

  /**
   * Each concrete import command supplies its own filter-resource notification.
   */
  public abstract void notifyFilterResource();
}
