package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.gui.misc.FramePaddingBase;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.CommandGroup;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.cmd.CopyObjectCommand;

/**
 * Base class for the copy command. This implementation runs for objects of all DocumentClasses. In
 * dependency from the object type to copy (XiTypeId) it deduces a DocumentClassInfo.
 */
public class MainCopyCommand extends CopyObjectCommand {
	/**
	 * Constructor for MainCopyCommand. MainCopyCommand is public used and its command group is the default
	 * command group of the registered navigation service.
	 * 
	 * @roseuid 38B49D360342
	 */
	public MainCopyCommand() {
		// Assumes the window manager's frame padding is a FramePaddingBase; any other type throws
		// a ClassCastException here.
		this(((FramePaddingBase) Application.getInstance().getWindowManager().getFramePadding()).getNavSelectionCmdGroup());
	}


	/**
	 * Use this constructor to set a specific command group for this command.
	 * 
	 * @param grp
	 *            the local command group
	 * @roseuid 38B49D6A0038
	 */
	public MainCopyCommand(final CommandGroup grp) {
		// Scope 1 is the same value the delete and open commands use.
		setScope((short) 1);
		setLocalCmdGroup(grp);
	}


	/**
	 * Get the Link of the currently selected single navigation service object.
	 * 
	 * @return Object
	 * @roseuid 38B49E1A03AF
	 */
	protected Object getHints() {
		XiItem item = getSelectedItem();
		return (item == null) ? null : item.getLink();
	}


	/**
	 * Enabled only for a single selected object that may be copied and is not from another
	 * user's changelist.
	 * 
	 * @return boolean
	 * @roseuid 38B49E2D0059
	 */
	public boolean isEnabled() {
		// getHints is null for none or several selected items, which disables copying.
		Link link = (Link) getHints();
		if (link == null) {
			return false;
		}
		Class cl = InternalOperationsServiceCopy.class;
		if (!OperationsServiceProvider.isServiceAvailableForType(cl, link.getTypeId())) {
			return false;
		}

		XiItem item = getSelectedItem();
		// Copying an item from another user's changelist is refused even when its type supports
		// copying.
		if (OperationsServiceProvider.getOperationsService().isFromAnotherUsersChangelist(item)) {
			return false;
		}
		return super.isEnabled();
	}


	/**
	 * Get the single selected object in the Navigation Service. Returns null, if multiple items
	 * are currently selected.
	 * 
	 * @return XiItem
	 * @roseuid 38B49E420023
	 */
	private XiItem getSelectedItem() {
		XiItem[] items = NavigationServiceProvider.getCurrentlySelectedObjects();
		if ((items == null) || items.length != 1) {
			return null;
		}
		return items[0];
	}


	/**
	 * Deduces the document class info from the selected item's link before copying.
	 * 
	 * @roseuid 38B4A0920031
	 */
	public void execute() throws ExecuteException {
		// The selection is read again because it may have changed since isEnabled was checked; a
		// missing item or unknown document class ends silently.
		XiItem item = getSelectedItem();
		if (item == null) {
			return;
		}

		Class docClass = getApplication().getDocumentClass(item.getLink());
		if (docClass == null) {
			return;
		}

		DocumentClassInfo dci = getApplication().getDocumentClassInfo(docClass);
		// The document class info must be set before the superclass runs, since it depends on the
		// selected object's type.
		setDocumentClassInfo(dci);

		super.execute();
	}

}
