package com.sap.aii.ib.bom.btm.taskagent;

/**
 * <P>
 * The Action class in the taskagent backend
 * </P>
 */
public class BTMAgentAction{
}
