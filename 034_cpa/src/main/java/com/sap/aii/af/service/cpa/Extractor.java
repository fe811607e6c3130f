package com.sap.aii.af.service.cpa;

/**
 * This interface is used to hold the values of the rule extractors defined in the condition fragments
 * which will be used for Extractor Based Routing.
 * 
 */
public interface Extractor extends CPAObject {

    /**
     * This extractor is used to extract a constant value.
     */
    public static final String EXTRACTOR_TYPE_CONSTANT = "KO";
    /**
     * This extractor is used to extract the value of a header.
     */
    public static final String EXTRACTOR_TYPE_HEADER = "HE";
    /**
     * This extractor is used to extract the XPath value.
     */
    public static final String EXTRACTOR_TYPE_XPATH = "XP";
    /**
     * This extractor is used to extract the context object string value.
     */
    public static final String EXTRACTOR_TYPE_CTXOBJ = "CO";
    /**
     * This extractor is used to extract the technical context object string value.
     */
    public static final String EXTRACTOR_TYPE_TECHCTXOBJ = "CT";

    /**
     * Returns the extractor type which will be used to identify the right extractor.
     * @return The extractor type.
     */
    public String getType();

    /**
     * Returns the extractor value for the extractor type.
     * @return The extractor value.
     */
    public String getValue();

    /**
     * Returns the extractor data type.
     * @return The extractor data type.
     */
    public String getDataType();

    /**
     * Returns whether this is a multi-line extractor.
     * @return A String containing either "true" or "false".
     */
    public String getMultiline();

    /**
     * Returns the context object name space.
     * @return The context object name space.
     */
    public String getCntxtObjNs();

    /**
     * Returns the context object name.
     * @return The context object name.
     */
    public String getCntxtObjName();

}
