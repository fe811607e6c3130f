/*
 * Holds a snapshot of message counts by processing state, an average latency and an operation-info
 * object, filled in by callers through setters and read back through getters. No value is computed
 * or checked here: each setter stores its argument as given, so a negative count or a null
 * operation-info is kept unchanged. The four descriptive strings (parameter id, caption,
 * description, element name) have getters but no setters. They are fixed by the four-argument
 * constructor, or they stay null after the no-argument one.
 */
package com.sap.tc.xi.ccbpm.poverview.compositedata;

public class SAP_ITSAMSWFXINWAMsgFigures {

    /* constructors */
    public SAP_ITSAMSWFXINWAMsgFigures() {
    }

    /**
     * Sets only the descriptive strings. The counters stay 0, the latency stays 0.0 and the
     * operation info stays null until their setters are called.
     */
    public SAP_ITSAMSWFXINWAMsgFigures(String MethodParametersId, String Caption, String Description, String ElementName) {
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /* - private atributes  ---------------------------------------------------------- */
    private SAP_ITSAMSWFXINWAOperationInfo OperationInfo = null;
    /**
     * Counters start at 0, so a count that was never set reads the same as a real zero.
     */
    private int MessagesIncoming = 0;
    private int MessagesInProcess = 0;
    private int MessagesInError = 0;
    private int MessagesCanceled = 0;
    private int MessagesDelivered = 0;
    private int MessagesLocked = 0;

    /**
     * average message latency. 
     */
    private float AvgMessagesLatency = 0;

    /**
     * These four have no setters, so after construction they keep the constructor's values for the
     * life of the object.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
    
   
    /**
     * Information about operation execution
     */
    public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
        // Returns null until setOperationInfo is called, so a caller must check for null before
        // reading the success flag.
        return this.OperationInfo;
    }
    
    /**
     * Set Information about operation execution
     */
    public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo VValue) {
        // Stores the reference itself, so later changes to the passed object also show through
        // getOperationInfo.
        this.OperationInfo = VValue;
    }
    
    public int getMessagesIncoming() {
        return this.MessagesIncoming;
    }
    
    public void setMessagesIncoming(int vValue) {
        this.MessagesIncoming = vValue;
    }
    
    public int getMessagesInProcess() {
        return this.MessagesInProcess;
    }
    
    public void setMessagesInProcess(int vValue) {
        this.MessagesInProcess = vValue;
    }
    
    public int getMessagesInError() {
        return this.MessagesInError;
    }
    
    public void setMessagesInError(int vValue) {
        this.MessagesInError = vValue;
    }
    
    public int getMessagesCanceled() {
        return this.MessagesCanceled;
    }
    
    public void setMessagesCanceled(int vValue) {
        this.MessagesCanceled = vValue;
    }
    
    public int getMessagesDelivered() {
        return this.MessagesDelivered;
    }
    
    public void setMessagesDelivered(int vValue) {
        this.MessagesDelivered = vValue;
    }
    
    public int getMessagesLocked() {
        return this.MessagesLocked;
    }
    
    public void setMessagesLocked(int vValue) {
        this.MessagesLocked = vValue;
    }
    
    /**
     * The caller supplies this float; it is not derived here from the message counts.
     */
    public float getAvgMessagesLatency() {
        return this.AvgMessagesLatency;
    }
    
    public void setAvgMessagesLatency(float vValue) {
        this.AvgMessagesLatency = vValue;
    }
    
    public String getMethodParametersId() {
        return this.MethodParametersId;
    }
    
    public String getCaption() {
        return this.Caption;
    }
    
    public String getDescription() {
        return this.Description;
    }
    
    public String getElementName() {
        return this.ElementName;
    }        

}
