package com.sap.aii.utilxi.xsd.checker;

/**
 * Only the inherited common checks apply to complexContent.
 */
class XsdCheckedComplexContent extends XsdSingleCheckers.CommonDateChecker {

}
