/*
 * Bundles an array of SAP_ITSAMXILMSPrefix holders with a SAP_ITSAMXILMSLocalOpStat value, so a
 * set of prefixes and operation details travel together as one serializable object, beside four
 * descriptive fields set only by the constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

/**
 * This data holder holds a SAP_ITSAMXILMSPrefix(QName prefix and namespace) object array and operation status.
 */

public class SAP_ITSAMXILMSPrefixArray implements java.io.Serializable {

    /**
     * Both fields start null and no constructor fills them, so a reader must check for null before
     * taking the array's length.
     */
    private SAP_ITSAMXILMSPrefix[] PrefixArray;
    private SAP_ITSAMXILMSLocalOpStat OperationDetails;

    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    /*
     * Default constructor
     */
    public SAP_ITSAMXILMSPrefixArray() {
    }

    /*
     * Constructor to initialize fields unrelated to properties
     */
    public SAP_ITSAMXILMSPrefixArray(String methodParametersId, String caption, String description, String elementName) {
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public SAP_ITSAMXILMSPrefix[] getPrefixArray() {
        return PrefixArray;
    }

    /**
     * Keeps the caller's array itself, so replacing an element in that array later also changes
     * what getPrefixArray returns.
     */
    public void setPrefixArray(SAP_ITSAMXILMSPrefix[] prefixArray) {
        PrefixArray = prefixArray;
    }

    public SAP_ITSAMXILMSLocalOpStat getOperationDetails() {
        return OperationDetails;
    }

    public void setOperationDetails(SAP_ITSAMXILMSLocalOpStat operationDetails) {
        OperationDetails = operationDetails;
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
