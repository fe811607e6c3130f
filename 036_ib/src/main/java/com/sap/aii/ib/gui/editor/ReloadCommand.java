package com.sap.aii.ib.gui.editor;

import javax.swing.JOptionPane;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.gui.editor.mme.CustomMetaDataHandler;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.View;
import com.sap.aii.utilxi.swing.framework.cmd.CloseContainerCommand;
import com.sap.aii.utilxi.swing.framework.cmd.SaveCommand;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * The class <code>ReloadCommand</code> is a subclass of <code>Command</code> to
 * reload the document of the target container.
 */
public class ReloadCommand extends Command {

	/**
	 * Scope 2 is passed to setScope on every new instance; the same value is used by
	 * ShowInNavigationCommand.
	 */
	private static final Logger LOG = Logger.getLogger(ReloadCommand.class);

	public ReloadCommand() {
		super(ToolkitIcons.REFRESH, RB_XiDocument.D_CMD_OBJECT_RELOAD.toString(),
				RB_XiDocument.D_CMD_OBJECT_RELOAD.toString());
		setScope((short) 2);
	}

	/**
	 * Returns whether the command is enabled for the given context.
	 * 
	 * The command is enabled if the view of the target container is an XiView.
	 * 
	 * @return <code>true</code> if the command is enabled for the given context
	 */
	@Override
	public boolean isEnabled() {
		DocumentContainer dc = getTargetDC();
		if (dc == null) {
			return false;
		}

		View vw = dc.getView();
		// all activities have been restricted to XiView
		return (vw instanceof XiView);
	}

	/**
	 * Executes the command.
	 * 
	 * The command reloads one document. Before doing so, it calls the method
	 * <code>beforeReload()</code> of the document. If the
	 * document has been modified, but not saved, it asks the user, if
	 * modifications should be ignored or if it should be saved. After the
	 * reload action it calls the method <code>afterReload()</code> of the
	 * document.
	 */
	@Override
	public void execute() throws ExecuteException {

		DocumentContainer dc = getTargetDC();
		if (dc == null) {
			return;
		}

		Document doc = dc.getDocument();

		// beforeReload runs before the save prompt, and afterReload runs even when the user closes
		// the dialog and no reload happens, so the two calls always come as a pair.
		doc.beforeReload();

		boolean isToReload = saveBeforeReload(dc, doc);

		if (isToReload) {
			reloadDocuments(new Document[] { doc });
		}

		doc.afterReload();

	}

	/**
	 * Asks, if the modified document should be saved before reloading. The
	 * document is saved or its changes are discarded depending on the answer.
	 * 
	 * @param pDc
	 *            the <code>DocumentContainer</code> of the document
	 * @param pDoc
	 *            the document to reload
	 * @return <code>false</code> if the user closed the dialog,
	 *         <code>true</code> otherwise
	 */
	private boolean saveBeforeReload(DocumentContainer pDc, Document pDoc) throws ExecuteException {

		// An unmodified document, with neither content nor custom metadata changed, is reloaded
		// without asking the user.
		if (!pDoc.isModified() && !pDoc.isCMDataModified()) {
			return true;
		}

		int result = IBMessages.promptUser(this.getContext().getDialogOwner(),
				RB_XiDocument.DLG_QUESTION_RELOAD_TITLE, RB_XiDocument.DLG_QUESTION_RELOAD_MESSAGE,
				RB_XiDocument.BUTTON_SAVEANDCLOSE, RB_XiDocument.BUTTON_CLOSEWITHOUTSAVE);

		// Answer 1 is the second button, close without saving: the changes are dropped by
		// reloading here, and execute then reloads the document a second time.
		if (result == JOptionPane.YES_OPTION)
			pDc.execute(new SaveCommand());
		else if (result == 1) {
			DocumentContainer container = pDoc.getContainer();
			if (container != null) {
				try {
					container.backupVisualState(View.RELOAD_MASK);
					pDoc.load();
					View view = pDc.getView();
					view.initFromDocument();
					// doc has loaded state
					pDoc.setLoadedOrCreated(true);
					// set doc to unmodified
					pDoc.internalSetModified(false);
					// Custom metadata is reset only when running as the application id
					// "REPOSITORY" and only if it was modified.
					if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) { //$NON-NLS-1$
						if (pDoc.isCMDataModified()) {
							// set custom metadata to unmodified
							pDoc.internalSetCMDataModified(false);
							view.initFromCMDataHandler(true);
						}
					}
				} catch (PersistenceException ex) {
					// If loading fails, the document is closed and its container is shut down,
					// rather than leaving a half-loaded editor open.
					LOG.warning("Unable to reload object", ex);
					container.closeDocument();
					Command cmd = (Command) new CloseContainerCommand();
					container.executeSafe(cmd);
				}
			}
		}

		// Only closing the dialog cancels the reload; both the save and the discard answers
		// continue.
		return result != JOptionPane.CLOSED_OPTION;
	}

	private void reloadDocuments(Document[] pDocs) {
		for (Document doc : pDocs) {
			DocumentContainer container = doc.getContainer();
			if (container != null) {
				try {
					// Visual state 4 is backed up before loading and restored with the same value
					// after the view refresh, so the two calls must stay paired.
					container.backupVisualState(View.RELOAD_MASK);
					doc.load();

					View view = container.getView();
					view.initFromDocument();

					// doc has loaded state
					doc.setLoadedOrCreated(true);

					if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) { //$NON-NLS-1$
						if (doc.getClassInfo().hasCMData()) {
							LOG.debug("Document supports Custom Attributes"); //$NON-NLS-1$
							// reload custom attributes
							if (doc instanceof XiDocument) {
								LOG.debug("Reload Custom attributes view"); //$NON-NLS-1$
								View xiDocView = container.getView();
								if (xiDocView instanceof XiView) {
									// only reload if view has been expanded
									// before
									XiView xiView = (XiView) xiDocView;
									// Custom attributes are reloaded only if their view was
									// expanded, because a collapsed view has nothing to refresh.
									if (xiView.isCmDataViewExpanded()) {
									XiDocument xiDoc = (XiDocument) doc;
									// restrict the event mask while loading and
									// reset it afterwards
									CustomMetaDataHandler cmDataHandler = xiDoc.getCMDataHandler();
									// The event mask is narrowed while the handler loads and reset
									// right after a successful load. On an exception the reset is
									// skipped, so the mask stays narrowed.
									cmDataHandler.setEventMask(4);
									try {
										cmDataHandler.load(doc.isDisplayMode());
											cmDataHandler.resetEventMask();
											// CMDataView will be reloaded
											xiView.getCustomMetaDataView().reload();
										container.getView().initFromCMDataHandler();
										xiView.getCustomMetaDataView().getCAPanel().refresh();
										xiView.getCustomMetaDataView().refresh();
									} catch (PersistenceException pe) {
											// With type flag 1 the custom attributes view falls
											// back to its fallback display; any other failure is
											// logged and the view is collapsed.
											if (pe.isTypeFlagSet(1)) {
											xiView.getCustomMetaDataView().initFallBack();
										} else {
												LOG.warning("Unable to reload Custom Attribute object", pe); //$NON-NLS-1$
												xiView.collapseCMDataView(false);
											}
										}
									}
								}
							}
						} // doc.getClassInfo().hasCMData()
					}

					container.refreshView();
					container.refreshTitle();
					container.restoreVisualState(View.RELOAD_MASK);
				} catch (PersistenceException ex) {
					LOG.warning("Unable to reload object", ex);
					container.closeDocument();
					Command cmd = new CloseContainerCommand();
					container.executeSafe(cmd);
				}
			}
		}
	}
}
