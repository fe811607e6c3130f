/*
 * Holds an operation-info object and an array of message entries. No constructor is declared, so
 * only the implicit no-argument one exists, and both fields start null until their setters run.
 */
package com.sap.tc.xi.ccbpm.poverview.compositedata;

public class SAP_ITSAMSWFXINWAProcessTypeMessageList {

    /* - private atributes  ---------------------------------------------------------- */
    private SAP_ITSAMSWFXINWAOperationInfo OperationInfo = null;
    private SAP_ITSAMSWFXINWAProcessTypeMessageListElem[] MessageList = null;
   
   /**
     * Information about operation execution
     */
    public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
        return this.OperationInfo;
    }
    
    /**
     * Set for information about operation execution
     */
    public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo VValue) {
        this.OperationInfo = VValue;
    }
    
    /**
     * Message list
     */
    public SAP_ITSAMSWFXINWAProcessTypeMessageListElem[] getMessageList() {
        // Returns the stored array rather than a copy, and returns null until setMessageList is
        // called.
        return this.MessageList;
    }
    
    /**
     * Set for message list
     */
    public void setMessageList(SAP_ITSAMSWFXINWAProcessTypeMessageListElem[] VValue) {
        this.MessageList = VValue;
    }
    

}
