package com.sap.aii.utilxi.swing.toolkit;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The class contains all controls which shall change their activation state
 * together. One ActivationGroup has one editable property.
 * Only if all ActivationGroups contain an editable control will be set editable.
 *
 */
public class ActivationGroup {
	/**
	 * Holds each control at most once; addControl ignores duplicates.
	 */
	protected Vector controls = new Vector();
	protected String name;
	protected boolean editable = false;
	
	public ActivationGroup(String name) {
		this.name = name;
	}
	
	public void addControl(JComponent control) {
		if(!this.controls.contains(control)) {
			this.controls.add(control);
		}	
	}
	
	/**
	 * Returns false when the control was not in this group, which callers use to decide whether a
	 * reset is needed.
	 */
	public boolean removeControl(JComponent control) {
		if(this.controls.contains(control)) {
			return this.controls.remove(control);
		}
		return false;
	}
	
	public void setEditable(boolean state) {
		this.editable = state;
	}

	public boolean isEditable() {
		return this.editable;
	}
	
	public Enumeration getControls() {
		return this.controls.elements();
	}
}
