package com.sap.tc.xi.ccbpm.pilist.compositedata;

/*****************************************************************************************
 * This class contains the method return values. 
 ****************************************************************************************/

public class SAP_ITSAMSWFXINWACorrKeyList {

	/**
	 * Set only by the four-argument constructor. There are no setters, so the no-argument
	 * constructor leaves them null.
	 */
	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;
	
	public SAP_ITSAMSWFXINWACorrKeyList(){
		
	}

	public SAP_ITSAMSWFXINWACorrKeyList(String methodParametersId,
			String caption, String description, String elementName) {
		super();
		MethodParametersId = methodParametersId;
		Caption = caption;
		Description = description;
		ElementName = elementName;
	}

	/** This SAP_ITSAMSWFXINWAOperationInfo Type contains the Operation status and error msgs*/
	private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;

	/** This SAP_ITSAMSWFXINWACorrKeyListElem Type contains the key value fields*/
	private SAP_ITSAMSWFXINWACorrKeyListElem[] CorrInstKeyFields;

	
	public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
		return OperationInfo;
	}

	public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo operationInfo) {
		OperationInfo = operationInfo;
	}

	
	/**
	 * Returns the stored array itself, not a copy. Null until setCorrInstKeyFields is called.
	 */
	public SAP_ITSAMSWFXINWACorrKeyListElem[] getCorrInstKeyFields() {
		return CorrInstKeyFields;
	}

	/**
	 * Stores the caller's array by reference. Later changes to that array show through the getter.
	 */
	public void setCorrInstKeyFields(SAP_ITSAMSWFXINWACorrKeyListElem[] corrInstKeyFields) {
		CorrInstKeyFields = corrInstKeyFields;
	}

	/** This is the getter method of method parameters id , it is intended for Internal purpose */  
  public String getMethodParametersId() {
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
