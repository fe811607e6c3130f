package com.sap.aii.utilxi.xmlvalidation.api;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.execution.Messenger;
import com.sap.aii.utilxi.xmlvalidation.impl.XMLValidationException;

import java.io.InputStream;

/**
 * Validates XML documents against the schema found by a {@link ResourceResolver}.
 */
public interface XMLSyntaxValidator {

    /**
     * Validates a document.
     * @param source the document
     * @param messenger collects messages, may be null
     * @throws XMLValidationException if the document does not match the schema
     * @throws ResourceException if the schema cannot be read
     */
    void validate(InputStream source, Messenger messenger) throws XMLValidationException, ResourceException;

    /**
     * Validates the element of a name within a document.
     * @param source the document
     * @param rootNameXMLInstance name of the element to validate
     * @param rootNSXMLInstance namespace of that element
     * @param messenger collects messages, may be null
     * @throws XMLValidationException if the element does not match the schema
     * @throws ResourceException if the schema cannot be read
     */
    void validate(InputStream source, String rootNameXMLInstance, String rootNSXMLInstance, Messenger messenger)
        throws XMLValidationException, ResourceException;
}
