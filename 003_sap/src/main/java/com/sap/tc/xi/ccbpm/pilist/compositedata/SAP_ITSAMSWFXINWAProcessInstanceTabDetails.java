/*
 * Holds three boolean switches, one each for received messages, correlation instances and sent
 * messages, together with four descriptive strings fixed at construction. The switches are changed
 * through setters after the object is built, while the descriptive strings have only getters.
 */
package com.sap.tc.xi.ccbpm.pilist.compositedata;

public class SAP_ITSAMSWFXINWAProcessInstanceTabDetails {
	
	/**
	 * These fields have no initializer, so each switch reads false until its setter sets it to
	 * true.
	 */
	private boolean ReceivedMessages;
	private boolean CorrelationInstances;
	private boolean SentMessages;
	private String MethodParametersId = null;
	  private String Caption = null;
	  private String Description = null;
	  private String ElementName = null;
	  
	  /**
	   * All three switches start false and the descriptive strings null; a caller cannot add the
	   * strings afterwards.
	   */
	  public SAP_ITSAMSWFXINWAProcessInstanceTabDetails() {
	   }
	  
	  /**
	   * Stores the arguments unchecked; the switches still start false and must be set separately.
	   */
	  public SAP_ITSAMSWFXINWAProcessInstanceTabDetails( String methodParametersId, String caption, String description, String elementName) {
	    this.MethodParametersId = methodParametersId;
	    this.Caption = caption;
	    this.Description = description;
	    this.ElementName = elementName;
	  }

	  /**
	     * @return the ReceivedMessages ReceivedMessages
	     */
	  public boolean getReceivedMessages() {
	    return ReceivedMessages;
	  }
	  
	  /**
	     * @param ReceivedMessages ReceivedMessages to set
	     */
	  public void setReceivedMessages(boolean ReceivedMessages) {
	    this.ReceivedMessages = ReceivedMessages;
	  }
	  
	  /**
	     * @return the CorrelationInstances CorrelationInstances
	     */
	  public boolean getCorrelationInstances() {
	    return CorrelationInstances;
	  }
	  /**
	     * @param CorrelationInstances CorrelationInstances to set
	     */
	  public void setCorrelationInstances(boolean CorrelationInstances) {
	    this.CorrelationInstances = CorrelationInstances;
	  }
	  
	  /**
	     * @return the SentMessages SentMessages
	     */
	  public boolean getSentMessages() {
	    return SentMessages;
	  }
	  /**
	     * @param SentMessages SentMessages to set
	     */
	  public void setSentMessages(boolean SentMessages) {
	    this.SentMessages = SentMessages;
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
