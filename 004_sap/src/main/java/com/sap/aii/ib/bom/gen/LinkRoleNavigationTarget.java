package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.misc.api.NavigationTarget;

/**
 * Navigation target with additional information about the link role
 */
public interface LinkRoleNavigationTarget extends NavigationTarget {
	
	/**
	 * Returns the link role of this relation; not null
	 */
	public ILinkRole getLinkRole();
}
