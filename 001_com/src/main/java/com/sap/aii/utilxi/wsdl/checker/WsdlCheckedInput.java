/*
 * Checks an input element: the name as an NMTOKEN and the message as a QName, each only when set.
 */
package com.sap.aii.utilxi.wsdl.checker;

import com.sap.aii.utilxi.check.api.CompoundChecker;

class WsdlCheckedInput extends CompoundChecker {

	WsdlCheckedInput() {
		addChecker(new WsdlSingleCheckers.ParameterNameChecker());
		addChecker(new WsdlSingleCheckers.ParameterMessageChecker());
	}

}
