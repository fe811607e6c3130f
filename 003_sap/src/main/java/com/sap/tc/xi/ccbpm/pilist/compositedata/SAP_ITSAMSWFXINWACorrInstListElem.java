package com.sap.tc.xi.ccbpm.pilist.compositedata;

/*****************************************************************************************
 * This class contains the method return values. 
 ****************************************************************************************/

public class SAP_ITSAMSWFXINWACorrInstListElem {
	
  /**
   * Every field starts null. The setters accept null or any string without checking.
   */
  private String CorrelationID = null;
  private String CorrelationName = null;
  /**
   * Kept as plain text. Nothing here parses the timestamp or checks its format.
   */
  private String CorrelationCreationTsUTC = null;
  private String ServiceInterface = null;
  private String ServiceInterfaceNamespace = null;
  private String OperationName = null;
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
  public SAP_ITSAMSWFXINWACorrInstListElem(){	
  }

/**
 * Constructor
 	*@param MethodParametersId This parameter value is for Internal purpose. Ignore this parameter 
	*@param Caption This parameter value is for Internal purpose. Ignore this parameter 
	*@param Description This parameter value is for Internal purpose. Ignore this parameter 
	*@param ElementName This parameter value is for Internal purpose. Ignore this parameter 
*/	 
  public SAP_ITSAMSWFXINWACorrInstListElem(String methodParametersId,
			String caption, String description, String elementName) {
    // An explicit super() has the same effect as the implicit one.
    super();
	MethodParametersId = methodParametersId;
	Caption = caption;
	Description = description;
	ElementName = elementName;
  }

/** This is the getter method of Field CorrelationID */  
  public String getCorrelationID() {
	return CorrelationID;
  }
/** This is the setter method of Field CorrelationID */  
  public void setCorrelationID(String CorrelationID) {
	// The parameter shadows the field, so this. is needed; without it the assignment would go to
	// the parameter.
	this.CorrelationID = CorrelationID;
  }

/** This is the getter method of Field CorrelationName */  
  public String getCorrelationName() {
	return CorrelationName;
  }
/** This is the setter method of Field CorrelationName */  
  public void setCorrelationName(String CorrelationName) {
	this.CorrelationName = CorrelationName;
  }

/** This is the getter method of Field CorrelationCreationTsUTC */  
  public String getCorrelationCreationTsUTC() {
	return CorrelationCreationTsUTC;
  }
/** This is the setter method of Field CorrelationCreationTsUTC */  
  public void setCorrelationCreationTsUTC(String CorrelationCreationTsUTC) {
	this.CorrelationCreationTsUTC = CorrelationCreationTsUTC;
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
/** This is the getter method of method parameters id , it is intended for Internal purpose */  

  public String getMethodParametersId() {
	// This and the three getters below have no setters. Their values come only from the
	// four-argument constructor, or stay null.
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
