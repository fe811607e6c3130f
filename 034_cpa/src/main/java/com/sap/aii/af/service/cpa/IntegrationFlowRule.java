package com.sap.aii.af.service.cpa;

/**
 * This interface represents an integration flow rule, which is a data object
 * containing data organization and module data from the 
 * Integration Directory.
 *
 */
public interface IntegrationFlowRule extends CPAObject
{
	/**
	 * Returns the rule ID 
	 * @return String Rule ID <br>
	 */
    public String getRuleId();
    /**
     * Returns the alert ID 
     * @return String Alert ID <br>
     */
    public String getAlertId();
    /**
     * Returns the integration flow id 
     * @return String Integration Flow ID <br>
     */
    public String getId();
}
