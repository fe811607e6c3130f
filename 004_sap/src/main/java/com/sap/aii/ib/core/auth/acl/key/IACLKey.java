package com.sap.aii.ib.core.auth.acl.key;

import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;

/**
 * 
 * ACL specific wrapper for XiReference, NamespaceReference and WorkspaceId.
 * 
 */

public interface IACLKey {
	
	/**
	 * Used for unwrapping requests to the domain "extension package", which 
	 * cannot be targeted by requests from other domains
	 */
	public IExtendedACLKey getExtendedKey();
	
	/**
	 * Builds the item used to represent this key in the UI or server calls.
	 */
	public XiServerItem getServerItem() throws XiServerItemException; 
	
	/**
	 * Implementations must define value equality so keys can be used in maps and sets.
	 */
	public boolean equals(Object other);
	
	public int hashCode();
}
