/*
 * Called by the checkbox editor once per affected node after each toggle.
 */
package com.sap.aii.ib.gui.auth.acl.authorization;

public interface ACLSelectionListener {
	void selectionChanged(ACLSelectionEvent event);
}
