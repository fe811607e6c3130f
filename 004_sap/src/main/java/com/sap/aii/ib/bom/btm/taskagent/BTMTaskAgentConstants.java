/*
 * Holds the string constants for task agents: the two agent type codes, the names under which
 * BTMTaskAgent stores its five condition properties, and the tokens for conditions that are always
 * true or always false.
 */
package com.sap.aii.ib.bom.btm.taskagent;

/**
 * Container to store all constants that are required in Task Agent
 */
public class BTMTaskAgentConstants {
	public static final String MODELED = "M"; 
	public static final String CODED = "C"; 
	public static final String REL_COND = "RelevanceCond";
	public static final String COMPLETE_COND = "CompleteCond";
	public static final String CANCEL_COND = "CancelCond";
	public static final String CHANGE_COND = "ChangeCond";
	public static final String CREATE_COND = "CreateCond";
	public static final String ALWAYS_TRUE = "CondAlwaysTrue";
	public static final String ALWAYS_FALSE = "CondAlwaysFalse";

}
