package com.sap.aii.mdt.itsam.mbeans.compositedata;

/**
 * @ASEN-COMMENT<p/>
 * <p> Management data for a list of adapter messages in the XI Adapter Engine
 */
public class SAP_ITSAMXIAdapterMessageList implements java.io.Serializable {

  /**
   * MessageData has no initializer, so it is null until setMessageData is called, unlike an empty
   * array.
   */
  private SAP_ITSAMXIAdapterMessageData[] MessageData; // array of messages
  private String Caption = null;                              // caption passed at instance creation time
  private String Description = null;                          // description passed at instance creation time
  private String ElementName = null;                          // element name
  
  
  private SAP_ITSAMXITranslatedMessage[] TranslatedMessageInfo = null; // array of Translated msgs info

  /**
   * Caption, Description and ElementName stay null with this constructor, as they have no setters.
   */
  public SAP_ITSAMXIAdapterMessageList() { } // end SAP_ITSAMXIAdapterMessageList()

  // overloaded constructor
  public SAP_ITSAMXIAdapterMessageList (String Caption,
		   		               String Description,
		                       String ElementName)
  {
	this.Caption = Caption;
	this.Description = Description;
	this.ElementName = ElementName;
  } // end SAP_ITSAMXIAdapterMessageList( args )


  // methods for getting/setting the message list data
 
  public SAP_ITSAMXIAdapterMessageData[] getMessageData() {
    return MessageData;
  } // end getMessageData()

  /**
   * Keeps the caller's array itself, so later changes to its elements show through this list.
   */
  public void setMessageData(SAP_ITSAMXIAdapterMessageData[] MessageData) {
    this.MessageData = MessageData;
  }

  public String getCaption() {
    return Caption;
  } // end getCaption()

  public String getDescription() {
    return Description;
  } // end getDescription()

  public String getElementName() {
    return ElementName;
  } // end getElementName()

/**
 * @return Returns the TranslatedMessageInfo.
 */
public SAP_ITSAMXITranslatedMessage[] getTranslatedMessageInfo() {
	return TranslatedMessageInfo;
}
/**
 * @param translatedMessageInfo The TranslatedMessageInfo to set.
 */
public void setTranslatedMessageInfo(SAP_ITSAMXITranslatedMessage[] translatedMessageInfo) {
	// The parameter name differs only in case from the field, so no this prefix is needed.
	TranslatedMessageInfo = translatedMessageInfo;
}} // end class SAP_ITSAMXIAdapterMessageList
