package com.sap.aii.ib.bom.cpa.generic;

import java.io.Serializable;

/**
 * Key object used to identify attributes.
 * Consists of internal <b>name</b> and <b>namespace</b>.
 * A <code>null</code> name or namespace is stored as zero-length string.
 */
public final class AttributeKey implements Comparable<AttributeKey>, Serializable {
	// const. serial number
	private static final long serialVersionUID = 11;

	// members
	private String name;
	private String namespace;

	/**
	 * Creates an <code>AttributeKey</code> object
	 * with empty Strings as name and unnamespace.
	 * I.e. the new object refers to no attribute at all.
	 */
	public AttributeKey() {
		// An empty key refers to no attribute.
		this("", "");
	}

	/**
	 * Creates an <code>AttributeKey</code> with the given parameter values.
	 * @param nameParam name of the attribute (internal)
	 * @param nameSpaceParam nameSpace to which the attribute
	 * 		refers (typically MAIN or MAPPING or so)
	 */
	public AttributeKey(String nameParam, String nameSpaceParam) {
		super();
		setName(nameParam);
		setNamespace(nameSpaceParam);
	}

	/**
	 * Creates an <code>AttributeKey</code> object
	 * with the given name and no namespace.
	 * @param name
	 */
	public AttributeKey(String name) {
		this(name, "");
	}
	/**
	 * @return name name of the attribute (internal)
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param nameParam name of the attribute
	 */
	public void setName(String nameParam) {
		if(nameParam != null) {
			name = nameParam;
		} else {
			name = "";
		}
	}

	/**
	 * @return namespace of the attribute
	 */
	public String getNamespace() {
		return namespace;
	}

	/**
	 * @param nameSpaceParam nameSpace to which the attribute
	 * 		refers (typically MAIN or MAPPING or so)
	 */
	public void setNamespace(String nameSpaceParam) {
		// Null is normalized to "", so equals, hashCode and compareTo never see a null.
		if(nameSpaceParam != null) {
			namespace = nameSpaceParam;
		} else {
			namespace = "";
		}
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object instanceof AttributeKey) {
			AttributeKey otherAttribute = (AttributeKey)object;
			return this.name.equals(otherAttribute.name) &&
					this.namespace.equals(otherAttribute.namespace);
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// For example, ("a","") gives (17+97)*37+0 = 4218.
		int result = 17;
		result = result + name.hashCode();
		result = result * 37;
		result = result + namespace.hashCode();
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		if ("".equals(namespace)) {
			return name;
		} else {
			return new StringBuffer(name).append(" | ").append(namespace).toString();
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(AttributeKey attributeKey) { // base is name
		// Keys are ordered by name first, then by namespace.
		int result = getName().compareTo(attributeKey.getName());
		if (result != 0) {
			return result;
		}
		return getNamespace().compareTo(attributeKey.getNamespace());
	}
}
