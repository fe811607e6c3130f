/*
 * Immutable, serializable snapshot of one version of an object: version and object ids, state,
 * deletion flag, creator and two timestamps. Because Timestamp is mutable, it is copied both on
 * the way in and on the way out, so no caller can change the stored values. Identity rests on
 * versionID alone. Two snapshots of the same version that differ in lastModified or isDeleted are
 * equal and hash alike.
 */
package com.sap.aii.ib.core.versioning;

import com.sap.guid.IGUID;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Client side represenative for the version data
 */
public final class VersionData implements Serializable {

	private static final long serialVersionUID = 42L;

	private final IGUID                versionID;
	private final IGUID                objectID;
	private final EVersionState        versionState;
	private final boolean              isDeleted;
	private final String               creator;
	private final Timestamp            creationTimestamp;
	private final Timestamp            lastModified;

	public VersionData(IGUID      versionID,
			   IGUID      objectID,
			   EVersionState versionState,
			   boolean    isDeleted,
			   String     creator,
			   Timestamp  creationTimestamp,
			   Timestamp  lastModified) {
		this.versionID = versionID;
		this.objectID = objectID;
		this.versionState = versionState;
		this.isDeleted = isDeleted;
		this.creator = creator;
		// Copying through getTime keeps only millisecond precision. For example,
		// 12:00:00.123456789 is stored as 12:00:00.123. A null value stays null.
		this.creationTimestamp = (creationTimestamp != null ? new Timestamp(creationTimestamp.getTime()) : null);
		this.lastModified = (lastModified != null ? new Timestamp(lastModified.getTime()) : null);
	}

	public IGUID getVersionID() { return versionID; }
	public IGUID getObjectID() { return objectID; }
	public EVersionState getVersionState() { return versionState; }
	public boolean isDeleted() { return isDeleted; }
	public String getCreator() { return creator; }
	/**
	 * Each call returns a new copy, so setTime on the result leaves this object unchanged.
	 */
	public Timestamp getCreationTimestamp() { return (creationTimestamp == null ? null : new Timestamp(creationTimestamp.getTime())); }	
	public Timestamp getLastModified() { return (lastModified == null ? null : new Timestamp(lastModified.getTime())); }


	/**
	 * Compares only versionID. Every other field is ignored.
	 */
	public boolean equals(Object that) {
		if (this == that)
			return true;
		if (that instanceof VersionData)
			return this.versionID.equals(((VersionData)that).versionID);
		else
			return false;
	}

	public int hashCode() {
		return versionID.hashCode();
	}

	/**
	 * Produces, for example, "ID: <hex of versionID> Is deleted: false". The other fields are left
	 * out.
	 */
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("ID: ");
		strBuf.append(versionID.toHexString());
		strBuf.append(" Is deleted: ");
		strBuf.append(isDeleted);
		return strBuf.toString();
	}
}
