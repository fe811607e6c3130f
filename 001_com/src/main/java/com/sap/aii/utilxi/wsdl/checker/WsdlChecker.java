package com.sap.aii.utilxi.wsdl.checker;

import com.sap.aii.utilxi.check.api.Checker;
import com.sap.aii.utilxi.check.api.CompoundChecker;
import com.sap.aii.utilxi.check.api.RecursiveChecker;
import com.sap.aii.utilxi.check.api.SwitchChecker;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.wsdl.api.WsdlHandler;
import com.sap.aii.utilxi.wsdl.api.WsdlNode;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WsdlChecker {

	/////////////////////////////////////////////////////////////////////////
	// Public methods
	//

	/**
	 * New XML2WSDLChecker with possible use of own WSDL... checker.
	 * XML2WSDLChecker makes a WSDL... object from the input and adds it to the passed map.
	 * Input should be under key KEY_INPUT_STREAM or KEY_XELEMENT.
	 * WSDL... object is added with key KEY_WSDL.
	 * Same sort of map is passed to own checker.
	 * Schemas in the types section are checked with the XSD checker.
	 *
	 */
	public static Checker getXml2WsdlChecker(Checker wsdlChecker) {
		return new Xml2WsdlChecker(wsdlChecker);
	}

	/**
	 * Map is passed to this checker.
	 * From the map WSDL... object is selected (by key KEY_WSDL) and passed to the given checker.
	 * Map itself is not checked.
	 *
	 */
	static public Checker getAdapterChecker(Checker wsdlChecker) {
		return new AdapterChecker(wsdlChecker);
	}

	/**
	 * WSDL object is checked recursively for the keys given in the WsdlSpecifityChecker.
	 * Subject is a map holding the Wsdl object under KEY_WSDL.
	 *
	 */
	static public Checker getWsdlAdditionalChecker() {
		return new WsdlAdditionalChecker();
	}


	/////////////////////////////////////////////////////////////////////////
	// Nested classes
	//

	static class WsdlAdditionalChecker extends RecursiveChecker {

		/**
		 * Every node reached by the recursion goes through the per-element switch.
		 */
		WsdlAdditionalChecker() {
			super(new WsdlSpecifityChecker());
		}

		/**
		* Can receive either a Map or a subelement (WsdlNode)
		*
		*/
		protected List getItems(Object subject) throws ResourceException {
			if (subject instanceof Map) {
				Wsdl wsdl = (Wsdl)((Map)subject).get(WsdlHandler.KEY_WSDL);
				if (wsdl != null) {
					// The property value "DoNotCheck" turns off all further WSDL checks for this
					// document.
					if ("DoNotCheck".equals(wsdl.getProperty()))
						return Collections.EMPTY_LIST;
					return wsdl.getSubElements();
				}
			} else if (subject instanceof WsdlNode) {
				return ((WsdlNode)subject).getSubElements();
			}
			return Collections.EMPTY_LIST;
		}

	}

	static class WsdlSpecifityChecker extends SwitchChecker {

		WsdlSpecifityChecker() {
			super(getAllNodeCheckersMap(), null);
		}

		/**
		 * The key is the element name, such as "port"; schemas map to "schema", and anything else
		 * to "", which has no entry.
		 */
		protected Object getSwitchKey(Object subject) {
			if (subject instanceof WsdlNode)
				return ((WsdlNode)subject).getElementName();
			else if (subject instanceof XsdSchema)
				return "schema";
			return "";
		}

		/**
		 * Only these element names are checked; "schema" and other names have no entry here, so
		 * they go to the null default.
		 */
		private static Map getAllNodeCheckersMap() {
			Map checkers = new HashMap();
			checkers.put("import", new WsdlCheckedImport());
			checkers.put("message", new WsdlSingleCheckers.RequiredNameChecker());
			checkers.put("part", new WsdlCheckedPart());
			checkers.put("portType", new WsdlSingleCheckers.RequiredNameChecker());
			checkers.put("port", new WsdlCheckedPort());
			checkers.put("binding", new WsdlCheckedBinding());
			checkers.put("service", new WsdlSingleCheckers.RequiredNameChecker());
			checkers.put("operation", new WsdlSingleCheckers.RequiredNameChecker());
			checkers.put("input", new WsdlCheckedInput());
			checkers.put("output", new WsdlCheckedOutput());
			checkers.put("fault", new WsdlCheckedFault());
			return checkers;
		}

	}

	static class AdapterChecker extends CompoundChecker {

		AdapterChecker(Checker wsdlChecker) {
			addChecker(wsdlChecker);
		}

		/**
		 * Hands the Wsdl under KEY_WSDL to the wrapped checker; for a map without it that is null.
		 * Other subjects pass through unchanged.
		 */
		protected Object mapSubject(Object subject) {
			if (subject instanceof Map) {
				Map values = (Map) subject;
				return values.get(WsdlHandler.KEY_WSDL);
			}
			return subject;
		}

	}

}
