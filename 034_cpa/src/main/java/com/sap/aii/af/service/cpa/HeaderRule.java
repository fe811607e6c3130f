package com.sap.aii.af.service.cpa;

/** 
 * This interface represents a header rule, which is a data object 
 * containing data organization and functional data from the 
 * Integration Directory.
 */
public interface HeaderRule extends CPAObject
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
	 * Returns the from party name 
	 * @return String From Party <br>
	 */
    public String getFromParty();

	/**
	 * Returns the from service name 
	 * @return String From Service <br>
	 */
    public String getFromService();

	/**
	 * Returns the to party name 
	 * @return String To Party <br>
	 */
    public String getToParty();

	/**
	 * Returns the to service name 
	 * @return String To Service <br>
	 */
    public String getToService();

	/**
	 * Returns the interface name 
	 * @return String Interface Name <br>
	 */
    public String getInterface();

	/**
	 * Returns the interface namespace name 
	 * @return String Interface Namespace <br>
	 */
    public String getNamespace();
}
