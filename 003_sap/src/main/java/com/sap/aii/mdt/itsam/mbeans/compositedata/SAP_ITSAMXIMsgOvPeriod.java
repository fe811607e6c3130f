package com.sap.aii.mdt.itsam.mbeans.compositedata;

import java.util.Date;

/**
 * This class provides the range from which the user can select a period of the data.
 */
public class SAP_ITSAMXIMsgOvPeriod implements java.io.Serializable {

	/**
	 * The type of the period.
	 */
	private String PeriodType = null;

	/**
	 * The starting time of the period.
	 */
	private Date FromTime = null;	
	
	/**
	 * The ending time of the period.
	 */
	private Date ToTime = null;	
	  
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
	 * The TimeZoneID.
	 */
	private String TimeZoneID = null;	
	

	/**
	 * no-argument constructor
	 */
	public SAP_ITSAMXIMsgOvPeriod(){}
	
	/**
	 * Constructor which initializes the most of the class attributes
	 */
	public SAP_ITSAMXIMsgOvPeriod(String mMethodParametersId, String mCaption, String mDescription, String mElementName){
	  // PeriodType, FromTime, ToTime and TimeZoneID are not set here and remain null until their
	  // setters run.
	  MethodParametersId = mMethodParametersId;
	  Caption = mCaption;
	  Description = mDescription;
	  ElementName = mElementName;
	}
  
	/**
	 * Returns the type of the period.
	 */
	public String getPeriodType(){
     	return PeriodType;
	}
  
	/**
	 * Sets the type of the period.
	 */
	public void setPeriodType(String PeriodType){
	   this.PeriodType = PeriodType;
	}
  
	/**
	 * Returns the starting time of the period.
	 */
	public Date getFromTime(){
		// The stored Date is returned as is; because Date is mutable, changing it from outside
		// also changes this period.
		return FromTime;
	}
  
	/**
	 * Sets the starting time of the period.
	 */
	public void setFromTime(Date FromTime){
	  // No check is made that FromTime lies before ToTime, and null is accepted.
	  this.FromTime = FromTime;
	}
  
	/**
	 * Returns the ending time of the period.
	 */
	public Date getToTime(){
		// The same mutable Date reference is returned, so callers should not change it in place.
		return ToTime;
  	}
  
	/**
	 * Sets the ending time of the period.
	 */
	public void setToTime(Date ToTime){
	  this.ToTime = ToTime;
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

	
	  /**
	   * A null result means no time zone was set, and nothing here ties it to how FromTime and
	   * ToTime are read.
	   */
	  public String getTimeZoneID() {
			return TimeZoneID;
		}

		/**
		 * The value is stored without validation, so any string, including null, is accepted.
		 */
		public void setTimeZoneID(String TimeZoneID) {
			this.TimeZoneID = TimeZoneID;
		}

}
