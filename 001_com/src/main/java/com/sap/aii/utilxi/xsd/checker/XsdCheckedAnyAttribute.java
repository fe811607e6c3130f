/*
 * Uses only the checks inherited from CommonDateChecker, adding none.
 */
package com.sap.aii.utilxi.xsd.checker;

class XsdCheckedAnyAttribute extends XsdSingleCheckers.CommonDateChecker {
}
