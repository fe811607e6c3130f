package com.sap.engine.interfaces.messaging.spi;

/**
 * One field of a serialization context: its name, value and the store column it compares with.
 */
public interface SerializationContextEntry {

    String getFieldName();

    String getFieldValue();

    void setFieldValue(String value);

    /**
     * This is the store column this entry's value is compared with.
     */
    String getDBColumnName();
}
