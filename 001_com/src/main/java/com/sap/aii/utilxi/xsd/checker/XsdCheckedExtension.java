/*
 * Adds ExtensionBaseChecker and BaseChecker to the checks inherited from CommonDateChecker.
 */
package com.sap.aii.utilxi.xsd.checker;

class XsdCheckedExtension extends XsdSingleCheckers.CommonDateChecker {

	XsdCheckedExtension() {
		addChecker(new XsdSingleCheckers.ExtensionBaseChecker());
		addChecker(new XsdSingleCheckers.BaseChecker());
	}
	
}
