/*
 * Holds the routing fields of an XI header (sender and receiver partner and component, interface
 * and namespace) as serializable mutable strings, with four descriptive fields that only the
 * four-argument constructor sets. Every routing field is null until its setter is called, and no
 * method here checks one field against another, so a partially filled header is possible.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

/**
 * This data holder stores information of XI Header and its namespace.
 */

public class SAP_ITSAMXILMSXIHeader implements java.io.Serializable {
    private String SenderPartner = null;
    private String ReceiverPartner = null;
    private String SenderComponent = null;
    private String ReceiverComponent = null;
    /**
     * Interface is a Java keyword only in lower case, so the capitalized field name is legal; the
     * setter's parameter is named anInterface because interface cannot be used as a name.
     */
    private String Interface = null;
    private String Namespace = null;

    /**
     * These four fields have getters only; after the no-argument constructor each of their getters
     * returns null.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    /*
     * Default constructor
     */
    public SAP_ITSAMXILMSXIHeader() {
    }

    /*
     * Constructor to initialize fields unrelated to properties
     */
    public SAP_ITSAMXILMSXIHeader(String methodParametersId, String caption, String description, String elementName) {
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getSenderPartner() {
        return SenderPartner;
    }

    public void setSenderPartner(String senderPartner) {
        SenderPartner = senderPartner;
    }

    public String getReceiverPartner() {
        return ReceiverPartner;
    }

    public void setReceiverPartner(String receiverPartner) {
        ReceiverPartner = receiverPartner;
    }

    public String getSenderComponent() {
        return SenderComponent;
    }

    public void setSenderComponent(String senderComponent) {
        SenderComponent = senderComponent;
    }

    public String getReceiverComponent() {
        return ReceiverComponent;
    }

    public void setReceiverComponent(String receiverComponent) {
        ReceiverComponent = receiverComponent;
    }

    public String getInterface() {
        return Interface;
    }

    public void setInterface(String anInterface) {
        Interface = anInterface;
    }

    public String getNamespace() {
        return Namespace;
    }

    public void setNamespace(String namespace) {
        Namespace = namespace;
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
