package com.sap.aii.mdt.itsam.mbeans.compositedata;

/**
 * @ASEN-COMMENT <p/>
 * <p> Result of an administrative operation on a message in the XI Adapter Engine
 */
public class SAP_ITSAMXIAdapterMsgOperationResult implements java.io.Serializable {
  /**
   * ResultStatus, ResultText and Successful are set separately, and nothing here keeps them
   * consistent with each other.
   */
  private String ResultStatus = null;               // operation result status
  private String ResultText = null;                 // operation result text
  private String MessageKey = null;                 // key of manipulated message
private String SourceMessageKey = null; //ID of message used as source for this action
  /**
   * Successful defaults to false, so a result whose flag is never set reads as failed.
   */
  private boolean Successful = false;               // false when an error has occurred
  private String Caption = null;           // caption passed at instance creation time
  private String Description = null;       // description passed at instance creation time
  private String ElementName = null;       // element name

  /**
   * Caption, Description and ElementName have no setters, so they stay null with this constructor.
   */
  public SAP_ITSAMXIAdapterMsgOperationResult() {
  } // end SAP_ITSAMXIAdapterMsgOperationResult()

  // overloaded contructor
  public SAP_ITSAMXIAdapterMsgOperationResult (String Caption,
		   		                   String Description,
		                           String ElementName) {


	this.Caption = Caption;
	this.Description = Description;
	this.ElementName = ElementName;

  } // end SAP_ITSAMXIAdapterMsgOperationResult( args )

  // methods for getting/setting the operation result attributes


  public String getResultStatus() {
    return ResultStatus;
  } // end getResultStatus()

  public void setResultStatus(String ResultStatus) {
    this.ResultStatus = ResultStatus;
  }

  public String getResultText() {
    return ResultText;
  } // end getResultText()

  public void setResultText(String ResultText) {
    this.ResultText = ResultText;
  }

  public String getMessageKey() {
    return MessageKey;
  } // end getMessageKey()

  /**
   * MessageKey names the message acted on, and SourceMessageKey the message used as its source;
   * either may be left null.
   */
  public void setMessageKey(String MessageKey) {
    this.MessageKey = MessageKey;
  }

  public boolean getSuccessful() {
    return Successful;
  } // end getSuccessful()

  public void setSuccessful(boolean Successful) {
    this.Successful = Successful;
  }

/**
 * @return Returns the SourceMessageKey.
 */
public String getSourceMessageKey() {
	return SourceMessageKey;
}
/**
 * @param sourceMessageKey The SourceMessageKey to set.
 */
public void setSourceMessageKey(String sourceMessageKey) {
	SourceMessageKey = sourceMessageKey;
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

} // end class SAP_ITSAMXIAdapterMsgOperationResult
