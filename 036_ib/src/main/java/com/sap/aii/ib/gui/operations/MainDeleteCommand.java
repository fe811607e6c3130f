package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.gui.editor.GenericDeleteCommand;
import com.sap.aii.ib.gui.misc.FramePaddingBase;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.CommandGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Delete command for main frames. Supports deleting multiple selected objects.
 */
public class MainDeleteCommand extends GenericDeleteCommand {
	/**
	 * Constructor for MainDeleteCommand. MainDeleteCommand is public used and its command group is the default
	 * command group of the registered navigation service.
	 * 
	 * @roseuid 38B494E7009F
	 */
	public MainDeleteCommand() {
		// Assumes the frame padding is a FramePaddingBase; any other type throws a
		// ClassCastException.
		this(((FramePaddingBase) Application.getInstance().getWindowManager().getFramePadding()).getNavSelectionCmdGroup());
	}


	/**
	 * Use this constructor to set a specific command group for this command.
	 * 
	 * @param grp
	 *            the local command group
	 * @roseuid 38B494E700BA
	 */
	public MainDeleteCommand(final CommandGroup grp) {
		setScope((short) 1);
		setLocalCmdGroup(grp);
	}


	/**
	 * Enabled only if all selected items may be deleted.
	 * 
	 * @return boolean
	 * @roseuid 38B494E700D7
	 */
	public boolean isEnabled() {
		XiItem[] items = NavigationServiceProvider.getCurrentlySelectedObjects();
		// One item that may not be deleted disables the command for the whole selection.
		if (!InternalOperationsServiceDelete.testItems(items, InternalOperationsServiceDelete.class)) {
			return false;
		}
		return super.isEnabled();
	}


	/**
	 * Return all selected items in the navigation service.
	 * 
	 * @return the links of the selected items
	 * @roseuid 38B494E7013A
	 */
	protected Collection getDocumentKeys() {
		// The result of this call is not used.
		getApplication().getSelectedTreeItemContext();
		List links = new ArrayList();

		XiItem[] items = NavigationServiceProvider.getCurrentlySelectedObjects();

		// Items without a link are skipped, so the key collection can be shorter than the
		// selection.
		for (int i = 0; i < items.length; i++) {
			Link link = items[i].getLink();
			if (link != null) {
				links.add(link);
			}
		}

		return links;
	}

}
