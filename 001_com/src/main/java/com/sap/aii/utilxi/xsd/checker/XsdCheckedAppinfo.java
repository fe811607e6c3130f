/*
 * Adds SourceChecker to the checks inherited from CommonDateChecker.
 */
package com.sap.aii.utilxi.xsd.checker;

class XsdCheckedAppinfo extends XsdSingleCheckers.CommonDateChecker {

	XsdCheckedAppinfo() {
		addChecker(new XsdSingleCheckers.SourceChecker());
	}

}
