/*
 * Checks a fault: the name's NMTOKEN syntax and the message QName, each only when present.
 */
package com.sap.aii.utilxi.wsdl.checker;

import com.sap.aii.utilxi.check.api.CompoundChecker;

class WsdlCheckedFault extends CompoundChecker {

	WsdlCheckedFault() {
		addChecker(new WsdlSingleCheckers.RequiredNameChecker());
		addChecker(new WsdlSingleCheckers.ParameterMessageChecker());
	}

}
