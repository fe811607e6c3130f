package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * ObjectDetails is a single String here, not the richer details type.
 */
public class SAP_ITSAMXIAECPAObjectOv implements java.io.Serializable {

	/**
	 * hold object name
	 */
	private String ObjectName = null;

	/**
	 * The object type
	 */
	private String ObjectType = null;	
	
	/**
	 * The object identifier
	 */
	private String ObjectId = null; 	  
	  	  	  
	/**
	 * The object details
	 */
	private String ObjectDetails = null;

	/**
	 * The method result's unique id.
	 */
	private String MethodParametersId = null;
	
	/**
	 * The caption of the method result, which is given to this object.
	 */
	private String Caption = null;
	
	/**
	 * The description of the method result, which is given to this object.
	 */
	private String Description = null;
	  
	/**
	 * The element name is provided only when this object is an element of an
	 * array, otherwise it is null.
	 */
	private String ElementName = null;
	
	
	/**
	 * no-argument constructor
	 */
	public SAP_ITSAMXIAECPAObjectOv(){} // no-op
	
	/**
	 * Constructor which initializes the most of the class attributes
	 */
	public SAP_ITSAMXIAECPAObjectOv(String mMethodParametersId, String mCaption, String mDescription, String mElementName) {
	  // Only the descriptive fields are set; the object name, type, id and details remain null.
	  MethodParametersId = mMethodParametersId;
	  Caption = mCaption;
	  Description = mDescription;
	  ElementName = mElementName;
	}
		
	/**
	 * Returns the unique id of the result's parameters.
	 * 
	 * @return Unique id of the result's parameters.
	 */
	public String getMethodParametersId() {
		return MethodParametersId;
	}

	/**
	 * Returns the caption of the method result, which is given to this object.
	 * 
	 * @return Caption of the result's parameters.
	 */
	public String getCaption() {
		return Caption;
	}

	/**
	 * Returns the description of the method result, which is given to this object.
	 * 
	 * @return Description of the result's parameters.
	 */
	public String getDescription() {
		return Description;
	}

	/**
	 * Returns the element name of the result's parameters. Such name is provided
	 * only, when this object is an element of an array, otherwise it returns null.
	 * 
	 * @return Element name of the result's parameters.
	 */
	public String getElementName() {
		return ElementName;
	}	

	public String getObjectName() {
		return ObjectName;
	}

	public void setObjectName(String objectName) {
		// The name is stored without validation, so null or empty values are accepted.
		ObjectName = objectName;
	}

	public String getObjectType() {
		return ObjectType;
	}

	public void setObjectType(String objectType) {
		ObjectType = objectType;
	}

	public String getObjectId() {
		return ObjectId;
	}

	public void setObjectId(String objectId) {
		// No uniqueness check is made; two overview entries may carry the same id.
		ObjectId = objectId;
	}

	public String getObjectDetails() {
		return ObjectDetails;
	}

	public void setObjectDetails(String objectDetails) {
		// Any string is stored as given.
		ObjectDetails = objectDetails;
	}	
}
