/*
 * Identifier strings that concrete agents store in CheckAgent.agentId; for example,
 * CheckAgentMandatory uses PROPCHECK_MANDATORY.
 */
package com.sap.aii.ib.bom.gen.property.agent;

public interface CheckAgentConstants {

	public static final String PROPCHECK_MANDATORY = "CheckMandatory";
	public static final String PROPCHECK_EXPRESSION = "CheckExpression";
	public static final String PROPCHECK_CONDITION = "CheckCondition";
	public static final String PROPCHECK_SUBPROCESS = "CheckSubprocess";
	public static final String PROPCHECK_CHANNEL = "CheckChannel";
	public static final String PROPCHECK_PARAMETRISABLE_TEXT = "CheckParametrisableText";
	
}
