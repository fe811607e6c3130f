/*
 * Pairs an ACL object with its new checked state; the checkbox editor builds one for each changed
 * node and each listener after a toggle.
 */
package com.sap.aii.ib.gui.auth.acl.authorization;

import java.util.EventObject;

public class ACLSelectionEvent extends EventObject {
	private Object source;

	private boolean selected;

	private static final long serialVersionUID = 1L;

	public ACLSelectionEvent(Object source, boolean selected) {
		super(source);
		this.source = source;
		this.selected = selected;
	}

	@Override
	public Object getSource() {
		return source;
	}

	public boolean isSelected() {
		return selected;
	}
}
