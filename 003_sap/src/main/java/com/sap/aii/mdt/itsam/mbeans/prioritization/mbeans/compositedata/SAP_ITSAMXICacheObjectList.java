package com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata;

/**
 * Holds one sorted name list and the result of the lookup that built it. ObjectNames stays null
 * when the lookup found nothing, so callers must check for null rather than an empty array.
 */
public class SAP_ITSAMXICacheObjectList implements java.io.Serializable 
{
	private String[] ObjectNames = null;
	
	private SAP_ITSAMXIPrioritizationOperationResult OperationResult;
	
	private String MethodParametersId = null;
	
	private String Caption = null;
	
	private String Description = null;
	
	private String ElementName = null;
	
	public SAP_ITSAMXICacheObjectList()
	{
		//Default constructor
	}
	
	
	/**
	 * Only the four descriptive fields are set here; ObjectNames and OperationResult stay null
	 * until their setters run.
	 */
	public SAP_ITSAMXICacheObjectList(String mId, String lCaption, String lDesc, String lElement)
	{
		MethodParametersId = mId;
		Caption = lCaption;
		Description = lDesc;
		ElementName = lElement;
	}
	
	/**
	 * @return the objectNames
	 */
	public String[] getObjectNames() 
	{
		return ObjectNames;
	}
	
	/**
	 * @param objectNames the objectNames to set
	 */
	public void setObjectNames(String[] objectNames) 
	{
		// Stores the caller's array itself, so later changes to that array show through this
		// getter.
		ObjectNames = objectNames;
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
