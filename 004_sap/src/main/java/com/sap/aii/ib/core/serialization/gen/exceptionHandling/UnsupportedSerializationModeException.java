/*
 * Runtime exception raised for a serialization mode that cannot be handled. Its message comes from
 * the UNSUPPORTED_SERIAL_MODE key under the shared bundle prefix. The constructor builds that
 * message through a private static helper, because the call runs inside super(...).
 */
package com.sap.aii.ib.core.serialization.gen.exceptionHandling;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public class UnsupportedSerializationModeException extends BaseRuntimeException {
	private static final long serialVersionUID = 42L;
	private static final String MSG_PREFIX = "com.sap.aii.ib.core.serialization.gen.exceptionHandling.rb_serialization.";
	
	private static BabelMessage createMsg_UNSUPPORTED_SERIAL_MODE (String serialMode) {
	    return new BabelMessage(MSG_PREFIX+"UNSUPPORTED_SERIAL_MODE", new Object[] {});
	}
	public UnsupportedSerializationModeException (com.sap.aii.ib.core.serialization.gen.SerializationOptions.Mode serialMode) {
        super(createMsg_UNSUPPORTED_SERIAL_MODE("" + serialMode));    
	}
}
