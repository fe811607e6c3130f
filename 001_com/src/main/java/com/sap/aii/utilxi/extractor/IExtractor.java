package com.sap.aii.utilxi.extractor;

import com.sap.guid.IGUID;

/**
 * This interface provides access to data of a value extractor.
 */
public interface IExtractor {
    /**
     * Returns the extractor ID.
     */
    public IGUID getID();

    /**
     * Returns the extractor type.
     */
    public String getType();

    /**
     * Returns the extractor value.
     */
    public String getValue();

    /**
     * Returns the data type.
     */
    public String getDataType();

    /**
     * Returns the multi line indicator.
     */
    public String getMultiLine();

    /**
     * Returns the context object namespace.
     */
    public String getCntxtObjNs();

    /**
     * Returns the context object name.
     */
    public String getCntxtObjName();

}
