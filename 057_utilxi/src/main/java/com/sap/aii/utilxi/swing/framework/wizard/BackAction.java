/*
 * Swing action behind the wizard's Back button; its enabled state and "visible" value are computed
 * from the owning BasicWizard each time they are queried, and triggering it moves the wizard to
 * the previous visible page.
 */
package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class BackAction extends AbstractAction {
	private final static String RB = "com.sap.aii.utilxi.swing.framework.wizard.rb_all.";
	protected BasicWizard basicWizard = null;

	public BackAction(BasicWizard bw) {
		super(BabelMessage.createString(RB + "BUTTON_BACK"),
				ToolkitIcons.WIZARD_BACK.getImageIcon());
		basicWizard = bw;
	}

	/**
	 * Indicate the go back operation possible or not
	 */
	public boolean isEnabled() {
		// False when no earlier visible page exists, while progress mode blocks user input, or
		// after setCanBack(false).
		return basicWizard.canBack();
	}

	public Object getValue(String key) {
		// Only the "visible" key is answered from the wizard; other keys fall through to the
		// stored action values.
		if ("visible".equals(key)) {
			return basicWizard.visibleBack() ? Boolean.TRUE : Boolean.FALSE;
		}
		return (super.getValue(key));
	}

	/**
	 * Performs action when back button is pressed
	 */
	public void actionPerformed(ActionEvent ae) {
		basicWizard.back();
	}

}
