/*
 * Describes one entry of a process instance list: ID, party, component, state, creation and end
 * timestamp strings, and two flags, plus four descriptive strings. The entry fields are set one by
 * one through setters. The descriptive strings come only from the four-argument constructor,
 * because they have no setters. Values pass through unchanged, with no parsing or checks.
 */
package com.sap.tc.xi.ccbpm.pilist.compositedata;

public class SAP_ITSAMSWFXINWAProcessInstanceListElem {
	
	/**
	 * The strings start null and the flags false, so a partly filled entry reports null for
	 * missing text and false for missing flags.
	 */
	private String ProcessInstanceID = null;
    private String Party = null;
    private String Component = null;
    private String ProcessInstanceState = null;
    /**
     * The end timestamp stays null unless setProcessInstanceEndTsUTC is called; nothing compares
     * it with the creation timestamp.
     */
    private String ProcessInstanceCreationTsUTC = null;
    private String ProcessInstanceEndTsUTC = null;
    private boolean IsWaitingForMessages = false;
    private boolean IsDeadlineActive = false;
    
    public String getProcessInstanceID() {
		return ProcessInstanceID;
	}
	
	public void setProcessInstanceID(String processInstanceID) {
		ProcessInstanceID = processInstanceID;
	}
	
	public String getParty() {
		return Party;
	}
	
	public void setParty(String party) {
		Party = party;
	}
	
	public String getComponent() {
		return Component;
	}
	
	public void setComponent(String component) {
		Component = component;
	}
	
	public String getProcessInstanceState() {
		return ProcessInstanceState;
	}
	
	public void setProcessInstanceState(String processInstanceState) {
		ProcessInstanceState = processInstanceState;
	}
	
	public String getProcessInstanceCreationTsUTC() {
		return ProcessInstanceCreationTsUTC;
	}
	
	public void setProcessInstanceCreationTsUTC(String processInstanceCreationTsUTC) {
		ProcessInstanceCreationTsUTC = processInstanceCreationTsUTC;
	}
	
	public String getProcessInstanceEndTsUTC() {
		return ProcessInstanceEndTsUTC;
	}
	
	public void setProcessInstanceEndTsUTC(String processInstanceEndTsUTC) {
		ProcessInstanceEndTsUTC = processInstanceEndTsUTC;
	}
	
	/**
     * @return the IsWaitingForMessages IsWaitingForMessages
     */
   public boolean getIsWaitingForMessages() {
      return IsWaitingForMessages;
   }
   
   /**
     * @param IsWaitingForMessages IsWaitingForMessages to set
     */
    public void setIsWaitingForMessages(boolean isWaitingForMessages) {
       IsWaitingForMessages = isWaitingForMessages;
    }
    
    /**
     * @return the IsDeadlineActive IsDeadlineActive
     */
   public boolean getIsDeadlineActive() {
       return IsDeadlineActive;
   }
   
   /**
    * @param IsDeadlineActive IsDeadlineActive to set
    */
  public void setIsDeadlineActive(boolean isDeadlineActive) {
     IsDeadlineActive = isDeadlineActive;
  }
  
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;
  
  /**
   * Builds an empty entry whose descriptive strings stay null for good, as no setter can change
   * them later.
   */
  public SAP_ITSAMSWFXINWAProcessInstanceListElem() {
	  
  }
  
  /**
   * Copies the four arguments into the descriptive fields as given and leaves all entry fields at
   * their defaults.
   */
  public SAP_ITSAMSWFXINWAProcessInstanceListElem(String methodParametersId, String caption, String description, String elementName) {
	  this.MethodParametersId = methodParametersId;
	  this.Caption = caption;
	  this.Description = description;
	  this.ElementName = elementName;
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

	
   

}
