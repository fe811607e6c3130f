/*
 * Represents a key that could not be built, holding the causing exception and, optionally, an
 * object id. As an IExtendedACLKey it answers every check negatively: no base object, no parent,
 * no execute permission. calcObjectId returns the stored id, which may be null.
 */
package com.sap.aii.ib.core.auth.acl.key;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VoLink;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;

import java.io.Serializable;
import java.util.Collections;

/**
 * 
 * Wrapper for invalid keys, keeping the causing exception.
 * 
 */
public class InvalidACLKey implements IACLKey, Serializable, IExtendedACLKey {

	private static final long serialVersionUID = 420;
	
	/**
	 * Null when only the exception was given; hasObjectId reports which constructor was used.
	 */
	private String objectId = null;
	private Exception cause;
	
	public InvalidACLKey(Exception e) {
		cause = e;
	}
	
	public InvalidACLKey(String objectId, Exception e) {
		this.objectId = objectId;
		cause = e;
	}

	public IExtendedACLKey getExtendedKey() {
		return this;
	}
	
	public boolean hasObjectId() {
		return objectId != null;
	}
	
	@Override
	public XiServerItem getServerItem() throws XiServerItemException {
		String[] keys;
		
		if (objectId != null) {
			// The cause must not be null. Key elements are the cause message followed by the
			// object id when present, so message "m" with id "x" gives two elements and no id
			// gives one.
			keys = new String[] { cause.getMessage(), objectId };
		} else {
			keys = new String[] { cause.getMessage() };
		}
		
		XiKey key = XiKey.getInstance(XiTypeId.ACL_INVALID_KEY, keys);
		Link l = new VoLink(key);
		// The item carries no properties, only the link to the invalid-key reference.
		XiServerItem si = new XiServerItem(l, Collections.EMPTY_MAP);
		
		return si;
	}
	
	public boolean baseObjectExists(IServerEnv env) throws ACLException {
		return false;
	}

	public String calcObjectId(IServerEnv env) throws ACLException {
		return objectId;
	}

	public IACLKey getParent(IServerEnv env) throws ACLException {
		return null;
	}

	public boolean isExecuteAllowed(IServerEnv env) throws ACLException {
		return false;
	}
}
