/*
 * Adds two mutable display fields to ACLEntry: a flag marking the entry as inherited, and the name
 * of the node it is inherited from, which default to false and the empty string.
 */
package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.core.auth.acl.ACLEntry;

public class UIACLEntry extends ACLEntry {

	private static final long serialVersionUID = -4125177234750356165L;

	private boolean inheritedACL = false;
	private String inheritanceNode = "";

	public boolean isInheritedACL() {
		return inheritedACL;
	}

	public void setInheritedACL(boolean inheritedACL) {
		this.inheritedACL = inheritedACL;
	}

	/**
	 * @return the inheritanceNode
	 */
	public String getInheritanceNode() {
		return inheritanceNode;
	}

	/**
	 * @param inheritanceNode
	 *            the inheritanceNode to set
	 */
	public void setInheritanceNode(String inheritanceNode) {
		this.inheritanceNode = inheritanceNode;
	}

}
