/*
 * Auto-completing text field for a TextComponentInputBox that stays focusable, hides its tooltip
 * while focused and exposes accessibility data tied to the input box. The accessible context is
 * created once and reused. Its parent falls back to the input box's container. Its states merge
 * the input box's field-editing flag with the trigger component's states.
 */
package com.sap.aii.ib.gui.shelp;

import com.sap.aii.utilxi.swing.toolkit.autocomplete.AutoCompleteTextField;

import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JTextField;

/**
* A {@link JTextField}-subclass to use in a {@link TextComponentInputBox}. 
* @see {@link #getToolTipText(MouseEvent)} 
*/
public class InputBoxTextField extends AutoCompleteTextField {

	private static final long serialVersionUID = 42L;

	protected TextComponentInputBox tcInputBox;

	public InputBoxTextField(TextComponentInputBox tcInputBox2) {
		super();
		tcInputBox = tcInputBox2;
	}

	/**
	 * Reports focusable unconditionally, so focus traversal reaches the field whatever the
	 * superclass decides.
	 */
	public boolean isFocusable() {
		return true;
	}

	/**
	 * Override to suppress the tooltip text if text field has focus.
	 */
	public String getToolTipText(MouseEvent me) {
		// Null while focused suppresses the tooltip during typing; otherwise the inherited tooltip
		// text is returned.
		String ttip = null;
		if (!hasFocus()) {
			ttip = super.getToolTipText(me);
		}
		return ttip;
	}

	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleTextFieldInputBox();
		}
		return accessibleContext;
	}

	protected class AccessibleTextFieldInputBox extends AccessibleJTextField {

		private static final long serialVersionUID = 42L;

		public AccessibleTextFieldInputBox() {
			super();
		}

		public Accessible getAccessibleParent() {
			// A parent set explicitly through setAccessibleParent takes precedence; only without
			// one is the input box's Accessible container used, else null.
			if (accessibleParent != null) {
				return accessibleParent;
			} else {
				Accessible pa = null;
				Container c = tcInputBox.getParent();
				if (c != null && c instanceof Accessible) {
					pa = (Accessible) c;
				}
				return pa;
			}
		}

		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.TEXT;
		}

		public AccessibleStateSet getAccessibleStateSet() {
			// For an editable field the set gains EDITABLE plus exactly one of the field-editable
			// or field-non-editable states, then every state of the trigger component.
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
