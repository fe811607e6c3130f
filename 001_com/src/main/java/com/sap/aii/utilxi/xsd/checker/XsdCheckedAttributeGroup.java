/*
 * Collects the checks for attributeGroup nodes: shared name and ref checks from XsdSingleCheckers
 * plus a local content check. The content check skips global groups and reports one ERROR for each
 * attribute or anyAttribute child of a non-global group. So a non-global group passes only when it
 * has no attribute content of its own.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xsd.api.XsdAttributeGroup;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.ArrayList;
import java.util.List;

class XsdCheckedAttributeGroup extends XsdSingleCheckers.CommonDateChecker {

	XsdCheckedAttributeGroup() {
		addChecker(new XsdSingleCheckers.RefChecker());
		addChecker(new XsdSingleCheckers.NameRefRelationChecker());
		addChecker(new XsdSingleCheckers.GlobalElementNameChecker());
		addChecker(new XsdSingleCheckers.LocalGroupNameChecker());
		addChecker(new XsdSingleCheckers.GlobalElementRefChecker());
		addChecker(new XsdSingleCheckers.LocalGroupRefChecker());
		addChecker(new AttributeGroupContentChecker());
	}

	private class AttributeGroupContentChecker extends SingleChecker {
		/** Checks whether this group contains some specific elements. */

		protected void runCheck(Object node) throws ResourceException {
			if (!(node instanceof XsdAttributeGroup))
				return;
			if (((XsdNode) node).isGlobal())
				return;
			// A new list is built so that the anyAttribute can be appended without touching the
			// group's own attribute list.
			List<XsdNode> eventualAttributes = new ArrayList<XsdNode>(((XsdAttributeGroup) node).getAttributes());
			// Here we need to cover both attribute and anyAttribute
			// Because getAttributes() return only attributes, not both
			if (((XsdAttributeGroup) node).getAnyAttribute() != null)
				eventualAttributes.add(((XsdAttributeGroup) node).getAnyAttribute());
			// Example: a non-global group with two attributes and one anyAttribute gets three
			// WRONG_CONTENT_ELEMENT errors, each naming the child's tag and the group's path.
			for (int i = 0; i < eventualAttributes.size(); i++) {
				addMessage(new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.WRONG_CONTENT_ELEMENT",
						XsdHelper.getTagForNode(eventualAttributes.get(i)), XsdHelper.getNodePath((XsdNode) node)),
						Level.ERROR);
			}
		}

	}

}
