/*
 * Collects the checks for attribute nodes: many shared ones from XsdSingleCheckers plus one local
 * check. The local check allows a non-empty default only with use equal to "optional". Each
 * checker reports its own ERROR messages for the node.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xsd.api.XsdAttribute;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;

class XsdCheckedAttribute extends XsdSingleCheckers.CommonDateChecker {

	XsdCheckedAttribute() {
		addChecker(new XsdSingleCheckers.NameStartsWithXmlChecker());
		addChecker(new XsdSingleCheckers.TypeChecker());
		addChecker(new XsdSingleCheckers.RefChecker());
		addChecker(new XsdSingleCheckers.NameRefEmptyChecker());
		addChecker(new XsdSingleCheckers.NameRefRelationChecker());
		addChecker(new XsdSingleCheckers.GlobalElementNameChecker());
		addChecker(new XsdSingleCheckers.GlobalElementRefChecker());
		addChecker(new XsdSingleCheckers.DefaultFixedRelationChecker());
		addChecker(new DefaultUseRelationChecker());
		addChecker(new XsdSingleCheckers.GlobalFormChecker());
		addChecker(new XsdSingleCheckers.RefFormRelationChecker());
		addChecker(new XsdSingleCheckers.RefTypeRelationChecker());
		addChecker(new XsdSingleCheckers.RefContentTypeRelationChecker());
		addChecker(new XsdSingleCheckers.TypeContentTypeRelationChecker());
		addChecker(new XsdSingleCheckers.NamespaceTypeChecker());
		addChecker(new XsdSingleCheckers.DefaultAndFixedValuesChecker());
	}

	private static final String DEFAULT_USE_MUTUAL_EXCLUS = "DEFAULT_USE_MUTUAL_EXCLUS";

	private class DefaultUseRelationChecker extends SingleChecker {
		/** Checks relation between attributes default and use. */

		protected void runCheck(Object node) throws ResourceException {
			if (!(node instanceof XsdAttribute))
				return;
			// Example: default="5" with use="required" reports an error with the arguments
			// default, use, optional, required and the node path. No default, or use="optional",
			// reports nothing. getUse() must not be null, since equals is called on it.
			if (!XsdCheckerHelper.isAttributeEmpty(((XsdAttribute) node).getDefault())
					&& !((XsdAttribute) node).getUse().equals("optional")) {
				Object[] args = { "default", "use", "optional",
						((XsdAttribute) node).getUse(), XsdHelper.getNodePath((XsdNode) node) };
				addMessage(new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.DEFAULT_USE_MUTUAL_EXCLUS",
						args), Level.ERROR);
			}
		}
	}

}
