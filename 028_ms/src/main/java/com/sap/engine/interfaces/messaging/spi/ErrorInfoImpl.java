package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.ErrorInfo;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Error attributes of a message. Protocols name the attributes they support (and check them) in
 * subclasses.
 */
public class ErrorInfoImpl implements ErrorInfo, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps names in the order first set. Setting a name again replaces its value without moving
     * it.
     */
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    protected ErrorInfoImpl() {
    }

    public String[] getSupportedAttributeNames() {
        // Here the supported names are just those already set. Subclasses narrow this to their
        // protocol.
        return attributes.keySet().toArray(new String[0]);
    }

    public void setAttribute(String attrName, String value) throws InvalidParamException {
        // The base class accepts any name and never throws InvalidParamException. Checking is left
        // to subclasses.
        attributes.put(attrName, value);
    }

    /** @return whether the name is one of {@link #getSupportedAttributeNames()} */
    protected boolean isAttributeSupported(String attrName) {
        // A linear scan that builds a new array on each call.
        for (String name : getSupportedAttributeNames()) {
            if (name.equals(attrName)) {
                return true;
            }
        }
        return false;
    }

    public String getAttribute(String attrName) {
        // Returns null for a name never set.
        return attributes.get(attrName);
    }
}
