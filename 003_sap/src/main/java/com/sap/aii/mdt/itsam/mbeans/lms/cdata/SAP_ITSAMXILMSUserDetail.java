package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

import java.util.Date;

/*
 * This data holder is used as a part of SAP_ITSAMXILMSPrefix object to keep a track of the user that created or last updated the value.
 */
public class SAP_ITSAMXILMSUserDetail implements java.io.Serializable {

    private String UserName = null;
    /**
     * The Date is kept by reference with no copy, so changing it through the setter's argument or
     * the getter's result also changes this object.
     */
    private Date ActionDate = null;

    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    /*
     * Default constructor
     */
    public SAP_ITSAMXILMSUserDetail() {
    }

    /*
     * Constructor to initialize fields unrelated to properties
     */
    public SAP_ITSAMXILMSUserDetail(String methodParametersId, String caption, String description, String elementName) {
        // These four fields have no setters and can be given only here; the default constructor
        // leaves them null.
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public Date getActionDate() {
        return ActionDate;
    }

    public void setActionDate(Date actionDate) {
        ActionDate = actionDate;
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
