package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.gui.editor.changelist.ChangeListDocument;
import com.sap.aii.ib.gui.misc.ApplicationBase;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.cmd.CreateCommand;
import com.sap.aii.utilxi.swing.framework.navigation.core.INavigationService;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;

/**
 * Create command that deduces the document class from the current navigation selection.
 */
public class MainCreateCommand extends CreateCommand {

	/**
	 * This method returns the default document class, with which the application should create a
	 * document. The object which has been selected is the context of the creational operation.
	 * 
	 * @return Class selected doc class
	 */
	public Class getDefaultDocumentClass() {
		// Hints are cleared first so an empty selection does not keep the context of an earlier
		// one.
		setHints(null);
		ApplicationBase app = (ApplicationBase) getApplication();
		XiItem[] items = NavigationServiceProvider.getCurrentlySelectedObjects();
		if ((items == null) || (items.length == 0)) {
			return null;
		}

		// Only the first selected item decides the document class; any others are ignored.
		XiItem item = items[0];
		Object context = item.getNavigationContext();
		setHints(context);
		if (context instanceof com.sap.aii.ib.gui.nav.NavigationContext) {
			NavigationContext navContext = (NavigationContext) context;
			// A context with a "user" entry always creates a changelist, whatever type is
			// selected.
			if (navContext.get("user") != null) {
				return ChangeListDocument.class;
			}
		}

		DocumentClassInfo info = app.deduceDocumentClassInfoForCreate(item);

		if (info == null) {
			return null;
		}

		Class cl = info.getDocumentClass();

		if (cl == null) {
			return null;
		}

		// A class that is known but not creatable gives null, like an unknown class.
		if (!info.isCreatable()) {
			return null;
		}

		return cl;
	}


	public void execute() throws ExecuteException {
		String appId = ApplicationComponent.getApplicationId();
		// In the directory application the default create always runs; elsewhere a selected folder
		// starts a sub folder instead.
		if (appId.equals("DIRECTORY")) {
			super.execute();
		} else {
			if (!checkForFolderCreation()) {
				super.execute();
			}
		}
	}


	/**
	 * Starts creating a sub folder if exactly one folder is selected.
	 * 
	 * @return whether the folder creation was started
	 */
	private boolean checkForFolderCreation() {
		INavigationService nService = NavigationServiceProvider.getNavigationService();
		// Only one selected hierarchy node whose data is a folder item qualifies; anything else
		// falls back to the normal create.
		if (nService.getSelectedItems().length == 1 && nService.getSelectedItems()[0] instanceof IHierarchyNode) {
			IHierarchyNode selectedItem = (IHierarchyNode) nService.getSelectedItems()[0];
			if (selectedItem.getDataObject() instanceof XiItem) {
				XiItem xiItem = (XiItem) selectedItem.getDataObject();
				if (xiItem.getTypeId() != null && xiItem.getTypeId().equals(XiTypeId.FOLDER)) {
					NavigationServiceProvider.getNavigationService().startCreateSubItem(XiTypeId.FOLDER);
					return true;
				} // if
			} // if
		} // if
		return false;
	}
}
