package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * The counts are plain ints defaulting to 0, so a count of 0 can mean either "none" or "never
 * set".
 */
public class SAP_ITSAMXIAEBacklogData implements java.io.Serializable {

    /**
     * The component.
     */
	private String Component = null;

	/**
	 * true if this component is monitored.
	 */	
	private boolean IsMonitored = false;	  
	  
	/**
	 * number of EO IO messages.
	 */
	private int EOIOCount = 0;
	  
	/**
	 * number of messages which has errors and are being processed
	 */
	private int ProcBaclogWithErrorCount = 0;
	  
	/**
	 * number of messages which are being processed and don't have errors.
	 */
	private int ProcBacklogWihoutErrorsCount = 0;
	  
	/**
	 * number of messages which are being in error state
	 */
	private int ErrorBacklogCount = 0;
	  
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
	public SAP_ITSAMXIAEBacklogData(){} // no-op
	
	/**
	 * Constructor which initializes the most of the class attributes
	 */
	public SAP_ITSAMXIAEBacklogData(String mMethodParametersId, String mCaption, String mDescription, String mElementName){
	  // Component, IsMonitored and the four counts keep their defaults of null, false and 0.
	  MethodParametersId = mMethodParametersId;
	  Caption = mCaption;
	  Description = mDescription;
	  ElementName = mElementName;
	}
	  
	/**
	 * Returns the component.
	 */
	public String getComponent(){
       	return Component;
	}
  
	/**
	 * Sets the component.
	 */
	public void setComponent(String Component){
	   this.Component = Component;
	}
  
	/**
	 * Returns whether the component is monitored.
	 */
	public boolean getIsMonitored(){
		// The getter keeps the "get" prefix rather than "is", and callers that find the property
		// by that name depend on it.
		return IsMonitored;
	}
  
	/**
	 * Sets whether the component is monitored.
	 */
	public void setIsMonitored(boolean IsMonitored){
	  this.IsMonitored = IsMonitored;
	}

	public int getEOIOCount(){
	   return EOIOCount;
	}
  
	public void setEOIOCount(int EOIOCount){
	  // Counts are not checked for negative values.
	  this.EOIOCount = EOIOCount;
	}
  
	public int getProcBaclogWithErrorCount(){
      // The misspelt name "Baclog" is part of the getter's name, and callers must use it exactly
      // as written.
      return ProcBaclogWithErrorCount;
	}
  
	public void setProcBaclogWithErrorCount(int ProcBaclogWithErrorCount){
	  // The setter keeps the same spelling as its getter so that the two stay paired as one
	  // property.
	  this.ProcBaclogWithErrorCount = ProcBaclogWithErrorCount;
	} 

	public int getProcBacklogWihoutErrorsCount(){
	   // "Wihout" is spelt this way in the method name itself, and renaming it would break every
	   // caller.
	   return ProcBacklogWihoutErrorsCount;
	}
  
	public void setProcBacklogWihoutErrorsCount(int ProcBacklogWihoutErrorsCount){
	  this.ProcBacklogWihoutErrorsCount = ProcBacklogWihoutErrorsCount;
	} 

	public int getErrorBacklogCount(){
	   return ErrorBacklogCount;
	}
  
	public void setErrorBacklogCount(int ErrorBacklogCount){
	  // No relation to the processing backlog counts is enforced; each count is set on its own.
	  this.ErrorBacklogCount = ErrorBacklogCount;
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
