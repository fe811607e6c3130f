package com.sap.aii.utilxi.xmlvalidation.api;

import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.InputStream;
import java.sql.Timestamp;

/**
 * One schema document of a {@link IValidationSchema}: the main schema or a
 * schema it references (by its namespace).
 */
public interface IValidationSchemaContent {

    /** @return the kind of schema */
    ValidationSchemaType getSchemaType();

    /**
     * @return the schema document
     * @throws ResourceException if it cannot be read
     */
    InputStream getSchemaAsStream() throws ResourceException;

    /** @return the schema document as (pretty printed) text */
    String getSchemaAsString();

    /** @return the schema document */
    AIIBlobMemory getSchema();

    /** @return the namespace the schema is referenced by */
    String getReferenceNamespace();

    /** @return when the schema was last changed */
    Timestamp getModified();

    /**
     * @return the size of the schema document in bytes
     * @throws ResourceException if it cannot be read
     */
    int getContentSize() throws ResourceException;
}
