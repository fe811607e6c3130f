package com.sap.aii.upload.api;

import java.io.Serializable;

/**
 * This interface presents the unique key of an upload object.
 */
public interface UploadKey extends Serializable {
    /**
     * Returns the type of the object.
     * @return type string representation
     */
	String getType();
}
