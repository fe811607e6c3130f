/*
 * Shared checkers for a single attribute, used by the per-element compound checkers and by the
 * element-name map in WsdlChecker. Each one returns silently when the subject has the wrong type
 * or the attribute is null. Otherwise it tests the value's lexical form with XsdValidator and adds
 * an ERROR message with the attribute, the value, the expected XSD type and the node path.
 */
package com.sap.aii.utilxi.wsdl.checker;

import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.WsdlBindingParameter;
import com.sap.aii.utilxi.wsdl.api.WsdlHelper;
import com.sap.aii.utilxi.wsdl.api.WsdlNode;
import com.sap.aii.utilxi.wsdl.api.WsdlNodeNameable;
import com.sap.aii.utilxi.wsdl.api.WsdlParameter;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;

class WsdlSingleCheckers {

	/**
	 * Runs the same test as RequiredNameChecker: a present name must be an NMTOKEN, and a null
	 * name is accepted.
	 */
	static class NonObligatoryNameChecker extends SingleChecker {

		protected void runCheck(Object subject) throws ResourceException {
			if (!(subject instanceof WsdlNodeNameable)) return;
			// A null name returns without a message.
			if (((WsdlNodeNameable)subject).getName() == null) return;
			if (!XsdValidator.checkValueForType(null, "NMTOKEN", ((WsdlNodeNameable)subject).getName()))
				addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage(
								"name",((WsdlNodeNameable)subject).getName(), "NMTOKEN", WsdlHelper.getNodePath((WsdlNode)subject)),
						   Level.ERROR);
		}

	}

	/**
	 * Although a null name returns silently here, a set name is still checked: "getOrder" passes,
	 * while "get Order" fails because an NMTOKEN may not contain whitespace.
	 */
	static class RequiredNameChecker extends SingleChecker {

		protected void runCheck(Object subject) throws ResourceException {
			if (!(subject instanceof WsdlNodeNameable)) return;
			if (((WsdlNodeNameable)subject).getName() == null) return;
			if (!XsdValidator.checkValueForType(null, "NMTOKEN", ((WsdlNodeNameable)subject).getName()))
				addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage(
								"name",((WsdlNodeNameable)subject).getName(), "NMTOKEN", WsdlHelper.getNodePath((WsdlNode)subject)),
						   Level.ERROR);
		}

	}

	/**
	 * Name checker for input and output elements. These are read through the WsdlBindingParameter
	 * or WsdlParameter types instead of WsdlNodeNameable.
	 */
	static class ParameterNameChecker extends SingleChecker {

		protected void runCheck(Object subject) throws ResourceException {
			if (!(subject instanceof WsdlNode)) return;
			String name = null;
			// Binding parameters are tested first. A WsdlNode of neither type leaves the name null
			// and passes with no message.
			if (subject instanceof WsdlBindingParameter)
				name = ((WsdlBindingParameter)subject).getName();
			else if (subject instanceof WsdlParameter)
				name = ((WsdlParameter)subject).getName();
			// A missing name is not reported.
			if (name == null) return;
			if (!XsdValidator.checkValueForType(null, "NMTOKEN", name))
				addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage(
								"name", name, "NMTOKEN", WsdlHelper.getNodePath((WsdlNode)subject)),
						   Level.ERROR);
		}

	}

	/**
	 * Checks the message reference of an input, output or fault. Only WsdlParameter carries one,
	 * so other nodes, binding parameters among them, pass without a message.
	 */
	static class ParameterMessageChecker extends SingleChecker {

		protected void runCheck(Object subject) throws ResourceException {
			if (!(subject instanceof WsdlNode)) return;
			if (!(subject instanceof WsdlParameter)) return;
			// A parameter without a message attribute is skipped; a set value must parse as a
			// QName.
			if (((WsdlParameter)subject).getMessage() == null) return;
			if (!XsdValidator.checkValueForType(null,"QName", ((WsdlParameter)subject).getMessage().getQName()))
				addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage(
							"message", ((WsdlParameter)subject).getMessage().getQName(),
							"QName", WsdlHelper.getNodePath((WsdlNode)subject)),
						   Level.ERROR);
		}

	}

}
