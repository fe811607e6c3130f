package com.sap.aii.utilxi.xmlvalidation.api;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.execution.SchemaNotFoundException;

import java.io.InputStream;

/**
 * Finds the schema of a payload and the schemas it imports or includes.
 */
public interface ResourceResolver {

    /**
     * Finds a schema referenced by another schema.
     * @param type the type of the resource
     * @param namespaceURI the namespace of the resource
     * @param publicId the public identifier, may be null
     * @param systemId the system identifier (schema location or name)
     * @param baseURI the location of the referencing schema, may be null
     * @return the schema
     * @throws ResourceException if reading fails
     * @throws SchemaNotFoundException if there is no such schema
     */
    InputStream resolveResource(String type, String namespaceURI, String publicId, String systemId,
                                String baseURI)
        throws ResourceException, SchemaNotFoundException;

    /**
     * Finds the schema of the payload itself.
     * @return the schema
     * @throws ResourceException if reading fails
     * @throws SchemaNotFoundException if there is no such schema
     */
    InputStream resolveResource() throws ResourceException, SchemaNotFoundException;

    /**
     * Returns the name a schema is known by.
     * @param namespace the schema name
     * @param namespaceURI the namespace of the schema
     * @return the name
     */
    String resolveResourceName(String namespace, String namespaceURI);
}
