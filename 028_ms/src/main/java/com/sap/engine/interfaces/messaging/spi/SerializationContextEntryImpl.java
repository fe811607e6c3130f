/*
 * Holds one named field of a serialization context together with the store column it maps to. Name
 * and column are fixed at construction, while the value can be replaced, as
 * SerializationContextImpl.parseFromString does.
 */
package com.sap.engine.interfaces.messaging.spi;

import java.io.Serializable;

/**
 * A field of a serialization context.
 */
public class SerializationContextEntryImpl implements SerializationContextEntry, Serializable {

    private static final long serialVersionUID = 1L;

    private final String fieldName;
    /**
     * The value is not final because setFieldValue overwrites it. It may be null, which
     * SerializationContextImpl.getContextValue writes as an empty string.
     */
    private String fieldValue;
    private final String dbColumnName;

    public SerializationContextEntryImpl(String fieldName, String fieldValue, String dbColumnName) {
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
        this.dbColumnName = dbColumnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String value) {
        this.fieldValue = value;
    }

    public String getDBColumnName() {
        return dbColumnName;
    }
}
