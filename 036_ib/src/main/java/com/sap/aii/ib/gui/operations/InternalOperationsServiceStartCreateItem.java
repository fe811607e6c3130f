package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.gui.folder.FolderBased;
import com.sap.aii.ib.gui.folder.StartCreateSiblingFolderCommand;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;

/**
 * Offers creating a sibling folder for a single selected folder in a folder based model, as long
 * as its namespace is not underlying.
 * 
 * @see InternalOperationsServiceBase
 */
public class InternalOperationsServiceStartCreateItem extends InternalOperationsServiceBase {

	/**
	 * @see InternalOperationsServiceBase#addOperations
	 */
	public void addOperations(XiItem[] items, MenuBuilder mb) throws MenuBuilderException {
		// Only a single selection can offer a sibling folder; empty and multiple selections return
		// without adding anything.
		if (items.length != 1) {
			return;
		} // if
		XiItem item = items[0];
		// The cast assumes every item carries a NavigationContext; any other context type throws a
		// ClassCastException.
		NavigationContext context = (NavigationContext) item.getNavigationContext();
		if (context.get("the_model") instanceof FolderBased) {
			XiTypeId typeId = item.getLink().getTypeId();
			if (typeId.equals(XiTypeId.FOLDER)) {
				// Without a namespace entry in the context, no create entry is added.
				XiItem nmspItem = (XiItem) context.get("namespace");
				if (nmspItem != null) {
					// The namespace item's link is cast to Namespace, so that entry must always
					// hold a namespace link.
					Namespace nmspc = (Namespace) nmspItem.getLink();
					if (!nmspc.isUnderlying()) {
						StartCreateSiblingFolderCommand cmd = new StartCreateSiblingFolderCommand();
						mb.addLeaf("/create", cmd);
					} // if
				} // if
			} // if
		} // if
	} // addOperations
}
