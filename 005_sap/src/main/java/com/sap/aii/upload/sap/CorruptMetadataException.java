/*
 * Upload exception for metadata that cannot be used, carrying a resource-bundle message and a
 * cause; a nested subtype reports missing IDoc segments by name.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.UploadException;
import com.sap.aii.util.misc.api.BabelMessage;

/**
 * Represents an corrupted meta data element.
 */
public class CorruptMetadataException extends UploadException {
    private static final long serialVersionUID = 42L;
    private static final String MSG_PREFIX = "com.sap.aii.upload.sap.rb_exception.";

    public static class MissingIDOCSegments extends CorruptMetadataException {
        private String name;

        public MissingIDOCSegments(String name) {
            // Passes a null cause, so this exception wraps nothing; the name goes both into the
            // message arguments and into a field that getName returns.
            super(new BabelMessage(MSG_PREFIX + "MISSING_IDOC_SEGMENTS", name), null);
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Constructor.
     * @param msg babel message
     * @param e   original exception
     */
    public CorruptMetadataException(BabelMessage msg, Throwable e) {
        super(msg, e);
    }
}
