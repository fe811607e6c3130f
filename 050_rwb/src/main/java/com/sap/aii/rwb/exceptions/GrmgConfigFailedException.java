package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * This exceptions signals internal errors during ccms alert generation.
 */
public class GrmgConfigFailedException extends CcmsConfigFailedException {

    /**
     * Constructor.
     */
    public GrmgConfigFailedException() {
        // This replaces the default message, because the implicit super call runs the parent's
        // no-argument constructor first.
        setBabelMessage(new BabelMessage(bundleId + "grmgGenFailed"));
    }

    /**
     * Constructor.
     * @param root the root cause exception.
     */
    public GrmgConfigFailedException(Exception root) {
        super(root);
    }

    /**
     * Construct exception for invalid attribute.
     * @param node     the node id containing the attribute
     * @param attrName the name of the attribute
     * @param alertId  the attribute value
     */
    public GrmgConfigFailedException(String node, String attrName, String alertId) {
        // Three arguments fill the invalid-attribute message: node, attribute name and value.
        setBabelMessage(new BabelMessage(bundleId + "grmgFailedInvalidAttr",
                                                                    node, attrName, alertId));
    }

    /**
     * Construct exception for missing authorization data.
     * @return the completed exception object
     */
    public static GrmgConfigFailedException missingAuthData() {
        // The default message set by the constructor is then overwritten.
        GrmgConfigFailedException e = new GrmgConfigFailedException();
        e.setBabelMessage(new BabelMessage(bundleId + "missingAuthData"));
        return e;
    }
}
