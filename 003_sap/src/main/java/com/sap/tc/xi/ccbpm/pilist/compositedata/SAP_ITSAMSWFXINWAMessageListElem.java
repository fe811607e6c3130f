package com.sap.tc.xi.ccbpm.pilist.compositedata;

/*****************************************************************************************
 * This class contains the method return values. 
 ****************************************************************************************/

public class SAP_ITSAMSWFXINWAMessageListElem {
	
  /**
   * All string fields start null, and their setters accept any value without checks.
   */
  private String Pipeline = null;
  private String MessageID = null;
  /**
   * Kept as plain text. Nothing here parses the timestamp or checks its format.
   */
  private String MessageTsUTC = null;
  private String ServiceInterface = null;
  private String ServiceInterfaceNamespace = null;
  private String OperationName = null;
  /**
   * Defaults to false, so an element built without setUnavailable reads as available.
   */
  private boolean Unavailable = false;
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
  
  public SAP_ITSAMSWFXINWAMessageListElem(){
	  
  }
/**
 * Constructor
 	*@param MethodParametersId This parameter value is for Internal purpose. Ignore this parameter 
	*@param Caption This parameter value is for Internal purpose. Ignore this parameter 
	*@param Description This parameter value is for Internal purpose. Ignore this parameter 
	*@param ElementName This parameter value is for Internal purpose. Ignore this parameter 
*/	  
  public SAP_ITSAMSWFXINWAMessageListElem(String methodParametersId,
			String caption, String description, String elementName) {
		// The data fields stay null and Unavailable stays false until their setters are called.
		super();
		MethodParametersId = methodParametersId;
		Caption = caption;
		Description = description;
		ElementName = elementName;
	}
/** This is the getter method of Field Pipeline */
  public String getPipeline() {
	return Pipeline;
  }
 /** This is the setter method of Field Pipeline */ 
  public void setPipeline(String Pipeline) {
	// The parameter shadows the field, so this. is needed for the assignment to reach the field.
	this.Pipeline = Pipeline;
  }

 /** This is the getter method of Field MessageID */ 
  public String getMessageID() {
	return MessageID;
  }
  /** This is the setter method of Field MessageID */
  public void setMessageID(String MessageID) {
	this.MessageID = MessageID;
  }
  /** This is the getter method of Field MessageTsUTC */

  public String getMessageTsUTC() {
	return MessageTsUTC;
  }
  /** This is the setter method of Field MessageTsUTC */
  public void setMessageTsUTC(String MessageTsUTC) {
	this.MessageTsUTC = MessageTsUTC;
  }
  /** This is the getter method of Field ServiceInterface */
  public String getServiceInterface() {
	return ServiceInterface;
  }
  /** This is the setter method of Field ServiceInterface */
  public void setServiceInterface(String ServiceInterface) {
	this.ServiceInterface = ServiceInterface;
  }
  /** This is the getter method of Field ServiceInterfaceNamespace */

  public String getServiceInterfaceNamespace() {
	return ServiceInterfaceNamespace;
  }
  /** This is the setter method of Field ServiceInterfaceNamespace */
  public void setServiceInterfaceNamespace(String ServiceInterfaceNamespace) {
	this.ServiceInterfaceNamespace = ServiceInterfaceNamespace;
  }
  /** This is the getter method of Field OperationName */

  public String getOperationName() {
	return OperationName;
  }
  /** This is the setter method of Field OperationName */
  public void setOperationName(String OperationName) {
	this.OperationName = OperationName;
  }
  /** This is the getter method of Field Unavailable */

  public boolean getUnavailable() {
	// Named get rather than is, so code looking only for isUnavailable will not find this
	// accessor.
	return Unavailable;
  }
  /** This is the setter method of Field Unavailable */
  public void setUnavailable(boolean Unavailable) {
	this.Unavailable = Unavailable;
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
