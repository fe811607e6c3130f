/*
 * Describes one entry of a transformation message list: a parameter identifier, a direction
 * string, the service interface details, a message count and an array of message references.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

public class SAP_ITSAMSWFXINWATransformationMessageListElem {
    private String ParameterID = null;
    /**
     * The count is kept apart from the Messages array and nothing ties the two, so
     * getNumberOfMessages may disagree with the array length. It reads 0 until it is set.
     */
    private int NumberOfMessages = 0;
    private String Direction = null;

    public SAP_ITSAMSWFXINWATransformationMessageListElem() {
        super();
    }

    public SAP_ITSAMSWFXINWAServiceIntfDetail getServiceInterfaceDetail() {
        return ServiceInterfaceDetail;
    }

    public void setServiceInterfaceDetail(SAP_ITSAMSWFXINWAServiceIntfDetail serviceInterfaceDetail) {
        ServiceInterfaceDetail = serviceInterfaceDetail;
    }

    /**
     * Declared below its accessors. Java lets methods use a field declared later in the class
     * body, so the order has no effect.
     */
    private SAP_ITSAMSWFXINWAServiceIntfDetail ServiceInterfaceDetail;
    private SAP_ITSAMSWFXINWAMessageRef[] Messages;

    public String getParameterID() {
        return ParameterID;
    }

    public void setParameterID(String parameterID) {
        ParameterID = parameterID;
    }

    public int getNumberOfMessages() {
        return NumberOfMessages;
    }

    public void setNumberOfMessages(int numberOfMessages) {
        NumberOfMessages = numberOfMessages;
    }

    public String getDirection() {
        return Direction;
    }

    public void setDirection(String direction) {
        Direction = direction;
    }

    public SAP_ITSAMSWFXINWAMessageRef[] getMessages() {
        return Messages;
    }

    public void setMessages(SAP_ITSAMSWFXINWAMessageRef[] messages) {
        Messages = messages;
    }
}
