/*
 * Serializable bean whose four contact fields can be read and written. Its four descriptive fields
 * come only from the four-argument constructor and have no setters.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

/**
 * Contact details of a communication party: name, e-mail, phone number and preferred time.
 */
public class SAP_ITSAMXIContactDetails implements java.io.Serializable {

    /**
     * Each contact field starts as null, so a getter returns null for any item that was never set.
     */
    private String ContactName = null;
    private String EMail = null;
    private String PhoneNumber = null;
    private String PreferredTime = null;

    /**
     * Descriptive fields, fixed at construction because no setter writes them.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    /**
     * Creates an empty instance in which every field, the descriptive ones included, stays null.
     */
    public SAP_ITSAMXIContactDetails() {
    }

    /**
     * Sets only the descriptive fields; the contact data must be added afterwards with the
     * setters.
     */
    public SAP_ITSAMXIContactDetails(String methodParametersId, String caption, String description, String elementName) {
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(final String ContactName) {
        this.ContactName = ContactName;
    }

    public String getEMail() {
        return EMail;
    }

    public void setEMail(final String EMail) {
        this.EMail = EMail;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(final String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    public String getPreferredTime() {
        return PreferredTime;
    }

    public void setPreferredTime(final String PreferredTime) {
        this.PreferredTime = PreferredTime;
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
