package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWAAgent</p>
 * <p>Description: This Entity is representing the composite XI application agent infos</p>
 */
public class SAP_ITSAMSWFXINWAAgent {
  
  /**
   * All three agent fields start as null and stay null until set, so readers must handle a missing
   * type, technical name or display name.
   */
  private String AgentType = null;
  private String AgentTechName = null;
  private String AgentDisplayName = null;

  /**
   * Methods for AgentType
   * 
   * @return AgentType
   */
  public String getAgentType() {
      return AgentType;
  }

  /**
   * Methods for AgentType
   * 
   * @param AgentType
   */
  public void setAgentType(String AgentType) {
      this.AgentType = AgentType;
  }

  /**
   * Methods for AgentTechName
   * 
   * @return AgentTechName
   */
  public String getAgentTechName() {
      return AgentTechName;
  }

  /**
   * Methods for AgentTechName
   * 
   * @param AgentTechName
   */
  public void setAgentTechName(String AgentTechName) {
      // Stores the given string as is, null included; nothing ties it to the type or display name.
      this.AgentTechName = AgentTechName;
  }
  /**
   * Methods for AgentDisplayName
   * 
   * @return AgentDisplayName
   */
  public String getAgentDisplayName() {
      return AgentDisplayName;
  }

  /**
   * Methods for AgentDisplayName
   * 
   * @param AgentDisplayName
   */
  public void setAgentDisplayName(String AgentDisplayName) {
      this.AgentDisplayName = AgentDisplayName;
  }


}// SAP_ITSAMSWFXINWAAgent
