/*
 * Checks field and selector nodes for the xpath attribute, reporting the standard
 * obligatory-attribute ERROR with the node path when getXpath() returns null.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xsd.api.XsdElementConstraint2;
import com.sap.aii.utilxi.xsd.api.XsdHelper;

class XsdCheckedElementConstraint2 extends XsdSingleCheckers.CommonDateChecker {

	XsdCheckedElementConstraint2() {
		addChecker(new XPathChecker());
	}

	private class XPathChecker extends SingleChecker {
		/** Checks if xpath attribute is present */

		protected void runCheck(Object node) throws ResourceException {
			if (!(node instanceof XsdElementConstraint2))
				return;
			// Only null counts as missing; an empty xpath string passes this check.
			if (((XsdElementConstraint2) node).getXpath() == null) {
				addMessage(StandardMessagesProvider.getObligatoryAttributeMessage("xpath",
						XsdHelper.getNodePath((XsdElementConstraint2) node)), Level.ERROR);
			}
		}
	}

}
