package com.sap.aii.utilxi.xmlvalidation.api;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.execution.Messenger;
import com.sap.aii.utilxi.xmlvalidation.execution.SchemaNotFoundException;
import com.sap.guid.IGUID;

import java.io.InputStream;

/**
 * Source of the schemas (XSD) payloads are validated against, e.g. a folder
 * of files or a cache.
 */
public interface SchemaReader {

    /**
     * Reads a schema of a software component version.
     * @param schemaName the schema name
     * @param namespaceURI the namespace of the schema
     * @param swcv the software component version
     * @param messenger collects messages, may be null
     * @return the schema, or null if there is none of that name
     * @throws ResourceException if reading fails
     */
    InputStream getSchema(String schemaName, String namespaceURI, IGUID swcv, Messenger messenger)
        throws ResourceException;

    /**
     * Reads the schema of an interface.
     * @param interfaceNamespace namespace of the interface
     * @param interfaceName name of the interface
     * @param schemaName the schema name
     * @param namespaceURI the namespace of the schema
     * @param swcv the software component version
     * @param messenger collects messages, may be null
     * @param swcvReader tells the underlying software component versions
     * @return the schema
     * @throws ResourceException if reading fails
     * @throws SchemaNotFoundException if there is no such schema
     */
    InputStream getSchema(String interfaceNamespace, String interfaceName, String schemaName,
                          String namespaceURI, IGUID swcv, Messenger messenger,
                          SwcvDependencyReader swcvReader)
        throws ResourceException, SchemaNotFoundException;

    /**
     * Returns the name a schema is known by in this reader.
     * @param schemaName the schema name
     * @param namespaceURI the namespace of the schema
     * @return the name
     */
    String getSchemaName(String schemaName, String namespaceURI);

    /**
     * Returns a description of where this reader reads from, for messages.
     * @return the details
     */
    String getDetails();
}
