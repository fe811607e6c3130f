/*
 * Records a QName prefix with its namespace, the earlier prefix and namespace values, a filter ID
 * and two user-detail objects for creation and last update, all as serializable mutable fields.
 * The user-detail objects are SAP_ITSAMXILMSUserDetail holders kept by reference, so the same
 * instance can be shared between prefixes or between the creation and update slots. Four
 * descriptive fields are fixed by the constructor and have no setters.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

/**
 * This data holder stores information of a QName prefix value and its corresponding namespace value.
 * An instance of this class can also contain detail about user who created this value and last user to update this value.
 */

public class SAP_ITSAMXILMSPrefix implements java.io.Serializable {

    private String PrefixID = null;
    private String PrefixValue = null;
    private String Namespace = null;
    /**
     * OldPrefixValue and OldNamespace sit beside the current pair so one instance can carry the
     * values before and after a change; nothing in this class links or checks them against
     * PrefixValue and Namespace.
     */
    private String OldPrefixValue = null;
    private String OldNamespace = null;
    private String FilterID = null;
    /**
     * Neither detail field has an initializer, yet as object fields both start null like the
     * explicit null fields above.
     */
    private SAP_ITSAMXILMSUserDetail CreationDetails;
    private SAP_ITSAMXILMSUserDetail LastUpdationDetails;

    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    /*
     * Default constructor
     */
    public SAP_ITSAMXILMSPrefix() {
    }

    /*
     * Constructor to initialize fields unrelated to properties
     */
    public SAP_ITSAMXILMSPrefix(String methodParametersId, String caption, String description, String elementName) {
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getPrefixID() {
        return PrefixID;
    }

    public void setPrefixID(String prefixID) {
        PrefixID = prefixID;
    }

    public String getPrefixValue() {
        return PrefixValue;
    }

    public void setPrefixValue(String prefixValue) {
        PrefixValue = prefixValue;
    }

    public String getNamespace() {
        return Namespace;
    }

    public void setNamespace(String namespace) {
        Namespace = namespace;
    }

    public String getOldPrefixValue() {
        return OldPrefixValue;
    }

    public void setOldPrefixValue(String oldPrefixValue) {
        OldPrefixValue = oldPrefixValue;
    }

    public String getOldNamespace() {
        return OldNamespace;
    }

    public void setOldNamespace(String oldNamespace) {
        OldNamespace = oldNamespace;
    }

    public String getFilterID() {
        return FilterID;
    }

    public void setFilterID(String filterID) {
        FilterID = filterID;
    }

    public SAP_ITSAMXILMSUserDetail getCreationDetails() {
        return CreationDetails;
    }

    /**
     * Keeps the passed reference, not a copy, so changes made to it later through its own setters
     * are seen here too.
     */
    public void setCreationDetails(SAP_ITSAMXILMSUserDetail creationDetails) {
        CreationDetails = creationDetails;
    }

    public SAP_ITSAMXILMSUserDetail getLastUpdationDetails() {
        return LastUpdationDetails;
    }

    public void setLastUpdationDetails(SAP_ITSAMXILMSUserDetail lastUpdationDetails) {
        LastUpdationDetails = lastUpdationDetails;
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
