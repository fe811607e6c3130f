package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * This holds only a type name plus the common descriptive fields shared by these result classes.
 */
public class SAP_ITSAMXIAECPAObjectType implements java.io.Serializable {

	/**
	 * Contains the name of the object type.
	 */
	private String TypeName = null;	  
  	  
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
	public SAP_ITSAMXIAECPAObjectType(){} 
	
	/**
	 * Constructor which initializes the most of the class attributes
	 */
	public SAP_ITSAMXIAECPAObjectType(String mMethodParametersId, String mCaption, String mDescription, String mElementName){
	  // TypeName is not set here and stays null until setTypeName is called.
	  MethodParametersId = mMethodParametersId;
	  Caption = mCaption;
	  Description = mDescription;
	  ElementName = mElementName;
	}

	/**
	 * Returns the name of the object type.
	 */
	public String getTypeName(){
      return TypeName;
	}
  
	/**
	 * Sets the name of the object type.
	 */
	public void setTypeName(String typeName){
	   // Any name is accepted, including null, with no check for duplicates.
	   TypeName = typeName;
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
}
