/*
 * Holds one job rule as an id and a definition string, both null until set; the definition is
 * stored as text and not parsed here.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

public class SAP_ITSAMXIAdapterJobRule implements java.io.Serializable {
	private String RuleID = null;
	private String RuleDefinition = null;
	
	public String getRuleID() {
		return RuleID;
	}
	public void setRuleID(String ruleID) {
		RuleID = ruleID;
	}
	public String getRuleDefinition() {
		return RuleDefinition;
	}
	public void setRuleDefinition(String ruleDefinition) {
		RuleDefinition = ruleDefinition;
	}
	
	
}
