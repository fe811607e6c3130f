/*
 * Checks key, unique and keyref nodes for their required children. One OBLIGATORY_CONTENT_ELEM
 * error names selector when getSelector() is null, and another names field when getFields() is
 * empty. The two checks are independent, so a constraint lacking both children gets both errors.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xsd.api.XsdElementConstraint;
import com.sap.aii.utilxi.xsd.api.XsdHelper;

class XsdCheckedElementConstraint extends XsdSingleCheckers.CommonDateChecker {

	XsdCheckedElementConstraint() {
		addChecker(new EmptySelectorChecker());
		addChecker(new EmptyFieldsChecker());
	}

	private class EmptySelectorChecker extends SingleChecker {
		/** Checks if this constraint has nonempty selector. */

		protected void runCheck(Object node) throws ResourceException {
			if (!(node instanceof XsdElementConstraint))
				return;
			// Only a null selector counts as missing; the selector's own xpath is checked by
			// XsdCheckedElementConstraint2.
			if (((XsdElementConstraint) node).getSelector() == null) {
				Object[] args = { "selector", XsdHelper.getNodePath((XsdElementConstraint) node) };
				addMessage(new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.OBLIGATORY_CONTENT_ELEM",
						args), Level.ERROR);
			}
		}
	}

	private class EmptyFieldsChecker extends SingleChecker {
		/** Checks if this constraint has some fields present. */

		protected void runCheck(Object node) throws ResourceException {
			if (!(node instanceof XsdElementConstraint))
				return;
			// getFields() must return a list rather than null, since isEmpty is called on it.
			if (((XsdElementConstraint) node).getFields().isEmpty()) {
				Object[] args = { "field", XsdHelper.getNodePath((XsdElementConstraint) node) };
				addMessage(new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.OBLIGATORY_CONTENT_ELEM",
						args), Level.ERROR);
			}
		}
	}

}
