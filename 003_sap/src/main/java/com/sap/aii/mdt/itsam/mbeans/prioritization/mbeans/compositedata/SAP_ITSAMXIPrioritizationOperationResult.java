package com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata;

/**
 * Success flag plus a text message. It starts as failed with a null message, so a caller that
 * never sets it reports failure.
 */
public class SAP_ITSAMXIPrioritizationOperationResult implements java.io.Serializable 
{
	private boolean IsSuccess = false;
	
	private String OperationResult = null;
	
	private String MethodParametersId = null;
	
	private String Caption = null;
	
	private String Description = null;
	
	private String ElementName = null;
	
	public SAP_ITSAMXIPrioritizationOperationResult()
	{
		//Default constructor
	}
	
	/**
	 * IsSuccess stays false and OperationResult stays null here.
	 */
	public SAP_ITSAMXIPrioritizationOperationResult(String mId, String lCaption, String lDesc, String lElement)
	{
		MethodParametersId = mId;
		Caption = lCaption;
		Description = lDesc;
		ElementName = lElement;
	}
	
	/**
	 * @return the isSuccess
	 */
	public boolean getIsSuccess() 
	{
		return IsSuccess;
	}
	
	/**
	 * @param isSuccess the isSuccess to set
	 */
	public void setIsSuccess(boolean isSuccess) 
	{
		IsSuccess = isSuccess;
	}
	
	/**
	 * @return the operationResult
	 */
	public String getOperationResult() 
	{
		return OperationResult;
	}
	
	/**
	 * @param operationResult the operationResult to set
	 */
	public void setOperationResult(String operationResult) 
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
