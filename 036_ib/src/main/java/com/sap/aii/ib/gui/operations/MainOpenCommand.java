package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.gui.misc.FramePaddingBase;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.CommandGroup;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;

import java.util.Vector;

/**
 * Base class for the open command.
 */
public class MainOpenCommand extends OpenCommand {
	/**
	 * Constructor for MainOpenCommand. MainOpenCommand is public used and its command group is the default
	 * command group of the registered navigation service.
	 * 
	 * @roseuid 38B498F200D4
	 */
	public MainOpenCommand() {
		this(((FramePaddingBase) Application.getInstance().getWindowManager().getFramePadding()).getNavSelectionCmdGroup());
	}


	/**
	 * Use this constructor to set a specific command group for this command.
	 * 
	 * @param grp
	 *            the local command group
	 * @roseuid 38B498F201B5
	 */
	public MainOpenCommand(final CommandGroup grp) {
		// The true passed to the superclass is shared by every open command built here.
		super(true);
		setScope((short) 1);
		setLocalCmdGroup(grp);
	}


	/**
	 * Enabled if at least one of the selected items can be opened.
	 * 
	 * @return boolean
	 * @roseuid 38B498F20293
	 */
	public boolean isEnabled() {
		XiItem[] items = NavigationServiceProvider.getCurrentlySelectedObjects();
		if (items.length == 0) {
			return false;
		}
		// Uses the same filter as the context menu open entry, so menu and toolbar agree on which
		// items can be opened.
		Link[] links = InternalOperationsServiceOpen.filterItemsService(InternalOperationsServiceOpen.class, items);
		if (links.length == 0) {
			return false;
		}
		return super.isEnabled();
	}


	/**
	 * Links of all selected items in the navigation service.
	 * 
	 * @return Object[]
	 * @roseuid 38B498F30012
	 */
	protected Object[] getDocumentKeys() {
		// Keys are taken from every item with a link, without the type and changelist filtering
		// applied in isEnabled.
		Vector links = new Vector();
		XiItem[] items = NavigationServiceProvider.getCurrentlySelectedObjects();

		for (int i = 0; i < items.length; i++) {
			Link link = items[i].getLink();
			if (link != null) {
				links.add(link);
			}
		}

		return links.toArray();
	}
}
