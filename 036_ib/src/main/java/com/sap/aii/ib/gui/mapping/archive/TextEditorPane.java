package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.ib.core.mapping.util.Extension;
import com.sap.aii.ib.gui.misc.FolderCategory;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.strings.EncodingUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;
import com.sap.aii.utilxi.swing.toolkit.TextEditorPanel;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;
import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;
import com.sap.aii.utilxi.swing.toolkit.fc.IFileObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

class TextEditorPane extends TextEditorPanel {

  private static final long serialVersionUID = 420L;

  /**
   * Logger for this class
   */
  private static final Logger log = Logger.getLogger(TextEditorPane.class.getName());

  /**
   * Export action
   */
  private XlcAction exportAction;

  /**
   * Import action
   */
  private XlcAction importAction;

  /**
   * Encoding of the text
   */
  private String encoding = null;

  /**
   * Name of the form xxxx.xyz
   * of the resource.
   */
  private String fileNameAndExtension = null;

  private EncodingComboBox encodingBox;

  /**
   * Context for exception dialogs and file choosers
   */
  private IExecutionContext context = null;

  /**
   * Tool bar for importing, exporting and encoding selection
   */
  private JToolBar toolbar;

  /**
   * Internal buffer that contains the last import or set or null.
   */
  private byte[] bytes = null;

  /**
   * Constructs a text editor panel, that can import and export files.
   * 
   * @param context
   *        execution context for exception dialogs and file choosers
   * @param fileNameWithExtension
   *        name of the resource including its extension
   * 
   */
  TextEditorPane(IExecutionContext context, String fileNameWithExtension) {
    super();
    if (context == null)
      throw new InvalidArgumentException("context", "null");
    if (fileNameWithExtension == null)
      throw new InvalidArgumentException("fileNameWithExtension", "null");
    this.context = context;
    fileNameAndExtension = fileNameWithExtension;
    exportAction = new ExportAction();
    importAction = new ImportAction();
    encodingBox = new EncodingComboBox();
    encodingBox.setItemListener(new EncodingItemListener());

    // XML files declare their own encoding, so the box is disabled for them from the start.
    if (XmlUtil.isXml(fileNameAndExtension))
      encodingBox.setEnabled(false);

    toolbar = createToolBar();
    add(toolbar, BorderLayout.NORTH);
    // Both actions must exist before this line, because the tool bar and the popup menu are built
    // only from actions that are not null.
    addPoupMenuListener(new PopupMouseListener(createPopupMenu(), this));
    addModificationListener(new ModListener());
    initKeyStrokes();
  }

  /**
   * Replaces the text of the editor by the results of converting the bytes
   * (aBytes) to a string by using encoding (aEncoding).
   */
  public void setText(byte[] aBytes, String aEncoding) throws UnsupportedEncodingException {
    setText(aBytes, aEncoding, false);
  }

  /**
   * Replaces the text of the editor by the results of converting the bytes
   * (aBytes) to a string by using encoding (aEncoding).
   * 
   */

  private void setText(byte[] aBytes, String aEncoding, boolean withModificationEvent)
      throws UnsupportedEncodingException {
    // The encoding is required even for null bytes, because it is stored and shown in the combo
    // box; null bytes are treated as an empty buffer.
    if (aEncoding == null)
      throw new InvalidArgumentException("aEncoding", "null");
    byte[] ba;
    if (aBytes == null)
      ba = new byte[0];
    else
      ba = aBytes;

    String text;
    // A byte order mark is stripped only for editable text, so that its bytes never appear as text
    // a user could edit and save back. Read-only text is decoded as given.
    if (isEditable()) {
      byte[] changedBytes = removeByteOrderMark(ba);
      text = new String(changedBytes, aEncoding);
    } else
      text = new String(ba, aEncoding);

    // The raw bytes are kept, including any byte order mark, so that changeEncoding can decode the
    // same input again with another charset.
    bytes = ba;
    setEncoding(aEncoding);
    if (withModificationEvent)
      setTextWithModificationEvent(text);
    else
      setText(text);
  }

  public String getExtension() {
    return Extension.getExtension(fileNameAndExtension);
  }

  public void setEditable(boolean editable) {
    super.setEditable(editable);
    // The import action is created after super() runs, so a setEditable call made during
    // construction finds it still null.
    if (importAction != null)
      importAction.setEnabled(editable);
  }

  public String getFileNameWithoutExtension() {
    return Extension.copyAndCutOffExtension(fileNameAndExtension);
  }

  private void setEncoding(String aEncoding) throws UnsupportedEncodingException {
    encoding = aEncoding;
    if (encodingBox != null)
      encodingBox.setEncoding(encoding);
  }

  /**
   * Returns the encoding that the text of the editor uses during saving.
   */
  public String getEncoding() {
    // For XML resources the saving encoding comes from the declaration in the current text, not
    // from the stored field. Malformed XML throws instead of returning a guess.
    if (XmlUtil.isXml(fileNameAndExtension)) {
      Message mess = check();
      if (mess != null)
        throw new InternalErrorException((BabelMessage) mess);
      else
        return EncodingUtil.getDeclairedEncoding(getText());
    }
    return encoding;
  }

  /**
   * Removes a leading byte order mark from ba. The result is returned.
   */
  private byte[] removeByteOrderMark(byte[] ba) {
    // The result is never null, so callers can always hand it straight to the String constructor.
    if (ba == null)
      return new byte[0];
    byte[] changedBytes = EncodingUtil.removeBOM(ba);
    if (changedBytes == null)
      changedBytes = new byte[0];
    return changedBytes;
  }

  /**
   * Decodes the buffered bytes again with the encoding selected in the combo box
   */
  private void changeEncoding() {
    String selectedCanEnc = encodingBox.getSelectedCanonicalEncoding();
    String selectedEnc = encodingBox.getSelectedEncoding();
    try {
      // An edited text no longer matches the buffered bytes, so decoding them again would silently
      // throw away the edits. Only a message is shown in that case.
      if (isModified()) {
        context.putMessage(RB_text_editor.MESS_ENCODING_CHANGE_NOT_POSS,
            RB_text_editor.TITLE_CHANGE_ENCODING.toString());
        return;
      }
      String canEncoding = EncodingUtil.getCanonicalEncodingName(encoding);
      // The names are compared in canonical form, so aliases of the current encoding do not
      // trigger a second decoding.
      if (selectedCanEnc.equals(canEncoding))
        return;
      // Without a selected encoding, the box is set back to the current encoding so that it keeps
      // showing what the text really uses.
      if (selectedEnc != null) {
        // The bytes are decoded as on loading, with no modification event, so ModListener does
        // not disable the combo box after a change of encoding.
        setText(bytes, selectedEnc, false);
      } else
        setEncoding(encoding);
      return;

    } catch (UnsupportedEncodingException e) {
      throw new InternalErrorException(e);
    }
  }

  /**
   * Returns null, if the resource is not XML or has a syntactically correct
   * XML form. Otherwise the error message is returned.
   */
  public Message check() {
    if (XmlUtil.isXml(fileNameAndExtension))
      return XmlUtil.check(getText());
    return null;
  }

  /**
   * Returns true, if the resource is not XML or has a syntactically correct
   * XML form. Otherwise a dialog is shown and false is returned.
   */
  public boolean isTextCorrect(String title) {
    Message checkMess = check();
    if (checkMess != null) {
      OptionPaneWrapper.showMessageDialog(this, checkMess, title, JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Creates and returns the ToolBar with buttons and encoding combo box.
   */
  private JToolBar createToolBar() {
    JToolBar toolbar = Guitilities.createToolBar();
    if (importAction != null) {
      JButton importButton = Guitilities.createToolbarButton(importAction);
      toolbar.add(importButton);
    }
    if (exportAction != null) {
      JButton exportButton = Guitilities.createToolbarButton(exportAction);
      toolbar.add(exportButton);
    }
    if (encodingBox != null) {
      toolbar.add(new JToolBar.Separator());
      JComponent comp = encodingBox.get();
      comp.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
      toolbar.add(comp);
    }
    return toolbar;
  }

  /**
   * Creates the popup menu with the import and export actions. Returns the menu.
   */
  private JPopupMenu createPopupMenu() {
    JPopupMenu popupMenu = Guitilities.createPopupMenu();
    if (importAction != null) {
      JMenuItem importItem = new JMenuItem(importAction);
      importItem.setAccelerator(importAction.getAccelerator());
      popupMenu.add(importItem);
    }
    if (exportAction != null) {
      JMenuItem exportItem = new JMenuItem(exportAction);
      exportItem.setAccelerator(exportAction.getAccelerator());
      exportItem.setToolTipText(null);
      popupMenu.add(exportItem);
    }
    return popupMenu;
  }

  /**
   * Initializes the key strokes
   */
  private void initKeyStrokes() {
    setAccelerator(exportAction);
    setAccelerator(importAction);
  }

  /**
   * Exports the text of the editor to a file
   */
  private class ExportAction extends XlcAction {

    private static final long serialVersionUID = 420L;

    /**
     * Creates the export action by reading rsc props of the action
     */
    public ExportAction() {
      try {
        ActionInfoFactory.getInstance().setActionProperties("FILE", "EXPORT", this,
            BabelMessage.getLocale());
      } catch (Exception e) {
        log.error(
            "IBF.clntlib.003750",
            "During the creation of the export action of the text panal an error occured (action property "
                + " FILE EXPORT could not be determined)", e);
      }
    }

    public void actionPerformed(ActionEvent e) {
      try {
        byte[] bytes = null;
        String text = getText();
        if (text == null) {
          log.warning("Tried to export text with value null");
          return;
        }
        // An encoding declared in the text takes priority over the stored one. UTF-16BE and
        // UTF-16LE get a byte order mark, and any other leading mark is dropped first so it is
        // never doubled.
        String declairedEncoding = EncodingUtil.getDeclairedEncoding(text);
        if (declairedEncoding != null) {
          try {
            bytes = text.getBytes(declairedEncoding);
            bytes = EncodingUtil.removeBOM(bytes);
            bytes = EncodingUtil.addBOMforUTF16BEorUTF16LE(bytes, declairedEncoding);
          } catch (UnsupportedEncodingException ex) {
            log.warning("UnsupportedEncodingExceptin for declaired encoding " + declairedEncoding
                + "thrown during export. Therefore encoding " + encoding + " is used", ex);
            // This fallback throws if encoding is null or unsupported; the outer catch then shows
            // an exception dialog.
            bytes = text.getBytes(encoding);
          }

        } else {

          // The order of fallbacks is declared encoding, then stored encoding, then UTF-8.
          if (encoding != null) {
            try {
              bytes = text.getBytes(encoding);
            } catch (UnsupportedEncodingException ex) {
              log
                  .warning("UnsupportedEncodingExceptin for encoding " + encoding
                      + "thrown during export. Therefore UTF-8 encoding used", ex);
              bytes = text.getBytes("UTF-8");
            }
          } else
            bytes = text.getBytes("UTF-8");

        }
        if (bytes == null)
          return;

        String extension = getExtension();
        // A resource without an extension filters the file chooser on "xsl", as import does.
        if (extension == null)
          extension = "xsl";

        FileChooser fileChooser = FileChooser.getInstance(
            FolderCategory.EXPORT_IMPORT_MAP_ARCHIVE,
            new String[] {extension.toLowerCase(Locale.ENGLISH)}, context.getDialogOwner());
        fileChooser.saveFile(new ByteArrayInputStream(bytes), getFileNameWithoutExtension());
      } catch (Throwable ex) {
        log.log(Level.ERROR, (Category) null, "IBF.clntlib.003751", "Could not export file {0}", ex,
            new Object[] {fileNameAndExtension});
        new ExceptionDialog(ex, context.getDialogOwner(),
            RB_text_editor.TITLE_EXPORT_PROBLEM.toString()).showIt();
      }
    }
  }

  /**
   * Imports the text of the editor from a file
   */
  private class ImportAction extends XlcAction {

    private static final long serialVersionUID = 420L;

    /**
     * Creates the import action by reading rsc props of the action
     */
    public ImportAction() {
      try {
        ActionInfoFactory.getInstance().setActionProperties("FILE", "IMPORT", this,
            BabelMessage.getLocale());
      } catch (Exception e) {
        log
            .error(
                "IBF.clntlib.003752",
                "During the creation of the import action of the text editor panel an error occured (Could not determine "
                    + "action property  FILE IMPORT). ", e);
      }
    }

    public void actionPerformed(ActionEvent e) {

      try {
        String extension = getExtension();
        // A resource without an extension filters the file chooser on "xsl".
        if (extension == null)
          extension = "xsl";

        FileChooser fileChooser = FileChooser.getInstance(
            FolderCategory.EXPORT_IMPORT_MAP_ARCHIVE, new String[] {extension}, context
                .getDialogOwner());
        IFileObject fo = fileChooser.openFile();
        if (fo == null)
          return;
        AIIBlob blob = fo.getBlob();
        if (blob == null)
          return;
        byte[] bytes;
        try {
          bytes = BlobServices.getByteArray(blob);
        } finally {
          // The blob is closed even when reading it fails.
          blob.close(); // release system resources
        }
        if (bytes != null) {
          String importedFileName = fo.getName();
          String enc = getEncoding(bytes, importedFileName);
          if (enc == null)
            return;
          // An import counts as a user change, so a modification event is fired and the encoding
          // box is disabled.
          setText(bytes, enc, true);
        }
      } catch (Throwable th) {
        log.error("IBF.clntlib.003753", "Could not import  a file ", th);
        new ExceptionDialog(th, context.getDialogOwner(),
            RB_text_editor.TITLE_IMPORT_PROBLEM.toString()).showIt();
      }
    }

    private String getEncoding(byte[] bytes, String importedFileName) {
      log.debug("getEncoding called for " + importedFileName);
      if (bytes == null)
        throw new InvalidArgumentException("bytes", "null");
      String enc = null;
      if (XmlUtil.isXml(fileNameAndExtension)) {
        // At most four bytes are too few to identify an XML encoding, so such a file is refused
        // with the no-encoding message.
        if (bytes.length > 4)
          enc = EncodingUtil.getEncodingOfXml(bytes);
        if (enc == null) {
          OptionPaneWrapper.showMessageDialog(TextEditorPane.this, new BabelMessage(
              "com.sap.aii.ib.gui.mapping.archive.rb_text_editor.MESS_NO_IMPORT_NO_ENC",
              new Object[] {importedFileName}), getName(), JOptionPane.INFORMATION_MESSAGE);
          return null;
        }
        if (!EncodingUtil.isEncodingSupported(enc)) {
          OptionPaneWrapper
              .showMessageDialog(
                  TextEditorPane.this,
                  new BabelMessage(
                      "com.sap.aii.ib.gui.mapping.archive.rb_text_editor.MESS_NO_IMPORT_ENC_NOT_SUPP",
                      new Object[] {importedFileName, enc}), getName(),
                  JOptionPane.INFORMATION_MESSAGE);
          return null;
        }
      } else {
        // For other files a byte order mark decides the encoding; without one the local system
        // encoding is used.
        enc = EncodingUtil.getEncodingFromBOM(bytes);
        if (enc == null)
          enc = EncodingUtil.getLocalSystemEncoding();
      }
      return enc;
    }
  }

  abstract static class XlcAction extends AbstractAction {

    private boolean activated = true;

    public XlcAction() {
      super();
    }

    public void setActivated(boolean activated) {
      this.activated = activated;
    }

    public boolean isActivated() {
      return activated;
    }

    public void setEnabled(boolean enabled) {
      // An action that is deactivated stays disabled even when setEnabled(true) is called.
      // Reactivating it does not enable it again by itself.
      super.setEnabled(enabled && activated);
    }

    public boolean isEnabled() {
      return super.isEnabled();
    }

    public KeyStroke getAccelerator() {
      return (KeyStroke) getValue(AbstractAction.ACCELERATOR_KEY);
    }

    public Icon getIcon() {
      return (Icon) getValue(AbstractAction.SMALL_ICON);
    }

    public void setIcon(Icon icon) {
      putValue(AbstractAction.SMALL_ICON, icon);
    }

    public String getName() {
      return (String) getValue(AbstractAction.NAME);
    }
  }

  /**
   * Class, to show the popup menu, when the user has pressed a mouse button.
   */
  static class PopupMouseListener extends MouseAdapter {
    private JPopupMenu popupMenu = null;

    private Component invoker = null;

    /**
     * Constructs a mouse adapter, that shows the popup menu popup, after the
     * user has pressed a mouse button over the component invoker.
     * 
     */
    PopupMouseListener(JPopupMenu popup, Component invoker) {
      if (invoker == null)
        throw new InvalidArgumentException("invoker", "null");
      popupMenu = popup;
      this.invoker = invoker;
    }

    /**
     * Platforms raise the popup trigger on press or on release, so all three mouse events are
     * checked.
     */
    public void mouseClicked(MouseEvent e) {
      showPopup(e);
    }

    public void mousePressed(MouseEvent e) {
      showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
      showPopup(e);
    }

    private void showPopup(MouseEvent e) {
      if (popupMenu == null)
        return;
      if (e.isPopupTrigger())
        popupMenu.show(invoker, e.getX(), e.getY());
    }
  }

  private final class EncodingItemListener implements ItemListener {

    /**
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent event) {
      // Only SELECTED is handled; the DESELECTED event of the item being replaced is ignored, so
      // each change decodes once.
      if (ItemEvent.SELECTED == event.getStateChange()) {
        IExecutionContext context = Application.getInstance().getDefaultExecutionContext(
            TextEditorPane.this);

        // set WAIT_CURSOR and remember current cursor
        Cursor previousCursor = context.getDialogOwner().getCursor();
        context.getDialogOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
          changeEncoding();
        } finally {
          // The cursor that was saved before is put back even if changeEncoding throws.
          if (previousCursor != null)
            context.getDialogOwner().setCursor(previousCursor);
        }
      }
    }
  }

  private final class ModListener implements ModificationListener {

    /**
     * @see com.sap.aii.utilxi.swing.toolkit.ModificationListener#valueModified(com.sap.aii.utilxi.swing.toolkit.ModificationEvent)
     */
    public void valueModified(ModificationEvent modificationEvent) {
      // After the first edit the encoding is locked, because changing it would need the unedited
      // bytes.
      if (encodingBox != null)
        encodingBox.setEnabled(false);
    }
  }

}
