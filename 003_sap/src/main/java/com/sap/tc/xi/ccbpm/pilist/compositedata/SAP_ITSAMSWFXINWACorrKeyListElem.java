package com.sap.tc.xi.ccbpm.pilist.compositedata;

/*****************************************************************************************
 * This class contains the method return values. 
 ****************************************************************************************/

public class SAP_ITSAMSWFXINWACorrKeyListElem {


  /**
   * Name and value are set separately. Nothing checks that both are present or that a value has a
   * matching name.
   */
  private String KeyFieldName = null;
  private String KeyFieldValue = null;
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
  
  public SAP_ITSAMSWFXINWACorrKeyListElem(){
	  
  }

/**
 * Constructor
 	*@param MethodParametersId This parameter value is for Internal purpose. Ignore this parameter 
	*@param Caption This parameter value is for Internal purpose. Ignore this parameter 
	*@param Description This parameter value is for Internal purpose. Ignore this parameter 
	*@param ElementName This parameter value is for Internal purpose. Ignore this parameter 
*/	  
  public SAP_ITSAMSWFXINWACorrKeyListElem(String methodParametersId,
			String caption, String description, String elementName) {
		// The key fields stay null after this constructor until their setters are called.
		super();
		MethodParametersId = methodParametersId;
		Caption = caption;
		Description = description;
		ElementName = elementName;
	}
/** This is the getter method of field KeyFieldName */	  
  public String getKeyFieldName() {
	return KeyFieldName;
  }
  
  /** This is the setter method of field KeyFieldName */
  public void setKeyFieldName(String KeyFieldName) {
	// The parameter shadows the field, so dropping this. would leave the field unchanged.
	this.KeyFieldName = KeyFieldName;
  }
  
  /** This is the getter method of field KeyFieldValue */
  public String getKeyFieldValue() {
	return KeyFieldValue;
  }

 /** This is the setter method of field KeyFieldValue */ 
  public void setKeyFieldValue(String KeyFieldValue) {
    this.KeyFieldValue = KeyFieldValue;
  }

 /** This is the getter method of method parameters id , it is intended for Internal purpose */  
  public String getMethodParametersId() {
	// These getters have no matching setters. Their values are fixed by the constructor.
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
