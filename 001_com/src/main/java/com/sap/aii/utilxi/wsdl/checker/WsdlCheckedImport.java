/*
 * Validates the namespace and location attributes of a WSDL import as anyURI values. Problems are
 * reported at WARNING level, not ERROR as in the other node checkers, and each attribute is
 * checked on its own, so one import can yield two warnings.
 */
package com.sap.aii.utilxi.wsdl.checker;

import com.sap.aii.utilxi.check.api.CompoundChecker;
import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.WsdlHelper;
import com.sap.aii.utilxi.wsdl.api.WsdlImport;
import com.sap.aii.utilxi.wsdl.api.WsdlNode;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;

class WsdlCheckedImport extends CompoundChecker {

	WsdlCheckedImport() {
		addChecker(new UrisChecker());
	}

	private static class UrisChecker extends SingleChecker {

		protected void runCheck(Object subject) throws ResourceException {
			// Subjects that are not WsdlImport are ignored without a message.
			if (!(subject instanceof WsdlImport)) return;
			checkUri((WsdlImport)subject, ((WsdlImport)subject).getNamespace(), "namespace");
			checkUri((WsdlImport)subject, ((WsdlImport)subject).getLocation(), "location");
		}

		private void checkUri(WsdlNode node, String value, String attr) {
			// A null value means the attribute is absent, which yields no message; only a present
			// value that fails anyURI syntax is reported.
			if (value == null) return;
			if (!XsdValidator.checkValueForType(null,"anyURI", value))
				addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage(
							attr, value, "anyURI", WsdlHelper.getNodePath(node)), Level.WARNING);
		}

	}

}
