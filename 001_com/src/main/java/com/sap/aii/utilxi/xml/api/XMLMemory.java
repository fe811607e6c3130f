package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.blob.api.AIIBlobMemory;

import java.io.Serializable;

/**
 * XML document whose content is held in memory.
 */
public abstract class XMLMemory extends XML implements Serializable
{
    /**
     * Returns the in-memory blob holding the document.
     */
    public abstract AIIBlobMemory getBlob();

    /**
     * Shared value with XMLException; the two are unrelated serial forms.
     */
    private static final long serialVersionUID = 42l;
}
