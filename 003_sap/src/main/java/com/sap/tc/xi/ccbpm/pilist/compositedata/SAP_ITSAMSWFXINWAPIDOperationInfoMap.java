package com.sap.tc.xi.ccbpm.pilist.compositedata;

/*****************************************************************************************
 * This class maps a process instance ID to its operation status and new status. 
 ****************************************************************************************/
public class SAP_ITSAMSWFXINWAPIDOperationInfoMap {
	
  /**
   * Starts null. Nothing checks that an ID is set before the object is used.
   */
  private String ProcessInstanceID = null;
/** This field contains the operation status and error msgs*/  
  private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
  /**
   * Free text with no check on its values. Null until setNewStatus is called.
   */
  private String NewStatus = null;
/** This String field is for Internal purpose .Ignore this field*/  
  private String MethodParametersId = null;
/** This String field is for Internal purpose .Ignore this field*/  
  private String Caption = null;
/** This String field is for Internal purpose .Ignore this field*/  
  private String Description = null;
/** This String field is for Internal purpose .Ignore this field*/  
  private String ElementName = null;
  
  /**
   * Default Constructor
   */
  
  public SAP_ITSAMSWFXINWAPIDOperationInfoMap(){	  
  }
  
  /**
   * Constructor
  	*@param MethodParametersId This parameter value is for Internal purpose. Ignore this parameter 
 	*@param Caption This parameter value is for Internal purpose. Ignore this parameter 
 	*@param Description This parameter value is for Internal purpose. Ignore this parameter 
 	*@param ElementName This parameter value is for Internal purpose. Ignore this parameter 
 */	  
public SAP_ITSAMSWFXINWAPIDOperationInfoMap(String methodParametersId,
		String caption, String description, String elementName) {
	// ProcessInstanceID, OperationInfo and NewStatus stay null after this constructor until their
	// setters run.
	super();
	MethodParametersId = methodParametersId;
	Caption = caption;
	Description = description;
	ElementName = elementName;
}
/** This is the getter method of Field ProcessInstanceID*/	  
  public String getProcessInstanceID() {
	return ProcessInstanceID;
  }
/** This is the setter method of Field ProcessInstanceID*/	  
  public void setProcessInstanceID(String ProcessInstanceID) {
	this.ProcessInstanceID = ProcessInstanceID;
  }
/** This is the getter method of Field OperationInfo*/	    
  public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
	// Returns the shared instance, so changes made through it also change this map's status.
	return OperationInfo;
  }
/** This is the setter method of Field OperationInfo*/
  public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo OperationInfo) {
	// Keeps the reference without copying it. Later changes to the passed object show here. Null
	// is accepted.
	this.OperationInfo = OperationInfo;
  }
/** This is the getter method of Field NewStatus*/	  
  public String getNewStatus() {
	return NewStatus;
  }
/** This is the setter method of Field NewStatus*/	  
  public void setNewStatus(String NewStatus) {
	// The parameter shadows the field, so this. is needed for the assignment.
	this.NewStatus = NewStatus;
  }
  /** This is the getter method of method parameters id , it is intended for Internal purpose */
  public String getMethodParametersId() {
	// No setter exists for this or the three getters below. Only the constructor sets them.
	return MethodParametersId;
  }
/** This is the getter method of caption , it is intended for Internal purpose */ 
  public String getCaption() {
	return Caption;
  }
/** This is the getter method of Description , it is intended for Internal purpose */
  public String getDescription() {
	return Description;
  }
  /** This is the getter method of Element Name , it is intended for Internal purpose */
  public String getElementName() {
	return ElementName;
  }
  

}
