package com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata;

/**
 * A plain holder for one message rule. Every field is a String, including RulePriority, and
 * nothing here checks values or their format.
 */
public class SAP_ITSAMXIMessageRule implements java.io.Serializable 
{
	private String RuleID = null;
	
	private String RuleName = null;
	
	private String RulePriority = null;
	
	private String SenderParty = null;
	
	private String SenderService = null;
	
	private String ReceiverParty = null;
	
	private String ReceiverService = null;
	
	private String InterfaceName = null;
	
	private String InterfaceNamespace = null;
	
	private String MethodParametersId = null;
	
	private String Caption = null;
	
	private String Description = null;
	
	private String ElementName = null;
	
	public SAP_ITSAMXIMessageRule() 
	{
	}
	
	/**
	 * Leaves all rule fields null; they are filled afterwards through the setters.
	 */
	public SAP_ITSAMXIMessageRule(String mId, String lCaption, String lDesc, String lElement)
	{
		MethodParametersId = mId;
		Caption = lCaption;
		Description = lDesc;
		ElementName = lElement;
	}
	
	/**
	 * @return the ruleID
	 */
	public String getRuleID()
	{
		return RuleID;
	}
	
	/**
	 * @param ruleID the ruleID to set
	 */
	public void setRuleID(String ruleID) 
	{
		RuleID = ruleID;
	}
	
	/**
	 * @return the ruleName
	 */
	public String getRuleName()
	{
		return RuleName;
	}
	
	/**
	 * @param ruleName the ruleName to set
	 */
	public void setRuleName(String ruleName) 
	{
		RuleName = ruleName;
	}
	
	/**
	 * @return the rulePriority
	 */
	public String getRulePriority() 
	{
		return RulePriority;
	}
	
	/**
	 * @param rulePriority the rulePriority to set
	 */
	public void setRulePriority(String rulePriority) 
	{
		// The priority is stored as given; no range or format is enforced.
		RulePriority = rulePriority;
	}
	
	/**
	 * @return the senderParty
	 */
	public String getSenderParty() 
	{
		return SenderParty;
	}
	
	/**
	 * @param senderParty the senderParty to set
	 */
	public void setSenderParty(String senderParty) 
	{
		SenderParty = senderParty;
	}
	
	/**
	 * @return the senderService
	 */
	public String getSenderService() 
	{
		return SenderService;
	}
	
	/**
	 * @param senderService the senderService to set
	 */
	public void setSenderService(String senderService) 
	{
		SenderService = senderService;
	}
	
	/**
	 * @return the receiverParty
	 */
	public String getReceiverParty() 
	{
		return ReceiverParty;
	}
	
	/**
	 * @param receiverParty the receiverParty to set
	 */
	public void setReceiverParty(String receiverParty) 
	{
		ReceiverParty = receiverParty;
	}
	
	/**
	 * @return the receiverService
	 */
	public String getReceiverService() 
	{
		return ReceiverService;
	}
	
	/**
	 * @param receiverService the receiverService to set
	 */
	public void setReceiverService(String receiverService) 
	{
		ReceiverService = receiverService;
	}
	
	/**
	 * @return the interfaceName
	 */
	public String getInterfaceName()
	{
		return InterfaceName;
	}
	
	/**
	 * @param interfaceName the interfaceName to set
	 */
	public void setInterfaceName(String interfaceName) 
	{
		InterfaceName = interfaceName;
	}
	
	/**
	 * @return the interfaceNamespace
	 */
	public String getInterfaceNamespace() {
		return InterfaceNamespace;
	}
	
	/**
	 * @param interfaceNamespace the interfaceNamespace to set
	 */
	public void setInterfaceNamespace(String interfaceNamespace)
	{
		InterfaceNamespace = interfaceNamespace;
	}

	/**
	 * @return the methodParametersId
	 */
	public String getMethodParametersId()
	{
		return MethodParametersId;
	}

	/**
	 * @return the caption
	 */
	public String getCaption() 
	{
		return Caption;
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return Description;
	}

	/**
	 * @return the elementName
	 */
	public String getElementName()
	{
		return ElementName;
	}
}
