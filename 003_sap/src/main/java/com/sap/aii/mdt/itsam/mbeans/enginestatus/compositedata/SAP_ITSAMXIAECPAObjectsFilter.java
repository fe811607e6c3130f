/*
 * Serializable filter bean. Its three criteria have getters and setters, and its four descriptive
 * fields are fixed by the four-argument constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * Filter for the configuration-cache (CPA) objects: object type, name and id; null means the criterion was not given.
 */
public class SAP_ITSAMXIAECPAObjectsFilter implements java.io.Serializable {

    /**
     * The criteria start as null, which means not given, so a new filter sets no criterion until a
     * setter supplies one.
     */
    private String ObjectType = null;
    private String ObjectName = null;
    private String ObjectId = null;

    /**
     * No setter writes these fields; they stay null unless the four-argument constructor sets
     * them.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    /**
     * Leaves all seven fields null.
     */
    public SAP_ITSAMXIAECPAObjectsFilter() {
    }

    /**
     * Sets the descriptive fields only and leaves the criteria null, so the filter starts with no
     * criterion.
     */
    public SAP_ITSAMXIAECPAObjectsFilter(String methodParametersId, String caption, String description, String elementName) {
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getObjectType() {
        return ObjectType;
    }

    public void setObjectType(final String ObjectType) {
        this.ObjectType = ObjectType;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public void setObjectName(final String ObjectName) {
        this.ObjectName = ObjectName;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public void setObjectId(final String ObjectId) {
        this.ObjectId = ObjectId;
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
