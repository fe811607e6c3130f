/*
 * Runtime exception raised for a serialization release id that cannot be handled. Its message
 * comes from the UNSUPPORTED_SERIAL_RELEASEID key under the shared bundle prefix. Both
 * constructors reduce the id to a string and pass it as the single message argument.
 */
package com.sap.aii.ib.core.serialization.gen.exceptionHandling;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public class UnsupportedReleaseIdException extends BaseRuntimeException {
	private static final long serialVersionUID = 42L;
	private static final String MSG_PREFIX = "com.sap.aii.ib.core.serialization.gen.exceptionHandling.rb_serialization.";
	
	/**
	 * Static and private, so the constructors can call it inside super(...) before the object
	 * exists.
	 */
	private static BabelMessage createMsg_UNSUPPORTED_SERIAL_RELEASEID (String serialReleaseId) {
	    return new BabelMessage(MSG_PREFIX+"UNSUPPORTED_SERIAL_RELEASEID", new Object[] {serialReleaseId});
	}
	public UnsupportedReleaseIdException (com.sap.aii.ib.core.serialization.gen.SerializationOptions.SerialReleaseId serialReleaseId) {
        // Concatenating with "" uses the id's toString, and a null id becomes "null".
        super(createMsg_UNSUPPORTED_SERIAL_RELEASEID("" + serialReleaseId));    
	}
	public UnsupportedReleaseIdException (String serialReleaseId) {
	    super(createMsg_UNSUPPORTED_SERIAL_RELEASEID(serialReleaseId));
	}
}
