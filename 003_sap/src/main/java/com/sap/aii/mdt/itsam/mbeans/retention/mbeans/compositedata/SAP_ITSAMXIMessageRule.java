/*
 * Serializable carrier for one message rule: its identifier, name and retention period, plus the
 * sender party and service, receiver party and service, and interface name and namespace. Every
 * rule value is a plain string stored as given, with no parsing or validation. Each stays null
 * until its setter is called. The descriptive strings can be set only through the four-argument
 * constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata;

/**
 * This class holds an entire rule element 
 * and can be transfered as a composite type.
 */
public class SAP_ITSAMXIMessageRule implements java.io.Serializable {
	
	private String RuleID = null;
	private String RuleName = null;
	/**
	 * Held as text. Nothing here checks that it is numeric or in any unit, so a caller reading it
	 * must parse and validate it.
	 */
	private String RuleRetentionPeriod = null;
	private String SenderParty = null;
	private String SenderService = null;
	private String ReceiverParty = null;
	private String ReceiverService = null;
	private String InterfaceName = null;
	private String InterfaceNamespace = null;
	
	/**
	 * These descriptive fields have no setters, so they are fixed at construction and are null
	 * after the no-arg constructor.
	 */
	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;
	
	// constructors
	public SAP_ITSAMXIMessageRule() {
	}
	
	public SAP_ITSAMXIMessageRule(String MethodParametersId, String Caption, 
			                String Description, String ElementName) {
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}

	// getters and setters
	public String getRuleID() {
		return RuleID;
	}

	public void setRuleID(String ruleID) {
		RuleID = ruleID;
	}

	public String getRuleName() {
		return RuleName;
	}

	public void setRuleName(String ruleName) {
		RuleName = ruleName;
	}

	public String getRuleRetentionPeriod() {
		return RuleRetentionPeriod;
	}

	public void setRuleRetentionPeriod(String ruleRetentionPeriod) {
		RuleRetentionPeriod = ruleRetentionPeriod;
	}

	public String getSenderParty() {
		return SenderParty;
	}

	public void setSenderParty(String senderParty) {
		SenderParty = senderParty;
	}

	public String getSenderService() {
		return SenderService;
	}

	public void setSenderService(String senderService) {
		SenderService = senderService;
	}

	public String getReceiverParty() {
		return ReceiverParty;
	}

	public void setReceiverParty(String receiverParty) {
		ReceiverParty = receiverParty;
	}

	public String getReceiverService() {
		return ReceiverService;
	}

	public void setReceiverService(String receiverService) {
		ReceiverService = receiverService;
	}

	public String getInterfaceName() {
		return InterfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		InterfaceName = interfaceName;
	}

	public String getInterfaceNamespace() {
		return InterfaceNamespace;
	}

	public void setInterfaceNamespace(String interfaceNamespace) {
		InterfaceNamespace = interfaceNamespace;
	}

	public String getMethodParametersId() {
		return MethodParametersId;
	}

	public String getCaption() {
		return Caption;
	}

	public String getDescription() {
		return Description;
	}

	public String getElementName() {
		return ElementName;
	}
	
}
