/*
 * Presents a WorkspaceId through the Link interface. The key is built from the guid's string form
 * with type WORKSPACE, SP and Swc are read from the wrapped id, and equality and hashing delegate
 * to WorkspaceId, which compares guid and order.
 */
package com.sap.aii.ib.core.workspace;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiKeyImpl;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.guid.IGUID;

public class WorkspaceLink implements Link {
	private static final long serialVersionUID = 42;
	WorkspaceId id = null;

	public WorkspaceLink(WorkspaceId id) {
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.Link#getKey()
	 */
	public XiKey getKey() {
		// Without a guid no key can be built, so a missing id or guid yields null.
		if (id == null || id.getId() == null) {
			return null;
		}

		String keyElem = id.getId().toString();
		// The result is cast to XiKeyImpl so its object id can be set to the same guid.
		XiKeyImpl key = (XiKeyImpl) XiKey.getInstance(XiTypeId.WORKSPACE, keyElem);
		try {
			// A failing setObjectId is ignored and the key is returned without that object id.
			key.setObjectId(id.getId());
		} catch (XiKeyException e) {}

		return key;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.Link#getWorkspaceId()
	 */
	public WorkspaceId getWorkspaceId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.Link#getSP()
	 */
	public int getSP() {
		return getWorkspaceId().getOrder();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.Link#getSwc()
	 */
	public IGUID getSwc() {
		return getWorkspaceId().getId();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.Link#getTypeId()
	 */
	public XiTypeId getTypeId() {
		return XiTypeId.WORKSPACE;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.Link#hasSwc()
	 */
	public boolean hasSwc() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		if (id != null) {
			return id.hashCode();
		} else {
			// Fixed hash for a null id, matching equals, which treats two links with null ids as
			// equal.
			return 42;
		}
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object anotherObject) {
		if ((anotherObject == null) || !(anotherObject instanceof WorkspaceLink)) {
			return false;
		}
		WorkspaceId otherId = ((WorkspaceLink)anotherObject).getWorkspaceId();
		
		// Two links are equal only when both ids are null, or both are non-null and
		// WorkspaceId.equals agrees.
		if (otherId != null) {
			if (id != null) {
				return id.equals(otherId);
			} else {
				return false;		
			} 
		}
		
		return (id == null);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// A null id prints as the text null.
		String ret = "null";
		if (id != null) {
			ret = id.toString();
		} 
		
		return ret;
	}

}
