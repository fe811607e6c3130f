/*
 * Supplies the repository type name, plus the attribute IDs and values used with adapter metadata
 * objects; it adds no fields of its own.
 */
package com.sap.aii.repclient.api.obj;

public class AdapterMetadata extends RepObject {

    // common attributes
    public static final String ATTRIBUTE_ID_IMPLEMENTATION_STACK = "ATTRIBUTE_ID_IMPLEMENTATION_STACK";
    public static final String ATTRIBUTE_ID_HAS_MESSAGE_SECURITY_FOR_ALL_MESSAGE_PROTOCOLS = "ATTRIBUTE_ID_HAS_MESSAGE_SECURITY_FOR_ALL_MESSAGE_PROTOCOLS";

    // lookup attributes
    public static final String ATTRIBUTE_ID_SAP_LOOKUP_ADAPTERS = "ATTRIBUTE_ID_SAP_LOOKUP_ADAPTERS";

    // implementation stack values
    public static final String ABAP = "ABAP";
    public static final String JAVA = "JAVA";

    // lookup adapters
    public static final String LOOKUP_SOAP = "SOAP";
    public static final String LOOKUP_RFC = "RFC";
    public static final String LOOKUP_JDBC = "JDBC";

    // bool values
    public static final String TRUE = "TRUE";
    /**
     * These are upper-case, unlike the lower-case "true" and "false" in BOWSDLHelper. String
     * comparison is case-sensitive, so the two sets cannot be swapped.
     */
    public static final String FALSE = "FALSE";

    public static String getType() {
        return "AdapterMetaData";
    }

    /**
     * Returns the inherited attribute list unchanged.
     */
    static String[] getResultAttributes() {
        return RepObject.getResultAttributes();
    }

}
