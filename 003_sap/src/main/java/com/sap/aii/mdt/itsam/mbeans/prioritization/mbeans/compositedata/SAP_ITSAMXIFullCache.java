package com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata;

/**
 * Groups the party, service, interface and namespace lists into one result. Only the "from" party
 * and service lists are filled by getAllCacheObjects; the "to" lists stay null unless a caller
 * sets them.
 */
public class SAP_ITSAMXIFullCache implements java.io.Serializable 
{
	private SAP_ITSAMXICacheObjectList FromPartyList;
	
	private SAP_ITSAMXICacheObjectList ToPartyList;
	
	private SAP_ITSAMXICacheObjectList FromServiceList;
	
	private SAP_ITSAMXICacheObjectList ToServiceList;
	
	private SAP_ITSAMXICacheObjectList InterfaceList;
	
	private SAP_ITSAMXICacheObjectList InterfaceNamespaceList;
	
	/**
	 * The overall flag for the combined call. It goes false only when a retrieval throws. A list
	 * whose own result reports failure leaves it true, so check each list's result as well.
	 */
	private SAP_ITSAMXIPrioritizationOperationResult OperationResult;
	
	private String MethodParametersId = null;
	
	private String Caption = null;
	
	private String Description = null;
	
	private String ElementName = null;
	
	public SAP_ITSAMXIFullCache()
	{
		//Default constructor
	}
	
	/**
	 * Sets only the descriptive fields; every list and the operation result stay null.
	 */
	public SAP_ITSAMXIFullCache(String mId, String lCaption, String lDesc, String lElement)
	{
		MethodParametersId = mId;
		Caption = lCaption;
		Description = lDesc;
		ElementName = lElement;
	}
	
	/**
	 * @return the fromPartyList
	 */
	public SAP_ITSAMXICacheObjectList getFromPartyList() 
	{
		return FromPartyList;
	}
	
	/**
	 * @param fromPartyList the fromPartyList to set
	 */
	public void setFromPartyList(SAP_ITSAMXICacheObjectList fromPartyList) 
	{
		FromPartyList = fromPartyList;
	}
	
	/**
	 * @return the toPartyList
	 */
	public SAP_ITSAMXICacheObjectList getToPartyList() 
	{
		return ToPartyList;
	}
	
	/**
	 * @param toPartyList the toPartyList to set
	 */
	public void setToPartyList(SAP_ITSAMXICacheObjectList toPartyList) 
	{
		ToPartyList = toPartyList;
	}
	
	/**
	 * @return the fromServiceList
	 */
	public SAP_ITSAMXICacheObjectList getFromServiceList() 
	{
		return FromServiceList;
	}
	
	/**
	 * @param fromServiceList the fromServiceList to set
	 */
	public void setFromServiceList(SAP_ITSAMXICacheObjectList fromServiceList) 
	{
		FromServiceList = fromServiceList;
	}
	
	/**
	 * @return the toServiceList
	 */
	public SAP_ITSAMXICacheObjectList getToServiceList() 
	{
		return ToServiceList;
	}
	
	/**
	 * @param toServiceList the toServiceList to set
	 */
	public void setToServiceList(SAP_ITSAMXICacheObjectList toServiceList) 
	{
		ToServiceList = toServiceList;
	}
	
	/**
	 * @return the interfaceList
	 */
	public SAP_ITSAMXICacheObjectList getInterfaceList() 
	{
		return InterfaceList;
	}
	
	/**
	 * @param interfaceList the interfaceList to set
	 */
	public void setInterfaceList(SAP_ITSAMXICacheObjectList interfaceList) 
	{
		InterfaceList = interfaceList;
	}
	
	/**
	 * @return the interfaceNamespaceList
	 */
	public SAP_ITSAMXICacheObjectList getInterfaceNamespaceList() 
	{
		return InterfaceNamespaceList;
	}
	
	/**
	 * @param interfaceNamespaceList the interfaceNamespaceList to set
	 */
	public void setInterfaceNamespaceList(
			SAP_ITSAMXICacheObjectList interfaceNamespaceList) 
	{
		InterfaceNamespaceList = interfaceNamespaceList;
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
	public void setOperationResult(
			SAP_ITSAMXIPrioritizationOperationResult operationResult) {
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
