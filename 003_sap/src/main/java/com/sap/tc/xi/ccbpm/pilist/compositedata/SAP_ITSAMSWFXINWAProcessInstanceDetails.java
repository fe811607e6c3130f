/*
 * Carries the detail record of one process instance, along with a reference to an operation info
 * object and four descriptive strings. Identity, state, timestamps and counters are filled through
 * setters after construction. The four descriptive strings are fixed by the constructor, because
 * the class offers getters but no setters for them. No method checks or converts its input.
 */
package com.sap.tc.xi.ccbpm.pilist.compositedata;

public class SAP_ITSAMSWFXINWAProcessInstanceDetails {
	
	/**
	 * This field is declared without an initializer, so it is null until setOperationInfo runs.
	 */
	private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
	public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
		return OperationInfo;
	}

	public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo operationInfo) {
		OperationInfo = operationInfo;
	}
	
	private String TaskID;
	private String Party;
	private String Component;
	private String ProcessInstanceState;
	/**
	 * The timestamp strings are kept as given, not parsed, so their format is whatever the caller
	 * supplies and nothing checks the order of creation and end.
	 */
	private String ProcessInstanceCreationTsUTC;
	private String ProcessInstanceEndTsUTC;
	/**
	 * The counters start at 0 and accept any int, including negatives; a value of 0 cannot be told
	 * apart from one that was never set.
	 */
	private int DeadlinesActive;
	private int DeadlinesReached;
	private int BufferedMessages;
	private int WaitingForMessages;
	private int WaitingForUserInput;
	/**
	 * Both flags read false when their setters are never called.
	 */
	private boolean IsPropagatePrincipal;
	private boolean IsSynchronous;
    private String MethodParametersId = null;
	  private String Caption = null;
	  private String Description = null;
	  private String ElementName = null;
	
	  /**
	   * Leaves all four descriptive strings null, and since they have no setters they stay null
	   * for the life of the object.
	   */
	  public SAP_ITSAMSWFXINWAProcessInstanceDetails(){
		   }
		  
		  /**
		   * Stores the four arguments as given, nulls included; all other fields keep their
		   * defaults until their setters are called.
		   */
		  public SAP_ITSAMSWFXINWAProcessInstanceDetails( String methodParametersId, String caption, String description, String elementName) {
		    this.MethodParametersId = methodParametersId;
		    this.Caption = caption;
		    this.Description = description;
		    this.ElementName = elementName;
		  }

	public String getTaskID() {
		return TaskID;
	}

	public void setTaskID(String taskID) {
		TaskID = taskID;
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

	public int getDeadlinesActive() {
		return DeadlinesActive;
	}

	public void setDeadlinesActive(int deadlinesActive) {
		DeadlinesActive = deadlinesActive;
	}

	public int getDeadlinesReached() {
		return DeadlinesReached;
	}

	public void setDeadlinesReached(int deadlinesReached) {
		DeadlinesReached = deadlinesReached;
	}

	public int getBufferedMessages() {
		return BufferedMessages;
	}

	public void setBufferedMessages(int bufferedMessages) {
		BufferedMessages = bufferedMessages;
	}

	public int getWaitingForMessages() {
		return WaitingForMessages;
	}

	public void setWaitingForMessages(int waitingForMessages) {
		WaitingForMessages = waitingForMessages;
	}

	public int getWaitingForUserInput() {
		return WaitingForUserInput;
	}

	public void setWaitingForUserInput(int waitingForUserInput) {
		WaitingForUserInput = waitingForUserInput;
	}

	public boolean getIsPropagatePrincipal() {
		return IsPropagatePrincipal;
	}

	public void setIsPropagatePrincipal(boolean isPropagatePrincipal) {
		IsPropagatePrincipal = isPropagatePrincipal;
	}

	public boolean getIsSynchronous() {
		return IsSynchronous;
	}

	public void setIsSynchronous(boolean isSynchronous) {
		IsSynchronous = isSynchronous;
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
