/*
 * Fails a property whose value is initial and reports the configured message. Whether that failure
 * invalidates the property depends on severity: INFO or WARNING still return true.
 */
package com.sap.aii.ib.bom.gen.property.agent;

import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

/**
 * Derivation of CheckAgent for checking of mandatory entries in a Properties
 * */
public class CheckAgentMandatory extends CheckAgent {

	public CheckAgentMandatory(NavigationTarget target) {
		super(target);
		this.agentId = CheckAgentConstants.PROPCHECK_MANDATORY;
	}

	/**
	 * multiLineIndex is ignored; the whole property is tested.
	 */
	public boolean check(Property prop, int multiLineIndex, ICheckResult checkResult) {
		if (prop.isInitial()) {
			addCheckMessage(prop, checkResult);

			return getSeveritySignal();
		}
		
		return true;
	}


}
