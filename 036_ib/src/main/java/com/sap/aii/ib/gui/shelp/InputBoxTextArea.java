/*
 * Text area for a TextComponentInputBox that hides its tooltip while it has focus and supplies its
 * own accessibility data. The accessible context is created on the first request and then reused.
 * Its parent, role and states are computed on each call from the owning input box. For an editable
 * area, the input box's trigger component must therefore already exist when states are requested.
 */
package com.sap.aii.ib.gui.shelp;

import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JTextArea;

/**
 * A {@link JTextArea}-subclass to use in a {@link TextComponentInputBox}.
 * @see {@link #getToolTipText(MouseEvent)}
 */
public class InputBoxTextArea extends JTextArea {

	private static final long serialVersionUID = 42L;

	protected TextComponentInputBox tcInputBox;
	
	public InputBoxTextArea(TextComponentInputBox tcInputBox) {
		super();
		this.tcInputBox = tcInputBox;
	}
	/**
	 * Override to suppress the tooltip text if text area has focus
	 * (i. e. value has changed and has not lost focus).
	 */
	public String getToolTipText(MouseEvent me) {	
		// Returning null while focused keeps the tooltip from covering text being edited; without
		// focus the normal JTextArea tooltip is used.
		String ttip = null;
		if (!hasFocus()) {
			ttip = super.getToolTipText(me);
		}
		return ttip;
	}
	public AccessibleContext getAccessibleContext() {
	    if (accessibleContext == null) {
	        accessibleContext = new AccessibleTextAreaInputBox();
	    }
	    return accessibleContext;
	}
	
	protected class AccessibleTextAreaInputBox extends AccessibleJTextArea {

		
		private static final long serialVersionUID = 42L;
		
		public AccessibleTextAreaInputBox() {
			super();
		}
		
		public Accessible getAccessibleParent() {
			Accessible pa = null;
		    // Skips the input box itself and reports the input box's container, but only when that
		    // container is Accessible; otherwise the parent is null.
		    Container c = tcInputBox.getParent();
		    if (c != null && c instanceof Accessible) {
		        pa = (Accessible) c;
		    }
		    return pa;
		}
	    
	    public AccessibleRole getAccessibleRole() {
			return AccessibleTextComponentInputBoxRole.TCINPUTBOX_ROLE;
		}
	    
		public AccessibleStateSet getAccessibleStateSet() {
			// Extra states are added only when the area is editable; a read-only area reports the
			// inherited set unchanged.
			AccessibleStateSet stateSet = super.getAccessibleStateSet();
			if (isEditable()) {
				stateSet.add(AccessibleState.EDITABLE);
				if (tcInputBox.isFieldEditingEnabled()) {
					stateSet.add(AccessibleTextComponentInputBoxState.TFINPUTBOX_FIELD_EDITABLE);
				} else {
					stateSet.add(AccessibleTextComponentInputBoxState.TFINPUTBOX_FIELD_NON_EDITABLE);
				}
				// include trigger component state
				stateSet.addAll(tcInputBox.getTriggerComponent().getAccessibleContext().getAccessibleStateSet().toArray());
				return stateSet;
			} else {
				return stateSet;
			}
		}
		
		
	}
}
