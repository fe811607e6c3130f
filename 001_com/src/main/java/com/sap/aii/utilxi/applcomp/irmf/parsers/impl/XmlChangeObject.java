/*
 * Holds one parsed change: its type, action, compatibility and description texts, its raw
 * properties and the release it applies to. Only getters are exposed, and hashing and equality
 * rest on a text built once at construction.
 */
package com.sap.aii.utilxi.applcomp.irmf.parsers.impl;

import java.util.Properties;

public class XmlChangeObject {
	private String changeType;
	private String changeAction;
	private String changeCompatibility;
	private String changeDescription;
	private Properties changeProperties;
	private XmlReleaseObject releaseObject;
	/**
	 * Built once in the constructor and read only by hashCode; toString() rebuilds the same text
	 * from the current fields.
	 */
	private String toString;

	public XmlChangeObject(String type, String action, String compatible,
			String description, Properties props, XmlReleaseObject relObject) {
		super();
		this.changeType = type;
		this.changeAction = action;
		this.changeCompatibility = compatible;
		this.changeDescription = description;
		this.changeProperties = props;
		this.releaseObject = relObject;
		// This calls relObject.toString(), so passing a null release object makes construction
		// throw NullPointerException.
		this.toString = "{" + this.changeType + "," + this.changeAction  + "," + this.changeCompatibility + "," + this.changeDescription + "," + this.releaseObject.toString() + "}";
	}
	
	/**
	 * @return the changeAction
	 */
	public String getChangeAction() {
		return changeAction;
	}

	/**
	 * @return the changeCompatibility
	 */
	public String getChangeCompatibility() {
		return changeCompatibility;
	}

	/**
	 * @return the changeDescription
	 */
	public String getChangeDescription() {
		return changeDescription;
	}

	/**
	 * @return the changeProperties
	 */
	public Properties getChangeProperties() {
		return changeProperties;
	}

	/**
	 * @return the changeType
	 */
	public String getChangeType() {
		return changeType;
	}

	/**
	 * @return the releaseObject
	 */
	public XmlReleaseObject getReleaseOject() {
		return releaseObject;
	}
	
	public String toString ()
	{
		return "{" + this.changeType + "," + this.changeAction  + "," + this.changeCompatibility + "," + this.changeDescription + "," + this.releaseObject.toString() + "}";
	}

	/**
	 * Compares the hash codes of the two objects' texts; the properties and the release's basis
	 * GUID are not part of that text.
	 */
	public boolean equals (Object obj) {
        if (!(obj instanceof XmlChangeObject))
            return false;
            return (this.hashCode() == obj.hashCode());
    }

	/**
	 * Uses the text fixed at construction, for example
	 * "{type,action,compatible,desc,{mr,ehp,sp,patch}}", so later setter calls on the release
	 * object do not change the hash.
	 */
	public int hashCode()  {
        return toString.hashCode();
    }
}
