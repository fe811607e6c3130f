package com.sap.aii.utilxi.xmlvalidation.api;

import com.sap.aii.utilxi.xmlvalidation.impl.XMLSyntaxValidatorImpl;

/**
 * Creates {@link XMLSyntaxValidator}s.
 */
public final class XMLSyntaxValidatorFactory {

    /**
     * Only static factory methods; no instances are made.
     */
    private XMLSyntaxValidatorFactory() {
    }

    /**
     * Creates a validator for payloads of a root element.
     * @param rootElementName name of the root element of the payload
     * @param rootNamespaceURI namespace of the root element
     * @param resolver finds the schema and the schemas it references
     * @return the validator
     */
    public static XMLSyntaxValidator newValidator(String rootElementName, String rootNamespaceURI,
                                                  ResourceResolver resolver) {
        // Each call returns a new validator; nothing is shared or cached here.
        return new XMLSyntaxValidatorImpl(rootElementName, rootNamespaceURI, resolver);
    }
}
