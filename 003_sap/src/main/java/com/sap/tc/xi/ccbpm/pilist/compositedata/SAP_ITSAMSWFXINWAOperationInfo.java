package com.sap.tc.xi.ccbpm.pilist.compositedata;

/*****************************************************************************************
 * This class contains the operation status and error msgs. 
 ****************************************************************************************/

public class SAP_ITSAMSWFXINWAOperationInfo {
/** This IsSuccess indicates the status information */  
  private boolean IsSuccess = false;
/** This ErrorMsg indicates the error condition if occurred*/  
  private String ErrorMsg = null;
/** This ErrorMessage indicates the error condition if occurred*/  
  private String ErrorMessage = null;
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
  public SAP_ITSAMSWFXINWAOperationInfo(){	
  }

/**
 * Constructor
 	*@param MethodParametersId This parameter value is for Internal purpose. Ignore this parameter 
	*@param Caption This parameter value is for Internal purpose. Ignore this parameter 
	*@param Description This parameter value is for Internal purpose. Ignore this parameter 
	*@param ElementName This parameter value is for Internal purpose. Ignore this parameter 
*/	
  public SAP_ITSAMSWFXINWAOperationInfo(String methodParametersId,
			String caption, String description, String elementName) {
		// IsSuccess stays false and both error fields stay null until their setters are called.
		super();
		MethodParametersId = methodParametersId;
		Caption = caption;
		Description = description;
		ElementName = elementName;
	}
/** This is the getter method of Field IsSuccess*/	
  public boolean getIsSuccess() {
    // A fresh instance returns false here, so it reports failure until setIsSuccess(true) is
    // called.
    return IsSuccess;
  }
/** This is the setter method of Field IsSuccess*/	
  public void setIsSuccess(boolean IsSuccess) {
    this.IsSuccess = IsSuccess;
  }
/** This is the getter method of Field ErrorMsg*/	
  public String getErrorMsg() {
    // ErrorMsg and ErrorMessage are separate fields. Nothing copies one into the other, so a
    // reader that checks only one can miss text stored in the other.
    return ErrorMsg;
  }
/** This is the setter method of Field ErrorMsg*/	
  public void setErrorMsg(String ErrorMsg) {
    this.ErrorMsg = ErrorMsg;
  }
/** This is the getter method of Field ErrorMessage*/	
  public String getErrorMessage() {
    return ErrorMessage;
  }
/** This is the setter method of Field ErrorMessage*/	
   public void setErrorMessage(String ErrorMessage) {
    // The parameter shadows the field, so this. is needed for the assignment.
    this.ErrorMessage = ErrorMessage;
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
