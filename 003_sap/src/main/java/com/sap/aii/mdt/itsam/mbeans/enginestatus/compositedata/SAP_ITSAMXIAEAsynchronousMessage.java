package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * Fields other than the four descriptive ones stay null until set, since the constructors never
 * touch them.
 */
public class SAP_ITSAMXIAEAsynchronousMessage implements java.io.Serializable {

	/**
	 * The message id.
	 */
	private String MessageID = null;

	/**
	 * The direction of the message.
	 */
	private String Direction = null;

	/**
	 * The link of the message.
	 */
	private String Link = null;
	  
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
	public SAP_ITSAMXIAEAsynchronousMessage(){} // no-op
	
	/**
	 * Constructor which initializes the most of the class attributes
	 */
	public SAP_ITSAMXIAEAsynchronousMessage(String mMethodParametersId, String mCaption, String mDescription, String mElementName){
	  // MessageID, Direction and Link are not set here and keep their null defaults.
	  MethodParametersId = mMethodParametersId;
	  Caption = mCaption;
	  Description = mDescription;
	  ElementName = mElementName;
	}
	  
	public String getMessageID(){
      // Returns null until setMessageID has been called.
      return MessageID;
	}
  
	public void setMessageID(String MessageID){
	   // The id is stored without validation, so an empty or null value is accepted.
	   this.MessageID = MessageID;
	}
  
	public String getDirection(){
		return Direction;
	}
  
	public void setDirection(String Direction){
	   // Any string is accepted; no fixed set of direction values is enforced here.
	   this.Direction = Direction;
	}
  
	public String getLink(){
        return Link;
	} 
  
	public void setLink(String Link){
	    // The link is stored as given, without any format check.
	    this.Link = Link;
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
