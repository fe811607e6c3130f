package com.sap.aii.utilxi.xsd.checker;

/**
 * Documentation checks its source and language attributes as well as the common ones.
 */
class XsdCheckedDocumentation extends XsdSingleCheckers.CommonDateChecker {

	XsdCheckedDocumentation() {
		addChecker(new XsdSingleCheckers.SourceChecker());
		addChecker(new XsdSingleCheckers.LanguageChecker());
	}

}
