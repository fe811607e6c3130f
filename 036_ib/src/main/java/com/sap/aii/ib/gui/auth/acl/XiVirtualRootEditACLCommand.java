/*
 * Sets up the edit-ACL command for the virtual root of the repository tree, with its own title and
 * description and scope value 4. This constructor sets no items.
 */
package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.auth.acl.key.VirtualRootKey;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * Command to call Edit ACL Dialog for Virtual Root (root-node of IR tree)
 * 
 * 
 */
public class XiVirtualRootEditACLCommand extends BaseEditACLCommand {
	

	private static final Logger log = Logger
			.getLogger(XiVirtualRootEditACLCommand.class.getName());

	/**
	 * Constructor
	 * 
	 */
	public XiVirtualRootEditACLCommand() {		
		setTitle(RB_acl.EDIT_ROOT_ACL.toString() + "...");
		setShortDescription(RB_acl.EDIT_ROOT_ACL_DESC.toString());
		setIcon(IconFactory.getInstance().getIconByName("ICON_EMPLOYEE"));
		setScope((short) 4);
	}

	@Override
	protected IACLKey getACLKey(XiItem item) {
		// The item argument is ignored, and every call returns whatever
		// VirtualRootKey.getInstance() supplies.
		return VirtualRootKey.getInstance();
	}

}
