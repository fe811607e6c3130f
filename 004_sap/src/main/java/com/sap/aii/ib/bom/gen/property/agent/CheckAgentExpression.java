/*
 * Checks a single-line property whose value is an Expression by running the expression's own check
 * against this agent's navigation target. Multi-line properties produce no findings and are
 * reported valid.
 */
package com.sap.aii.ib.bom.gen.property.agent;

import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

public class CheckAgentExpression extends CheckAgent {

	public CheckAgentExpression(NavigationTarget target) {
		super(target);
		this.agentId = CheckAgentConstants.PROPCHECK_EXPRESSION;
	}

	public boolean check(Property prop, int multiLineIndex, ICheckResult checkResult) {
	
		ICheckResult localResult = new CheckResult();
		boolean result = true;

		if (!prop.isMultiline()) {
			Expression expr = Expression.class.cast(prop.getValue());
			// Null or initial expressions are skipped, so an empty expression counts as valid.
			if (expr!=null && !expr.isInitial()) {
				expr.check(localResult, getNavigationTarget());
			}
		}
		
		result = isValidResult(localResult);
		moveCheckResult(localResult, checkResult);
		return result;
	}
}
