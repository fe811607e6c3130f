/*
 * Validates WSDL part nodes by running the shared name checker and then a QName check on both the
 * element and the type attribute. Each attribute is tested independently, so a part with two
 * malformed values gets two ERROR messages. An absent attribute is skipped, so a part without
 * element or type is not flagged here.
 */
package com.sap.aii.utilxi.wsdl.checker;

import com.sap.aii.utilxi.check.api.CompoundChecker;
import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.WsdlHelper;
import com.sap.aii.utilxi.wsdl.api.WsdlNode;
import com.sap.aii.utilxi.wsdl.api.WsdlPart;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;

class WsdlCheckedPart extends CompoundChecker {

	WsdlCheckedPart() {
		addChecker(new WsdlSingleCheckers.RequiredNameChecker());
		addChecker(new QNamesChecker());
	}

	private static class QNamesChecker extends SingleChecker {

		protected void runCheck(Object subject) throws ResourceException {
			// Checks attributes element and type
			if (!(subject instanceof WsdlPart)) return;
			checkQName((WsdlPart)subject, ((WsdlPart)subject).getElement(), "element");
			checkQName((WsdlPart)subject, ((WsdlPart)subject).getType(), "type");
		}

		/**
		 * The attribute name passed in is used only in the message text, so the caller must give
		 * the name that matches the value.
		 */
		private void checkQName(WsdlNode node, XName value, String attrName) {
			// A null value means the attribute is not set and is skipped; a string such as
			// "tns:Order" passes, while one with a space, such as "tns:My Order", fails.
			if (value == null) return;
			if (!XsdValidator.checkValueForType(null,"QName", value.getQName()))
				addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage(
							attrName, value.getQName(), "QName", WsdlHelper.getNodePath(node)),
						   Level.ERROR);
		}

	}

}
