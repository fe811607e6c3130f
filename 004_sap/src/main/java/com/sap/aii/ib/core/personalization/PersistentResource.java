package com.sap.aii.ib.core.personalization;

import com.sap.aii.utilxi.blob.api.AIIBlob;

import java.io.Serializable;

/**
 * Serializable bean holding a named resource together with its content.
 */
public class PersistentResource implements Serializable {

    private static final long serialVersionUID = 420L;

    /** Name of the resource. */
    private String resourceName;


    /**
     * Content of the resource as AIIBlob.
     */
    private AIIBlob content;


    /**
     * Creates a new instance of PersistentResource.
     * @param resourceName This String specifies the resource name.
     * @param content Content of the resource as AIIBlob.
     */
    public PersistentResource(String resourceName, AIIBlob content) {
        // Both fields are stored exactly as passed, and null is not rejected.
        this.resourceName = resourceName;
        this.content = content;
    }


    /**
     * Get content
     * @return Content of the resource as AIIBlob.
     */
    public AIIBlob getContent() {
        return content;
    }


    /**
     * Get resource name.
     * @return Name of the resource.
     */
    public String getResourceName() {
        return resourceName;
    }
}
