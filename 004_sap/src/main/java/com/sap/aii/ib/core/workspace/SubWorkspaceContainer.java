/*
 * Serializable holder passing an array of SubWorkspace objects unchanged from constructor to
 * getter.
 */
package com.sap.aii.ib.core.workspace;

import com.sap.aii.ib.bom.workspace.SubWorkspace;

import java.io.Serializable;

public class SubWorkspaceContainer implements Serializable {
	private SubWorkspace[] subWorkspace  = new SubWorkspace[0];
	
	public SubWorkspaceContainer(SubWorkspace[] subWorkspace){
		// Overwrites the empty default array, so passing null makes getSubWorkspace return null.
		this.subWorkspace = subWorkspace;
	}

	/**
	 * @return Returns the subWorkspace.
	 */
	public SubWorkspace[] getSubWorkspace() {
		return subWorkspace;
	}
}
