package com.sap.aii.mdt.itsam.mbeans.compositedata;

/**
 * @ASEN-COMMENT
 *
 * <p> Management data for message list data in the XI Adapter Engine
 */
public class SAP_ITSAMXIAdapterMessageKey implements java.io.Serializable {

  /**
   * MessageID and Direction are the only values with setters; the other four are set only by the
   * four-argument constructor.
   */
  private String MessageID = null;                   // XI Adapter Message Identifier
  private String Direction = null;                   // Message Direction
  private String MethodParametersId = null;          // Assigned/enumerated when method is called
  private String Caption = null;                     // caption passed at instance creation time
  private String Description = null;                 // description passed at instance creation time
  private String ElementName = null;                 // element name

  
    
  /**
   * With this constructor MethodParametersId, Caption, Description and ElementName stay null for
   * good.
   */
  public SAP_ITSAMXIAdapterMessageKey() { } // end SAP_ITSAMXIAdapterMessageKey()

  // overloaded constructor
  public SAP_ITSAMXIAdapterMessageKey(String MethodParametersId, 
	                            String Caption,
	                            String Description,
		                        String ElementName)
  {
	// These four values cannot change after construction because no setters exist for them.
	this.MethodParametersId = MethodParametersId;
	this.Caption = Caption;
	this.Description = Description;
	this.ElementName = ElementName;
  } // end SAP_ITSAMXIAdapterMessageKey( args )


  // methods getting/setting the message key values
 
 public String getMessageID() {
    return MessageID;
  } // end getMessageID()

  public void setMessageID(String MessageID) {
    this.MessageID = MessageID;
  }

  public String getDirection() {
    return Direction;
  } // end getDirection()

  public void setDirection(String Direction) {
    this.Direction = Direction;
  }

  public String getMethodParametersId() {
    return MethodParametersId;
  } // end getMethodParametersId()

  public String getCaption() {
    return Caption;
  } // end getCaption()

  public String getDescription() {
    return Description;
  } // end getDescription()

  public String getElementName() {
    return ElementName;
  } // end getElementName()

} // end class SAP_ITSAMXIAdapterMessageKey
