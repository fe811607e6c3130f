package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import java.util.Collections;
import java.util.Map;

/** 
 * Command to edit the acls by opening a dialog control displaying the acl
 * entries.
 */
public abstract class BaseEditACLCommand extends Command {

	/**
	 * Default logger
	 */
	private static final Logger log = Logger.getLogger(BaseEditACLCommand.class.getName());

	/**
	 * The items for which the aclmaintenance is being executed
	 */
	XiItem[] items;

	/**
	 * @return whether the method is supported in the current context or not
	 */
	public final boolean isEnabled() {
		// If no items are set, the command is enabled and execute uses a null item.
		if (items != null) {
			// support single item selection only
			if (items.length != 1) {
				return false;
			}
			// items whose navigation context contains underlying_area are not supported
			for (int i = 0; i < items.length; ++i) {
				Map context = (Map) items[i].getNavigationContext();
				if (context == null) {
					// A null navigation context is treated as empty, so the item is not refused
					// for that reason.
					context = Collections.EMPTY_MAP;
				}
				if (context.containsKey("underlying_area")) {
					return false;
				} 
			}
		}
		return true;
	}

	/**
	 * Opens the advanced ACL editor dialog if advanced ACLs are enabled,
	 * otherwise the plain ACL editor dialog.
	 */
	public final void execute() throws ExecuteException  {
		XiItem item = null;
		if (items != null) {
			// isEnabled allows only one item, so the first item is the selected one.
			item = items[0];
		}

		
		IACLKey aclKey = getACLKey(item);

		IExecutionContext ie = Application.getInstance().getDefaultExecutionContext(null);
		try {
			// If the delegate throws ACLException here or in isCurrentUserMaintainer, a message is
			// shown and no dialog opens.
			if (IACLDelegate.Factory.getDelegate().isAdvanceAclEnabled()) {
				AdvancedACLEditorDialog aded = new AdvancedACLEditorDialog(aclKey, ie.getDialogOwner(),
						RB_acl.TITLE_DIALOG.toString(), true);
				// Only the key's maintainers may edit; other users get a read-only dialog.
				aded.setEditable(IACLDelegate.Factory.getDelegate().isCurrentUserMaintainer(aclKey));

				Guitilities.packAndCenterDialog(aded);
				aded.setVisible(true);
			} else {
				ACLEditorDialog aed = new ACLEditorDialog(aclKey, ie.getDialogOwner(),
						RB_acl.TITLE_DIALOG.toString(), true);
				aed.setEditable(IACLDelegate.Factory.getDelegate().isCurrentUserMaintainer(aclKey));

				Guitilities.packAndCenterDialog(aed);
				aed.setVisible(true);
			}
		} catch (ACLException e) {
			IBMessages.showException(ie.getDialogOwner(), RB_acl.TITLE_DIALOG.toString(), e);
		}
	}

    protected abstract IACLKey getACLKey(XiItem item);

	/**
	 * @param items
	 *            the items to set
	 */
	protected final void setItems(XiItem[] items) {
		this.items = items;
	}
}
