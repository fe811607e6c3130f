/*
 * Serializable holder that pairs an array of SAP_ITSAMXIMessageRule with the
 * SAP_ITSAMXIPrioritizationOperationResult of the call that produced it, plus four descriptive
 * strings that are fixed at construction.
 */
package com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata;

public class SAP_ITSAMXIMessageRuleList implements java.io.Serializable 
{
	/**
	 * Null until setMessageRules is called; the array is stored and handed back as the same
	 * reference, so changes a caller makes to its elements show through this holder.
	 */
	private SAP_ITSAMXIMessageRule[] MessageRules;
	
	private SAP_ITSAMXIPrioritizationOperationResult OperationResult;
	
	private String MethodParametersId = null;
	
	private String Caption = null;
	
	private String Description = null;
	
	private String ElementName = null;
	
	public SAP_ITSAMXIMessageRuleList() 
	{
	}
	
	/**
	 * This constructor is the only way to set the four descriptive fields, since they have no
	 * setters; the no-argument constructor leaves them null.
	 */
	public SAP_ITSAMXIMessageRuleList(String methodId, String caption, String description, String elementName)
	{
		MethodParametersId = methodId;
		Caption = caption;
		Description = description;
		ElementName = elementName;
	}
	
	/**
	 * @return the messageRules
	 */
	public SAP_ITSAMXIMessageRule[] getMessageRules() 
	{
		return MessageRules;
	}
	
	/**
	 * @param messageRules the messageRules to set
	 */
	public void setMessageRules(SAP_ITSAMXIMessageRule[] messageRules) 
	{
		MessageRules = messageRules;
	}
	
	/**
	 * @return the operationResult
	 */
	public SAP_ITSAMXIPrioritizationOperationResult getOperationResult()
	{
		return OperationResult;
	}
	
	/**
	 * @param operationResult the operationResult to set
	 */
	public void setOperationResult(SAP_ITSAMXIPrioritizationOperationResult operationResult) 
	{
		OperationResult = operationResult;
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
