/*
 * Builds the "open" context-menu entries for selected navigation items, and the open command
 * behind them. addOperations first gets a command from getDefaultOperation. It then returns
 * without adding anything if the filter service disallows any selected type. getDefaultOperation
 * turns the items into links through filterItemsService and configures one lazily created
 * OpenCommand held in openCommand. Because that instance is reused, each call overwrites the keys
 * and container flag set by the previous call.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Open command for documents.
 * 
 * @see InternalOperationsServiceBase
 */
public class InternalOperationsServiceOpen extends InternalOperationsServiceBase {

	/**
	 * Created on first use by getOpenCommand and then shared by every getDefaultOperation call on
	 * this service, so its document keys reflect the latest call.
	 */
	protected OpenCommand openCommand;


	public InternalOperationsServiceOpen() {
	}


	/**
	 * @see InternalOperationsServiceBase#addOperations
	 */
	public void addOperations(XiItem[] items, MenuBuilder mb) throws MenuBuilderException {
		// opCode 0 requests opening in a new container; the command is built before the type check
		// and is discarded if any type is disallowed.
		Command cmd = getDefaultOperation(items, 0);
		// If one of the selected objects is not allowed, no "open" item will be
		// inserted in the context menu...
		for (XiItem item : items) {
			XiTypeId type = item.getTypeId();
			if (!FilterServiceProvider.getFilterService().getFilter().isTypeAllowed(type)) {
				return;
			}
		}

		mb.addLeaf("/open1", cmd);
		// a single reference to a "docu" object additionally offers opening the docu relation
		if ((items.length == 1) && (items[0].getLink() instanceof XiReference)) {
			XiReference ref = (XiReference) items[0].getLink();
			if (XiTypeId.DOCU.equals(ref.getTypeId())) {
				mb.addLeaf("/opendocurel", new OpenDocuRelCommand(new XiReference[] { ref }));
			}
		}
	}


	/**
	 * @see InternalOperationsServiceBase#getDefaultOperation
	 */
	public Command getDefaultOperation(XiItem[] items, int opCode) {
		boolean isInNewContainer = true;

		// opCode 1 reuses the current container; 0 and any other value, e.g. 2, open in a new one.
		if (opCode == 0) {
			isInNewContainer = true;
		} else if (opCode == 1) {
			isInNewContainer = false;
		} else {
			isInNewContainer = true;
		}

		Link[] keys = filterItemsService(InternalOperationsServiceOpen.class, items);
		Command result;
		if (keys.length > 0) {
			result = getOpenCommand();
			((OpenCommand) result).setInNewContainer(isInNewContainer);
			((OpenCommand) result).setDocumentKeys(keys);
		} else {
			// With no openable links the caller still gets a non-null command, which addOperations
			// adds as the menu leaf.
			result = Command.NULL_COMMAND;
		}
		return result;
	}


	public static Link[] filterItemsService(Class clazz, XiItem[] items) {
		List<Link> result = new ArrayList<Link>(items.length);
		OperationsService os = OperationsServiceProvider.getOperationsService();
		for (XiItem item : items) {
			if (item.getLink() != null) {
				// An item is dropped only if it is both from another user's changelist and from an
				// open changelist; either condition alone still keeps it.
				if (!os.isFromAnotherUsersChangelist(item) || !os.isFromOpenChangelist(item)) {
					if (OperationsServiceProvider.isServiceAvailableForType(clazz, item.getLink().getTypeId())) {
						result.add(item.getLink());
					}
				}
			}
		}
		// Link order follows the input items; an empty array means nothing can be opened.
		return result.toArray(new Link[0]);
	}


	protected OpenCommand getOpenCommand() {
		if (openCommand == null) {
			openCommand = new OpenCommand();
		}
		return openCommand;
	}
}
