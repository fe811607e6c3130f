/*
 * Collects the checks for element nodes: many shared ones from XsdSingleCheckers plus five local
 * ones. Three local checks report one MUTUAL_EXCLUS_ATTRIBUTES error when a non-empty ref is
 * combined with default, fixed or block. A fourth gives one MUTUAL_EXCLUS_ATTR_CONT error per
 * identity constraint on an element with a ref. The fifth rejects minOccurs and maxOccurs values
 * on global elements. Every local check ignores nodes that are not XsdElement.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;

class XsdCheckedElement extends XsdSingleCheckers.CommonDateChecker {

	XsdCheckedElement() {
		addChecker(new XsdSingleCheckers.NameStartsWithXmlChecker());
		addChecker(new XsdSingleCheckers.TypeChecker());
		addChecker(new XsdSingleCheckers.RefChecker());
		addChecker(new GlobalOccurencesChecker());
		addChecker(new XsdSingleCheckers.OccurencesChecker());
		addChecker(new XsdSingleCheckers.DefaultFixedRelationChecker());
		addChecker(new XsdSingleCheckers.NameRefEmptyChecker());
		addChecker(new XsdSingleCheckers.NameRefRelationChecker());
		addChecker(new XsdSingleCheckers.GlobalElementNameChecker());
		addChecker(new XsdSingleCheckers.GlobalElementRefChecker());
		addChecker(new XsdSingleCheckers.GlobalFormChecker());
		addChecker(new XsdSingleCheckers.RefFormRelationChecker());
		addChecker(new XsdSingleCheckers.RefTypeRelationChecker());
		addChecker(new XsdSingleCheckers.RefContentTypeRelationChecker());
		addChecker(new XsdSingleCheckers.TypeContentTypeRelationChecker());
		addChecker(new XsdSingleCheckers.NamespaceTypeChecker());
		addChecker(new RefBlockRelationChecker());
		addChecker(new RefDefaultRelationChecker());
		addChecker(new RefFixedRelationChecker());
		addChecker(new RefConstraintsRelationChecker());
		addChecker(new XsdSingleCheckers.DefaultAndFixedValuesChecker());
	}

	private class RefDefaultRelationChecker extends SingleChecker {
		/** Checks if default and ref are both present on this element. */

		protected void runCheck(Object node) throws ResourceException {
			if (!(node instanceof XsdElement))
				return;
			// Both values must be non-empty according to isAttributeEmpty; e.g. ref="tns:a" with
			// default="x" reports ref, default and the node path.
			if (!XsdCheckerHelper.isAttributeEmpty(((XsdElement) node).getRef())
					&& !XsdCheckerHelper.isAttributeEmpty(((XsdElement) node).getDefault())) {
				Object[] args = { "ref", "default",
						XsdHelper.getNodePath((XsdNode) node) };
				addMessage(new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.MUTUAL_EXCLUS_ATTRIBUTES",
						args), Level.ERROR);
			}
		}
	}

	private class RefFixedRelationChecker extends SingleChecker {
		/** Checks if fixed and ref are both present on this element. */

		protected void runCheck(Object node) throws ResourceException {
			if (!(node instanceof XsdElement))
				return;
			// Same test as for default, with fixed as the second attribute in the message.
			if (!XsdCheckerHelper.isAttributeEmpty(((XsdElement) node).getRef())
					&& !XsdCheckerHelper.isAttributeEmpty(((XsdElement) node).getFixed())) {
				Object[] args = { "ref", "fixed",
						XsdHelper.getNodePath((XsdNode) node) };
				addMessage(new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.MUTUAL_EXCLUS_ATTRIBUTES",
						args), Level.ERROR);
			}
		}
	}

	private class RefBlockRelationChecker extends SingleChecker {
		/** Checks if block and ref are both present on this element. */

		protected void runCheck(Object node) throws ResourceException {
			if (!(node instanceof XsdElement))
				return;
			// Same test again, with block as the second attribute in the message.
			if (!XsdCheckerHelper.isAttributeEmpty(((XsdElement) node).getRef())
					&& !XsdCheckerHelper.isAttributeEmpty(((XsdElement) node).getBlock())) {
				Object[] args = { "ref", "block",
						XsdHelper.getNodePath((XsdNode) node) };
				addMessage(new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.MUTUAL_EXCLUS_ATTRIBUTES",
						args), Level.ERROR);
			}
		}
	}

	private class RefConstraintsRelationChecker extends SingleChecker {
		/** Checks if any of constraints and ref are present on this element. */

		protected void runCheck(Object node) throws ResourceException {
			if (!(node instanceof XsdElement))
				return;
			// Without a ref the constraints have nothing to clash with, so they are not reported.
			if (XsdCheckerHelper.isAttributeEmpty(((XsdElement) node).getRef()))
				return;
			// Example: a ref plus a key and a unique constraint gives two errors, each carrying
			// ref, that constraint's path and the element's path.
			for (int i = 0; i < ((XsdElement) node).getConstraints().size(); i++) {
				Object[] args = { "ref",
						XsdHelper.getNodePath((XsdNode) ((XsdElement) node).getConstraints().get(i)),
						XsdHelper.getNodePath((XsdNode) node) };
				addMessage(new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.MUTUAL_EXCLUS_ATTR_CONT",
						args), Level.ERROR);
			}
		}
	}

	private class GlobalOccurencesChecker extends SingleChecker {
		/** Checks global elements occurences attribute. */

		protected void runCheck(Object node) throws ResourceException {
			if (!(node instanceof XsdElement))
				return;
			// Local elements may carry occurrence values; only global ones are rejected here.
			if (!((XsdElement) node).isGlobal())
				return;
			// minOccurs and maxOccurs are tested separately, so a global element with both values
			// set gets two errors, each quoting the value and the node path.
			if (((XsdElement) node).getMinOccursValue() != null) {
				addMessage(StandardMessagesProvider.getAttributeNotAllowedMessage("minOccurs",
						((XsdElement) node).getMinOccursValue(), XsdHelper.getNodePath((XsdNode) node)), Level.ERROR);
			}
			if (((XsdElement) node).getMaxOccursValue() != null) {
				addMessage(StandardMessagesProvider.getAttributeNotAllowedMessage("maxOccurs",
						((XsdElement) node).getMaxOccursValue(), XsdHelper.getNodePath((XsdNode) node)), Level.ERROR);
			}
		}
	}

}
