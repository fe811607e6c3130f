/*
 * Unwraps a map subject to its value under XsdChecks.KEY_SCHEMA for the single wrapped checker;
 * any other subject is passed through unchanged.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.Checker;
import com.sap.aii.utilxi.check.api.CompoundChecker;

import java.util.Map;

class AdapterChecker extends CompoundChecker {

	AdapterChecker(Checker xsdChecker) {
		addChecker(xsdChecker);
	}

	protected Object mapSubject(Object subject) {
		if (subject instanceof Map) {
			Map values = (Map) subject;
			return values.get(XsdChecks.KEY_SCHEMA);

		} else {
			return subject;
		}

	}

}
