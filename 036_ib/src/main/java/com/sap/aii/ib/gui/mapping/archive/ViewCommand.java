package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.ib.bom.mapping.Archive;
import com.sap.aii.ib.core.mapping.exec.ByteCodeOutput;
import com.sap.aii.ib.core.mapping.util.Jar;
import com.sap.aii.ib.gui.xmleditor.doc.TreeDoc;
import com.sap.aii.ib.gui.xmleditor.doc.XmlDocSchema;
import com.sap.aii.ib.gui.xmleditor.doc.api.ADocSchema;
import com.sap.aii.ib.gui.xmleditor.doc.api.IDocSchemaListener;
import com.sap.aii.ib.gui.xmleditor.docview.DefaultXmlTreePlugin;
import com.sap.aii.ib.gui.xmleditor.docview.MultiViewEditor;
import com.sap.aii.utilxi.core.strings.EncodingUtil;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.UnsupportedEncodingException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Command to view and edit parts of Java archive file
 * 
 * The same command can be used to view and to edit parts of a Java archive file (jar file). 
 * In view mode the command only opens a viewer and always returns to the caller. 
 * In edit mode leaving the editor with OK is regarded as a request to save the changes. So the
 * modified entry is written back into the archive and the document is marked as modified.
 *
 */
final class ViewCommand extends Command {

	/** Logger */
	private static final Logger log = Logger.getLogger(ViewCommand.class.getName());

	/**
	 * Chosen once at construction: false opens a read-only viewer, true lets OK write the entry
	 * back into the archive.
	 */
	private boolean edit = false;

	public ViewCommand(final boolean edit, final SAPIcon icon, final String text, final String tooltip,
			final Object acceleratorKey) {
		super(icon, text, tooltip, acceleratorKey);

		this.setScope((short) 2);
		this.edit = edit;
	}

	public boolean isEnabled() {

		DocumentContainer dc = this.getTargetDC();
		if (dc == null) {
			return false;
		}

		Document doc = dc.getDocument();
		if (doc == null) {
			return false;
		}

		// Only archive documents are expected here; any other document type is a wiring error and
		// throws instead of disabling the command.
		if (!(doc instanceof ArchiveDocument)) {
			throw new InvalidCallException("doc.getClass().getName()", doc.getClass().getName());
		}

		ArchiveDocument archiveDoc = (ArchiveDocument) doc;
		Archive jar = archiveDoc.getArchive();

		// Without jar bytes there is nothing to open, so the command stays disabled.
		if ((jar == null) || (jar.getJar() == null)) {
			// jar can be null for example if new document is created
			return false;
		}

		ArchiveView jarView = (ArchiveView) this.getTargetDC().getView();
		if (jarView == null) {
			return false;
		}

		ArchiveEditor editor = jarView.getEditorPanel();
		if (editor == null) {
			// A view that exists but has no editor panel is treated as an inconsistent state and
			// throws rather than returning false.
			throw new InvalidCallException("editor", "null");
		}

		final ArchiveTable itemPanel = editor.getArchiveTable();
		if (itemPanel == null) {
			return false;
		}

		String name = itemPanel.getSelectedName();

		// Edit needs a changeable document and an editable entry type; view only asks whether the
		// entry can be shown.
		if (edit) {

			if (doc.isDisplayMode()) {
				return false;
			}

			return editAllowed(name);

		}

		return ArchiveEditor.viewAllowed(name, this.getContext());

	}

	public void execute() throws ExecuteException {

		// The enabled check is repeated because execute can be reached without the UI having
		// queried isEnabled just before.
		if (!this.isEnabled()) {
			return;
		}

		try {

			Document doc = this.getTargetDC().getDocument();
			if (doc == null) {
				return;
			}

			ArchiveView archiveView = (ArchiveView) this.getTargetDC().getView();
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

			// archiveTable.getSelectedPath() is the path of the selected entry within the jar file
			String entryName = archiveTable.getSelectedPath() + name;

			// The archive is fetched again through the context, so the bytes read come from the
			// archive currently held there.
			Archive archive = ContextUtil.getArchive(this.getTargetDC());
			if ((archive == null) || (archive.getJar() == null)) {
				return;
			}

			byte[] bytes = Jar.getEntry(archive.getJar(), entryName, false);
			if (bytes == null) {
				return;
			}

			String title = getTitle(name);

			// Only the suffix is tested, so any entry name ending in "class" goes to the class
			// viewer, with or without a dot.
			if (entryName.endsWith("class")) {

				this.showClass(bytes, title, name);

			} else {

				// A broken XML entry throws XmlEditorException; it then falls back to the text
				// editor so the entry can still be opened.
				if (XmlUtil.isXml(entryName)) {
					try {
						this.showXml(bytes, title, entryName, archive, doc);
					} catch (XmlEditorException e) {

						log.debug("xml editor cannot be instantiated.");

						// if xml editor can not be instantiated fall back to text editor
						this.show(bytes, title, name, entryName, archive, doc);
					}
				} else {

					this.show(bytes, title, name, entryName, archive, doc);
				}
			}

		} catch (ClientServerException e) {
			throw new ExecuteException(e);
		}
	}

	/**
	 * Read-only in every mode: changes made in the class viewer are never saved.
	 */
	private void showClass(final byte[] byteCode, String title, String name) {

		assert (byteCode != null) : "byteCode is null";

		assert (name != null) : "name is null";
		assert (title != null) : "title is null";
		ArchiveDocument archivDoc = ContextUtil.getArchiveDocument(this.getContext());

		ByteCodeOutput output;
		try {

			// When the class description fails, the error is shown in a dialog and the method
			// returns without opening the viewer.
			output = archivDoc.getClassDescription(byteCode);
		} catch (com.sap.aii.ib.core.mapping.exec.ExecuteException e) {
			new ExceptionDialog(e, this.getContext().getDialogOwner(), title).showIt();
			return;
		}

		String classDescription = output.getClassDescription();

		ClassViewerPane classViewer = new ClassViewerPane(this.getContext(), name);

		classViewer.setByteCode(byteCode);
		classViewer.setDescription(classDescription);

		ModalEditorDialog dialog = createDialog(title, classViewer.get());
		dialog.showIt();

	}

	private void show(final byte[] bytes, String title, String name, String entryName, Archive archive,
			Document doc)
			throws ExecuteException {

		assert (bytes != null) : "byteCode is null";
		assert (name != null) : "name is null";
		assert (archive != null) : "archive is null";
		assert (title != null) : "title is null";
		assert (doc != null) : "doc is null";

		try {

			// A null encoding means the user has already been told why the entry cannot be shown,
			// so the method just returns.
			String encoding = determineEncoding(bytes, name, archive.getName(), archive.getEncoding(), title);

			if (encoding == null) {
				return;
			}

			TextEditorPane editor = new TextEditorPane(this.getContext(), name);

			editor.setText(bytes, encoding);
			editor.setEditable(this.edit);

			ModalEditorDialog dialog = createDialog(title, editor);

			boolean show = true;
			// Runs once, since show is cleared before the dialog opens; any other result than OK
			// discards the edits.
			while (show) {

				show = false;

				int result = dialog.showIt();

				if (result == JOptionPane.OK_OPTION) {

					// if editor is editable than the only reason to exit the editor
					// is to save the changes
					if (this.edit) {

						if (editor.isModified()) {

							String text = editor.getText();

							// The encoding is read again because the user may have switched it in
							// the editor, and the new value must be used to encode the text.
							encoding = editor.getEncoding(); // may have changed

							byte[] changedBytes = text.getBytes(encoding);

							// if the bytes start with a byte order mark (BOM) remove it
							if ((changedBytes != null) && (changedBytes.length > 3)) {
								changedBytes = EncodingUtil.removeBOM(changedBytes);

							}

							changedBytes = EncodingUtil.addBOMforUTF16BEorUTF16LE(changedBytes, encoding);

							// The entry is written back under the full path used to read it, and
							// the document is marked modified only after that write.
							archive.setJar(Jar.saveEntry(archive.getJar(), entryName, changedBytes));
							doc.setModified();
						}

					}

				}

			}
		} catch (UnsupportedEncodingException e) {

			throw new ExecuteException(e);

		} catch (ClientServerException e) {

			throw new ExecuteException(e);

		}

	}

	/**
	 * Shows entry with xml editor
	 * 
	 * @param bytes
	 *            xml source
	 * @param title
	 * @param name
	 * @param archive
	 * @param doc
	 * @throws XmlEditorException
	 */
	private void showXml(final byte[] bytes, String title, String name, Archive archive, Document doc)
			throws ExecuteException, XmlEditorException {

		assert (bytes != null) : "byteCode is null";
		assert (name != null) : "name is null";
		assert (archive != null) : "archive is null";
		assert (title != null) : "title is null";
		assert (doc != null) : "doc is null";

		// The listener is registered before the editor is built so every schema change is
		// recorded; only then is OK treated as a save.
		SchemaListener listener = new ViewCommand.SchemaListener();

		XmlDocSchema schema = new XmlDocSchema(bytes, title);
		schema.addDocSchemaListener(listener);
		MultiViewEditor editor = null;

		try {

			editor = new MultiViewEditor(new TreeDoc(schema), new DefaultXmlTreePlugin());

		} catch (Exception e) {

			// can happen if xml is corrupted
			log.warning("Cannot instantiate xml editor for entry " + name + " of archive " + archive.getName(), e);

			// Wrapped in a dedicated exception so the caller can recognize it and fall back to the
			// text editor.
			throw new XmlEditorException(e);

		}

		editor.setEditable(this.edit);

		try {

			ModalEditorDialog dialog = createDialog(title, editor);

			boolean show = true;
			while (show) {

				show = false;

				int result = dialog.showIt();

				if (result == JOptionPane.OK_OPTION) {

					// if editor is editable than the only reason to exit the editor
					// is to save the changes

					if (this.edit) {

						if (listener.isModified()) {

							byte[] changedBytes = schema.getByteSource();

							// Like show, this saves under the full entry path, but the bytes
							// come from the schema with no BOM handling.
							archive.setJar(Jar.saveEntry(archive.getJar(), name, changedBytes));

							doc.setModified();
						}

					}

				}

			}
		} catch (ClientServerException e) {

			throw new ExecuteException(e);

		}

	}

	private ModalEditorDialog createDialog(String title, JPanel editor) {
		assert (title != null) : "title is null";
		assert (editor != null) : "editor is null";

		ModalEditorDialog dialog = new ModalEditorDialog(this.getContext(), title, editor);

		Dimension theDim = Toolkit.getDefaultToolkit().getScreenSize();
		// Placed at 100,100 and sized to two thirds of the screen width by three quarters of the
		// height; on 1920x1080 that gives 1280x810.
		dialog.setBounds(100, 100, theDim.width * 2 / 3, (theDim.height / 4) * 3);
		return dialog;
	}

	private String getTitle(String name) {

		String title;

		if (!this.edit) {
			title = new BabelMessage("com.sap.aii.ib.gui.mapping.archive.rb_archive.TITLE_VIEW_PROG",
					new Object[] { name }).toString();
		} else {

			title = new BabelMessage("com.sap.aii.ib.gui.mapping.archive.rb_archive.TITLE_CHANGE_PROG",
					new Object[] { name }).toString();
		}

		return title;
	}

	/**
	 * Gets encoding for an entry in the context of the associated archive.
	 * <p>
	 * For xml entries the encoding declared within the entry is used. If it is missing or not supported, a message
	 * is shown and null is returned. For all other entries the encoding is determined by {@link EncodingUtils}.
	 * 
	 * @param bytes content of the entry
	 * @param entryName name of the entry within the archive
	 * @param archiveName name of archive file
	 * @param defaultEncoding encoding associated with the archive
	 * @param title title used for messages
	 * @return the encoding, or null if none could be determined
	 */
	private String determineEncoding(byte[] bytes, String entryName, final String archiveName, String defaultEncoding,
			String title) {

		String enc = null;

		if (bytes == null) {
			throw new InvalidArgumentException("bytes", "null");
		}
		if (entryName == null) {
			throw new InvalidArgumentException("entryName", "null");
		}
		if (archiveName == null) {
			throw new InvalidArgumentException("archiveName", "null");
		}
		if (title == null) {
			throw new InvalidArgumentException("title", "null");
		}

		// If xml file & encoding in the XML and that encoding is not proper, then
		// don't display it and show a message with suggestion to update the XML
		if (XmlUtil.isXml(entryName)) {

			// Inputs of four bytes or less are not inspected; they count as having no declared
			// encoding and are refused.
			if (bytes.length > 4) {
				enc = EncodingUtil.getEncodingOfXml(bytes);
			}

			if (enc == null) {
				this.getContext().putMessage(
						new BabelMessage("com.sap.aii.ib.gui.mapping.archive.rb_archive.MESS_NO_DISPLAY_NO_ENC",
								new Object[] { entryName }), title);
			} else {

				// A declared but unsupported encoding is reported, and the result is cleared so
				// that no viewer opens.
				if (!EncodingUtil.isEncodingSupported(enc)) {

					this.getContext()
							.putMessage(
									new BabelMessage(
											"com.sap.aii.ib.gui.mapping.archive.rb_archive.MESS_NO_DISPLAY_ENC_NOT_SUPP",
											new Object[] { entryName, enc }), title);
					enc = null;
				}
			}

		} else { // file is not xml file
			enc = EncodingUtils.determineEncoding(bytes, entryName, archiveName, defaultEncoding);
		}

		return enc;
	}

	/**
	 * Checks if the specified entry of a Java archive file is editable
	 * 
	 * @param entryName
	 * @return true if the entry can be edited
	 */
	public static boolean editAllowed(String entryName) {

		// Only entries whose names end in .xml, .xsl or .xsd, ignoring case, can be edited;
		// everything else is view-only.
		if ((entryName == null) || (entryName.equals(""))) {
			return false;
		}

		if (XmlUtil.isXml(entryName)) {
			return true;
		}
		return false;

	}

	/**
	 * Only records whether the schema changed at least once; the flag is never reset.
	 */
	private final static class SchemaListener implements IDocSchemaListener {

		private boolean isModified = false;

		public boolean isModified() {
			return this.isModified;
		}

		/** @see com.sap.aii.ib.gui.xmleditor.doc.api.IDocSchemaListener#schemaChanged(com.sap.aii.ib.gui.xmleditor.doc.api.ADocSchema) */
		public void schemaChanged(@SuppressWarnings("unused") ADocSchema source) {
			isModified = true;
		}

		/** @see com.sap.aii.ib.gui.xmleditor.doc.api.IDocSchemaListener#editableChanged(com.sap.aii.ib.gui.xmleditor.doc.api.ADocSchema) */
		public void editableChanged( ADocSchema source) {
			// do nothing
		}
	}

	/** Thrown if xml editor could not be instantiated */
	private final static class XmlEditorException extends BaseException {

		private static final long serialVersionUID = 1L;

		XmlEditorException(Exception e) {
			super(e);
		}

	}

}
