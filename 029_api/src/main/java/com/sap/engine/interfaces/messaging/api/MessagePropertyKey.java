/*
 * Immutable, serializable pair of a property name and a namespace that identifies one dynamic
 * message property and serves as the map key for property values.
 */
package com.sap.engine.interfaces.messaging.api;

import java.io.Serializable;

/**
 * Name and namespace of a dynamic message property (see Message.setMessageProperty).
 */
public final class MessagePropertyKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String propertyName;
    private final String propertyNamespace;

    public MessagePropertyKey(String propertyName, String propertyNamespace) {
        this.propertyName = propertyName;
        this.propertyNamespace = propertyNamespace;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyNamespace() {
        return propertyNamespace;
    }

    /**
     * Equal only to another key whose name and namespace both match; Objects.equals lets a null
     * part match only null.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof MessagePropertyKey)) {
            return false;
        }
        MessagePropertyKey other = (MessagePropertyKey) obj;
        return java.util.Objects.equals(propertyName, other.propertyName)
                && java.util.Objects.equals(propertyNamespace, other.propertyNamespace);
    }

    public int hashCode() {
        return java.util.Objects.hash(propertyName, propertyNamespace);
    }

    /**
     * Namespace in braces, then the name, e.g. urn:x and id give {urn:x}id; a null namespace
     * prints as {null}.
     */
    public String toString() {
        return "{" + propertyNamespace + "}" + propertyName;
    }
}
