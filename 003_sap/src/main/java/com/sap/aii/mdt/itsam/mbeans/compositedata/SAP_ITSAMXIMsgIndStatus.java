package com.sap.aii.mdt.itsam.mbeans.compositedata;

/** This class contains information on the status of the message. Most
  * of the information this class contains constitute error details 
  * should the message status be an error. */
public class SAP_ITSAMXIMsgIndStatus implements java.io.Serializable {

  // Text: Contains the status text, or error message
  private String Text = null;
  // Actions: Contains the text of applicable actions to take for this
  // status; this applies especially for error messages
  private String[] Actions = null;
  // StatusCount: Contains the count of statuses/errors with similar
  // technical details that have been grouped into this status -- if
  // this value is 1, no aggregation has taken place
  private int StatusCount = 0;
  // Group: Contains the name of the group that this status represents
  private String Group = null;
  // MsgKeys: Contains the keymap IDs of all messages that have
  // statuses/errors with the same technical details that are
  // represented by this status
  private SAP_ITSAMXIMessageKeys[] MsgKeys;
  /**
   * Unlike the status fields above, these descriptive fields can be set only through the
   * constructor.
   */
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;
  /**
   * Starts at 0 and stays 0 unless setErrorLabelId is called.
   */
  private int ErrorLabelId = 0;

  public SAP_ITSAMXIMsgIndStatus() { }
  /**
   * Leaves StatusCount at 0, not 1. By the comment above, 1 means no aggregation, so a count of 0
   * means the count was never set.
   */
  public SAP_ITSAMXIMsgIndStatus(String MethodParametersId,
                                 String Caption,
                                 String Description,
                                 String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  public String getText() {
    return Text;
  }

  public void setText(String Text) {
    this.Text = Text;
  }

  public String[] getActions() {
    return Actions;
  }

  public void setActions(String[] Actions) {
    this.Actions = Actions;
  }

  public int getStatusCount() {
    return StatusCount;
  }

  /**
   * No range check is done, so a caller can store 0 or a negative count.
   */
  public void setStatusCount(int StatusCount) {
    this.StatusCount = StatusCount;
  }

  public String getGroup() {
    return Group;
  }

  public void setGroup(String Group) {
    this.Group = Group;
  }

  public SAP_ITSAMXIMessageKeys[] getMsgKeys() {
    return MsgKeys;
  }

  /**
   * Stores the caller's array itself, without copying it.
   */
  public void setMsgKeys(SAP_ITSAMXIMessageKeys[] MsgKeys) {
    this.MsgKeys = MsgKeys;
  }

  public String getMethodParametersId() {
    return MethodParametersId;
  }

  public String getCaption() {
    return Caption;
  }

  public String getDescription() {
    return Description;
  }

  public String getElementName() {
    return ElementName;
  }

  public int getErrorLabelId() {
    return ErrorLabelId;
  }

  public void setErrorLabelId(int ErrorLabelId) {
    this.ErrorLabelId = ErrorLabelId;
  }
}
