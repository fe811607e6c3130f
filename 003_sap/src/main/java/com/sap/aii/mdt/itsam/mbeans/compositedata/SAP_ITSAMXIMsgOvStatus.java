package com.sap.aii.mdt.itsam.mbeans.compositedata;

/**
 * This class holds the status count and the individual statuses.
 */
public class SAP_ITSAMXIMsgOvStatus implements java.io.Serializable {
	
	/**
	 * Hold the count of status types
	 */
	private int StatusCount = 0;

	/**
	 * The individual statuses.
	 */
	private SAP_ITSAMXIMsgIndStatus[] IndStatus = null;
	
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
	public SAP_ITSAMXIMsgOvStatus(){} // no-op
	
	/**
	 * Constructor which initializes the most of the class attributes
	 */
	public SAP_ITSAMXIMsgOvStatus(String mMethodParametersId, String mCaption, String mDescription, String mElementName){
		  // StatusCount keeps its default of 0 and IndStatus stays null until their setters are
		  // called.
		  MethodParametersId = mMethodParametersId;
		  Caption = mCaption;
		  Description = mDescription;
		  ElementName = mElementName;
	}
	  
	/**
	 * Returns the count of status types.
	 */
	public int getStatusCount(){
      	return StatusCount;
	}
  
	/**
	 * Sets the count of status types.
	 */
	public void setStatusCount(int StatusCount){
	   // This count is kept separately from IndStatus and is not checked against the length of
	   // that array.
	   this.StatusCount = StatusCount;
	}
  
	/**
	 * Returns the individual statuses.
	 */
	public SAP_ITSAMXIMsgIndStatus[] getIndStatus(){
		// The array is returned without copying and is null if it was never set.
		return IndStatus;
	}
  
	/**
	 * Sets the individual statuses.
	 */
	public void setIndStatus(SAP_ITSAMXIMsgIndStatus[] IndStatus){
	  // Whatever array is given is stored, null or empty included, and StatusCount is not updated
	  // to match.
	  this.IndStatus = IndStatus;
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
