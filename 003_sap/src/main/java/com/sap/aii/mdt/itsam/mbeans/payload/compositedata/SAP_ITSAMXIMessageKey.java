/*
 * Identifies a message through three strings, a message ID, a process ID and a composite key, plus
 * four descriptive fields set only by the constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

public class SAP_ITSAMXIMessageKey {

    private String MessageID = null;
    
    private String ProcessID = null;
    
    /**
     * CompositeMessageKey is a separate field, not built from MessageID and ProcessID; setting
     * those two leaves it unchanged, so it has to be set on its own when needed.
     */
    private String CompositeMessageKey = null;
    
    /**
     * These have getters but no setters, so after the no-argument constructor they read null.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
    
    public SAP_ITSAMXIMessageKey() {
    }
    
    public SAP_ITSAMXIMessageKey(String methodParametersId, String caption, String description, String elementName) {
        
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getMessageID() {
        return MessageID;
    }

    public void setMessageID(String messageID) {
        MessageID = messageID;
    }

    public String getProcessID() {
        return ProcessID;
    }

    public void setProcessID(String processID) {
        ProcessID = processID;
    }

    public String getCompositeMessageKey() {
        return CompositeMessageKey;
    }

    public void setCompositeMessageKey(String compositeMessageKey) {
        CompositeMessageKey = compositeMessageKey;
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
