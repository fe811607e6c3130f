/*
 * Lets the user pick a jar or zip file and stores its bytes and file name in the archive of the
 * target document. If the archive is a TransformationJar, program links are first built from the
 * uploaded bytes, and the upload is refused if any program name is longer than 180 characters. The
 * toolbar button is created lazily and runs this command through the inner context, so
 * setInnerContext must be called before the button is pressed. isEnabled keeps the button's
 * enabled state in step with the command.
 */
package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.mapping.Archive;
import com.sap.aii.ib.bom.mapping.ProgramUtil;
import com.sap.aii.ib.bom.mapping.TransformationJar;
import com.sap.aii.ib.core.mapping.util.Programs;
import com.sap.aii.ib.gui.misc.FolderCategory;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.io.ZipUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;
import com.sap.aii.utilxi.swing.toolkit.fc.IFileObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;

/**
 * Command to upload a jar or zip file into an archive.
 * 
 */
final class UploadCommand extends Command {

  /**
   * Created once by getButton; isEnabled updates its enabled state whenever it is evaluated.
   */
  private JButton button = null;

  /**
   * Context in which the toolbar button executes this command
   */
  private IExecutionContext innerContext = null;

  /**
   * Creates a command to upload a jar or zip file into an archive.
   */
  public UploadCommand() {
    super(XiIcons.IMPORT, RB_archive.T_CMD_UPLOAD_ARCHIVE.toString(), RB_archive.D_CMD_UPLOAD_ARCHIVE
        .toString(), "control I");
    setScope((short) 2);
  }

  void setInnerContext(IExecutionContext aContext) {
    innerContext = aContext;
  }

  JButton getButton() {
    if (button != null)
      return button;
    // Later calls return this same button. Its listener uses innerContext without a null check.
    button = Guitilities.createToolbarButton();
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        innerContext.executeSafe(UploadCommand.this);
      }
    });
    button.setIcon(getIcon().getImageIcon());
    button.setToolTipText(getTitle());
    button.setEnabled(isEnabledInternal());
    return button;
  }

  /**
   * @see com.sap.aii.utilxi.swing.framework.Command#isEnabled()
   */
  public boolean isEnabled() {
    // Pushes the computed state onto the button as well, so the toolbar follows the same rules as
    // the command.
    boolean enabled = isEnabledInternal();
    if (button != null)
      button.setEnabled(enabled);
    return enabled;
  }

  private boolean isEnabledInternal() {

    // The command is enabled only when a context, a target container and a document all exist and
    // the document is not in display mode.
    if (getContext() == null) {
      return false;
    }

    // document must exist and not be in display mode
    DocumentContainer dc = getTargetDC();
    if (dc == null)
      return false;
    Document doc = dc.getDocument();
    if (doc == null)
      return false;
    if (doc.isDisplayMode())
      return false;
    return true;
  }

  /**
   * @see com.sap.aii.utilxi.swing.framework.Command#execute()
   */
  public void execute() throws ExecuteException {
    if (!isEnabled())
      return;

    try {
      boolean refresh = false;

      FileChooser fileChooser = FileChooser.getInstance(FolderCategory.EXPORT_IMPORT_MAP_ARCHIVE,
          new String[] {"jar", "zip"}, getTargetContainer().getDialogOwner());

      IFileObject fo = fileChooser.openFile();
      if (fo == null)
        return;
      AIIBlob blob = fo.getBlob();
      if (blob == null)
        return;
      byte[] bytes;
      // The finally block closes the blob even when reading its bytes fails.
      try {
        bytes = BlobServices.getByteArray(blob);
      } finally {
        blob.close(); // release system resources
      }
      // Check whether a file is zipped
      if (!ZipUtil.isZipped(bytes)) {
        // When the bytes are not a zip, only a message is shown and the archive is left unchanged.
        getContext().putMessage(
            new BabelMessage("com.sap.aii.ib.gui.mapping.archive.rb_archive.MESS_NO_ZIP_OR_JAR",
                new Object[] {fo.getName()}), RB_archive.TITLE_UPLOAD.toString());
        return;
      }
      Document doc = getTargetDC().getDocument();
      if (doc == null)
        return;
      ArchiveDocument archiveDoc = (ArchiveDocument) doc;

      Archive archive = archiveDoc.getArchive();
      // Set only when a jar was already present, so the success message appears when a jar is
      // replaced but not on the first upload.
      if (archive.getJar() != null)
        refresh = true;

      if (archive instanceof TransformationJar) {
        TransformationJar trafojar = (TransformationJar) archive;
        // Links are computed and checked before setProgramLinks and setJar, so a rejected upload
        // leaves both the links and the jar untouched.
        XiReference[] refs = Programs.createArchiveProgramLinks(bytes, trafojar.getXiKey(),
            trafojar.getVersionContext());

        List tooLongNames = getProgsWithToLongNames(refs);
        if (tooLongNames != null && tooLongNames.size() > 0) {
          getContext().putMessage(createMessageToLongName(tooLongNames, fo.getName()),
              RB_archive.TITLE_UPLOAD.toString());
          return;
        }
        trafojar.setProgramLinks(refs);
      }
      archive.setJar(bytes);
      archive.setFileName(fo.getName());

      // Marks the document as modified before refreshing the view, so the view shows the new jar
      // and the changed state.
      doc.setModified();
      getTargetDC().getView().refresh();

      if (refresh)
        getContext().putMessage(RB_archive.UPLOAD_SUCCESSFUL, RB_archive.TITLE_UPLOAD.toString());

    } catch (BaseException e) {
      // Both checked exception types reach the framework wrapped in ExecuteException.
      throw new ExecuteException(e);
    } catch (IOException e) {
      throw new ExecuteException(e);
    }

  }

  /**
   * Returns null for a null or empty array and otherwise a list, possibly empty, of names longer
   * than 180 characters. A non-empty program type is appended after a dot, e.g. a 181-character
   * name with type "class" is listed as name + ".class".
   */
  private List getProgsWithToLongNames(XiReference[] refs) {
    if ((refs == null) || (refs.length < 1))
      return null;
    List list = new LinkedList();
    for (int i = 0; i < refs.length; i++) {
      XiReference ref = refs[i];
      if (ref != null) {
        String name = ProgramUtil.getExternalOrArchiveProgramName(ref.getKey());
        // program names are limited to 180 characters
        if ((name != null) && (name.length() > 180)) {
          String extension = ProgramUtil.getExternalOrArchiveProgramType(ref.getKey());
          String namePlusEx = name;
          if (extension != null && !extension.equals(""))
            namePlusEx = namePlusEx + "." + extension;
          list.add(namePlusEx);
        }
      }
    }
    return list;
  }

  /**
   * Joins the names with ",\n", e.g. "A.x" and "B.y" become "A.x,\nB.y". With more than one name
   * the plural message key is chosen, and the 180-character limit is passed as the third
   * parameter.
   */
  private Message createMessageToLongName(List tooLongNames, String zipFileName) {

    assert tooLongNames != null : "tooLongnames is null";
    assert zipFileName != null : "zipFileName is null";

    StringBuffer sb = new StringBuffer();
    Iterator iter = tooLongNames.iterator();
    if (iter.hasNext()) {
      sb.append((String) iter.next());
      while (iter.hasNext()) {
        sb.append(",\n");
        sb.append((String) iter.next());
      }
    }
    String mess;
    if (tooLongNames.size() > 1)
      mess = "com.sap.aii.ib.gui.mapping.archive.rb_archive.MESS_TOO_LONG_NAMES";
    else
      mess = "com.sap.aii.ib.gui.mapping.archive.rb_archive.MESS_TOO_LONG_NAME";
    return new BabelMessage(mess, new Object[] {zipFileName, sb.toString(),
        Integer.toString(180)});
  }
}
