/*
 * Bundles the criteria for selecting process instances: a nested time-range filter, text fields
 * for party, component, ID range and state, and four boolean flags. Every field is a plain holder
 * with no validation, so each reader decides for itself what a null string or a false flag means.
 */
package com.sap.tc.xi.ccbpm.pilist.compositedata;

public class SAP_ITSAMSWFXINWAProcessInstanceDetailFilter {
  /**
   * This field has no initializer, so it stays null until setProcessInstanceUTC is called; readers
   * must check for null before asking it for its bounds.
   */
  private SAP_ITSAMSWFXINWAProcessInstanceBaseFilter ProcessInstanceUTC;
  private String Party = null;
  private String Component = null;
  /**
   * The two ID bounds are independent strings; nothing here checks that From is not after Until,
   * or that both are set.
   */
  private String FromProcessInstanceID = null;
  private String UntilProcessInstanceID = null;
  private String ProcessInstanceState = null;
  /**
   * The four flags default to false, so a filter built without setting them reports every flag as
   * off; a boolean cannot express an unset state.
   */
  private boolean IsDeadlineActive = false;
  private boolean IsDeadlineReached = false;
  private boolean IsWaitingForMessages = false;
  private boolean IsWaitingForUserInput = false;
  
  public SAP_ITSAMSWFXINWAProcessInstanceBaseFilter getProcessInstanceUTC() {
    return ProcessInstanceUTC;
  }
  
  public void setProcessInstanceUTC(SAP_ITSAMSWFXINWAProcessInstanceBaseFilter ProcessInstanceUTC) {
    this.ProcessInstanceUTC = ProcessInstanceUTC;
  }
  
  public String getParty() {
    return Party;
  }
  
  public void setParty(String Party) {
    this.Party = Party;
  }
  
  public String getComponent() {
    return Component;
  }
  
  public void setComponent(String Component) {
    this.Component = Component;
  }
  
  public String getFromProcessInstanceID() {
    return FromProcessInstanceID;
  }
  
  public void setFromProcessInstanceID(String FromProcessInstanceID) {
    this.FromProcessInstanceID = FromProcessInstanceID;
  }
  
  public String getUntilProcessInstanceID() {
    return UntilProcessInstanceID;
  }
  
  public void setUntilProcessInstanceID(String UntilProcessInstanceID) {
    this.UntilProcessInstanceID = UntilProcessInstanceID;
  }
  
  public String getProcessInstanceState() {
    return ProcessInstanceState;
  }
  
  public void setProcessInstanceState(String ProcessInstanceState) {
    this.ProcessInstanceState = ProcessInstanceState;
  }
  
  public boolean getIsDeadlineActive() {
    return IsDeadlineActive;
  }
  
  public void setIsDeadlineActive(boolean IsDeadlineActive) {
    this.IsDeadlineActive = IsDeadlineActive;
  }
  
  public boolean getIsDeadlineReached() {
    return IsDeadlineReached;
  }
  
  public void setIsDeadlineReached(boolean IsDeadlineReached) {
    this.IsDeadlineReached = IsDeadlineReached;
  }
  
  public boolean getIsWaitingForMessages() {
    return IsWaitingForMessages;
  }
  
  public void setIsWaitingForMessages(boolean IsWaitingForMessages) {
    this.IsWaitingForMessages = IsWaitingForMessages;
  }
  
  public boolean getIsWaitingForUserInput() {
    return IsWaitingForUserInput;
  }
  
  public void setIsWaitingForUserInput(boolean IsWaitingForUserInput) {
    this.IsWaitingForUserInput = IsWaitingForUserInput;
  }
}
