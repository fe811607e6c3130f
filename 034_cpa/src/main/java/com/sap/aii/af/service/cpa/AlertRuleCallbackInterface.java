package com.sap.aii.af.service.cpa;

/**
 * This Listener Interface is used for Add or Remove Alert Rules.
 */
public interface AlertRuleCallbackInterface {
	
	/**
	 * This method is invoked if any new alerts are added or are changed.
	 * The method gets the Alert Consumer that was added or changed.
	 * @param ruleToSet The Alert Consumer that was added or changed.
	 */
	public void alertRuleAdded(AlertConsumer ruleToSet);
	
	/**
	 * This method is invoked if any alert gets removed or cleared.
	 * The method gets the Alert Consumer that was removed.
	 * @param ruleToRemove The Alert Consumer that was removed or cleared.
	 */
	public void alertRuleRemoved(AlertConsumer ruleToRemove);
}
