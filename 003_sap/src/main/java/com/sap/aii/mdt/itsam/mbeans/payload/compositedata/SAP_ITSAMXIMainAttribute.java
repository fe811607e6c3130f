/*
 * Gathers the main attributes of a message into one object: message class, processing mode,
 * reference and conversation IDs, send time and a WsuId as plain values, plus nested holders for
 * system info, message key, sender, the receivers and the message interface. Each nested holder is
 * stored and returned by reference, so a caller who edits a holder obtained from a getter changes
 * what this object reports as well. The receivers are an array, so one message can list several.
 * Four descriptive fields are set only by the four-argument constructor, and the class does not
 * implement Serializable.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

import java.util.Date;

public class SAP_ITSAMXIMainAttribute {
	
    private String MessageClass = null;   
  
    //holder object SystemInfo
    private SAP_ITSAMXISystemInfo MainSystemInfo;
       
    private String ProcessingMode = null;
       
    //holder object for MessageKey
    private SAP_ITSAMXIMessageKey MainMessageKey;
    
    //Reference to ID of parent message from which current message is dependent.
    private String RefToMessageId = null;
    
    private String ConversationId = null;
    
    //Time sent by sender
    private Date TimeSent = null;
    
    //holder object for TSender
    private SAP_ITSAMXITSender MainSender;
    
    //holder object for TReceiver
    private SAP_ITSAMXITReceiver[] MainReceiver;
    
    //holder object for MessageInterface
    private SAP_ITSAMXIMessageInterface MainMessageInterface;

    private String WsuId = null;
    
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
    
    public SAP_ITSAMXIMainAttribute() {
    }
    
    public SAP_ITSAMXIMainAttribute(String methodParametersId, String caption, String description, String elementName) {

        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getMessageClass() {
        return MessageClass;
    }

    /**
     * Setters here take final parameters named like the fields, so this. is needed to reach the
     * field; without it the line would assign to the final parameter and would not compile.
     */
    public void setMessageClass(final String MessageClass) {
        this.MessageClass = MessageClass;
    }

    public SAP_ITSAMXISystemInfo getMainSystemInfo() {
        return MainSystemInfo;
    }

    public void setMainSystemInfo(final SAP_ITSAMXISystemInfo MainSystemInfo) {
        this.MainSystemInfo = MainSystemInfo;
    }

    public String getProcessingMode() {
        return ProcessingMode;
    }

    public void setProcessingMode(final String ProcessingMode) {
        this.ProcessingMode = ProcessingMode;
    }

    public SAP_ITSAMXIMessageKey getMainMessageKey() {
        return MainMessageKey;
    }

    public void setMainMessageKey(final SAP_ITSAMXIMessageKey MainMessageKey) {
        this.MainMessageKey = MainMessageKey;
    }

    public String getRefToMessageId() {
        return RefToMessageId;
    }

    public void setRefToMessageId(final String RefToMessageId) {
        this.RefToMessageId = RefToMessageId;
    }

    public String getConversationId() {
        return ConversationId;
    }

    public void setConversationId(String conversationId) {
        ConversationId = conversationId;
    }

    public Date getTimeSent() {
        return TimeSent;
    }

    /**
     * The Date is kept by reference, so mutating it later through setTime changes TimeSent here as
     * well, and getTimeSent hands out that same object.
     */
    public void setTimeSent(Date timeSent) {
        TimeSent = timeSent;
    }

    public SAP_ITSAMXITSender getMainSender() {
        return MainSender;
    }

    public void setMainSender(SAP_ITSAMXITSender mainSender) {
        MainSender = mainSender;
    }

    public SAP_ITSAMXITReceiver[] getMainReceiver() {
        return MainReceiver;
    }

    /**
     * Stores the given array as is; neither null nor an empty array is rejected, and null elements
     * inside it are not checked either.
     */
    public void setMainReceiver(SAP_ITSAMXITReceiver[] mainReceiver) {
        MainReceiver = mainReceiver;
    }

    public SAP_ITSAMXIMessageInterface getMainMessageInterface() {
        return MainMessageInterface;
    }

    public void setMainMessageInterface(SAP_ITSAMXIMessageInterface mainMessageInterface) {
        MainMessageInterface = mainMessageInterface;
    }

    public String getWsuId() {
        return WsuId;
    }

    public void setWsuId(String wsuId) {
        WsuId = wsuId;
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
