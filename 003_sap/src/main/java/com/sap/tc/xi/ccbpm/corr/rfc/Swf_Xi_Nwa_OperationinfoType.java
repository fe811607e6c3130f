/*
 * Status record attached to each correlation result: an error-message string and a success-flag
 * string, both read-only here. The structure types in this package embed it at index 0 and return
 * it from their getters. The value-help package has its own class with the same simple name, and
 * its structures use that class instead, so imports must pick the right package.
 */
package com.sap.tc.xi.ccbpm.corr.rfc;

/**
 * Back-end structure SWF_XI_NWA_OPERATIONINFO (RFC proxy type).
 */
public class Swf_Xi_Nwa_OperationinfoType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_OPERATIONINFO", 2, 0, com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_OperationinfoType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_OPERATIONINFO", 510, 510, -1);
        // ERRORMSG sits at index 0 and ISSUCCESS at index 1, each with 255 for its character
        // field. That gives the 510 declared for the whole record.
        descriptorSetElementProperties(descriptor, 0, "ERRORMSG", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Errormsg", java.lang.String.class, null, new java.lang.String[][]{}, "ERRORMSG", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "ISSUCCESS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Issuccess", java.lang.String.class, null, new java.lang.String[][]{}, "ISSUCCESS", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_OperationinfoType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getErrormsg() {
        // Reads element 0 through the framework's string accessor, not the raw value getter that
        // the structure-typed getters elsewhere use.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getIssuccess() {
        // The flag comes back as raw text. This class does not turn it into a boolean, so callers
        // compare the string themselves.
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }

}
