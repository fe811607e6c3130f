/*
 * Immutable key naming an object within a context for a given user. The constructor checks and
 * defaults the three parts, then derives uniqueID from their string form. equals and hashCode
 * compare only that derived id, while compareTo orders by context, then object, then user name.
 * Outside the class, instances come only from the two getInstance factories.
 */
package com.sap.aii.ib.core.sync;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.workspace.WorkspaceUtils;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

import java.io.Serializable;

public final class SyncTableKey implements Serializable, Comparable {
	private static final long	serialVersionUID	= 42L;

	public static final String DEFAULT_USERNAME = "2c3c4371239011d9bb35000bcdc066d9";
	
	private final IGUID objectID;
	private final IGUID contextID;
	private final String userName;
	private final IGUID uniqueID;

	private SyncTableKey(IGUID objectID, IGUID contextID, String userName) {
		if (objectID == null || objectID.isNil()) {
			throw new IllegalArgumentException("Invalid SyncTableKey: objectID = null");
		}
		
		// A null context is accepted only in the DIRECTORY application, where the directory's
		// context id is put in its place; elsewhere it is rejected.
		if (contextID == null) {
			if ("DIRECTORY".equals(ApplicationComponent.getApplicationId())) {
				contextID = WorkspaceUtils.DIR_CONTEXTID;
			} else {
				throw new IllegalArgumentException("Invalid SyncTableKey: contextID = null");
			}
		}
		
		this.objectID = objectID;
		this.contextID = contextID;
		// Null user names become DEFAULT_USERNAME, so getUserName never returns null and compareTo
		// can compare user names directly.
		this.userName = (userName != null) ? userName : SyncTableKey.DEFAULT_USERNAME;
		// Computed last because asString reads all three fields; keys built from the same object,
		// context and user pass the same string to createGUID.
		this.uniqueID = GUIDFactory.getInstance().createGUID(asString());
	}

	static public SyncTableKey getInstance(IGUID objectID, IGUID contextID) {
		return new SyncTableKey(objectID, contextID, SyncTableKey.DEFAULT_USERNAME);

	}

	static public SyncTableKey getInstance(IGUID objectID, IGUID contextID,
										   String userName) {
		return new SyncTableKey(objectID, contextID, userName);
	}

	public IGUID getObjectID() {
		return objectID;
	}
	
	public IGUID getContextID() {
		return contextID;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public IGUID getUniqueID() {
		return uniqueID;
	}
	
	public boolean equals(Object that){
		if (this == that) return true;
		
		if (that instanceof SyncTableKey) {
			SyncTableKey thatKey = (SyncTableKey)that;
			return (thatKey.uniqueID.equals(this.uniqueID));
		}
		
		return false;		
	}
	
	/**
	 * Orders by context id, then object id, then user name; for an object that is not a
	 * SyncTableKey, the class names are compared instead.
	 */
	public int compareTo(Object aRight) {
		if (this == aRight) {
			return 0;
		}
		if(aRight instanceof SyncTableKey) {
			SyncTableKey that = (SyncTableKey)aRight;
			int c;
			 c = this.getContextID().compareTo(that.getContextID());
			if (c!=0)
				return c;
			c = this.getObjectID().compareTo(that.getObjectID());
			if (c!=0)
				return c;
			return this.getUserName().compareTo(that.getUserName());
		} else {
			return this.getClass().getName().compareTo(aRight==null? null: aRight.getClass().getName()); 
		}
	}
	
	public String toString() {
		return asString();
	}
	
	public int hashCode() {
		return uniqueID.hashCode();
	}
	
	private String asString() {
		StringBuffer strBuf = new StringBuffer("Object ID: ");
		strBuf.append(objectID.toHexString());
		strBuf.append(" Context ID: ");
		strBuf.append(contextID.toHexString());
		strBuf.append(" Username: ");
		strBuf.append(userName);
		return strBuf.toString();
	}
}
