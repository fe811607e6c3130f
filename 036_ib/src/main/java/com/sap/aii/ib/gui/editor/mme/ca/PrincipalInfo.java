package com.sap.aii.ib.gui.editor.mme.ca;

/**
 * A principal (user, group or role) offered as the value of a custom attribute: its id, its type
 * and the name it is shown with. Two principals are equal when id and type are equal.
 */
public class PrincipalInfo {

	private final String id;
	private final EPrincipalType type;
	private final String displayName;

	public PrincipalInfo(String id, EPrincipalType type, String displayName) {
		this.id = id;
		this.type = type;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public EPrincipalType getType() {
		return type;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * The display name takes no part in equals or hashCode, so the same principal shown under
	 * another name is equal.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof PrincipalInfo)) {
			return false;
		}
		PrincipalInfo other = (PrincipalInfo) o;
		return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(type, other.type);
	}

	public int hashCode() {
		return java.util.Objects.hash(id, type);
	}

	/**
	 * The text comes from PrincipalConversionUtil, so it need not be the display name alone.
	 */
	public String toString() {
		return PrincipalConversionUtil.getPrincipalDisplayText(this);
	}
}
