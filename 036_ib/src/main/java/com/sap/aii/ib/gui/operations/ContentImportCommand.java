/*
 * Runs an interactive content import. The user picks a client-side file or a server-side source,
 * confirms, and a modal progress dialog performs the import. After the dialog closes, execute
 * stores its outcome in the fields (imported links, conflict lists, result object, failure flag),
 * runs the subclass hooks notifyFilterResource and refreshAttributeDefinitions, and notifies
 * framework listeners with this command as messenger. notifyTrees reads the stored links and
 * conflict lists, so it carries import data only after execute has completed an import. Any
 * exception raised in execute is shown in an exception dialog and does not leave the method.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.transport.api.results.ImportResult;
import com.sap.aii.ib.core.versioning.integration.VersionConflictList;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.shelp.InternalHelpServiceImport;
import com.sap.aii.ib.gui.tools.transport.ContentImportProgressDialog;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;
import com.sap.aii.utilxi.swing.toolkit.fc.IFileObject;

import java.awt.Frame;
import java.io.File;

/**
 * This class provides a command to import developed content
 */

public abstract class ContentImportCommand
	extends Command
	implements FrameworkListener.Messenger {
	/*
	 * Reserve logger singleton
	 */
	protected static final Logger log =
		Logger.getLogger(ContentImportCommand.class.getName());

	/**
	 * Property File for Translations
	 */
	private static final String RB =
		"com.sap.aii.ib.gui.tools.transport.rb_transport.";
	/**
	 * Confirmation title used when running in the repository
	 */
	private static final String REP_TITLE =
		BabelMessage.createString(RB + "IMPORT_TITLE_CURR_RELEASE_REP");
	/**
	 * Confirmation title used when running in the directory
	 */
	private static final String DIR_TITLE =
		BabelMessage.createString(RB + "IMPORT_TITLE_CURR_RELEASE_DIR");

	/**
	 * The type of source for the import operation
	 */
	private XiTypeId importSourceType;

	/**
	 * The imported links
	 */
	private Link[] importedEntities = null;

	/**
	 * The conflicts which where treated during the import process
	 */
	private VersionConflictList[] versionConflictLists = null;

	/**
	 * The result of the import operation
	 */
	private ImportResult importResult = null;

	/**
	 * Flag if import failed.
	 */
	private boolean importFailed = false;

	public ContentImportCommand() {
		 super(
			XiIcons.IMPORT,
			BabelMessage.createString(RB + "IMPORT_MENUITEM_TITLE_REP"),
			BabelMessage.createString(RB + "IMPORT_DESCRIPTION"));
		 // The source type is fixed to the current-release external type and handed to
		 // InternalHelpServiceImport, which drives the server-side selection.
		 importSourceType = XiTypeId.TP_ENTITY_CURRENT_RELEASE_EXT_TYPE; 
	}

	/**
	 * This method gets import Source and performs import
	 */
	public void execute() throws ExecuteException {

		Frame parentFrame = getContext().getDialogOwner();
		InternalHelpServiceImport help = new InternalHelpServiceImport(importSourceType);
		try {
			int option = 0;
			// promptUser returns the index of the pressed button: 0 for the client directory and 1
			// for the server directory.
			option =
				IBMessages.promptUser(
					parentFrame,
					new BabelMessage(RB + "CHOOSE_SOURCE_DIR").toString(),
					new BabelMessage(RB + "CHOOSE_SOURCE_DIR_MSG").toString(),
					BabelMessage.createString(RB + "CLIENT_DIR"),
					BabelMessage.createString(RB + "SERVER_DIR"));

			XiItem result = null;
			File clientImportFile = null;
			// Any result outside 0..1, such as a negative value, ends the command without
			// importing anything.
			if (option < 0 || option >= 2)
				return;
			if (option == 1) {
				// import from server
				help.setExecutionContext(getContext());
				// The help service needs the execution context before getValue is called; a null
				// value means nothing was chosen, and the command then stops at the null check
				// further down.
				result = (XiItem) help.getValue();
			} else if (option == 0) {
				// import from client
				FileChooser fc =
					FileChooser.getInstance(new String[] { "tpz" }, parentFrame);
				IFileObject fileObj = fc.openFile();
				// A null file object means the file chooser was cancelled.
				if (fileObj == null) {
					return;
				}
				// The key holds only the file name, while clientImportFile keeps the absolute path
				// for the dialog; for a server import clientImportFile stays null.
				XiKey xiKey =
					XiKey.getInstance(
						XiTypeId.TP_ENTITY_CURRENT_RELEASE_EXT_TYPE,
						new String[] { fileObj.getName()});
				Link importLink = XiReference.Factory.getInstance(xiKey);
				result =
					XiItemServiceProvider
						.getXiItemService()
						.createXiItems(new Link[] { importLink }, null)[0];
				clientImportFile = new File(fileObj.getAbsolutePath());
				// Existence is checked only after the item is built; a missing file raises a
				// ResourceException with INFO severity, which the catch block below shows to the
				// user.
				if (!clientImportFile.exists()) {
					ResourceException e =
						new ResourceException(
							new BabelMessage(RB + "FILE_NOT_EXISTS"));
					e.setSeverity(Level.INFO);
					throw e;
				}
			}
			String applicationId = ApplicationComponent.getApplicationId();
			// Integration is enabled only when the application id is exactly "REPOSITORY"; the
			// same test selects the confirmation title.
			boolean withIntegration =
				"REPOSITORY".equals(applicationId);

			if (result == null) {
				return;
			}

			String confirmTitle;
			if (applicationId.equals("REPOSITORY")) {
				confirmTitle = REP_TITLE;
			} else {
				confirmTitle = DIR_TITLE;
			}
			int lastChance =
				IBMessages.promptUser(
					parentFrame,
					confirmTitle,
					new BabelMessage(
						RB + "CONFIRM_QUESTION",
						new Object[] { result.toString()}),
					BabelMessage.createString(RB + "IMPORT_BUTTON_LABEL"));

			// A result of -1 from the confirmation prompt cancels the import; any other value
			// proceeds.
			if (lastChance == -1) {
				return;
			}

			// The dialog is modal (true), so setVisible blocks until the import ends and the
			// results can be read right after it.
			ContentImportProgressDialog dialog =
				new ContentImportProgressDialog(
					parentFrame,
					"",
					true,
					result,
					withIntegration,
					clientImportFile,
					help.isEnabledAutoActivation(),
					help.isEnabledOverwriteImport());
			Guitilities.packAndCenterDialog(dialog, false);
			dialog.setVisible(true);
			importFailed = dialog.getImportFailed();

			// On success, the conflicts, the result and the imported objects are all stored; on
			// failure, only the result is stored.
			if (!importFailed) {
				versionConflictLists = dialog.getImportedConflicts();
				importResult = dialog.getImportResult();
				importedEntities = importResult.getImportedObjects();
			} else {
				importResult = dialog.getImportResult();
			}
			
			// The subclass hooks run before the framework listeners are notified.
			notifyFilterResource();
			refreshAttributeDefinitions();
			super.getApplication().notifyFrameworkListeners(this);

		} catch (Exception e) {
			Guitilities.showExceptionDialog(
				e,
				parentFrame,
				BabelMessage.createString(RB + "IMPORT_ERROR_TITLE"));
		}
	}

	/**
	  * Abstract method that needs to be overwritten. Should be used to notify the filter and resources after an import 
	  */
	public abstract void notifyFilterResource();
	

	/**
	 * Hook to refresh metadata for the imported artifacts after an import;
	 * does nothing by default
	 */
	public void refreshAttributeDefinitions(){}; 

	/*notifies all trees about newly imported entities.
	 * <br>
	 *  null entries should be handled.
	 */
	protected void notifyTrees(FrameworkListener listener) {
		Application app = super.getApplication();
		// With no imported links, both events are sent with a null payload; otherwise
		// CHANGELIST_CHANGED carries the link array, and one CONFLICTLIST_CHANGED is sent per
		// conflict list, or none when no lists were stored.
		if (importedEntities == null || importedEntities.length == 0) {
			listener.genericFrameworkEvent(
				app,
				"CHANGELIST_CHANGED",
				null);
			listener.genericFrameworkEvent(
				app,
				"CONFLICTLIST_CHANGED",
				null);
		} else {
			listener.genericFrameworkEvent(
				app,
				"CHANGELIST_CHANGED",
				importedEntities);
			if (versionConflictLists != null) {
				for (int i = 0; i < versionConflictLists.length; i++) {
					listener.genericFrameworkEvent(
						app,
						"CONFLICTLIST_CHANGED",
						versionConflictLists[i]);
				}
			}
		}
	}

}
