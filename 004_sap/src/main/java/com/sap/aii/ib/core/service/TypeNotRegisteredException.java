/*
 * Unchecked exception thrown when a registry has neither an entry nor a default for a key. Its
 * message comes from a resource key filled with the service name and the type.
 */
package com.sap.aii.ib.core.service;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public class TypeNotRegisteredException extends BaseRuntimeException {

    private static final long serialVersionUID = 420L;

    private static final String MSG_PREFIX = "com.sap.aii.ib.core.service.rb_service.";

    public TypeNotRegisteredException(String serviceName, Object type) {
        super(new BabelMessage(MSG_PREFIX + "TYPE_NOT_REGISTERED", new Object[] { serviceName, type }));
    }
}
