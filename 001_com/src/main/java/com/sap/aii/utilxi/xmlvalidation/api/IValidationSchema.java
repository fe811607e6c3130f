package com.sap.aii.utilxi.xmlvalidation.api;

import com.sap.guid.IGUID;

import java.util.List;

/**
 * The schemas for validating the payloads of an interface with a root
 * element: which interface and root element, and the schema documents.
 */
public interface IValidationSchema {

    /** @return the object ID of the interface */
    IGUID getInterfaceGuid();

    /** @return the software component version of the interface */
    IGUID getInterfaceSwcvGuid();

    /** @return the name of the interface */
    String getInterfaceName();

    /** @return the namespace of the interface */
    String getInterfaceNamespace();

    /** @return the object ID of the root element's type */
    IGUID getRootGuid();

    /** @return the name of the root element */
    String getRootName();

    /** @return the namespace of the root element */
    String getRootNamespace();

    /** @return the schema documents, the main schema first */
    List<? extends IValidationSchemaContent> getSchemaContents();

    /** @return the kind of schema */
    ValidationSchemaType getSchemaType();
}
