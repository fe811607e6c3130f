/*
 * Serializable holder for a version set's metadata: id, name, description, creator, base set id,
 * state, type, and creation and close timestamps. All fields are final and set once in the
 * constructor. Timestamps are copied on entry and on every read, so callers cannot change stored
 * times. Equality and hashing use versionSetID alone. Because the class is not final, an instance
 * of a subclass can be equal to a base instance with the same id.
 */
package com.sap.aii.ib.core.versioning;

import com.sap.guid.IGUID;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Client side representative for the version set data
 */
public class VersionSetData implements Serializable {

	private static final long serialVersionUID = 42L;
	
	private final IGUID versionSetID;
	private final String name;
	private final String shortDescr;
	private final String creator;
	/**
	 * Stored as given, with no check. It may be null.
	 */
	private final IGUID baseVersionSetID;
	private final EVersionSetState versionSetState;
	private final EVersionSetType versionSetType;
	private final Timestamp creationTimestamp;
	private final Timestamp closeTimestamp;

	public VersionSetData(IGUID   versionSetID,
					   String name,
					   String shortDescr,
					   String creator,
					   IGUID baseVersionSetID,
					   EVersionSetState versionSetState,
					   EVersionSetType versionSetType,
					   Timestamp creationTimestamp,
					   Timestamp closeTimestamp) {
		this.versionSetID = versionSetID;
		this.name = name;
		this.shortDescr = shortDescr;
		this.creator = creator;
		this.baseVersionSetID = baseVersionSetID;
		this.versionSetState = versionSetState;
		this.versionSetType = versionSetType;
		// Defensive copy at millisecond precision: 10:00:00.500000001 becomes 10:00:00.500. Null
		// stays null.
		this.creationTimestamp = (creationTimestamp != null ? new Timestamp(creationTimestamp.getTime()) : null);
		this.closeTimestamp = (closeTimestamp != null ? new Timestamp(closeTimestamp.getTime()) : null);
	}

	public IGUID getVersionSetID() { return versionSetID; }
	public String getName() { return name; }
	public String getShortDescr() { return shortDescr; }
	public String getCreator() { return creator; }
	public IGUID getBaseVersionSetID() { return baseVersionSetID; }
	public EVersionSetState getVersionSetState() { return versionSetState; }
	/**
	 * Protected and final, so only this package and subclasses can read the type, and subclasses
	 * cannot override this getter.
	 */
	protected final EVersionSetType getVersionSetType() { return versionSetType; }
	public Timestamp getCreationTimestamp() { return (creationTimestamp == null ? null : new Timestamp(creationTimestamp.getTime())); }
	/**
	 * Returns a new copy, or null when the set has no close time.
	 */
	public Timestamp getCloseTimestamp() { return (closeTimestamp == null ? null : new Timestamp(closeTimestamp.getTime())); }

	/**
	 * Produces, for example, "ID: <hex> Name: Release". A null name is appended as "null".
	 */
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("ID: ");
		strBuf.append(versionSetID.toHexString());
		strBuf.append(" Name: ");
		strBuf.append(name);
		return strBuf.toString();
	}

	/**
	 * Uses instanceof, so subclass instances compare by versionSetID too.
	 */
	public boolean equals(Object that) {
		if (this == that)
			return true;
		if (that instanceof VersionSetData) {
			VersionSetData thatVS = (VersionSetData)that;
			return thatVS.versionSetID.equals(versionSetID);
		}
		return false;
	}
	/**
	 * Matches equals by hashing only versionSetID.
	 */
	public int hashCode() {
		return versionSetID.hashCode();
	}
}
