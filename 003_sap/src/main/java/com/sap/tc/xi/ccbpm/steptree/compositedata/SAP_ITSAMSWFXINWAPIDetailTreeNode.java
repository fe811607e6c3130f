/*
 * Holds one step of a process step tree as nine strings, each null until its setter is called.
 * RetrieveSubtree in the step-tree MBean fills one node per backend entry and collects the nodes
 * in an array on the detail tree. A node links to its parent only through its ParentStepGUID
 * matching another node's StepGUID, so the reader rebuilds the tree shape from these values; no
 * object references are held.
 */
package com.sap.tc.xi.ccbpm.steptree.compositedata;

public class SAP_ITSAMSWFXINWAPIDetailTreeNode
{
	// Private members
	
	  private String ParentStepGUID = null;
	  
	  /**
	   * Key that child nodes store in their ParentStepGUID.
	   */
	  private String StepGUID  = null;
	  
      private String StepName = null;
      
	  private String StepType = null;
	  
	  private String StepStatus = null;
	  
	  private String Error = null;
	  
	  /**
	   * Kept as the text the backend sent; no date parsing happens here.
	   */
	  private String StepCreationTsUTC = null;
	  
	  private String StepID = null;
	  
	  private String StepExecutionTime = null;
	  
	// Accessors for each attribute.
	//******************************
	
	public String getParentStepGUID()
	{
		return this.ParentStepGUID;
	}
	
	public void setParentStepGUID(String ParentStepGUID)
	{
		this.ParentStepGUID = ParentStepGUID;
	}
	
	public String getStepGUID()
	{
		return this.StepGUID;
	}
   
	public void setStepGUID(String StepGUID)
	{
		this.StepGUID = StepGUID;
	}
   
	public String getStepName()
	{
		return this.StepName;
	}
   
	public void setStepName(String StepName)
	{
		this.StepName = StepName;
	}
   
	public String getStepType()
	{
		return this.StepType;
	}
   
	public void setStepType(String StepType)
	{
		this.StepType = StepType;
	}
   
	public String getStepStatus()
	{
		return this.StepStatus;
	}
   
	public void setStepStatus(String StepStatus)
	{
		this.StepStatus = StepStatus;
	}
	
	public String getError()
	{
		return this.Error;
	}
	
	public void setError(String Error)
	{
		this.Error = Error;
	}
	
	public String getStepCreationTsUTC()
	{
		return this.StepCreationTsUTC;
	}
	
	public void setStepCreationTsUTC(String StepCreationTsUTC)
	{
		this.StepCreationTsUTC = StepCreationTsUTC;
	}
	
	public String getStepID()
	{
		return this.StepID;
	}
	
	public void setStepID(String StepID)
	{
		this.StepID = StepID;
	}
	
	public String getStepExecutionTime()
	{
		return this.StepExecutionTime;
	}
	
	public void setStepExecutionTime(String StepExecutionTime)
	{
		this.StepExecutionTime = StepExecutionTime;
	}
}
