package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;

/**
 * Provides utility functions for the archive editor.
 */
public class ArchiveViewUtil {

  /**
   * Only static helpers, so no instances are created.
   */
  private ArchiveViewUtil() {
  }

  /**
   * Refresh the command and the button states in this view.
   * 
   * @param context instanz von IExecutionContext
   * @throws InvalidArgumentException wenn context null ist
   */
  public static void refreshControls(IExecutionContext context) {
    // Each public method resolves the editor through getEditor and fails fast on a null context,
    // view or editor.
    ArchiveEditor editor = getEditor(context);
    editor.refreshControls();
  }

  /**
   * Set the container for command instances.
   * 
   * @param context instanz von IExecutionContext
   * @throws InvalidArgumentException wenn context null ist
   */
  public static void setContainer(IExecutionContext context) {
    ArchiveEditor editor = getEditor(context);
    editor.setContext(context);
  }

  /**
   * Creates the non-visual content of the archive editor.
   * 
   * @param withFilePanel if TRUE then an optional file selector panel will be embedded in the editor,<br>FALSE otherwise.
   * @return an instance of an archive editor; never <code>null</code>.
   */
  public static ArchiveEditor createEditorPanel(boolean withFilePanel) {
    return new ArchiveEditor(withFilePanel);
  }

  /**
   * Adds entries to the menubar that belong to this view.
   * 
   * @param mb a common menubuilder instance
   * @param context deliver this application context instance to this method<br>to retrieve the ArchiveView.
   * @throws MenuBuilderException kann von MenuBuilder Methoden abgefangen werden.
   * @throws InvalidArgumentException wenn context null ist
   */
  public static void addMenuNodes(MenuBuilder mb, IExecutionContext context) throws MenuBuilderException {
    ArchiveEditor editor = getEditor(context);
    // The tools folder is placed relative to the "/view" node. The upload and download leaves are
    // placed under it.
    mb.addFolder("/tools", "/view", RB_archive.MENU_TOOLS.toString());
    mb.addLeaf("/tools/upload", editor.getUploadCommand());
    mb.addLeaf("/tools/download", editor.getDownloadCommand());
  }

  /**
   * Creates a memento state for this view.
   * 
   * @param eventMask eventmaske fuer das erzeugen des Mementos
   * @param context instanz von IExecutionContext
   * @throws InvalidArgumentException wenn context null ist
   */
  public static void backupVisualState(int eventMask, IExecutionContext context) {
    ArchiveEditor editor = getEditor(context);
    // The memento returned by the editor is not kept here.
    editor.createMemento();
  }

  /**
   * Restores the visual state of this view.
   * 
   * @param eventMask eventmaske fuer das wiederherstellen des Mementos
   * @param context instanz von IExecutionContext
   * @throws InvalidArgumentException wenn context null ist
   */
  public static void restoreVisualState(int eventMask, IExecutionContext context) {
    ArchiveEditor editor = getEditor(context);
    editor.setMemento();
  }

  /**
   * Selektiert den ArchiveEntry mit dem angegebenen Namen und Pfad.
   * @param entryName String
   * @param entryPath String
   * @param context IExecutionContext
   */
  public static void select(String entryName, String entryPath, IExecutionContext context) {
    ArchiveEditor editor = getEditor(context);
    editor.select(entryName, entryPath);
  }

    /**
   * @param context IExecutionContext
   * @return ArchiveEditor
   */
  private static ArchiveEditor getEditor(IExecutionContext context) {
    // A null context is an argument error. A missing view or editor is reported instead as an
    // invalid call state.
    if (context == null) {
      throw new InvalidArgumentException("context", "null");
    }
    ArchiveView archiveView = ContextUtil.getArchiveView(context);
    if (archiveView == null) {
      throw new InvalidCallException("archiveView", "null");
    }
    ArchiveEditor editor = archiveView.getEditorPanel();
    if (editor == null) {
      throw new InvalidCallException("archiveEditor", "null");
    }
    return editor;
  }

}
