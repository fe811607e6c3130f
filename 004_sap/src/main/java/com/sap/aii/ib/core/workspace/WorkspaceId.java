package com.sap.aii.ib.core.workspace;

import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * A Workspace ID consists of an ID and an order.<br>
 * It matches all requirements to uniquely identify a workspace instance.
 *
 */
public class WorkspaceId implements Serializable, Comparable {
	/**
	 * The Id of the directory workspace, which comprises only null-guids
	 */
	public static final WorkspaceId DIRECTORY_WORKSPACE_ID = new WorkspaceId(GUIDFactory.NULL_GUID);
		
	/**
	 * The order starts as ORDER_INITIAL, so an id built from a GUID alone counts as initial.
	 */
	private static final long serialVersionUID = 42;
	private IGUID id;
	private int order = WorkspaceConstants.ORDER_INITIAL;

	/**
	 * Creates a WorkspaceID with given GUID.
	 * 
	 * @param id guid
	 */
	public WorkspaceId(IGUID id) {
		this.id = id;
	}

	/**
	 * Creates a WorkspaceID with given GUID and given order number.
	 * 
	 * @param id guid
	 * @param order order number
	 */
	public WorkspaceId(IGUID id, int order) {
		this.id = id;
		this.order = order;
	}

	/**
	 * Returns the guid of this WorkspaceId.
	 *
	 * @return guid
	 */
	public IGUID getId() {
		return id;
	}

	/**
	 * Returns the order number of this Workspace ID.
	 * 
	 * @return order
	 */
	public int getOrder() {
		return order;
	}

	/** 
	 * Compares two workspace IDs. Two IDs are equal, if both ID and order are equal.
	 * @param o WorkspaceId 
	 * @return true, if this WorkspaceId contains exactly the same values as parameter <code>o</code>
	 */
	public boolean equals(Object o) {
		if (!(o instanceof WorkspaceId))
			return false;
		WorkspaceId o_id = (WorkspaceId) o;
		// With a null GUID only the other GUID is compared and the order is ignored, so null ids
		// of any order are equal.
		if (id == null)
			return o_id.getId() == null;
		return id.equals(o_id.getId()) && order == o_id.getOrder();
	}

	/**
	 * Returns the hashcode of this WorkspaceId.<br>
	 * It is produced by XORing the hashcode of the GUID with the order number.
	 * 
	 * @return hashcode
	 */
	public int hashCode() {
		// A null GUID hashes to the order alone. Equal null ids with different orders then hash
		// differently, so ids with a null GUID should not be used as keys.
		if (id != null)
			return id.hashCode() ^ order;
		return order;
	}

	/**
	 * Returns String representation of this Workspace ID.<br> 
	 * It consists of the ID together with the SP number.
	 * 
	 * @return string rep
	 */
	public String toString() {
		String hex = id == null ? "null" : id.toHexString();
		// Initial ids leave out the SP part; for example an order of 3 gives "ID: <hex>, SP: 3".
		if (isInitial())
			return "ID: " + hex;
		return "ID: " + hex + ", SP: " + order;
	}

	/**
	 * Returns true, if the WorkspaceId represents a new workspace that does not yet have an assigned order number.
	 */
	public boolean isInitial() {
		return (order == WorkspaceConstants.ORDER_INITIAL);
	}

	/** 
	 * Compares two WorkspaceIds with respect to the workspace id.
	 * @param o according to Comparable interface. 
	 *          Has to be of type workspaceId
	 * @return value according to Comparable interface
	 */
	public int compareTo(Object o) {
		// A null or foreign object sorts before this one.
		if (o == null || !(o instanceof WorkspaceId)) {
			return 1;
		}

		WorkspaceId otherId = (WorkspaceId) o;
		if (id == null && otherId.getId() == null) {
			return 0;
		}
		// A null GUID sorts first.
		if (id == null) {
			return -1;
		}
		if (otherId.getId() == null) {
			return 1;
		}
		
		// Only the hex form of the GUIDs is compared and the order is ignored, so ids that differ
		// only in order compare as 0 although equals says false.
		return id.toHexString().compareTo(otherId.getId().toHexString());
	}
}
