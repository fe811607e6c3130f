package com.sap.aii.utilxi.xmlvalidation.api;

/**
 * The kind of a schema used for validation.
 */
public enum ValidationSchemaType {
    /** an XML schema (XSD) */
    XSD,
    /** a WSDL document holding the schema */
    WSDL
}
