package com.sap.tc.xi.ccbpm.steptree.compositedata;

/**
 * Result of RetrieveSubtree: the status in OperationInfo plus a flat array of step nodes.
 * Parent-child links are carried by each node's ParentStepGUID rather than by nesting.
 */
public class SAP_ITSAMSWFXINWAPIDetailTree
{
	// Private members
	
	private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
	/**
	 * Stays null when the backend returns no nodes or the call fails, so callers must check for
	 * null before reading its length.
	 */
	private SAP_ITSAMSWFXINWAPIDetailTreeNode[] PIStepTree;

	/**
	 * RetrieveSubtree uses the no-argument constructor, so these stay null in the objects it
	 * returns.
	 */
	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;
	
	// Constructors
	//*****************
	
	// No argument constructor.
	public SAP_ITSAMSWFXINWAPIDetailTree() {}
	
	// Constructor for initial values.
	// Input:
	//       MethodParametersId
	//       Caption
	//       Description
	//       ElementName
	public SAP_ITSAMSWFXINWAPIDetailTree(String MethodParametersId,
										 String Caption,
										 String Description,
										 String ElementName)
	{
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}
	
	// Get the value of OperationInfo.
	// Returns the status and error information:
	//      IsSuccess     whether or not the operation was successful
	//      ErrorMsg      a descriptive error message, if an error has occurred
   	public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo()
	{
		// Null until setOperationInfo is called. RetrieveSubtree always sets it, on success and on
		// failure alike.
		return this.OperationInfo;
	}

	// Set the value of OperationInfo (status and error information).
	public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo OperationInfo)
	{
	    this.OperationInfo = OperationInfo;
	}
	

	// PI Detail Tree Information  
	// Get the value of StepTree.
	// Returns the array of nodes.
	// Attributes of each node:
	//ParentStepGUID        
	//StepGUID 
    //StepName 
	//StepType 
	//StepStatus 
	//Error 
	//StepCreationTsUTC 
	//StepID 
    //StepExecutionTime
	public SAP_ITSAMSWFXINWAPIDetailTreeNode[] getPIStepTree()
	{
		return this.PIStepTree;
	}
	
	// Set the value of StepTree (the array of nodes).
	public void setPIStepTree(SAP_ITSAMSWFXINWAPIDetailTreeNode[] PIStepTree)
	{
		// The array is stored as passed in, without a copy, so later changes to it by the caller
		// show through this getter.
		this.PIStepTree = PIStepTree;
	}
	
	// Accessors for each remaining attribute.
	//****************************************
	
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
