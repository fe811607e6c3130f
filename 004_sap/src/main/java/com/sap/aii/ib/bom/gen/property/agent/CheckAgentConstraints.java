/*
 * Validates each value of a property through the property's own validateValue, then forwards the
 * findings and reports validity by maximum severity.
 */
package com.sap.aii.ib.bom.gen.property.agent;

import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

public class CheckAgentConstraints extends CheckAgent {

	public CheckAgentConstraints(NavigationTarget target) {
		super(target);
	}

	public boolean check(Property prop, int multiLineIndex, ICheckResult checkResult) {
		ICheckResult localResult = new CheckResult();
		
		// A multi-line value is cast to an Object array; a single value is wrapped so one loop
		// serves both, passing index 0 for single-line.
		Object[] values;
		if (prop.isMultiline()) {
			values = (Object[]) prop.getValue();
		} else {
			values = new Object[] { prop.getValue() };
		}
		
		for (int i=0; i<values.length; i++) {
			prop.validateValue(values[i], i, localResult);
		}
		
		moveCheckResult(localResult, checkResult);
		return isValidResult(localResult);
	}

}
