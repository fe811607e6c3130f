/*
 * Validates WSDL port nodes: the shared name check plus a check that the port's binding reference
 * is a lexically valid QName. A bad binding value is reported at ERROR level together with the
 * port's node path. A port without a binding attribute is not reported.
 */
package com.sap.aii.utilxi.wsdl.checker;

import com.sap.aii.utilxi.check.api.CompoundChecker;
import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.WsdlHelper;
import com.sap.aii.utilxi.wsdl.api.WsdlNode;
import com.sap.aii.utilxi.wsdl.api.WsdlPort;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;

class WsdlCheckedPort extends CompoundChecker {

	WsdlCheckedPort() {
		addChecker(new WsdlSingleCheckers.RequiredNameChecker());
		addChecker(new TBindingChecker());
	}

	private static class TBindingChecker extends SingleChecker {

		protected void runCheck(Object subject) throws ResourceException {
			// Subjects that are not WsdlPort are ignored.
			if (!(subject instanceof WsdlPort)) return;
			XName binding = ((WsdlPort)subject).getBinding();
			// An absent binding is skipped.
			if (binding == null) return;
			if (!XsdValidator.checkValueForType(null,"QName", binding.getQName()))
				addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage(
							"binding", binding.getQName(),
							"QName", WsdlHelper.getNodePath((WsdlNode) subject)), Level.ERROR);
		}

	}

}
