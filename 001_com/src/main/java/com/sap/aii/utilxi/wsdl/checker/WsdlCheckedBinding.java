/*
 * Validates WSDL binding nodes with two checks in turn: the shared name checker, then a check that
 * the binding's type attribute is a lexically valid QName. A malformed type is reported at ERROR
 * level with the node's path.
 */
package com.sap.aii.utilxi.wsdl.checker;

import com.sap.aii.utilxi.check.api.CompoundChecker;
import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.WsdlBinding;
import com.sap.aii.utilxi.wsdl.api.WsdlHelper;
import com.sap.aii.utilxi.wsdl.api.WsdlNode;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;

class WsdlCheckedBinding extends CompoundChecker {

	WsdlCheckedBinding() {
		addChecker(new WsdlSingleCheckers.RequiredNameChecker());
		addChecker(new RequiredTypeChecker());
	}

	private static class RequiredTypeChecker extends SingleChecker {

		@Override
		protected void runCheck(Object subject) throws ResourceException {
			// Any subject that is not a binding passes silently, so the checker adds no message
			// for it.
			if (!(subject instanceof WsdlBinding))
				return;
			WsdlBinding binding = (WsdlBinding) subject;
			XName type = binding.getType();
			// A missing type attribute is not reported here; only a present value with bad QName
			// syntax is, for example a prefix starting with a digit such as "1a:B".
			if (type == null)
				return;
			if (!XsdValidator.checkValueForType(null, "QName", type.getQName()))
				addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage(
						"type", type.getQName(), "QName", WsdlHelper.getNodePath((WsdlNode) subject)),
						   Level.ERROR);
		}

	}

}
