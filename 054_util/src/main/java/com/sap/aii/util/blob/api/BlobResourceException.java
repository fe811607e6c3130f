package com.sap.aii.util.blob.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.ResourceException;

/**
 * Will be thrown at blob access conditions.
 */
class BlobResourceException extends ResourceException {
	
	/** 
	 * Needs the language neutral id of the cause to render the detail text.
	 * */
	BlobResourceException(String rb_id) {
		// The id is appended to a fixed prefix to form the message key, so callers must pass only
		// ids that key exists for.
		super(new BabelMessage("com.sap.aii.util.blob.api.rb_exception." + rb_id));
	}
	
}
