package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * One entry of a step's history: what was done (action) by which agent, with its result, the step status after it and when it happened (UTC).
 */
public class SAP_ITSAMSWFXINWAStepHistoryList {

  private String Action;
  /**
   * Stored by reference; the getter returns the same object the setter received.
   */
  private SAP_ITSAMSWFXINWAAgent Agent;
  private String Result;
  private String Status;
  /**
   * Kept as the text it was given; nothing here parses or validates it.
   */
  private String TimestampUTC;

  public String getAction() {
    return Action;
  }

  public void setAction(String Action) {
    this.Action = Action;
  }

  public SAP_ITSAMSWFXINWAAgent getAgent() {
    return Agent;
  }

  public void setAgent(SAP_ITSAMSWFXINWAAgent Agent) {
    this.Agent = Agent;
  }

  public String getResult() {
    return Result;
  }

  public void setResult(String Result) {
    this.Result = Result;
  }

  public String getStatus() {
    return Status;
  }

  public void setStatus(String Status) {
    this.Status = Status;
  }

  public String getTimestampUTC() {
    return TimestampUTC;
  }

  public void setTimestampUTC(String TimestampUTC) {
    this.TimestampUTC = TimestampUTC;
  }
}
