/*
 * Opens the selected archive entry in the Windows default viewer: it reads the entry's bytes from
 * the document's archive, writes them to a temporary file and launches that file through "cmd /C
 * start". isEnabled walks the target container, the ArchiveDocument, the view, the editor and the
 * table, and requires a non-empty selected name and a Windows OS. execute repeats that check and
 * walks the same chain, so it acts only when enabled, and any exception is wrapped in an
 * ExecuteException.
 */
package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.ib.bom.mapping.Archive;
import com.sap.aii.ib.core.mapping.util.Jar;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * Kommandos die nötig sind, um ein File in einem Browser anzuzeigen.
 */
final class BrowseCommand extends Command {

  private static final Logger log = Logger.getLogger(BrowseCommand.class.getName());

  // ************************************************************************
  //
  // Constructors
  //
  // ************************************************************************

  BrowseCommand() {
    // Also bound to the keystroke "control B".
    super(ToolkitIcons.OPEN_IN_NEW_WINDOW, RB_archive.T_CMD_BROWSE_PROGRAM.toString(), RB_archive.D_CMD_BROWSE_PROGRAM.toString(),
      "control B");
    setScope((short) 2);
  }

  // ************************************************************************
  //
  // Public methods
  //
  // ************************************************************************

  /**
   * Archiv Browserbefehl
   */
  public boolean isEnabled() {
    DocumentContainer dc = getTargetDC();
    if (dc == null) {
      return false;
    }
    Document doc = dc.getDocument();
    if (doc == null) {
      return false;
    }
    if (!(doc instanceof ArchiveDocument)) {
      // A document of any other type counts as a call error, not as a disabled command.
      throw new InvalidCallException("doc.getClass().getName()", doc.getClass().getName());
    }
    ArchiveDocument archiveDoc = (ArchiveDocument) doc;
    Archive jar = archiveDoc.getArchive();
    if (jar == null || jar.getJar() == null) {
      return false;
    }

    ArchiveView jarView = (ArchiveView) getTargetDC().getView();
    if (jarView == null) {
      return false;
    }

    ArchiveEditor archiveEditor = jarView.getEditorPanel();
    if (archiveEditor == null) {
      return false;
    }

    ArchiveTable archiveTable = archiveEditor.getArchiveTable();
    if (archiveTable == null) {
      return false;
    }
    String name = archiveTable.getSelectedName();
    if (name == null || name.equals("")) {
      return false;
    }
    // Even with a selection, the command is enabled only on Windows.
    return isBrowsePossible();
  }

  public void execute() throws ExecuteException {
    log.debug("execute called");
    // Guards direct calls, so execute does nothing when the command would be disabled.
    if (!isEnabled()) {
      return;
    }
    try {
      // hole das Dokument
      Document doc = getTargetDC().getDocument();
      if (doc == null) {
        return;
      }
      ArchiveDocument archiveDoc = (ArchiveDocument) doc;

      ArchiveView archiveView = (ArchiveView) getTargetDC().getView();
      if (archiveView == null) {
        return;
      }

      ArchiveEditor archiveEditor = archiveView.getEditorPanel();
      if (archiveEditor == null) {
        return;
      }

      ArchiveTable archiveTable = archiveEditor.getArchiveTable();
      if (archiveTable == null) {
        return;
      }

      String name = archiveTable.getSelectedName();
      if (name == null) {
        return;
      }

      // The entry name inside the jar is the selected path followed by the name, for example
      // "com/x/" plus "A.class".
      String entryName = archiveTable.getSelectedPath() + name;

      Archive archive = archiveDoc.getArchive();
      if (archive == null || archive.getJar() == null) {
        return;
      }

      // If the entry is not found, the command ends quietly.
      byte[] xmlBytes = Jar.getEntry(archive.getJar(), entryName, false);
      if (xmlBytes == null) {
        return;
      }

      // the suffix ends up on a shell command line, so keep only harmless characters
      String suffix = name.replaceAll("[^A-Za-z0-9._-]", "_");
      // The sanitized name is used as suffix, so the extension survives and the shell can choose a
      // viewer by it; for example "my file.xsl" becomes "my_file.xsl".
      File tempFile = File.createTempFile("map", suffix); //$JL-TEMP_FILE$
      // The temporary file is removed when the JVM exits.
      tempFile.deleteOnExit();
      String fileName = tempFile.getAbsolutePath();
      FileOutputStream out = new FileOutputStream(fileName);
      out.write(xmlBytes);
      out.close();

      // The empty quoted argument fills the window-title slot of start, so the file URL is not
      // taken as a title.
      Runtime.getRuntime().exec(new String[] {"cmd", "/C", "start", "\"\"", "file:///" + fileName});

      // make the temporary file read-only
      tempFile.setReadOnly();
    }
    catch (Exception e) {
      // Any exception, including I/O failures, is reported as an ExecuteException.
      throw new ExecuteException(e);
    }

  }

  static boolean isBrowsePossible() {
    String osName = System.getProperty("os.name");
    // Lower-casing with Locale.ENGLISH keeps the comparison independent of the default locale's
    // case rules.
    if (!osName.toLowerCase(Locale.ENGLISH).startsWith("windows")) {
      return false;
    }
    else {
      return true;
    }
  }

  public static ImageIcon getBrowseIcon() {
    // Icon for actions that open content in the default browser.
    return XiIcons.MAP_OPEN_IN_DEFAULT_BROWSER.getImageIcon();
  }

}
