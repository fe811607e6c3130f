package com.sap.tc.xi.ccbpm.steptree.compositedata;

/**
 * Data holder for the outcome of a backend call: a success flag plus error text. All fields start
 * false or null, and a default-constructed instance reports failure until setIsSuccess(true) is
 * called.
 */
public class SAP_ITSAMSWFXINWAOperationInfo
{
	// Private members
	
	// The result of the retrieve operation (true if we succeeded in getting
	// the data, false in an error condition).
	private boolean IsSuccess = false;
	// A description of the error situation if we are in an error situation.
	private String ErrorMsg = null;
	
	/**
	 * RetrieveSubtree fills this field and ErrorMsg with the same text, so callers may read either
	 * one.
	 */
	private String ErrorMessage = null;
	/**
	 * These four fields can only be set through the constructor and have no setters, so they are
	 * fixed once the object is built.
	 */
	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;
	
	// Constructors
	//*****************
	
	// No argument constructor.
	public SAP_ITSAMSWFXINWAOperationInfo() {}
	
	// Constructor for initial values.
	// Input:
	//       MethodParametersId
	//       Caption
	//       Description
	//       ElementName
	public SAP_ITSAMSWFXINWAOperationInfo(String MethodParametersId,
										  String Caption,
										  String Description,
										  String ElementName)
	{
		// Arguments are stored as given; null is accepted and is returned unchanged by the
		// getters.
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}
	
	// Accessors for each attribute.
	//******************************
	
	public boolean getIsSuccess()
	{
		return this.IsSuccess;
	}
	
	public void setIsSuccess(boolean IsSuccess)
	{
		this.IsSuccess = IsSuccess;
	}
	
	public String getErrorMsg()
	{
		return this.ErrorMsg;
	}
	
	public void setErrorMsg(String ErrorMsg)
	{
		this.ErrorMsg = ErrorMsg;
	}
	
	public String getErrorMessage()
	{
		return this.ErrorMessage;
	}
	
	public void setErrorMessage(String ErrorMessage)
	{
		this.ErrorMessage = ErrorMessage;
	}

    public String getMethodParametersId()
    {
        return this.MethodParametersId;
    } 
    public String getCaption()
    {
        return this.Caption;
    }      
    public String getDescription()
    {
        return this.Description;
    }
    public String getElementName()
    {
        return this.ElementName;
    } 
}
