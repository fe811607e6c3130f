package com.sap.aii.mdt.itsam.mbeans.compositedata;

/**
 * This class provides the meta data for the Message Overview UI.
 */
public class SAP_ITSAMXIMsgOvMetaData implements java.io.Serializable {
	
  
	/**
	 * The application key of the system, which provides these data.
	 */
	private String ApplicationKey = null;

	/**
	 * All profiles, that are provided be this system.
	 */
	private String[] AggProperties = null;

	/**
	 * The profile key  of the selected profile.
	 */
	private String ProfileKey = null;

	/**
	 * Range that can be selected for the period data.
	 */
	private SAP_ITSAMXIMsgOvPeriod[] UIPeriods = null;
	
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
	public SAP_ITSAMXIMsgOvMetaData(){} // no-op

	/**
	 * Constructor which initializes the most of the class attributes
	 */
	public SAP_ITSAMXIMsgOvMetaData(String mMethodParametersId, String mCaption, String mDescription, String mElementName){
	  // Only these four descriptive fields are set here; ApplicationKey, AggProperties, ProfileKey
	  // and UIPeriods stay null until their setters are called.
	  MethodParametersId = mMethodParametersId;
	  Caption = mCaption;
	  Description = mDescription;
	  // ElementName may be passed as null, which marks this object as standing alone rather than
	  // as an array element.
	  ElementName = mElementName;
	}
	
	/**
	 * Returns the application key of the system, which this instance represents.
	 */
	public String getApplicationKey(){
		return ApplicationKey;
	}
	
	/**
	 * Sets the application key for the system, which this instance represents.
	 */
	public void setApplicationKey(String ApplicationKey){
		this.ApplicationKey = ApplicationKey;
	}

  
	/**
	 * Returns the Aggregation profiles supported by this system.
	 */
	public String[] getAggProperties(){
	  // The array itself is returned, not a copy, so a caller that changes its elements changes
	  // this object's state.
	  return AggProperties;
	}
  
	/**
	 * Sets the Aggregation profiles supported by the system
	 */
	public void setAggProperties(String[] AggProperties){
	  // The reference is stored as given; a null or empty array is accepted without checks.
	  this.AggProperties = AggProperties;
	}

    /**
     * Returns the selected profile's key
     */
    public String getProfileKey(){
       return ProfileKey;
    }

    /**
     * Sets the selected profile's key
     */
	public void setProfileKey(String ProfileKey){
	  this.ProfileKey = ProfileKey;
	}


	/**
	 * Returns the range from which the user can select a period of the data.
	 */
	public SAP_ITSAMXIMsgOvPeriod[] getUIPeriods(){
		// The array is returned as stored, so it is null until setUIPeriods is called.
		return UIPeriods;
	}
  
	/**
	 * Sets the range, from which the user can select a period of the data.
	 */
	public void setUIPeriods( SAP_ITSAMXIMsgOvPeriod[] UIPeriods){
		// Neither nulls nor the order of the periods are checked; callers must supply them in the
		// order the UI expects.
		this.UIPeriods = UIPeriods;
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
