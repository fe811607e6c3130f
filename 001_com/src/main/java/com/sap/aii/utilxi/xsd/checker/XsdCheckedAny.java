/*
 * Adds the occurrence checks to the checks inherited from CommonDateChecker.
 */
package com.sap.aii.utilxi.xsd.checker;

class XsdCheckedAny extends XsdSingleCheckers.CommonDateChecker {

	XsdCheckedAny() {
		addChecker(new XsdSingleCheckers.OccurencesChecker());
	}

}
