/*
 * Reports blob failures as a ResourceException whose message key is
 * "com.sap.aii.util.blob.api.rb_exception." followed by the given id, e.g. CONCURRENT.
 */
package com.sap.aii.util.blob.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.ResourceException;

/**
 * Ressource Exception of Blob Implementation
 */
class BlobResourceException extends ResourceException {
    
    BlobResourceException(String rb_id) {
        super(new BabelMessage("com.sap.aii.util.blob.api.rb_exception." + rb_id));
    }

}
