/*
 * Sets up the edit-ACL command for the given items, with a title, a description, the employee icon
 * and scope value 2.
 */
package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.auth.acl.key.XiObjectACLKey;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.icons.IconFactory;

public class XiObjectEditACLCommand extends BaseEditACLCommand {

	/**
	 * Constructor
	 * 
	 * @param folders
	 */
	public XiObjectEditACLCommand(XiItem[] folders) {		
		setTitle(RB_acl.EDIT_ACLS.toString() + "...");
		setShortDescription(RB_acl.EDIT_ACLS_DESC.toString());
		setIcon(IconFactory.getInstance().getIconByName("ICON_EMPLOYEE"));
		setScope((short) 2);
		setItems(folders);
	}

	@Override
	protected IACLKey getACLKey(XiItem item) {
		// The item's link must be an XiReference, or the cast throws ClassCastException.
		return new XiObjectACLKey(((XiReference)item.getLink()));
	}

}
