/*
 * Checks complexType nodes with shared name checks from XsdSingleCheckers. A local check hands the
 * type's content node and its particle to checkBothPresent, which reports the case where both are
 * present.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdNode;

class XsdCheckedComplexType extends XsdSingleCheckers.CommonDateChecker {

	XsdCheckedComplexType() {
		addChecker(new XsdSingleCheckers.GlobalElementNameChecker());
		addChecker(new XsdSingleCheckers.NonGlobalTypeNameChecker());
		addChecker(new BothContentAndParticleChecker());
	}

	private class BothContentAndParticleChecker extends XsdSingleCheckers.MutualExclusiveContentElemensChecker {
		/** Checks whether this node contains both particle and content nodes. */

		protected void runCheck(Object node) throws ResourceException {
			if (!(node instanceof XsdComplexType))
				return;
			// The node is passed first for the message path, then the two children that must not
			// appear together.
			checkBothPresent((XsdNode) node, ((XsdComplexType) node).getContent(), ((XsdComplexType) node)
					.getParticle());
		}
	}

}
