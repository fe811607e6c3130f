package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.icons.IconFactory;

/**
 * Edit ACL Command. Maintains the ACLs for the ACL key given at construction,
 * independent of the item the command is executed on.
 */

public class EditACLCommand extends BaseEditACLCommand {

	/**
	 * ACL Key for which ACLs have to be maintained.
	 */
	private IACLKey aclKey;

	/**
	 * Creates the command for the given ACL key.
	 * 
	 * @param key
	 *            ACL key whose ACLs are edited
	 */
	public EditACLCommand(IACLKey key) {

		setTitle(RB_acl.EDIT_ACLS.toString() + "...");
		setShortDescription(RB_acl.EDIT_ACLS_DESC.toString());
		setIcon(IconFactory.getInstance().getIconByName("ICON_EMPLOYEE"));
		// Scope 2 is set the same way as in the show-maintained command.
		setScope((short) 2);
		// The stored key is used for every execution; it may be null since it is not checked here.
		aclKey = key;

	}

	/**
	 * Overrides the base Key.
	 * 
	 * @see com.sap.aii.ib.gui.auth.acl.BaseEditACLCommand#getACLKey(com.sap.
	 *      aii.ib.gui.xiitem.XiItem)
	 * 
	 * @param context
	 *            item the command is executed on (ignored)
	 * @return IACLKey aclkey
	 */
	@Override
	protected IACLKey getACLKey(XiItem context) {
		// The context item is ignored, so every execution edits the same ACL key.
		return aclKey;
	}
}
